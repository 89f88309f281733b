/*
 * Stand-in for the emoji library (not served here): the emoji button toggles a panel of emoji at
 * the foot of the root view; a tapped emoji goes into the field at the cursor. The button shows the
 * keyboard icon while the panel is open and the smiley icon while it is closed.
 */
package hani.momanii.supernova_emoji_library.Actions;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import hani.momanii.supernova_emoji_library.Helper.EmojiconEditText;

/**
 * Shows a single row of eight fixed emoji, added to the root view, which must be a ViewGroup,
 * instead of the library's popup window of emoji pages; the keyboard listener hears only the
 * panel's toggles, not the soft keyboard showing or hiding.
 */
public class EmojIconActions {

    private static final String[] EMOJI = {"\uD83D\uDE00", "\uD83D\uDE02", "\uD83D\uDE0D", "\uD83D\uDE09",
            "\uD83D\uDE22", "\uD83D\uDC4D", "\u2764", "\uD83C\uDF89"};

    public interface KeyboardListener {
        void onKeyboardOpen();

        void onKeyboardClose();
    }

    private final Context context;
    private final View rootView;
    private final EmojiconEditText editText;
    private final ImageView emojiButton;
    private LinearLayout panel;
    private int keyboardIcon;
    private int smileyIcon;
    private KeyboardListener keyboardListener;

    public EmojIconActions(Context context, View rootView, EmojiconEditText editText, ImageView emojiButton) {
        this.context = context;
        this.rootView = rootView;
        this.editText = editText;
        this.emojiButton = emojiButton;
    }

    public void setIconsIds(int keyboardIcon, int smileyIcon) {
        this.keyboardIcon = keyboardIcon;
        this.smileyIcon = smileyIcon;
        emojiButton.setImageResource(panel != null && panel.getVisibility() == View.VISIBLE ? keyboardIcon : smileyIcon);
    }

    public void setKeyboardListener(KeyboardListener keyboardListener) {
        this.keyboardListener = keyboardListener;
    }

    public void ShowEmojIcon() {
        panel = new LinearLayout(context);
        panel.setVisibility(View.GONE);
        for (final String emoji : EMOJI) {
            TextView emojiView = new TextView(context);
            emojiView.setText(emoji);
            emojiView.setTextSize(28);
            emojiView.setLayoutParams(new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
            emojiView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int start = Math.max(editText.getSelectionStart(), 0);
                    int end = Math.max(editText.getSelectionEnd(), 0);
                    editText.getText().replace(Math.min(start, end), Math.max(start, end), emoji);
                }
            });
            panel.addView(emojiView);
        }
        ((ViewGroup) rootView).addView(panel);
        emojiButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean open = panel.getVisibility() != View.VISIBLE;
                panel.setVisibility(open ? View.VISIBLE : View.GONE);
                emojiButton.setImageResource(open ? keyboardIcon : smileyIcon);
                if (keyboardListener != null) {
                    if (open) {
                        keyboardListener.onKeyboardClose();
                    } else {
                        keyboardListener.onKeyboardOpen();
                    }
                }
            }
        });
    }
}
