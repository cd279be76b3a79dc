/*
 * Shows a bubble tip pointing at an anchor view inside a host view. show only marks the tip as
 * showing and registers a ToolTipAttachListener; on the next global layout that listener wraps the
 * host in a FrameLayout, or reuses the wrapper stored in the host's ToolTipTag, inflates the
 * bubble, and places it with updateTipPosition followed by updateArrowPosition. Several tips on
 * one host share a single wrapper, counted in ToolTipTag.showCount. hide removes only this bubble
 * while others remain, and restores the host to its parent when the last one goes. Orientation
 * changes rerun the positioning after the next layout.
 */
package com.baidu.netdisA.ui.widget.tooltip;

import android.content.Context;
import android.content.res.Configuration;
import android.support.annotation.UiThread;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.netdisA.R;
import com.baidu.netdisA.widget.ActionThrottle;

public class ToolTip implements ToolTipRelativeLayout.OnConfigurationChangedListener {

    /**
     * 图钉控件
     */
    View tipView;
    /**
     * 包装层
     */
    FrameLayout wrapperLayout;
    /**
     * 背景layout
     */
    private RelativeLayout bubbleLayout;

    /**
     * Receives text only when the bubble is inflated, so setText after the bubble is attached does
     * not change it.
     */
    private TextView textView;

    /**
     * 小箭头
     */
    private ImageView arrowView;

    /**
     * 关闭按钮
     */
    private ImageButton closeButton;

    /**
     * 宿主View
     */
    View hostView;

    /**
     * 布局参数
     */
    ViewGroup.LayoutParams anchorLayoutParams;

    /**
     * 锚点View
     */
    private View anchorView;

    /**
     * 参照View
     */
    private View alignView;

    /**
     * 箭头的宽度
     */
    private int arrowWidth = 23;

    /**
     * 文字
     */
    private CharSequence text;

    /**
     * Called from hide only when the last tip on the host is removed, whichever path called hide.
     */
    private OnCloseButtonClickListener closeListener;

    /**
     * Read by ToolTipClickListener on each click of the bubble.
     */
    OnToolTipClickListener clickListener;

    /**
     * 上下偏移量
     */
    private int verticalOffset;

    /**
     * 是否出现在屏幕上
     */
    private boolean showing = false;

    /**
     * 左边距
     */
    private int tipLeft;

    /**
     * 锚点左边距
     */
    private int anchorLeft;

    /**
     * 锚点View的宽度
     */
    private int anchorWidth;

    /**
     * 防抖
     */
    ActionThrottle debouncer = new ActionThrottle();

    /**
     * 小图钉
     */
    public ToolTip(View host, View anchor) {
        // Positioning compares the anchor's getLeft, getRight and getBottom, which are relative to
        // the anchor's parent, with the host's measured width.
        super();
        this.hostView = host;
        this.anchorView = anchor;
    }

    /**
     * 用FrameLayout包装宿主View,并放回宿主View原来在父布局中的位置
     */
    final void wrapHostView(Context context) {
        // The host must have a ViewGroup parent; its params and index are saved before removal so
        // the wrapper takes the host's exact place and size.
        wrapperLayout = new FrameLayout(context);
        anchorLayoutParams = hostView.getLayoutParams();
        ViewGroup parent = (ViewGroup) hostView.getParent();
        int index = parent.indexOfChild(hostView);
        parent.removeView(hostView);
        wrapperLayout.addView(hostView);
        parent.addView(wrapperLayout, index, anchorLayoutParams);
    }

    /**
     * 装载图钉View
     */
    final void inflateTipView(Context context) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(
                Context.LAYOUT_INFLATER_SERVICE);
        ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // The wrapper is passed only to resolve the layout, and attachToRoot is false; the attach
        // listener adds the bubble after it has been sized.
        tipView = inflater.inflate(R.layout.layout_tooltip_bubble, wrapperLayout, false);
        ToolTipRelativeLayout ttrl = (ToolTipRelativeLayout) tipView.findViewById(R.id.list_bubble);
        // The bubble's own root reports configuration changes back to this tip.
        ttrl.setOnConfigurationChangedListener(this);
        bubbleLayout = (RelativeLayout) tipView.findViewById(R.id.text_bubble_layout);
        arrowView = (ImageView) tipView.findViewById(R.id.arrow_image);
        textView = (TextView) tipView.findViewById(2131559950);
        textView.setText(text);
        closeButton = (ImageButton) tipView.findViewById(R.id.close_bubble);
        closeButton.setOnClickListener(new ToolTipCloseClickListener(this));
        tipView.setClickable(true);
        tipView.setOnClickListener(new ToolTipClickListener(this));
        tipView.setLayoutParams(lp);
    }

    /**
     * Reads measured sizes and positions, so it runs from global-layout callbacks once host and
     * anchor are laid out. It also sets anchorLeft, anchorWidth and tipLeft, which
     * updateArrowPosition uses.
     */
    final void updateTipPosition() {
        int floatViewMeasuredWidth = hostView.getMeasuredWidth();
        anchorLeft = anchorView.getLeft();

        int anchorRight = anchorView.getRight();
        anchorWidth = anchorView.getMeasuredWidth();
        // 锚点中心是否在宿主View的左半边
        boolean toLeft = false;
        // Example: host width 1000, anchor left 100 and width 60 give a centre of 130, below 500,
        // so toLeft is true.
        if (anchorLeft + (anchorWidth / 2) < floatViewMeasuredWidth / 2) {
            toLeft = true;
        }
        int maxBubbleWidth;
        if (toLeft) {
            // For that example this gives 1000 - 100 + 26 - 20 = 906; for an anchor at 800 the
            // other branch gives 800 - 20 + 60 + 26 = 866.
            maxBubbleWidth = floatViewMeasuredWidth - anchorLeft + 26 - 20;
        } else {
            maxBubbleWidth = anchorLeft - 20 + anchorWidth + 26;
        }
        // Cap is the host width less 46, here 954, so neither example is cut.
        int bubbleLayoutWidth = floatViewMeasuredWidth - 20 - 26;
        if (maxBubbleWidth > bubbleLayoutWidth) {
            maxBubbleWidth = bubbleLayoutWidth;
        }
        int[] viewSize = TooltipViewSizes.measureView(textView);
        int textWidth = viewSize[0];
        int closeButtonWith = TooltipViewSizes.measureView(closeButton)[0];
        // With text 300 wide and close button 40, the left example gives 906 - 40 - 20 = 846, and
        // since 300 < 846 the bubble shrinks to fit.
        int maxTextWidth = maxBubbleWidth - closeButtonWith - 20;
        if (textWidth < maxTextWidth) {
            float showTextWidth = Math.min(textWidth + closeButtonWith, maxTextWidth);
            TooltipViewSizes.setViewWidth(bubbleLayout, showTextWidth);

            // min(340, 846) = 340, so the bubble width becomes 342.
            maxBubbleWidth = (int) showTextWidth + 2;
        }
        int leftBubbleOffset;
        if (toLeft) {
            leftBubbleOffset = 26;
            // Left case: the bubble starts 26 left of the anchor, so the example gives 100 - 26 =
            // 74.
            int leftBubble = anchorLeft - leftBubbleOffset;
            leftBubble =
                    leftBubble < 0 ? 20 : leftBubble;

            if (leftBubble + maxBubbleWidth > floatViewMeasuredWidth) {
            }
            tipLeft = leftBubble;
        } else {
            // Right case: the bubble ends 26 past the anchor's right edge; for an anchor spanning
            // 800 to 860 that is 886.
            leftBubbleOffset = anchorRight + 26;
            if (leftBubbleOffset > floatViewMeasuredWidth) {
                // If that edge passes the host width, it is pulled in to 20 short of the host
                // edge.
                leftBubbleOffset = floatViewMeasuredWidth - 20;
            }
            // Subtracting the width gives the left edge: 886 - 342 = 544.
            leftBubbleOffset -= maxBubbleWidth;
            leftBubbleOffset =
                    leftBubbleOffset < 0 ? 20 : leftBubbleOffset;

            tipLeft = leftBubbleOffset;
        }

        // The final width is set on the bubble root; when the text fit, bubbleLayout was already
        // narrowed above.
        TooltipViewSizes.setViewWidth(tipView, maxBubbleWidth);
    }

    /**
     * Must follow updateTipPosition, since it uses the tipLeft, anchorLeft and anchorWidth values
     * set there.
     */
    final void updateArrowPosition() {
        TooltipViewSizes.setMarginLeft(tipView, tipLeft);
        if (alignView != null) {
            // With an align view the top comes from that view's bottom, and verticalOffset is
            // added only in the anchor case.
            TooltipViewSizes.setMarginTop(tipView, alignView.getBottom());
        } else {
            TooltipViewSizes.setMarginTop(tipView, anchorView.getBottom() + verticalOffset);
        }
        int bubbleLeft = tipLeft;
        // Centres the arrow under the anchor: in the left example 100 - 74 + 30 - 11 = 45, with 23
        // / 2 giving 11 in integer division.
        int offset =
                anchorLeft - bubbleLeft + (anchorWidth / 2) - (arrowWidth / 2);
        TooltipViewSizes.setMargins(arrowView, offset, 0, 0, 0);
    }

    /**
     * 设置参照的View,如果没有指定,默认用锚点View
     */
    public ToolTip setAlignView(View alignView) {
        // A null value returns positioning to the anchor view.
        this.alignView = alignView;
        return this;
    }

    public ToolTip setOnCloseButtonClickListener(
            OnCloseButtonClickListener listener) {
        this.closeListener = listener;
        return this;
    }

    public ToolTip setOnToolTipClickListener(
            OnToolTipClickListener listener) {
        this.clickListener = listener;
        return this;
    }

    public ToolTip setText(CharSequence text) {
        // Must be called before show, which skips empty text, and before inflation, which copies
        // the text.
        this.text = text;
        return this;
    }

    @UiThread
    public void hide() {
        // Nothing happens unless showing; the flag is cleared at the end even when the host
        // carries no ToolTipTag.
        if (showing) {
            if (hostView.getTag() != null) {
                if (hostView.getTag() instanceof ToolTipTag) {
                    ToolTipTag tag = (ToolTipTag) hostView.getTag();
                    // Other tips still use this wrapper, so only this bubble is removed and the
                    // shared count drops by one.
                    if (tag.showCount > 1) {
                        ViewGroup viewGroup = (ViewGroup) wrapperLayout.getParent();
                        wrapperLayout.removeView(tipView);
                        viewGroup.invalidate();
                        tag.showCount--;
                        new StringBuilder("hide count :").append(tag.showCount);
                        hostView.setTag(tag);
                    } else {
                        // 还原回原样
                        ViewGroup viewGroup = (ViewGroup) wrapperLayout.getParent();
                        // Last tip: the host goes back into the wrapper's index with its saved
                        // params, and its tag is cleared first so the next show wraps it again.
                        int index = viewGroup.indexOfChild(wrapperLayout);
                        //拔掉Tag引用
                        hostView.setTag(null);
                        wrapperLayout.removeView(hostView);
                        viewGroup.removeView(wrapperLayout);
                        viewGroup.addView(hostView, index, anchorLayoutParams);
                        viewGroup.invalidate();
                        if (closeListener != null) {
                            this.closeListener.onCloseButtonClicked();
                        }
                    }
                }
            }
            showing = false;
        }
    }

    @Override
    public void onConfigChanged(Configuration newConfig) {
        // Only a showing tip with landscape or portrait orientation is repositioned, using a
        // one-shot listener that runs after the new layout.
        if (showing) {
            int orientation = newConfig.orientation;
            if (orientation == Configuration.ORIENTATION_LANDSCAPE ||
                    orientation == Configuration.ORIENTATION_PORTRAIT) {
                hostView.getViewTreeObserver().addOnGlobalLayoutListener(
                        new ToolTipLayoutListener(this));
            }
        }
    }

    @UiThread
    public void show() {
        // Null or empty text does nothing, and a second call while showing is ignored; the real
        // work waits for the next global layout, when sizes are known.
        if (!showing && !TextUtils.isEmpty(text)) {
            showing = true;
            hostView.getViewTreeObserver().addOnGlobalLayoutListener(
                    new ToolTipAttachListener(this));
        }
    }

    /**
     * True from show until hide, including before the bubble is actually attached.
     */
    public boolean isShowing() {
        return showing;
    }

    /**
     * Fired from hide when the last tip on a host is removed.
     */
    public interface OnCloseButtonClickListener {
        void onCloseButtonClicked();
    }

    public interface OnTextViewAttach {
    }

    /**
     * Called before the tip hides, unless the debouncer throttles the click.
     */
    public interface OnToolTipClickListener {

        void onToolTipClicked();
    }
}
