/*
 * Two notice counters that Gson fills from the JSON keys "5" and "11" and that can pass through a
 * Parcel as two ints.
 */
package com.baidu.netdisA.push;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class NoticeMessageNumber implements Parcelable {

    @SerializedName("5")
    public int systemNum;

    @SerializedName("11")
    public int shareNum;

    private static final String TAG = "NoticeMessageType";

    public static final Parcelable.Creator<NoticeMessageNumber> CREATOR =
            new Parcelable.Creator<NoticeMessageNumber>() {
                @Override
                public NoticeMessageNumber createFromParcel(Parcel in) {
                    return new NoticeMessageNumber(in);
                }

                @Override
                public NoticeMessageNumber[] newArray(int size) {
                    return new NoticeMessageNumber[size];
                }
            };

    public NoticeMessageNumber() {

    }

    /**
     * Reads in the same order writeToParcel writes, system count then share count. Changing one
     * order without the other would swap the two counts.
     */
    public NoticeMessageNumber(Parcel in) {
        systemNum = in.readInt();
        shareNum = in.readInt();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(systemNum);
        dest.writeInt(shareNum);
    }

}
