/*
 * A Parcelable holder for a notice's alert. The Parcel constructor reads title, content and url in
 * the same order writeToParcel writes them, and CREATOR rebuilds instances through that
 * constructor.
 */
package com.baidu.netdisA.io.model.filesystem;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The alert a notice carries: the title and text shown in the notification and the url it opens.
 */
public class NoticePushMessageListAttachInfo implements Parcelable {
    public String title;

    public String content;

    public String url;

    public NoticePushMessageListAttachInfo() {
    }

    /**
     * The read order must match writeToParcel, or the text lands in the wrong fields. Null strings
     * come back as null.
     */
    public NoticePushMessageListAttachInfo(Parcel in) {
        title = in.readString();
        content = in.readString();
        url = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(title);
        dest.writeString(content);
        dest.writeString(url);
    }

    public static final Creator<NoticePushMessageListAttachInfo> CREATOR =
            new Creator<NoticePushMessageListAttachInfo>() {
        @Override
        public NoticePushMessageListAttachInfo createFromParcel(Parcel in) {
            return new NoticePushMessageListAttachInfo(in);
        }

        @Override
        public NoticePushMessageListAttachInfo[] newArray(int size) {
            return new NoticePushMessageListAttachInfo[size];
        }
    };
}
