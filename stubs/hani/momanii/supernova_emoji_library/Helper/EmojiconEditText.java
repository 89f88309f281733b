/*
 * Stand-in for the emoji library (not served here): an edit field that keeps the text size its
 * layout gives it and draws each emoji, typed or inserted, at the emojicon size.
 */
package hani.momanii.supernova_emoji_library.Helper;

import android.content.Context;
import android.support.v7.widget.AppCompatEditText;
import android.util.AttributeSet;

public class EmojiconEditText extends AppCompatEditText {

    private int emojiconSize;

    public EmojiconEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setEmojiconSize(int pixels) {
        emojiconSize = pixels;
        EmojiconTextView.sizeEmoji(getText(), 0, length(), pixels);
    }

    @Override
    protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
        super.onTextChanged(text, start, lengthBefore, lengthAfter);
        if (emojiconSize > 0) {
            EmojiconTextView.sizeEmoji(getText(), start, start + lengthAfter, emojiconSize);
        }
    }
}
