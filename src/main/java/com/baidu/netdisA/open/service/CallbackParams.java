/*
 * Identifies one registered client callback by app id, package name, signature hash and binder id.
 * Gson fills it from JSON through the SerializedName keys, and CallbackParamsCreator carries it
 * across processes as a Parcelable. It also serves as the key of OpenService's callback map, so
 * equals and hashCode both cover all four fields.
 */
package com.baidu.netdisA.open.service;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class CallbackParams implements Parcelable {

    private static final String TAG = "CallbackParams";

    @SerializedName("app_id")
    public String appId;

    @SerializedName("package_name")
    public String packageName;

    @SerializedName("sign_md5")
    public String signMD5;

    @SerializedName("binder_id")
    public String binderId;

    public CallbackParams() {
    }

    public CallbackParams(String appId, String packageName, String signMD5, String binderId) {
        this.appId = appId;
        this.packageName = packageName;
        this.signMD5 = signMD5;
        this.binderId = binderId;
    }

    /**
     * Android looks up this static CREATOR field by name when unparcelling.
     */
    public static final Parcelable.Creator<CallbackParams> CREATOR = new CallbackParamsCreator();

    @Override
    public int describeContents() {
        // No file descriptors are written, so this returns 0.
        return 0;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }

        CallbackParams that = (CallbackParams) o;

        if (appId != null ? !appId.equals(that.appId) : that.appId != null) {
            return false;
        }
        if (!packageName.equals(that.packageName)) {
            return false;
        }
        if (!signMD5.equals(that.signMD5)) {
            return false;
        }

        return binderId.equals(that.binderId);

    }

    @Override
    public int hashCode() {
        // Each field is mixed in with a factor of 31, and a null field adds 0; with all four
        // fields null the hash is 0.
        int result = appId != null ? appId.hashCode() : 0;
        result = 31 * result + (packageName != null ? packageName.hashCode() : 0);
        result = 31 * result + (signMD5 != null ? signMD5.hashCode() : 0);
        result = 31 * result + (binderId != null ? binderId.hashCode() : 0);
        return result;
    }

    @Override
    public String toString() {
        // Fields are joined without separators and nulls print as null; appId a, packageName p,
        // signMD5 s and binderId b give apsb.
        return appId + packageName + signMD5 + binderId;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        // Field order is a wire contract: CallbackParamsCreator.readParams reads the strings back
        // in exactly this order.
        out.writeString(appId);
        out.writeString(packageName);
        out.writeString(signMD5);
        out.writeString(binderId);
    }

}
