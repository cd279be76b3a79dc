package com.baidu.pim;

/**
 * A device that has messages backed up: its id, its name and its SMS count.
 */
public class PimDeviceBean {

    private String mDevice;

    private String mDeviceAlias;

    private int mSmsTotal;

    public PimDeviceBean(String device, String deviceAlias, int smsTotal) {
        mDevice = device;
        mDeviceAlias = deviceAlias;
        mSmsTotal = smsTotal;
    }

    public String getDevice() {
        return mDevice;
    }

    public String getDeviceAlias() {
        return mDeviceAlias;
    }

    public int getSmsTotal() {
        return mSmsTotal;
    }
}
