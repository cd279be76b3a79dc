/*
 * Lifecycle contract for discovery modes: start, stop and a numeric state id.
 */
package com.baidu.netdisA.p2pshare.scaner.sender.states;

/**
 * @Description:接口类
 */

public interface IDiscoveryState {

    void start();

    void stop();

    int getStateId();
}
