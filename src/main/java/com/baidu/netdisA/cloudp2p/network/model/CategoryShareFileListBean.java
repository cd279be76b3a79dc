/*
 * Count and list of shared files for one category, mapped by Gson from "count" and "list", and
 * parcelable.
 */
package com.baidu.netdisA.cloudp2p.network.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class CategoryShareFileListBean implements Parcelable {
    private static final String TAG = "CategoryShareFileListBean";

    /**
     * 分享文件数量
     */
    @SerializedName("count")
    public int mCount;

    /**
     * 分享文件列表
     */
    @SerializedName("list")
    public ArrayList<ShareFileInfoBean> mShareFiles;

    public static final Parcelable.Creator<CategoryShareFileListBean> CREATOR =
            new CategoryShareFileListBeanCreator();

    /**
     * mCount travels as its own int and is not recomputed from the list size. The list uses
     * ShareFileInfoBean's loader to rebuild its entries.
     */
    public CategoryShareFileListBean(Parcel parcel) {
        mCount = parcel.readInt();
        mShareFiles = parcel.readArrayList(ShareFileInfoBean.class.getClassLoader());
    }

    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeInt(mCount);
        parcel.writeList(mShareFiles);
    }

}
