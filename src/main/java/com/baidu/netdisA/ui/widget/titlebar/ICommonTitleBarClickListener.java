/*
 * Callbacks for the title bar's right button and back button.
 */
package com.baidu.netdisA.ui.widget.titlebar;

public interface ICommonTitleBarClickListener {

    public void onRightButtonClicked();

    public void onBackButtonClicked();
}
