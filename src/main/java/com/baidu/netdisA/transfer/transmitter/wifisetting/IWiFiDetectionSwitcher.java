package com.baidu.netdisA.transfer.transmitter.wifisetting;

/**
 * 对外定义一套接口 是否需要判断wifi情况
 */
public interface IWiFiDetectionSwitcher {

    /**
     * 获取是否需要判断wifi网络
     */
    boolean isDetectionEnabled();

}
