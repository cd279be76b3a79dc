/*
 * Rebuilds CloudContactCountBeanWrapper objects for the Parcelable framework. createFromParcel
 * goes through parseParcel to the wrapper's Parcel constructor, and newArray goes through
 * newTypedArray to allocate an array of the requested size.
 */
package com.baidu.netdisA.backup.pim.network.model;

import android.os.Parcel;
import android.os.Parcelable;

final class CloudContactCountBeanWrapperCreator implements Parcelable.Creator<CloudContactCountBeanWrapper> {

    /*
    * (non-Javadoc)
    * @see android.os.Parcelable.Creator#createFromParcel(android.os.Parcel)
    */
    @Override
    public CloudContactCountBeanWrapper createFromParcel(Parcel parcel) {
        return parseParcel(parcel);
    }

    /*
     * (non-Javadoc)
     * @see android.os.Parcelable.Creator#newArray(int)
     */
    @Override
    public CloudContactCountBeanWrapper[] newArray(int size) {
        return newTypedArray(size);
    }

    /**
     * Every element starts as null; a negative size throws NegativeArraySizeException.
     */
    public CloudContactCountBeanWrapper[] newTypedArray(int size) {
        return new CloudContactCountBeanWrapper[size];
    }

    /**
     * parseParcel:解析序列化对象.
     */

    public CloudContactCountBeanWrapper parseParcel(Parcel parcel) {
        return new CloudContactCountBeanWrapper(parcel);
    }

}
