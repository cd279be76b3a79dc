/*
 * Interface with one method, buyVip, that takes two int arguments.
 */
package com.baidu.netdisA.ui.widget.quicksettings;

public interface IBuyable {
    void buyVip(int i, int i2);
}
