/*
 * Carries the parameters of an ad's action, filled from JSON through the SerializedName keys and
 * copied between components as a Parcelable. The Parcel constructor and writeToParcel must walk
 * the fields in the same order, and ActionParamCreator rebuilds instances through that
 * constructor.
 */
package com.baidu.netdisA.advertise.io.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.baidu.netdisA.kernel.util.NoProguard;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * 绑定行为的参数
 *
 */
public class ActionParam implements Parcelable, NoProguard {

    public String title;
    @SerializedName("app_name")
    public String appName;
    @SerializedName("app_package")
    public String appPackage;
    @SerializedName("app_version")
    public String appVersion;
    @SerializedName("app_size")
    public long appSize;
    @SerializedName("app_ext")
    public String appExt;
    @SerializedName("qqphone")
    public String qqPhone;
    @SerializedName("web_package")
    public ArrayList<String> webPackages;


    public ActionParam() {
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them: title, appName, appPackage,
     * appVersion, appSize, qqPhone, then the list. Adding or reordering a field on one side alone
     * shifts every later read.
     */
    public ActionParam(Parcel in) {
        title = in.readString();
        appName = in.readString();
        appPackage = in.readString();
        appVersion = in.readString();
        appSize = in.readLong();
        qqPhone = in.readString();
        // readStringList fills an existing list, so a fresh one is made first; webPackages is
        // therefore never null after unparcelling.
        webPackages = new ArrayList<String>();
        in.readStringList(webPackages);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(title);
        dest.writeString(appName);
        dest.writeString(appPackage);
        dest.writeString(appVersion);
        // appSize goes as a long between the strings, matching readLong in the constructor.
        dest.writeLong(appSize);
        dest.writeString(qqPhone);
        dest.writeStringList(webPackages);
    }

    public static final Creator<ActionParam> CREATOR = new ActionParamCreator();

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("ActionParam [");
        sb.append(title != null ? "title=" + title : "null");
        sb.append(appName != null ? "appName=" + appName : "null");
        sb.append(appPackage != null ? "appPackage=" + appPackage : "null");
        sb.append(appVersion != null ? "appVersion=" + appVersion : "null");
        sb.append("appSize=" + appSize);
        sb.append(appExt != null ? "appExt=" + appExt : "null");
        sb.append(qqPhone != null ? "qqPhone=" + qqPhone : "null");
        sb.append(webPackages != null ? "webPackages=" + webPackages.toString() : "null");
        sb.append("]");
        return sb.toString();
    }
}
