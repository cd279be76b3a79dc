/*
 * Holds the outcome of an app authorization: app metadata, per-key intro texts, a nested map of
 * ActionInfo entries and an authenticated flag. Gson fills it from the decrypted JSON in
 * AuthResultParser. writeToParcel and AuthResultParcelCreator move it across a Parcel, so the two
 * must keep the same field order.
 */
package com.baidu.netdisA.open.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.baidu.netdisA.kernel.util.NoProguard;
import com.baidu.netdisA.open.storage.OpenConstants;
import com.google.gson.annotations.SerializedName;

import java.util.Map;

public class AuthResult implements Parcelable, NoProguard{
    
    @SerializedName("app_intros")
    public Map< Integer, String > accessIntros;
    
    /**
     * Outer key is an Integer and each inner map goes from String to ActionInfo; AuthResultParser
     * rejects a result whose map is null.
     */
    @SerializedName("app_actions")
    public Map< Integer, Map< String, ActionInfo > > accessInfo;
    
    @SerializedName("open_app_id")
    public String openAppId;
    
    @SerializedName("app_name")
    public String appName;
    
    @SerializedName("package_name")
    public String packageName;
    
    @SerializedName("app_icon")
    public String appIcon;
    
    @SerializedName("app_intro")
    public String appIntro;
    
    /**
     * Has no SerializedName, so Gson fills it only from a JSON key named isAuthenticated;
     * otherwise it stays false.
     */
    public boolean isAuthenticated;

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<AuthResult> CREATOR = new AuthResultParcelCreator(); 

    @Override
    public String toString() {
        return new StringBuilder().append("AuthResult{").append("accessIntros").append(accessIntros).append("accessInfo=")
                .append(accessInfo).append(", openAppId='").append(openAppId).append('\'').append(", appName='")
                .append(appName).append('\'').append(", packageName='").append(packageName).append('\'')
                .append(", appIcon='").append(appIcon).append('\'').append(", appIntro='").append(appIntro)
                .append('\'').append(", isAuthenticated=").append(isAuthenticated).append('}').toString();
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeString(openAppId);
        parcel.writeString(appName);
        parcel.writeString(packageName);
        parcel.writeString(appIcon);
        parcel.writeString(appIntro);
        // writeMap writes each value generically, so the nested ActionInfo values travel as
        // Parcelables and the reader has to supply a class loader to recreate them.
        parcel.writeMap(accessInfo);
        parcel.writeMap(accessIntros);
        // The boolean is encoded as one of two OpenConstants ints; the reader treats only
        // VALUE_TRUE as true.
        parcel.writeInt(isAuthenticated ? OpenConstants.VALUE_TRUE : OpenConstants.VALUE_FALSE);
    }

}
