/*
 * Relative layout that always measures as a square whose side equals the width it is given,
 * ignoring the height the parent asks for.
 */
package com.baidu.netdisA.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class SquareRelativeLayout extends RelativeLayout {

	private static final String TAG = "CategoryItemView";

	public SquareRelativeLayout(Context context) {
		super(context);
	}

	public SquareRelativeLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// getDefaultSize returns the spec's size for EXACTLY and AT_MOST, and the 0 passed here
		// for UNSPECIFIED. An unconstrained width therefore gives a zero-sized square.
		int width = RelativeLayout.getDefaultSize(0, widthMeasureSpec);
		int height = RelativeLayout.getDefaultSize(0, heightMeasureSpec);
		super.setMeasuredDimension(width, height);

		int childWidthSize = getMeasuredWidth();
		// 高度和宽度一样
		heightMeasureSpec = widthMeasureSpec = MeasureSpec.makeMeasureSpec(childWidthSize, MeasureSpec.EXACTLY);
		// Both specs are EXACTLY the width, so a width of 300 lays children out in 300×300, and
		// super sets the final square size.
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}
}
