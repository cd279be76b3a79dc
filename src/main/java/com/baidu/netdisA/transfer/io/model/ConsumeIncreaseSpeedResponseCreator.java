/*
 * Gives Android a way to rebuild ConsumeIncreaseSpeedResponse: createFromParcel hands the Parcel
 * to the response's Parcel constructor, and the response's CREATOR field is an instance of this
 * class.
 */
package com.baidu.netdisA.transfer.io.model;

import android.os.Parcel;
import android.os.Parcelable;

final class ConsumeIncreaseSpeedResponseCreator implements Parcelable.Creator<ConsumeIncreaseSpeedResponse> {

    /** 从Parcel中创建实例 */
    @Override
    public ConsumeIncreaseSpeedResponse createFromParcel(Parcel in) {
        return new ConsumeIncreaseSpeedResponse(in);
    }

    /** 该方法主要是实例化对象的数组 */
    @Override
    public ConsumeIncreaseSpeedResponse[] newArray(int size) {
        return new ConsumeIncreaseSpeedResponse[size];
    }
}
