package com.baidu.netdisA.ui.safebox;

/**
 * Callback for the done action, kept by PasswordEditText. Setting a new one replaces the old.
 */
public interface PasswordEditText$ActionDoneListener {
    public void onActionDone();
}
