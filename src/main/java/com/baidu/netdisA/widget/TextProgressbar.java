/*
 * Horizontal ProgressBar that, after the bar is drawn, paints mText centred in the view with a
 * white anti-aliased paint. The text size defaults to 14 scaled pixels, and setText and
 * setTextSize both trigger a redraw.
 */
package com.baidu.netdisA.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.ProgressBar;

/**
 * A horizontal progress bar with a line of text drawn in its middle (e.g. "download" or the
 * percent reached).
 */
public class TextProgressbar extends ProgressBar {

    private final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private String mText = "";

    public TextProgressbar(Context context) {
        this(context, null);
    }

    public TextProgressbar(Context context, AttributeSet attrs) {
        // Defaults to the platform's horizontal style, so the shorter constructors show a bar
        // rather than a spinner.
        this(context, attrs, android.R.attr.progressBarStyleHorizontal);
    }

    public TextProgressbar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mTextPaint.setColor(Color.WHITE);
        mTextPaint.setTextAlign(Paint.Align.CENTER);
        mTextPaint.setTextSize(14 * context.getResources().getDisplayMetrics().scaledDensity);
    }

    public void setText(String text) {
        // Null is stored as empty, so onDraw never passes null to drawText.
        mText = text == null ? "" : text;
        invalidate();
    }

    public String getText() {
        return mText;
    }

    /**
     * @param size the text size in pixels
     */
    public void setTextSize(float size) {
        mTextPaint.setTextSize(size);
        invalidate();
    }

    @Override
    protected synchronized void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Centres the text vertically: ascent is negative, so subtracting half of descent + ascent
        // moves the baseline below the middle. Example: height 40, ascent -13 and descent 3 give y
        // = 20 + 5 = 25.
        float y = getHeight() / 2f - (mTextPaint.descent() + mTextPaint.ascent()) / 2f;
        canvas.drawText(mText, getWidth() / 2f, y, mTextPaint);
    }
}
