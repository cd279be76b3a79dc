/*
 * Pairs a month value with a file count for that month. Gson maps it from JSON, and it is parceled
 * as two longs, month first.
 */
package com.baidu.netdisA.cloudp2p.network.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * 月份-文件总数信息
 *
 */
public class MonthTypeFileInfoBean implements Parcelable {

    private static final String TAG = MonthTypeFileInfoBean.class.getSimpleName();

    // 月份
    @SerializedName("month")
    public long month;

    // 文件总数
    @SerializedName("count")
    public long count;

    /**
     * Reads month before count to match writeToParcel. Both are longs, so swapping the reads would
     * go unnoticed and exchange the values.
     */
    public MonthTypeFileInfoBean(Parcel in) {
        month = in.readLong();
        count = in.readLong();
    }

    public static final Parcelable.Creator<MonthTypeFileInfoBean> CREATOR = new MonthTypeFileInfoBeanCreator();

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(month);
        dest.writeLong(count);
    }

}
