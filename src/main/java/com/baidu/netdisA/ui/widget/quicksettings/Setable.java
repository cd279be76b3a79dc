package com.baidu.netdisA.ui.widget.quicksettings;

/**
 * A quick settings item whose chosen state can be applied with set().
 */
public interface Setable {

    void set();
}
