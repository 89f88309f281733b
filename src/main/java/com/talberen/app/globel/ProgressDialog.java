/*
 * Shows a modal, untitled message dialog on a transparent window. The user cannot close it by
 * tapping outside or pressing back, so it stays until code removes it. newInstance packs the tag,
 * message and animation flag into the fragment arguments, and onCreateDialog and onCreateView read
 * them back. show adds the fragment in its own transaction, committed with state loss allowed, so
 * it can be called even after the host's state has been saved.
 */
package com.talberen.app.globel;

import android.app.Dialog;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import com.talberen.app.R;

public class ProgressDialog extends DialogFragment {

    String message;
    String tag;

    boolean isAnimate = false;

    /**
     * The values travel in the arguments bundle rather than constructor fields because the
     * framework recreates fragments through the no-argument constructor and restores their
     * arguments.
     */
    public static ProgressDialog newInstance(String tag, String msg,boolean isAnimate) {
        ProgressDialog progressDialog = new ProgressDialog();
        Bundle dialogBundle = new Bundle();
        dialogBundle.putString("tag", tag);
        dialogBundle.putString("message", msg);
        dialogBundle.putBoolean("isAnimate",isAnimate);
        progressDialog.setArguments(dialogBundle);
        return progressDialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View root = inflater.inflate(R.layout.dialogue_progress, container, false);
        message = getArguments().getString("message");
        tag = getArguments().getString("tag");
        isAnimate = getArguments().getBoolean("isAnimate");
        TextView alertMessage = root.findViewById(R.id.alert_message);
        alertMessage.setTextColor(Color.BLACK);
        alertMessage.setText(message);
        return root;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // Make it without title
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCanceledOnTouchOutside(false);
        // setCancelable on the fragment is what blocks the back button; the dialog flag above
        // covers only touches outside the dialog.
        setCancelable(false);
        // A transparent window background lets the inflated layout define the visible shape of the
        // dialog.
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        isAnimate = getArguments().getBoolean("isAnimate");
        return dialog;
    }

    @Override
    public void show(FragmentManager manager, String tag) {
        try {
            FragmentTransaction ft = manager.beginTransaction();
            ft.add(this, tag);
            ft.commitAllowingStateLoss();
        } catch (IllegalStateException ignored) {
        }
    }
}
