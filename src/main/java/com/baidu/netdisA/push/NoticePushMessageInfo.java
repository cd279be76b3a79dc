/*
 * Payload of a notice push message that Gson builds from the keys title, description,
 * custom_content and url. The description key holds a NoticeMessageNumber object of counts, not
 * text. NoticePushMessageInfoCreator rebuilds instances from a Parcel through the Parcel
 * constructor.
 */
package com.baidu.netdisA.push;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class NoticePushMessageInfo implements Parcelable {

    @SerializedName("title")
    public String title;

    @SerializedName("description")
    public NoticeMessageNumber description;

    @SerializedName("custom_content")
    public NoticeMessageContent customContent;

    @SerializedName("url")
    public String url;

    private static final String TAG = "NoticePushMessageInfo";

    public NoticePushMessageInfo() {

    }

    /**
     * Field order must match writeToParcel: string, parcelable, parcelable, string. Each nested
     * object is loaded with its own class loader.
     */
    public NoticePushMessageInfo(Parcel in) {
        title = in.readString();
        description = in.readParcelable(NoticeMessageNumber.class.getClassLoader());
        customContent = in.readParcelable(NoticeMessageContent.class.getClassLoader());
        url = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public String toString() {
        // Reads fields of description and customContent directly, so it expects both to be set.
        return "NoticePushMessageInfo [title=" + title + " ,systemNum="
                + description.systemNum + " ,shareNum=" + description.shareNum + ", url=" + url
                + " ,customContent=" + customContent.type + "]";
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(title);
        // The flags value 0 is passed for each nested object rather than the caller's flags.
        dest.writeParcelable(description, 0);
        dest.writeParcelable(customContent, 0);
        dest.writeString(url);
    }

    public static final Parcelable.Creator<NoticePushMessageInfo> CREATOR = new NoticePushMessageInfoCreator();
}
