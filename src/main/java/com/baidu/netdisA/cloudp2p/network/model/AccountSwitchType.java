package com.baidu.netdisA.cloudp2p.network.model;

/**
 * Declares no members. Implementing it adds no constants or methods.
 */
public interface AccountSwitchType {
}
