/*
 * Rebuilds SubtitleListResponse objects from a Parcel through its Parcel constructor, which reads
 * totalNum, then requestId, then the typed records list.
 */
package com.baidu.netdisA.preview.video.model;

import android.os.Parcel;
import android.os.Parcelable;

/*package*/ final class SubtitleListResponseCreator implements Parcelable.Creator<SubtitleListResponse> {

	public SubtitleListResponse createFromParcel(Parcel in) {
		return new SubtitleListResponse(in);
	}

	public SubtitleListResponse[] newArray(int size) {
		return new SubtitleListResponse[size];
	}

}
