package com.baidu.netdisA.ui.widget;

import android.content.Context;
import android.graphics.Color;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * A one-line file name that is shortened in the middle (the extension stays visible), and can
 * colour the part that matches a search.
 */
public class EllipsizeTextView extends TextView {

    private static final int HIGHLIGHT_COLOR = Color.rgb(0x3b, 0x7d, 0xdd);

    public EllipsizeTextView(Context context) {
        super(context);
        init();
    }

    public EllipsizeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        setSingleLine(true);
        setEllipsize(TextUtils.TruncateAt.MIDDLE);
    }

    /**
     * Shows text shortened in the middle when it does not fit.
     */
    public void setAndEllipsizeText(String text) {
        setEllipsize(TextUtils.TruncateAt.MIDDLE);
        setText(text);
    }

    /**
     * Colours every occurrence of highlight (ignoring case) in the current text.
     */
    public void setHighlightText(String highlight) {
        CharSequence text = getText();
        if (TextUtils.isEmpty(highlight) || TextUtils.isEmpty(text)) {
            return;
        }
        String lowerText = text.toString().toLowerCase();
        String lowerHighlight = highlight.toLowerCase();
        SpannableString spannable = new SpannableString(text.toString());
        int index = lowerText.indexOf(lowerHighlight);
        while (index >= 0) {
            spannable.setSpan(new ForegroundColorSpan(HIGHLIGHT_COLOR), index, index + highlight.length(),
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            index = lowerText.indexOf(lowerHighlight, index + highlight.length());
        }
        setText(spannable);
    }
}
