/*
 * Adds a third, extra button callback to the OK and cancel dialog callbacks.
 */
package com.baidu.netdisA.ui.manager;

public interface ExpandDialogCtrListener extends DialogCtrListener{
    void onExtraBtnClick();
}
