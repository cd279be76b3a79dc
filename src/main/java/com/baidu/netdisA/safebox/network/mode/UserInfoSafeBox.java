/*
 * Holds safe box account details that Gson parses from the keys mail, mobi, init and dir, and
 * moves them across processes through a Parcel. The Parcel constructor and writeToParcel must keep
 * the same field order, since nothing in the parcel marks which value is which.
 */
package com.baidu.netdisA.safebox.network.mode;

import android.os.Parcel;
import android.os.Parcelable;

import com.baidu.netdisA.kernel.net.BaseResponse;
import com.google.gson.annotations.SerializedName;

public class UserInfoSafeBox extends BaseResponse implements Parcelable {

    private static final String TAG = "QuerySafeBoxResponse";

    @SerializedName("mail")
    public String mail;

    @SerializedName("mobi")
    public String mobile;

    @SerializedName("init")
    public int init;

    @SerializedName("dir")
    public String dir;

    /**
     * Reads mail, mobile, init and dir in the order writeToParcel writes them; any of the three
     * strings may come back null.
     */
    public UserInfoSafeBox(Parcel in) {
        mail = in.readString();
        mobile = in.readString();
        init = in.readInt();
        dir = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mail);
        dest.writeString(mobile);
        dest.writeInt(init);
        dest.writeString(dir);
    }

    public static final Creator<UserInfoSafeBox> CREATOR = new UserInfoSafeBoxCreator();
}
