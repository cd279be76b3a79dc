/*
 * Declares no members; Wap2NetdiskActivityView implements it and so inherits nothing from it.
 */
package com.baidu.netdisA.ui.view;

public interface Wap2NetdiskConstant {
}
