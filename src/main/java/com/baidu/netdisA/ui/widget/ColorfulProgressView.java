package com.baidu.netdisA.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * A horizontal bar made of coloured segments, one per share in the list given to updateView
 * (fractions of the whole), on a background colour. Used for the quota: an overflowing quota is
 * drawn red. While the quota is being fetched, or after fetching failed, only the background
 * shows.
 */
public class ColorfulProgressView extends View {

    private static final int[] SEGMENT_COLORS = {0xFF3DA1F5, 0xFF7ED321, 0xFFF5A623, 0xFF9013FE};

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final List<Float> mPercentages = new ArrayList<Float>();
    private int mBgColor = Color.LTGRAY;
    private int mHeight;
    private boolean mIsOverflow;
    private long mRemain;
    private boolean mIsGettingSpace;
    private boolean mIsGetSpaceFailed;

    public ColorfulProgressView(Context context) {
        super(context);
    }

    public ColorfulProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setHeight(int height) {
        mHeight = height;
        requestLayout();
    }

    public void setBgColor(int color) {
        mBgColor = color;
        invalidate();
    }

    public void setIsStatusGettingSapce(boolean gettingSpace) {
        mIsGettingSpace = gettingSpace;
        if (gettingSpace) {
            mIsGetSpaceFailed = false;
        }
        invalidate();
    }

    public void setIsStatusGetSpaceFailed(boolean failed) {
        mIsGetSpaceFailed = failed;
        invalidate();
    }

    /**
     * @param percentages the share of each segment, 0..1
     * @param isOverflow true when more is used than there is
     * @param remain what is left, in bytes
     * @param animate unused: the bar is redrawn at once
     */
    public void updateView(List<Float> percentages, boolean isOverflow, long remain, boolean animate) {
        mPercentages.clear();
        if (percentages != null) {
            mPercentages.addAll(percentages);
        }
        mIsOverflow = isOverflow;
        mRemain = remain;
        mIsGetSpaceFailed = false;
        mIsGettingSpace = false;
        invalidate();
    }

    public long getRemain() {
        return mRemain;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (mHeight > 0) {
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(mHeight, MeasureSpec.EXACTLY);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        mPaint.setColor(mBgColor);
        canvas.drawRect(0, 0, getWidth(), getHeight(), mPaint);
        if (mIsGettingSpace || mIsGetSpaceFailed) {
            return;
        }
        float left = 0;
        for (int i = 0; i < mPercentages.size(); i++) {
            float share = Math.max(0f, Math.min(1f, mPercentages.get(i)));
            float right = Math.min(getWidth(), left + share * getWidth());
            mPaint.setColor(mIsOverflow ? Color.RED : SEGMENT_COLORS[i % SEGMENT_COLORS.length]);
            canvas.drawRect(left, 0, right, getHeight(), mPaint);
            left = right;
        }
    }
}
