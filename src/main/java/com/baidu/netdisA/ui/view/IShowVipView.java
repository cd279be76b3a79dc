/*
 * VIP display view, told to update its status with an integer error code.
 */
package com.baidu.netdisA.ui.view;

public interface IShowVipView extends IBaseView {

    public void updateStatus(int err);
}
