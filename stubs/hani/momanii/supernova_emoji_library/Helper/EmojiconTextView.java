/*
 * Stand-in for the emoji library (not served here): a text view that keeps the text size its layout
 * gives it and draws each emoji (a symbol code point) at the emojicon size.
 */
package hani.momanii.supernova_emoji_library.Helper;

import android.content.Context;
import android.support.v7.widget.AppCompatTextView;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.util.AttributeSet;

public class EmojiconTextView extends AppCompatTextView {

    private int emojiconSize;

    public EmojiconTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setEmojiconSize(int pixels) {
        emojiconSize = pixels;
        setText(getText());
    }

    @Override
    public void setText(CharSequence text, BufferType type) {
        if (text != null && emojiconSize > 0) {
            SpannableStringBuilder sized = new SpannableStringBuilder(text);
            sizeEmoji(sized, 0, sized.length(), emojiconSize);
            text = sized;
        }
        super.setText(text, type);
    }

    /** Sizes the emoji between start and end of text at pixels; other characters keep their size. */
    static void sizeEmoji(Spannable text, int start, int end, int pixels) {
        for (int i = start, next; i < end; i = next) {
            int codePoint = Character.codePointAt(text, i);
            next = i + Character.charCount(codePoint);
            if (Character.getType(codePoint) == Character.OTHER_SYMBOL) {
                text.setSpan(new AbsoluteSizeSpan(pixels), i, next, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
    }
}
