/*
 * The presenter drives this contract: showData hands over Wap2NetdiskParams, and closeView asks
 * the Activity to finish.
 */
package com.baidu.netdisA.ui.view;

import com.baidu.netdisA.ui.presenter.Wap2NetdiskParams;

/**
 * 从移动页转到网盘是的P-V协议
 */
public interface IWap2NetdiskView extends IView {

    /**
     * 需要Activty关闭
     */
    public void closeView();

    public void showData(Wap2NetdiskParams params);
}
