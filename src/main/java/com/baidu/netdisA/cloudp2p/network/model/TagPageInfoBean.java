/*
 * Holds a start time, a has-more flag, a count and a tag id. The fields have no Gson annotations
 * and are parceled as long, int, int, long, and read back in the same order.
 */
package com.baidu.netdisA.cloudp2p.network.model;

import android.os.Parcel;
import android.os.Parcelable;

public class TagPageInfoBean implements Parcelable {

    @SuppressWarnings("unused")
    private static final String TAG = "TagPageInfoBean";
    
    public static final Parcelable.Creator<TagPageInfoBean> CREATOR = new TagPageInfoBeanCreator();
    
    public long mStartTime;
    public int mHasMore;
    public int mCount;
    public long mTagId;
    
    public TagPageInfoBean()
    {
    }
    
    public TagPageInfoBean(Parcel in)
    {
        mStartTime = in.readLong();
        mHasMore = in.readInt();
        mCount = in.readInt();
        mTagId = in.readLong();
    }
    
    
    @Override
    public int describeContents()
    {
        return 0;
    }

    
    public boolean hasMore() {
        // Only the exact value 1 counts. A value of 0, -1 or anything else gives false.
        return mHasMore == 1;
    }
    
    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        dest.writeLong(mStartTime);
        dest.writeInt(mHasMore);
        dest.writeInt(mCount);
        dest.writeLong(mTagId);
    }

}
