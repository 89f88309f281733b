/*
 * A dialog fragment that shows a message and two tappable text actions, and reports which one was
 * chosen. newInstance puts the four strings into the arguments bundle. onCreateView inflates the
 * layout, then setData reads the bundle into the text views, then setListener wires the clicks.
 * onClick sends a fixed word to the InputActionListener and closes the dialog. The listener lives
 * only in a field, so it must be set on each instance through setListener(InputActionListener).
 */
package com.talberen.app.globel;

import android.app.Dialog;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import com.talberen.app.R;

public class ImagePickerDialog extends BaseDialogFragment implements View.OnClickListener {

    /**
     * Receives the choice. While it is null, taps on either action do nothing and the dialog stays
     * open.
     */
    private InputActionListener listener;
    private String TAG;
    private String message;
    private TextView messageTextView;
    private String firstActionTitle;
    private String secondActionTitle;

    private TextView firstActionTextView;
    private TextView secondActionTextView;

    public interface InputActionListener {
        void dualPrimaryActionButtonPressed(String inputString);

        void dualSecondaryActionButtonPressed(String inputString);
    }

    /**
     * The bundle keys used here must match the ones setData reads back.
     */
    public static ImagePickerDialog newInstance(String TAG, String message, String firstAction, String secondAction) {
        ImagePickerDialog imagePickerDialog = new ImagePickerDialog();
        Bundle bundle = new Bundle();
        bundle.putString("TAG", TAG);
        bundle.putString("MESSAGES", message);
        bundle.putString("FIRST_BUTTON_TITLE", firstAction);
        bundle.putString("SECOND_BUTTON_TITLE", secondAction);
        imagePickerDialog.setArguments(bundle);
        return imagePickerDialog;
    }

    public void setListener(InputActionListener listener) {
        this.listener = listener;
    }


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_image_picker, container);

        setData(view);
        // This calls the setListener(View) overload, not the one that stores the
        // InputActionListener. It must run after setData, because it uses the text view fields
        // that setData assigns.
        setListener(view);

        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Removes the title bar and makes the window background transparent, so only the inflated
        // layout shows.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        getDialog().getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        setStyle(STYLE_NO_FRAME, android.R.style.Theme);
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCanceledOnTouchOutside(true);
        // Together with the line above, this lets the user close the dialog by tapping outside it
        // or by pressing back, without either listener method being called.
        this.setCancelable(true);
        return dialog;
    }

    @Override
    protected void setData(View view) {
        TAG = getArguments().getString("TAG");
        this.message = getArguments().getString("MESSAGES");
        this.firstActionTitle = getArguments().getString("FIRST_BUTTON_TITLE");
        this.secondActionTitle = getArguments().getString("SECOND_BUTTON_TITLE");

        messageTextView = view.findViewById(R.id.messages_text_view);
        messageTextView.setText(this.message);

        firstActionTextView = view.findViewById(R.id.first_action_text_view);
        firstActionTextView.setText(this.firstActionTitle);

        secondActionTextView = view.findViewById(R.id.second_action_text_view);
        secondActionTextView.setText(this.secondActionTitle);
    }

    @Override
    protected void setListener(View view) {
        firstActionTextView.setOnClickListener(this);
        secondActionTextView.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Each action reports a fixed word whatever its title says. The first action sends
        // "camera" to the primary callback, and the second sends "gallery" to the secondary
        // callback.
        switch (v.getId()) {
            case R.id.first_action_text_view:
                if (this.listener != null) {
                    this.listener.dualPrimaryActionButtonPressed("camera");
                    this.dismiss();
                }
                break;

            case R.id.second_action_text_view:
                if (this.listener != null) {
                    this.listener.dualSecondaryActionButtonPressed("gallery");
                    this.dismiss();
                }
                break;
        }
    }
}
