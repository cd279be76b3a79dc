/*
 * Declares a two-method callback, onConfirm and onCancel, both without arguments.
 */
package com.baidu.netdisA.ui.transfer;

public interface IM3u8CloudP2pFileDownloadDialogCallback {
    void onConfirm();
    void onCancel();
}
