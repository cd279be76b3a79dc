/*
 * Holds the reply to cancelling an offline-download task, parcelled as a single task id string.
 * The Parcel constructor and writeToParcel both touch taskId only.
 */
package com.baidu.netdisA.share.io.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class CancelRestTaskResponse  extends RestResponse implements Parcelable{
	private static final String TAG = "CancelTaskRestResponse";

	@SerializedName("task_id")
	public String taskId;


	@Override
	public int describeContents() {
		return 0;
	}

	public CancelRestTaskResponse(){

	}
	/**
	 * Reads only taskId, the one value writeToParcel writes; inherited fields keep their defaults
	 * after unparcelling.
	 */
	public CancelRestTaskResponse(Parcel parcel){
		taskId = parcel.readString();
	}

	@Override
	public String toString(){
        return "TAG:"+TAG
                +","+super.toString()
                +",task_id:"+taskId;
	}


	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(taskId);
	}

	public static final Creator<CancelRestTaskResponse> CREATOR = new Creator<CancelRestTaskResponse>() {
		public CancelRestTaskResponse createFromParcel(Parcel source) {
			return new CancelRestTaskResponse(source);
		}
		public CancelRestTaskResponse[] newArray(int size) {
			return new CancelRestTaskResponse[size];
		}
	};

}
