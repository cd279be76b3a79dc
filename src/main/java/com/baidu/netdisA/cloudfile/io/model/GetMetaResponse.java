/*
 * Holds the CloudFile array returned by a metadata request and lets it cross a Parcel as a generic
 * array.
 */
package com.baidu.netdisA.cloudfile.io.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.baidu.netdisA.kernel.net.BaseResponse;

import java.util.Arrays;

public class GetMetaResponse extends BaseResponse implements Parcelable {

	public CloudFile[] info;

	public GetMetaResponse() {
	}

	/**
	 * readArray returns null when null was written, and then info stays null. Otherwise every
	 * element must be a CloudFile, or copyOf throws ArrayStoreException.
	 */
	public GetMetaResponse(Parcel in) {
		// readArray always yields an Object[], so copy it into a CloudFile[]
		Object[] array = in.readArray(CloudFile.class.getClassLoader());
		CloudFile[] list = array == null ? null : Arrays.copyOf(array, array.length, CloudFile[].class);
		this.info = list;
	}

	public static final Parcelable.Creator<GetMetaResponse> CREATOR = new Parcelable.Creator<GetMetaResponse>() {
		public GetMetaResponse createFromParcel(Parcel in) {
			return new GetMetaResponse(in);
		}

		public GetMetaResponse[] newArray(int size) {
			return new GetMetaResponse[size];
		}
	};

	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * Leaves info out when it is null, so a bare error prints as "{'errno':5}".
	 */
	@Override
	public String toString() {

		StringBuilder sb = new StringBuilder();
		String errorStr = "{'errno':" + errno;
		sb.append(errorStr);

		if (info != null) {
			String getmetaInfo = ", 'info':" + Arrays.toString(info);
			sb.append(getmetaInfo);
		}
		sb.append("}");
		return sb.toString();
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// writeArray writes each element with its type, and the constructor reads it back with the
		// CloudFile class loader.
		dest.writeArray(info);
	}
}
