/*
 * Image view that measures itself as a square, using its resolved width for both sides.
 */
package com.baidu.netdisA.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class SquareImageView extends ImageView {

    public SquareImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public SquareImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SquareImageView(Context context) {
        super(context);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The height spec is never read, so the height follows the width even where the parent
        // limits it vertically.
        final int width = resolveSize(getSuggestedMinimumWidth(), widthMeasureSpec);
        // height = width
        setMeasuredDimension(width, width);
    }


}
