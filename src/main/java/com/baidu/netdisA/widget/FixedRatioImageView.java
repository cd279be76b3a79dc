/*
 * ImageView whose measured height follows its resolved width at the ratio set by setSize, ignoring
 * the height spec and the drawable's own size.
 */
package com.baidu.netdisA.widget;

import android.annotation.TargetApi;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 能够保持宽高比的ImageView.
 */
public class FixedRatioImageView extends ImageView {

    private static final String TAG = "FixedRatioImageView";
    private int mWidth;
    private int mHeight;

    public FixedRatioImageView(Context context) {
        super(context);
    }

    public FixedRatioImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FixedRatioImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @TargetApi(21)
    public FixedRatioImageView(Context context, AttributeSet attrs,
                               int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The height is w * mHeight / mWidth in integer math. For example, setSize(16, 9) with
        // width 320 gives 180. setSize must set a nonzero width before the first measure.
        int w = resolveSize(getSuggestedMinimumWidth(), widthMeasureSpec);
        int h = w * mHeight / mWidth;

        setMeasuredDimension(w, h);
    }

    /**
     * 设置实际宽高
     * @param width 实际宽度
     * @param height 实际高度
     */
    public void setSize(int width, int height) {
        // Only stores the ratio and does not trigger a new layout, so call it before the view is
        // measured.
        mWidth = width;
        mHeight = height;
    }

}
