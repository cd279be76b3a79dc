/*
 * Declares no methods, so it serves only as a marker type.
 */
package com.baidu.netdisA.ui.share;

public interface OnManualDismissListener {
}
