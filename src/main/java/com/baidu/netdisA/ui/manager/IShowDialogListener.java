/*
 * Lets a caller decide, through shouldShow, whether a dialog should appear.
 */
package com.baidu.netdisA.ui.manager;

public interface IShowDialogListener {
    boolean shouldShow();
}
