/*
 * Parcelable.Creator for BannerInfoBean: it delegates unparcelling to the bean's Parcel
 * constructor, and newArray allocates size null slots.
 */
package com.baidu.netdisA.cloudp2p.network.model;

import android.os.Parcel;
import android.os.Parcelable;

final class BannerInfoBeanCreator implements Parcelable.Creator<BannerInfoBean> {
    public BannerInfoBean createFromParcel(final Parcel in) {
        return new BannerInfoBean(in);
    }

    public BannerInfoBean[] newArray(final int size) {
        return new BannerInfoBean[size];
    }
}
