/*
 * Cluster summary of image count, modification time and cluster key, usable as a Gson response and
 * passed between Android components as a Parcelable through ClusterCreator.
 */
package com.baidu.netdisA.cloudimage.io.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.baidu.netdisA.kernel.net.BaseResponse;

/**
 * 聚类图片信息实体
 */
public class Cluster extends BaseResponse implements Parcelable {
    /** 图片数量 */
    public int count;

    /** 修改时间 */
    public long mtime;

    /** 聚类标识 */
    public String cluster;

    public Cluster(){}

    /**
     * Reads the fields in the same order writeToParcel writes them; changing one order without the
     * other misreads the data.
     */
    public Cluster(Parcel in) {
        count = in.readInt();
        mtime = in.readLong();
        cluster = in.readString();
    }

    public static final Creator<Cluster> CREATOR = new ClusterCreator();

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(count);
        dest.writeLong(mtime);
        dest.writeString(cluster);
    }
}
