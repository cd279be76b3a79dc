/*
 * Parcelable creator that rebuilds PreviewBeanLoaderParams through its Parcel constructor and
 * allocates typed arrays, so the params can travel inside an Intent or Bundle.
 */
package com.baidu.netdisA.preview.image;

import android.os.Parcel;
import android.os.Parcelable;

final class PreviewBeanLoaderParamsCreator implements Parcelable.Creator<PreviewBeanLoaderParams> {

    @Override
    public PreviewBeanLoaderParams createFromParcel(Parcel source) {
        return new PreviewBeanLoaderParams(source);
    }

    @Override
    public PreviewBeanLoaderParams[] newArray(int size) {
        return new PreviewBeanLoaderParams[size];
    }

}
