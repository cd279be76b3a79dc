/*
 * Operations that AdvertiseShowManager implements and forwards to the bound service: showing an
 * advertise and adding or removing show listeners.
 */
package com.baidu.netdisA.ui.advertise.manager;

import com.baidu.netdisA.advertise.io.model.Advertise;

public interface IAdvertiseShowManageable {
    void showAdvertise(Advertise advertise);

    void addListener(IOnAdvertiseShowListener listener);
    boolean removeListener(IOnAdvertiseShowListener listener);
}
