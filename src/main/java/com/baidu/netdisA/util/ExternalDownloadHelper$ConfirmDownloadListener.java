package com.baidu.netdisA.util;

/**
 * Told after the user confirms the download dialog and the download has been requested.
 */
public interface ExternalDownloadHelper$ConfirmDownloadListener {
    void onDownloadConfirmed();
}
