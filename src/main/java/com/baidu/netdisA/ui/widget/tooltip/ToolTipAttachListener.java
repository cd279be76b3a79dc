/*
 * One-shot global-layout callback that attaches a ToolTip's bubble after show. It reuses the
 * wrapper and params from the host's ToolTipTag, or wraps the host and creates a tag when none is
 * present. It then inflates, sizes, adds and aims the bubble, unregisters itself, counts the new
 * bubble and stores the tag back on the host.
 */
package com.baidu.netdisA.ui.widget.tooltip;

import android.content.Context;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

class ToolTipAttachListener implements ViewTreeObserver.OnGlobalLayoutListener {
    final ToolTip toolTip;

    ToolTipAttachListener(ToolTip t) {
        toolTip = t;
    }

    @Override
    public void onGlobalLayout() {
        Context context = toolTip.hostView.getContext();
        ToolTipTag tag;
        if (toolTip.hostView.getTag() != null) {
            if(toolTip.hostView.getTag() instanceof ToolTipTag) {
                tag = (ToolTipTag) toolTip.hostView.getTag();
                toolTip.anchorLayoutParams = tag.layoutParams;
                toolTip.wrapperLayout = tag.wrapperLayout;
            }else {
                tag = new ToolTipTag();
                toolTip.wrapHostView(context);
                tag.layoutParams = toolTip.anchorLayoutParams;
                tag.wrapperLayout = toolTip.wrapperLayout;
            }
        } else {
            tag = new ToolTipTag();
            toolTip.wrapHostView(context);
            tag.layoutParams = toolTip.anchorLayoutParams;
            tag.wrapperLayout = toolTip.wrapperLayout;
        }
        toolTip.inflateTipView(context);
        toolTip.updateTipPosition();
        // Added after updateTipPosition has set its width; the arrow is placed afterwards because
        // it relies on tipLeft.
        toolTip.wrapperLayout.addView(toolTip.tipView);
        toolTip.updateArrowPosition();
        // Removed so the bubble is attached only once, not on every later layout.
        TooltipViewSizes.removeOnGlobalLayoutListener(toolTip.hostView, this);
        tag.showCount++;
        new StringBuilder("add count :").append(tag.showCount);
        toolTip.hostView.setTag(tag);
        ViewGroup viewGroup = (ViewGroup) toolTip.wrapperLayout.getParent();
        viewGroup.invalidate();
    }
}
