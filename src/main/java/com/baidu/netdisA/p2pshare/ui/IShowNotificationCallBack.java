/*
 * Callback with a single method that returns a boolean answer.
 */
package com.baidu.netdisA.p2pshare.ui;

public interface IShowNotificationCallBack {

    public boolean showNotification();
}
