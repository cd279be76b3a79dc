package com.baidu.netdisA.ui.personalpage.subscribe;

/**
 * 订阅信息变化回调
 *
 */

public interface ISubscribeChangeCallback {
    /**
     * 响应订阅变化
     */
    void onChange();
}
