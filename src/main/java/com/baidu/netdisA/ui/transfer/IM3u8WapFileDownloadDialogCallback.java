/*
 * Callbacks for a download dialog's three outcomes: confirmed, cancelled or dismissed.
 */
package com.baidu.netdisA.ui.transfer;

public interface IM3u8WapFileDownloadDialogCallback {

    public void onWapDownloadConfirmed();

    public void onWapDownloadCancelled();

    public void onWapDownloadDismissed();

}
