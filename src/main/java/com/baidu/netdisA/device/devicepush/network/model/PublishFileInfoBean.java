/*
 * One file chosen for publishing, holding its path and name, though CommandInfoBean reads only the
 * path. The setters fill it after the no-argument constructor runs, and it can be passed in a
 * Parcel with the path written before the name.
 */
package com.baidu.netdisA.device.devicepush.network.model;

import android.os.Parcel;
import android.os.Parcelable;

public class PublishFileInfoBean implements Parcelable {

    private static final String TAG = PublishFileInfoBean.class.getSimpleName();

    private String mFilePath;
    private String mFileName;

    public PublishFileInfoBean() {

    }

    /**
     * The path is read before the name to match writeToParcel. Reversing the order on only one
     * side swaps the two values.
     */
    public PublishFileInfoBean(Parcel aParcel) {
        mFilePath = aParcel.readString();
        mFileName = aParcel.readString();
    }

    public static final Creator<PublishFileInfoBean> CREATOR = new Creator<PublishFileInfoBean>() {
        @Override
        public PublishFileInfoBean createFromParcel(Parcel aParcel) {
            return new PublishFileInfoBean(aParcel);
        }

        @Override
        public PublishFileInfoBean[] newArray(int aI) {
            return new PublishFileInfoBean[aI];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    public String getFileName() {
        return mFileName;
    }

    public String getFilePath() {
        return mFilePath;
    }

    /**
     * The parameter shadows the field of the same name, so this. is needed to assign the field.
     */
    public void setFileName(String mFileName) {
        this.mFileName = mFileName;
    }

    /**
     * Same shadowing as setFileName: without this. the parameter would only be assigned to itself.
     */
    public void setFilePath(String mFilePath) {
        this.mFilePath = mFilePath;
    }

    @Override
    public void writeToParcel(Parcel aParcel, int aI) {
        aParcel.writeString(mFilePath);
        aParcel.writeString(mFileName);
    }

}
