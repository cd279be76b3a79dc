package com.baidu.netdisA.ui.preview.unzip;

/**
 * Callbacks for the outcome of a cloud unzip. onSuccess receives the new path.
 */
public interface CloudUnzipManager$OnCloudUnzipFinishListener {
    void onOpenSourceFile();
    void onSuccess(String newPath);
    void onFailed();
}
