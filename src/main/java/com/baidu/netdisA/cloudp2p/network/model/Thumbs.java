/*
 * Holds three URLs and an icon URL from the JSON keys url1, url2, url3 and icon. It parcels them
 * as four strings in that order, which the protected Parcel constructor reads back. toString
 * prints all four values.
 */
package com.baidu.netdisA.cloudp2p.network.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class Thumbs implements Parcelable {
	public static final Parcelable.Creator<Thumbs> CREATOR = new ThumbsCreator();
	
	@SerializedName("url1")
	public String mUrl1;
	@SerializedName("url2")
	public String mUrl2;
	@SerializedName("url3")
	public String mUrl3;
	@SerializedName("icon")
	public String mIcon;

	protected Thumbs(Parcel in) {
		mUrl1 = in.readString();
		mUrl2 = in.readString();
		mUrl3 = in.readString();
		mIcon = in.readString();
	}

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public String toString() {
        // A null field is printed as the text null.
        StringBuilder sb = new StringBuilder("[");
        sb.append("url1:").append(mUrl1);
        sb.append(" url2:").append(mUrl2);
        sb.append(" url3:").append(mUrl3);
        sb.append(" icon").append(mIcon);
        sb.append("]");
        return sb.toString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mUrl1);
        dest.writeString(mUrl2);
        dest.writeString(mUrl3);
        dest.writeString(mIcon);
    }
}
