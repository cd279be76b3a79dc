package com.baidu.netdisA.ui.transfer;

/**
 * Implemented by anything that shows or hides a finished-task indicator when the helper toggles
 * all of them.
 */
public interface FinishedIndicatorHelper$FinishedIndicatorSwitch {

    void showIndicator();

    void hideIndicator();
}
