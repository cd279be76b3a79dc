/*
 * Marker interface with no methods; implementing it adds no behaviour.
 */
package com.baidu.netdisA.ui.widget.quicksettings;

public interface IServerConfigable {
}
