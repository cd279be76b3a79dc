/*
 * Holds no state; the public no-argument constructor is its only declared member.
 */
package com.baidu.netdisA.cloudp2p.network.model;

public class EmptyBean {

    public EmptyBean() {
    }


}
