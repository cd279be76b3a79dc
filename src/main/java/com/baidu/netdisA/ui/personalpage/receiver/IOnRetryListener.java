package com.baidu.netdisA.ui.personalpage.receiver;

/**
 * 提供重试接口
 *
 */

public interface IOnRetryListener {
    /**
     * 重试
     */
    void onRetry();
}
