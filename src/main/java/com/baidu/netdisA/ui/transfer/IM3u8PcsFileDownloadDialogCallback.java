/*
 * Callbacks for a download dialog's confirm or cancel outcome; each gets two lists of FileWrapper
 * items (files and folders) plus an untyped chosen path and origin object.
 */
package com.baidu.netdisA.ui.transfer;

import com.baidu.netdisA.cloudfile.io.model.FileWrapper;

import java.util.ArrayList;

public interface IM3u8PcsFileDownloadDialogCallback {
    void onDownloadFilesConfirmed(final ArrayList<FileWrapper> datas, final ArrayList<FileWrapper> folderDatas, Object chosenPath, Object from);

    void onDownloadFilesCancelled(final ArrayList<FileWrapper> datas, final ArrayList<FileWrapper> folderDatas, Object chosenPath, Object from);
}
