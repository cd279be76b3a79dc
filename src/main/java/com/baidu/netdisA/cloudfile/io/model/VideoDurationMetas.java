/*
 * Holds a video's duration, download link, size and md5 as strings, plus an int play source read
 * by Gson from "play_source". Parcels carry the fields in the order duration, dlink, size, md5,
 * playModel. The Parcel constructor reads them in that same order.
 */
package com.baidu.netdisA.cloudfile.io.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class VideoDurationMetas implements Parcelable {
	public String duration;
	public String dlink;
	private static final String TAG = "VideoDurationMetas";
	/**
	 * 播放默认为－1
	 */
	@SerializedName("play_source")
	public int playModel=-1;

	/**
	 * Protected no-arg constructor, used for Gson or subclasses; it leaves playModel at -1.
	 */
	protected VideoDurationMetas(){
		
	}
	public VideoDurationMetas(Parcel in) {
		duration = in.readString();
		dlink = in.readString();
		size = in.readString();
		md5 = in.readString();
		// Read last, as an int, matching the final writeInt in writeToParcel.
		playModel = in.readInt();
	}

	public static final Parcelable.Creator<VideoDurationMetas> CREATOR = new Parcelable.Creator<VideoDurationMetas>() {

		@Override
		public VideoDurationMetas createFromParcel(Parcel source) {
			return new VideoDurationMetas(source);
		}

		@Override
		public VideoDurationMetas[] newArray(int size) {
			return new VideoDurationMetas[size];
		}
	};

	/**
	 * 文件大小
	 */
	public String size;
	public String md5;

	public String toString() {
		return "TAG:" + TAG + ", duration:" + duration + ",dlink:" + dlink
				  + " size: "  + size + " md5: " + md5 + "playModel:"+playModel;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(duration);
		dest.writeString(dlink);
		dest.writeString(size);
		dest.writeString(md5);
		dest.writeInt(playModel);
	}
}
