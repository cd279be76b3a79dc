/*
 * Holds a path, a name and an ondup value, and carries the three strings through a Parcel in that
 * order.
 */
package com.baidu.netdisA.cloudfile.io.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.baidu.netdisA.kernel.net.BaseResponse;

public class MoveFile extends BaseResponse implements Parcelable {
	public String path;
	public String name;
	public String ondup;
	
	/**
	 * Reads path, name and ondup in the order writeToParcel writes them. Fields inherited from
	 * BaseResponse are not in the parcel.
	 */
	public MoveFile(Parcel in) {
		this.path = in.readString();
		this.name = in.readString();
		this.ondup = in.readString();
	}
	
	/**
	 * The third argument, newname, is stored in ondup.
	 */
	public MoveFile(String path, String name, String newname) {
		this.path = path;
		this.name = name;
		this.ondup = newname;
	}

	public static final Parcelable.Creator<MoveFile> CREATOR = new Parcelable.Creator<MoveFile>() {
		public MoveFile createFromParcel(Parcel in) {
			return new MoveFile(in);
		}

		public MoveFile[] newArray(int size) {
			return new MoveFile[size];
		}
	};

	@Override
	public int describeContents() {
		return 0;
	}
	

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(path);
		dest.writeString(name);
		dest.writeString(ondup);
	}

}
