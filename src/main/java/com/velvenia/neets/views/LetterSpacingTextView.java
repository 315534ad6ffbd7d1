/*
 * TextView that widens letter spacing by placing a non-breaking space between each pair of
 * characters and scaling that space horizontally by the spacing factor. The unspaced text is kept,
 * so changing the spacing rebuilds the display from it.
 */
package com.velvenia.neets.views;

import android.content.Context;
import android.support.v7.widget.AppCompatTextView;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ScaleXSpan;
import android.util.AttributeSet;

/**
 * 可调字间距的 TextView（API 19 起可用）：每两个字之间插入一个不换行空格，
 * 空格宽度按 spacing 缩放。spacing 为 0 时原样显示，1 为一个空格宽。
 */
public class LetterSpacingTextView extends AppCompatTextView {

    private float spacing;
    /**
     * Text exactly as last passed to setText, before spaces were inserted.
     */
    private CharSequence originalText;

    public LetterSpacingTextView(Context context) {
        super(context);
    }

    public LetterSpacingTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LetterSpacingTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setSpacing(float spacing) {
        this.spacing = spacing;
        // Re-runs setText on the stored text so the new spacing takes effect at once.
        setText(originalText, BufferType.NORMAL);
    }

    @Override
    public void setText(CharSequence text, BufferType type) {
        originalText = text;
        // Null, single characters and zero spacing are shown as given; "ab" with spacing 0.5
        // becomes a, a half-width space, then b.
        if (text == null || text.length() < 2 || spacing == 0) {
            super.setText(text, type);
            return;
        }
        SpannableStringBuilder builder = new SpannableStringBuilder();
        for (int i = 0; i < text.length(); i++) {
            builder.append(text.subSequence(i, i + 1));
            if (i + 1 < text.length()) {
                builder.append("\u00A0");
                // The span covers only the space just appended, and EXCLUSIVE_EXCLUSIVE keeps it
                // from spreading onto later characters.
                builder.setSpan(new ScaleXSpan(spacing), builder.length() - 1, builder.length(),
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        super.setText(builder, BufferType.SPANNABLE);
    }
}
