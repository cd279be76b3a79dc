/*
 * Callbacks a file-open dialog's view implements for downloading, progress, cancelling a preview
 * wholly or for given items, opening a file and unregistering a broadcast.
 */
package com.baidu.netdisA.ui.preview;

import com.baidu.netdisA.ui.view.IBaseView;

import java.util.List;

public interface IOpenFileDialogView extends IBaseView {

    void onDownloadFile();

    void onDownloadProcess();

    void onCancelPreview();

    void onCancelPreview(List<Integer> items);

    void onOpenFile(String filePath, int fileCategory);

    void onUnRegisterCancelPreviewFinishBroadcast();
}
