/*
 * Static layout helpers. One measures a view with no limits, and another reads its size, measuring
 * instead while it has not been laid out. The setters change width or margins through the view's
 * layout params, turning other params into margin params first. Each setter assigns the params
 * back to the view so the change takes effect at the next layout.
 */
package com.baidu.netdisA.ui.widget.tooltip;

import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

/**
 * Size and margin helpers for laying out tool tips (and RibbonView) in code.
 */
public final class TooltipViewSizes {

    private TooltipViewSizes() {
    }

    /**
     * Measures view without bounds and returns {width, height}.
     */
    public static int[] measureView(View view) {
        // An UNSPECIFIED spec places no bound, so the view reports the size it wants; the size
        // value 0 is ignored for that mode.
        int spec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        view.measure(spec, spec);
        return new int[] {view.getMeasuredWidth(), view.getMeasuredHeight()};
    }

    /**
     * The laid-out size of view, or its measured size while it has none yet.
     */
    public static int[] getWidthAndHeight(View view) {
        // Both sides must be positive; a view laid out with zero height is measured instead.
        if (view.getWidth() > 0 && view.getHeight() > 0) {
            return new int[] {view.getWidth(), view.getHeight()};
        }
        return measureView(view);
    }

    public static void setViewWidth(View view, float widthPx) {
        // The cast truncates, so 120.9 becomes 120.
        int width = (int) widthPx;
        ViewGroup.LayoutParams params = view.getLayoutParams();
        if (params == null) {
            // A view with no params gets its height set to WRAP_CONTENT.
            params = new ViewGroup.LayoutParams(width, ViewGroup.LayoutParams.WRAP_CONTENT);
        } else {
            params.width = width;
        }
        view.setLayoutParams(params);
    }

    public static void setMarginLeft(View view, int left) {
        ViewGroup.MarginLayoutParams params = marginParams(view);
        params.leftMargin = left;
        // Setting the params back is what requests a new layout, even when the existing object was
        // changed in place.
        view.setLayoutParams(params);
    }

    public static void setMarginTop(View view, int top) {
        ViewGroup.MarginLayoutParams params = marginParams(view);
        params.topMargin = top;
        view.setLayoutParams(params);
    }

    public static void setMargins(View view, int left, int top, int right, int bottom) {
        ViewGroup.MarginLayoutParams params = marginParams(view);
        params.setMargins(left, top, right, bottom);
        view.setLayoutParams(params);
    }

    /**
     * The view's margin params; other params are replaced by margin params of the same size.
     */
    private static ViewGroup.MarginLayoutParams marginParams(View view) {
        ViewGroup.LayoutParams params = view.getLayoutParams();
        if (params instanceof ViewGroup.MarginLayoutParams) {
            return (ViewGroup.MarginLayoutParams) params;
        }
        if (params == null) {
            return new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        // The copy keeps width and height, but its margins start at zero.
        return new ViewGroup.MarginLayoutParams(params);
    }

    public static void removeOnGlobalLayoutListener(View view, ViewTreeObserver.OnGlobalLayoutListener listener) {
        // A null view is ignored.
        if (view != null) {
            view.getViewTreeObserver().removeOnGlobalLayoutListener(listener);
        }
    }
}
