package com.baidu.netdisA.cloudp2p.network.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * Per-file-type count record of a conversation's category list, read by Gson and also
 * Parcelable: mType is the file category and mCount the number of messages of that category.
 */
public class FileTypeFileInfoBean implements Parcelable {
    private static final String TAG = "FileTypeFileInfoBean";

    @SerializedName("type")
    public int mType;

    @SerializedName("count")
    public long mCount;

    public static final Creator<FileTypeFileInfoBean> CREATOR = new FileTypeFileInfoBeanCreator();

    /**
     * Read order type, count must stay identical to writeToParcel.
     */
    public FileTypeFileInfoBean(final Parcel in) {
        mType = in.readInt();
        mCount = in.readLong();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(final Parcel dest, final int flags) {
        dest.writeInt(mType);
        dest.writeLong(mCount);
    }
}
