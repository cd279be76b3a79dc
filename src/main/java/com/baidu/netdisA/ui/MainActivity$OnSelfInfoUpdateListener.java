package com.baidu.netdisA.ui;

/**
 * Implemented by listeners notified when self info has been updated.
 */
public interface MainActivity$OnSelfInfoUpdateListener {
    void onSelfInfoUpdate();
}
