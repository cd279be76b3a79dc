/*
 * Describes this device as a NearFieldDevice with a ready flag that starts false.
 */
package com.baidu.netdisA.p2pshare;

public class LocalDevice extends NearFieldDevice {

    public boolean ready;

    public LocalDevice() {
        ready = false;
    }



}
