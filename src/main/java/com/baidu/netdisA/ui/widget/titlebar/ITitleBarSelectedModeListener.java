/*
 * Callbacks for the cancel and select-all buttons in edit mode.
 */
package com.baidu.netdisA.ui.widget.titlebar;

public interface ITitleBarSelectedModeListener {

    void onCancelClick();

    void onSelectAllClick();
}
