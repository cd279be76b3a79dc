/*
 * Callback that the presenter's refresh receiver calls when a safe box refresh succeeds.
 */
package com.baidu.netdisA.ui.safebox;

public interface RefreshSafeBoxInfoListener {
    void onRefreshSuccess();
}
