/*
 * Holds one string, the push's type, mapped from the JSON key "type" by Gson, and can be passed
 * between components as a Parcelable.
 */
package com.baidu.netdisA.push;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * The custom_content of a notice push: its type ("2" raises a notification).
 */
public class NoticeMessageContent implements Parcelable {

    @SerializedName("type")
    public String type;

    /**
     * Rebuilds instances from a parcel with the constructor below.
     */
    public static final Creator<NoticeMessageContent> CREATOR = new Creator<NoticeMessageContent>() {
        @Override
        public NoticeMessageContent createFromParcel(Parcel source) {
            return new NoticeMessageContent(source);
        }

        @Override
        public NoticeMessageContent[] newArray(int size) {
            return new NoticeMessageContent[size];
        }
    };

    /**
     * Gson and callers create the object empty and set type afterwards.
     */
    public NoticeMessageContent() {

    }

    public NoticeMessageContent(Parcel in) {
        // Reads the single string that writeToParcel writes, so the two must stay in step.
        type = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(type);
    }
}
