/*
 * Describes one shared file for download: an id, name, size, server and local timestamps, a
 * directory flag, category, hashes, several extent values kept as strings, path, download link,
 * nested Thumbs and three trailing values, all mapped by Gson from snake_case keys. The object
 * moves between components as a Parcelable, and the protected Parcel constructor and writeToParcel
 * walk all twenty-five fields in one shared order. toString renders most fields as key:value pairs
 * for logging. A new field has to be added in each of these places, keeping the Parcel pair in the
 * same order.
 */
package com.baidu.netdisA.cloudp2p.network.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class ShareDownloadBean implements Parcelable{
	 public static final Creator<ShareDownloadBean> CREATOR = new ShareDownloadBeanCreator();
	    

		@SerializedName("fs_id")
	    public long mFsId;
	
	    @SerializedName("server_filename")
	    public String mServerFilename;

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
	    public int mIsdir;
	
	    @SerializedName("category")
	    public int mCategory;
	
	    @SerializedName("path_md5")
	    public String mPathMd5;
	
	    /**
	     * These keys are bound to String fields; Gson's string adapter also accepts a JSON number
	     * here and stores its text, so 5 becomes "5".
	     */
	    @SerializedName("delete_fs_id")
	    public String mDeleteFsId;
	
	    @SerializedName("extent_int3")
	    public String mExtentInt3;
	
	    @SerializedName("extent_tinyint1")
	    public String mExtentTinyint1;
	
	    @SerializedName("extent_tinyint2")
	    public String mExtentTinyint2;
	
	    @SerializedName("extent_tinyint3")
	    public String mExtentTinyint3;

	    @SerializedName("extent_tinyint4")
	    public String mExtentTinyint4;
	
	    @SerializedName("path")
	    public String mPath;
	
	    @SerializedName("md5")
	    public String mMd5;
	
	    @SerializedName("file_key")
	    public String mFileKey;
	
	    @SerializedName("headurl")
	    public String mHeadUrl;
	
	    @SerializedName("dlink")
	    public String mDlink;
	
	    @SerializedName("thumbs")
	    public Thumbs mThumbs;

	    @SerializedName("resource_type")
	    public int mResourceType;

	    @SerializedName("isenum")
	    public int mIsenum;

	    @SerializedName("context")
	    public String mContext;

	    /**
	     * Protected, so only the same package and subclasses can call it directly; each read must
	     * match the write at the same position in writeToParcel, or every later field takes the
	     * wrong bytes.
	     */
	    protected ShareDownloadBean(Parcel in) {
	        mFsId = in.readLong();
	        mServerFilename = in.readString();
	        mSize = in.readLong();
	        mServerMTime = in.readLong();
			mServerCTime = in.readLong();
			mLocalMTime = in.readLong();
			mLocalCTime = in.readLong();
			mIsdir = in.readInt();
			mCategory = in.readInt();
			mPathMd5 = in.readString();
			mDeleteFsId = in.readString();
			mExtentInt3 = in.readString();
			mExtentTinyint1 = in.readString();
			mExtentTinyint2 = in.readString();
			mExtentTinyint3 = in.readString();
			mExtentTinyint4 = in.readString();
			mPath = in.readString();
			mMd5 = in.readString();
			mFileKey = in.readString();
			mHeadUrl = in.readString();
			mDlink = in.readString();
			// Thumbs is restored through its own class loader; a null mThumbs that was written
			// earlier comes back as null.
			mThumbs = in.readParcelable(Thumbs.class.getClassLoader());
			// These three values are read last because they are written last; a field inserted
			// before them must be inserted at the same spot in writeToParcel.
			mResourceType = in.readInt();
			mIsenum = in.readInt();
			mContext = in.readString();

	    }

	    @Override
	    public int describeContents() {
	        return 0;
	    }

	    @Override
	    public void writeToParcel(Parcel dest, int flags) {
	        dest.writeLong(mFsId);
			dest.writeString(mServerFilename);
			dest.writeLong(mSize);
			dest.writeLong(mServerMTime);
			dest.writeLong(mServerCTime);
			dest.writeLong(mLocalMTime);
			dest.writeLong(mLocalCTime);
			dest.writeInt(mIsdir);
			dest.writeInt(mCategory);
			dest.writeString(mPathMd5);
			dest.writeString(mDeleteFsId);
			dest.writeString(mExtentInt3);
			dest.writeString(mExtentTinyint1);
			dest.writeString(mExtentTinyint2);
			dest.writeString(mExtentTinyint3);
			dest.writeString(mExtentTinyint4);
			dest.writeString(mPath);
			dest.writeString(mMd5);
			dest.writeString(mFileKey);
			dest.writeString(mHeadUrl);
			dest.writeString(mDlink);
			// The caller's flags are forwarded to the nested Thumbs write.
			dest.writeParcelable(mThumbs,flags);
			dest.writeInt(mResourceType);
			dest.writeInt(mIsenum);
			dest.writeString(mContext);

	    }

	    @Override
	    public String toString() {
	        StringBuilder sb = new StringBuilder();
	        // Each field prints as its JSON key, a colon and the value, separated by single
	        // spaces; mResourceType, mIsenum and mContext are left out, and mThumbs prints through
	        // its own toString or as null.
	        sb.append("[")
	                .append("fs_id:").append(mFsId).append(" ")
					.append("server_filename:").append(mServerFilename).append(" ")
	                .append("size:").append(mSize).append(" ")
	                .append("server_mtime:").append(mServerMTime).append(" ")
					.append("server_ctime:").append(mServerCTime).append(" ")
					.append("local_mtime:").append(mLocalMTime).append(" ")
					.append("local_ctime:").append(mLocalCTime).append(" ")
					.append("isdir:").append(mIsdir).append(" ")
					.append("category:").append(mCategory).append(" ")
					.append("path_md5:").append(mPathMd5).append(" ")
					.append("delete_fs_id:").append(mDeleteFsId).append(" ")
					.append("extent_int3:").append(mExtentInt3).append(" ")
					.append("extent_tinyint1:").append(mExtentTinyint1).append(" ")
					.append("extent_tinyint2:").append(mExtentTinyint2).append(" ")
					.append("extent_tinyint3:").append(mExtentTinyint3).append(" ")
					.append("extent_tinyint4:").append(mExtentTinyint4).append(" ")
					.append("path:").append(mPath).append(" ")
					.append("md5:").append(mMd5).append(" ")
					.append("file_key:").append(mFileKey).append(" ")
					.append("headurl:").append(mHeadUrl).append(" ")
					.append("dlink:").append(mDlink).append(" ")
	                .append("thumbs:").append(mThumbs)
					.append("]");

	        return sb.toString();
	    }
}
