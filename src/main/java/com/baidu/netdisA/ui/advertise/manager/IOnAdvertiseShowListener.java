/*
 * Callback told which showable is displayed and, on hide, given an action string.
 */
package com.baidu.netdisA.ui.advertise.manager;

import com.baidu.netdisA.ui.advertise.IAdvertiseShowable;

public interface IOnAdvertiseShowListener {

    void onShow(IAdvertiseShowable showable);

    void onHide(String action);
}
