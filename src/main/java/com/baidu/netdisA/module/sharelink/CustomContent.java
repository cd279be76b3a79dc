/*
 * Share message payload that Gson fills from JSON, where the msg_type and share_id keys map to
 * msgType and shareId, and that can be passed between Android components as a Parcelable.
 */
package com.baidu.netdisA.module.sharelink;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class CustomContent implements Parcelable {

    @SerializedName("msg_type")
    public String msgType;
    @SerializedName("share_id")
    public String shareId;
    public String type;
    public String uk;

    private static final String TAG = "CustomContent";

    public static final Parcelable.Creator<CustomContent> CREATOR = new Parcelable.Creator<CustomContent>() {
        @Override
        public CustomContent createFromParcel(Parcel in) {
            return new CustomContent(in);
        }

        @Override
        public CustomContent[] newArray(int size) {
            return new CustomContent[size];
        }
    };

    public CustomContent() {

    }
    /**
     * Reads the four strings in the same order writeToParcel writes them, msgType, type, shareId,
     * uk; changing one order without the other swaps field values.
     */
    public CustomContent(Parcel in) {
        msgType = in.readString();
        type = in.readString();
        shareId = in.readString();
        uk = in.readString();
    }

    @Override
    public int describeContents() {
        // Zero, because the object holds only strings and no file descriptors.
        return 0;
    }

    @Override
    public String toString() {
        return "CustomContent [type=" + type + ", shareId=" + shareId
                + ", uk=" + uk
                + ", msgType=" + msgType + "]";
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeString(msgType);
        out.writeString(type);
        out.writeString(shareId);
        out.writeString(uk);
    }
}
