/*
 * Rebuilds SubtitleInfo objects from a Parcel through its Parcel constructor, and creates arrays
 * of the requested size.
 */
package com.baidu.netdisA.preview.video.model;

import android.os.Parcel;
import android.os.Parcelable;

/*package*/ final class SubtitleInfoCreator implements Parcelable.Creator<SubtitleInfo> {

	public SubtitleInfo createFromParcel(Parcel in) {
		return new SubtitleInfo(in);
	}

	public SubtitleInfo[] newArray(int size) {
		return new SubtitleInfo[size];
	}

}
