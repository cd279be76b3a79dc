/*
 * Untyped Parcelable.Creator that rebuilds DeviceInfoBean objects from a Parcel. createFromParcel
 * and newArray delegate to the typed readBean and newBeanArray.
 */
package com.baidu.netdisA.backup.pim.calllog;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * DeviceInfoBeanCreator
 * 
 */
final class DeviceInfoBeanCreator implements Parcelable.Creator {
                
    public DeviceInfoBean readBean(Parcel source) {
        return new DeviceInfoBean(source);
    }

    /**
     * Returns an array of nulls of the given size for the framework to fill.
     */
    public DeviceInfoBean[] newBeanArray(int size) {
        return new DeviceInfoBean[size];
    }

    @Override
    public Object createFromParcel(Parcel source) {
        return readBean(source);
    }

    @Override
    public Object[] newArray(int size) {
        return newBeanArray(size);
    }
}
