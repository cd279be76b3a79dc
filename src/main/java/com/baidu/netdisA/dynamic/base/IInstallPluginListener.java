package com.baidu.netdisA.dynamic.base;

/**
 * 安装监听器。
 */

public interface IInstallPluginListener {
    /**
     * 安装完成回调。
     * 
     * @param id 动态库的id。
     * @param ret 安装结果。
     *             0 - 成功。
     *             1 - 失败。
     *             
     * @param code 安装失败时的错误码。
     */
    void onInstallResult(String id, int ret, int code);
}
