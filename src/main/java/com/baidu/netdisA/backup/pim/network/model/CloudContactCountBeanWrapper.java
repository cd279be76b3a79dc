/*
 * Carries a pair of contact and contact-group counts across Android Parcel boundaries. The Parcel
 * constructor reads the two ints in the order writeToParcel writes them, and CREATOR hands
 * rebuilding to the companion creator, which calls that constructor.
 */
package com.baidu.netdisA.backup.pim.network.model;

import android.os.Parcel;
import android.os.Parcelable;

public class CloudContactCountBeanWrapper implements Parcelable {
    private static final String TAG = "CloudContactCountBeanWrapper";

    public int mContactCount;
    public int mContactGroupCount;

    public CloudContactCountBeanWrapper(int mContactCount, int mContactGroupCount) {
        this.mContactCount = mContactCount;
        this.mContactGroupCount = mContactGroupCount;
    }

    /**
     * The read order must mirror writeToParcel, or the two counts come back swapped.
     */
    public CloudContactCountBeanWrapper(Parcel parcel) {
        mContactCount = parcel.readInt();
        mContactGroupCount = parcel.readInt();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        {
            parcel.writeInt(mContactCount);
            parcel.writeInt(mContactGroupCount);
        }
    }

    public static final Creator<CloudContactCountBeanWrapper> CREATOR = new CloudContactCountBeanWrapperCreator();
}
