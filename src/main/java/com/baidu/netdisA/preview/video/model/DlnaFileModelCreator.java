/*
 * Rebuilds DlnaFileModel objects from a Parcel through its Parcel constructor, which reads the
 * five strings in the order writeToParcel wrote them.
 */
package com.baidu.netdisA.preview.video.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * @see android.os.Parcelable.Creator
 */
/*package*/ final class DlnaFileModelCreator implements Parcelable.Creator<DlnaFileModel> {

	public DlnaFileModel createFromParcel(Parcel in) {
		return new DlnaFileModel(in);
	}

	public DlnaFileModel[] newArray(int size) {
		return new DlnaFileModel[size];
	}

}
