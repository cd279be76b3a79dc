/*
 * Feedback view that shows a feedback tip, told whether it comes from the bottom.
 */
package com.baidu.netdisA.ui.view;

public interface IFeedBackView extends IBaseView {
    public void showFeedBackTip(boolean isFromBottom);

}
