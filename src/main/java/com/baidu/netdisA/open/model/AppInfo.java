/*
 * Describes a client app by id, package name, signature digest and version, mapped from JSON by
 * Gson and passed between components as a Parcelable. AppInfoParcelCreator reads the five fields
 * back in the order writeToParcel writes them, and OpenAppAuthRequest sends them as request
 * parameters.
 */
package com.baidu.netdisA.open.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class AppInfo implements Parcelable {

    public static final Parcelable.Creator< AppInfo > CREATOR = new AppInfoParcelCreator();

    @SerializedName(value = "app_id")
    public String id;

    @SerializedName(value = "package_name")
    public String packageName;

    @SerializedName(value = "sign_md5")
    public String signMD5;

    public int version;

    @SerializedName(value = "version_name")
    public String versionName;

    /**
     * Leaves version at 0 and versionName null; callers that need them must set those fields
     * afterwards.
     */
    public AppInfo( final String appId, final String packageName,
            final String signMd5 ) {
        this.id = appId;
        this.packageName = packageName;
        this.signMD5 = signMd5;
    }

    /**
     * No-arg form used by AppInfoParcelCreator, which then fills every field from the Parcel.
     */
    public AppInfo() {
        super();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    private static final String TAG = AppInfo.class.getSimpleName();
    @Override
    public String toString() {
        return new StringBuilder().append("AppInfo{").append("id='").append(id).append('\'').append(", packageName='")
                .append(packageName).append('\'').append(", signMD5='").append(signMD5).append('\'')
                .append(", version=").append(version).append(", versionName='").append(versionName).append('\'')
                .append('}').toString();
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeString(id);
        parcel.writeString(packageName);
        parcel.writeString(signMD5);
        // version is the only int field; the reader must call readInt at this same position.
        parcel.writeInt(version);
        parcel.writeString(versionName);
        
    }

}
