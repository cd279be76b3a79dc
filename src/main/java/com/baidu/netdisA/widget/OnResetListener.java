/*
 * A single-method callback, implemented by RotateResetCallback, to act on a reset.
 */
package com.baidu.netdisA.widget;

interface OnResetListener {
    void onReset();
}
