/*
 * Reports how a video plugin install ended: success, failure or cancellation.
 */
package com.baidu.netdisA.preview.video.controller;

public interface IVideoPluginInstallCallbacker {
    // 安装成功
    public void onInstallSuccess();

    // 安装失败
    public void onInstallFail();

    // 取消安装
    public void onInstallCancel();
}
