/*
 * Lets an implementer expose the IAdvertiseShowManageable, such as an AdvertiseShowManager, that
 * handles its advertisements.
 */
package com.baidu.netdisA.ui.advertise.manager;

public interface IAdvertiseCloseable {

    IAdvertiseShowManageable getAdvertiseShowManager();
}
