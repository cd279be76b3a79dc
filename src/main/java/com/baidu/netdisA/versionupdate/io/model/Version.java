/*
 * Holds a version-update response: the inherited response fields plus version text, detail, title,
 * download url, a force-update flag and a numeric version code. Gson fills it from JSON using the
 * serialized key names, and it is passed between Android components as a Parcelable.
 */
package com.baidu.netdisA.versionupdate.io.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.baidu.netdisA.kernel.net.BaseResponse;
import com.google.gson.annotations.SerializedName;

public class Version extends BaseResponse implements Parcelable {

    public String version;

    public String detail;

    public String title;

    public String url;

    @SerializedName("force_update")
    public int forceUpdate;

    @SerializedName("version_code")
    public int versionCode;

    /**
     * Title is not part of this text.
     */
    @Override
    public String toString() {
        return "{'errno':" + errno + ", 'version':" + version + ", 'detail':" + detail + ", 'url':" + url
                + ", 'force_update':" + forceUpdate + ", versionCode:" + versionCode + "}";
    }

    public static final Parcelable.Creator<Version> CREATOR = new Parcelable.Creator<Version>() {

        @Override
        public Version createFromParcel(Parcel source) {
            return new Version(source);
        }

        @Override
        public Version[] newArray(int size) {
            return new Version[size];
        }
    };

    public Version() {

    }

    /**
     * Reads four strings and then two ints in exactly the order writeToParcel writes them.
     * Changing the order on one side without the other shifts every later field.
     */
    public Version(Parcel parcel) {
        version = parcel.readString();
        detail = parcel.readString();
        title = parcel.readString();
        url = parcel.readString();
        forceUpdate = parcel.readInt();
        versionCode = parcel.readInt();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Must stay in step with the Parcel constructor's read order: version, detail, title, url,
     * forceUpdate, versionCode.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(version);
        dest.writeString(detail);
        dest.writeString(title);
        dest.writeString(url);
        dest.writeInt(forceUpdate);
        dest.writeInt(versionCode);
    }

}
