/*
 * Holds the streaming URL returned for a share. As a Parcelable it carries errno and then the URL
 * string, and the Parcel constructor reads them back in that order.
 */
package com.baidu.netdisA.cloudp2p.network.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class GetShareStreamingResponse extends CloudP2PResponse implements Parcelable {
    private static final String TAG = "GetShareStreemingResponse";
    
    @SerializedName("url")
    public String mStreamingUrl;
    
    public GetShareStreamingResponse() {
    }
    
    public GetShareStreamingResponse(Parcel in) {
        errno = in.readInt();
        // Gets back the string written by writeToParcel; a null URL is written and read back as
        // null.
        mStreamingUrl = in.readString();
    }
    
    @Override
    public int describeContents() {
        return 0;
    }
    
    @Override
    public void writeToParcel(Parcel dest, int flag) {
        dest.writeInt(errno);
        dest.writeString(mStreamingUrl);
    }
    
    public static final Parcelable.Creator<GetShareStreamingResponse> CREATOR =
            new GetShareStreamingResponseCreator();
    
    /**
     * Returns the same mStreamingUrl field; it does not compute or look up another address.
     */
    public String getDownlaodUrl() {
        return mStreamingUrl;
    }
    
    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        // The prefix uses the same spelling as the TAG constant above.
        sb.append("GetShareStreemingResponse [errno=");
        sb.append(errno);
        sb.append(", url=");
        sb.append(mStreamingUrl);
        sb.append("]");
        return sb.toString();
    }
}
