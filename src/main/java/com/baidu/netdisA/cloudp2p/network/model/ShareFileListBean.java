/*
 * Wraps a total count and a list of ShareFileInfoBean items parsed from JSON. It parcels them as
 * an int followed by the list, and reads them back in the same order.
 */
package com.baidu.netdisA.cloudp2p.network.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class ShareFileListBean implements Parcelable {

    private static final String TAG = "ShareFileListBean";
    
    public static final Parcelable.Creator<ShareFileListBean> CREATOR = new ShareFileListBeanCreator();
    
    @SerializedName("total")
    public int mTotal;
    
    @SerializedName("list")
    public ArrayList<ShareFileInfoBean> mShareFiles;
    
    public ShareFileListBean(Parcel in)
    {
        mTotal = in.readInt();
        // The elements are rebuilt with ShareFileInfoBean's class loader so that their CREATOR can
        // be found.
        mShareFiles = in.readArrayList(ShareFileInfoBean.class.getClassLoader());
    }
    
    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        dest.writeInt(mTotal);
        dest.writeList(mShareFiles);
    }


    @Override
    public int describeContents()
    {
        return 0;
    }

}
