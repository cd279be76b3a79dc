/*
 * Holds one shared file's metadata as parsed from JSON by Gson, and moves it between Android
 * components as a Parcelable. The Parcel constructor reads the fields in exactly the order
 * writeToParcel writes them, including the nested ThumbsInfoBean, so both must change together.
 * The two thumbnail getters pick a URL from that nested bean, and for images the file's own icon
 * comes first.
 */
package com.baidu.netdisA.cloudp2p.network.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.baidu.netdisA.base.utils.FileType;
import com.google.gson.annotations.SerializedName;

public class ShareFileInfoBean implements Parcelable {

    /**
     * Rebuilds instances through the Parcel constructor when a parcel is read back.
     */
    public static final Parcelable.Creator<ShareFileInfoBean> CREATOR = new ShareFileInfoBeanCreator();
    
    @SerializedName("fs_id")
    public long mFSId;
    
    @SerializedName("path")
    public String mPath;
    
    @SerializedName("server_filename")
    public String mFileName;
    
    @SerializedName("size")
    public long mSize;
    
    @SerializedName("server_mtime")
    public long mServerMTime;
    
    @SerializedName("server_ctime")
    public long mServerCTime;
    
    @SerializedName("local_mtime")
    public long mLocalMTime;
    
    @SerializedName("local_ctime")
    public long mLocalCTime;
    
    @SerializedName("isdir")
    public int mIsDir;
    
    @SerializedName("category")
    public int mCategory;
    
    @SerializedName("thumbs")
    public ThumbsInfoBean mThumbs;
    
    @SerializedName("dlink")
    public String mDlink;
    
    @SerializedName("duration")
    public long mDuration;
    
    @SerializedName("md5")
    public String md5;
    
    /**
     * Has no SerializedName, so Gson maps it only under the field's own name. It is parceled like
     * the annotated fields.
     */
    public String mIcon;
    
    @SerializedName("isdelete")
    public int mIsdelete;
    
    @SerializedName("play_source")
    public int mPlayModle = -1;

    public ShareFileInfoBean()
    {
    }
    
    /**
     * Every read must match the type and position of the matching write in writeToParcel. A
     * mismatch shifts all later fields.
     */
    public ShareFileInfoBean(Parcel in)
    {
        mFSId= in.readLong();
        mPath = in.readString();
        mFileName = in.readString();
        mSize = in.readLong();
        mServerMTime = in.readLong();
        mServerCTime = in.readLong();
        mLocalMTime = in.readLong();
        mLocalCTime = in.readLong();
        mIsDir = in.readInt();
        mCategory = in.readInt();
        
        mThumbs = in.readParcelable(ThumbsInfoBean.class.getClassLoader());
        mDlink  = in.readString();
        mDuration = in.readLong();
        md5 = in.readString();
        mIcon = in.readString();
        mIsdelete = in.readInt();
        mPlayModle = in.readInt();
    }
    
    public String getFileSmallThumb() {
        // For a name typed as IMAGE, a non-empty mIcon wins. If mIcon is empty, the small
        // thumbnail is used, and if mThumbs is also null the empty or null mIcon itself is
        // returned. Other types ignore mIcon and give the small thumbnail or null. For example, an
        // IMAGE with empty mIcon and mThumbs.mUrl1 set returns mUrl1.
        FileType type = FileType.getType(mFileName, false);
        if (type == FileType.IMAGE) {
            if(!TextUtils.isEmpty(mIcon)) {
                return mIcon;
            }
            //如果图片没有icon，就取缩略图
            if(mThumbs != null) {
                return mThumbs.getSmallThumbnailUrl();
            } else {
                return mIcon;
            }
        } else {
            return mThumbs != null ? mThumbs.getSmallThumbnailUrl() : null;
        }
    }

    public String getFileThumb() {
        return (mThumbs != null) ? mThumbs.getThumbnailUrl() : null;
    }

    /**
     * The field order here is the contract the Parcel constructor reads back.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        dest.writeLong(mFSId);
        dest.writeString(mPath);
        dest.writeString(mFileName);
        dest.writeLong(mSize);
        dest.writeLong(mServerMTime);
        dest.writeLong(mServerCTime);
        dest.writeLong(mLocalMTime);
        dest.writeLong(mLocalCTime);
        dest.writeInt(mIsDir);
        dest.writeInt(mCategory);
        dest.writeParcelable(mThumbs, flags);
        dest.writeString(mDlink);
        dest.writeLong(mDuration);
        dest.writeString(md5);
        dest.writeString(mIcon);
        dest.writeInt(mIsdelete);
        dest.writeInt(mPlayModle);
    }

    @Override
    public int describeContents()
    {
        return 0;
    }
    
}
