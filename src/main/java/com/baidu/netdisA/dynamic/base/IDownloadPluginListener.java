package com.baidu.netdisA.dynamic.base;

/**
 * 动态库下载监听器。
 */

public interface IDownloadPluginListener {
    /**
     * 下载进度回调。
     * 
     * @param id  动态库的ID。
     */
    void onDownloadProgress(String id, long extra, long size, long rate);
    /**
     * 下载结果回调。
     * @param id 动态库的ID。
     * @param type 结果类型，0表示无错误，1表示失败。
     * @param errorCode 下载错误码。
     */
    void onDownloadError(String id, int type, int errorCode);
}
