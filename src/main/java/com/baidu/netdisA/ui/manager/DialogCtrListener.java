/*
 * Callback pair for a dialog's OK and cancel buttons.
 */
package com.baidu.netdisA.ui.manager;

public interface DialogCtrListener {
    void onOkBtnClick();
    void onCancelBtnClick();
}
