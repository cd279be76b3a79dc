/*
 * Maps the list key of a JSON reply to a single AccountSwitchBean object. It parcels errno
 * followed by that bean, in the order the Parcel constructor reads them back.
 */
package com.baidu.netdisA.cloudp2p.network.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class GetAccountSwitchResponse extends CloudP2PResponse implements Parcelable {

    private static final String TAG = "GetAccountSwitchResponse";

    @SerializedName("list")
    public AccountSwitchBean mAccoutSwitch;

    public GetAccountSwitchResponse() {
    }

    public GetAccountSwitchResponse(Parcel in) {
        errno = in.readInt();
        // The bean is resolved with AccountSwitchBean's class loader because writeParcelable
        // stores its class name.
        mAccoutSwitch = in.readParcelable(AccountSwitchBean.class.getClassLoader());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public String toString() {
        return "GetAccountSwitchResponse [errno=" + errno + "]";
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(errno);
        dest.writeParcelable(mAccoutSwitch, 0);
    }

    public static final Parcelable.Creator<GetAccountSwitchResponse> CREATOR = new GetAccountSwitchResponseCreator();

}
