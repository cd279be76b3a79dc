package com.baidu.netdisA.ui.widget.quicksettings;

/**
 * Marker interface with no methods.
 */
public interface Setable {

}
