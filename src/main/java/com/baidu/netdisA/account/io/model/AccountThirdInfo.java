/*
 * Holds a third-party account login result, including the inherited errno, so it can travel
 * between Android components as a Parcelable. The Parcel constructor must read the fields in
 * exactly the order writeToParcel writes them.
 */
package com.baidu.netdisA.account.io.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.baidu.netdisA.kernel.net.BaseResponse;

public class AccountThirdInfo extends BaseResponse implements Parcelable {
    public int type;
    public int first_login;

    public String pass_name;

    /**
     * Reads errno, type, first_login and pass_name in that order. Reordering either side would
     * shift every later field.
     */
    public AccountThirdInfo(Parcel source) {
        errno = source.readInt();
        type = source.readInt();
        first_login = source.readInt();
        pass_name = source.readString();
    }
    
    public AccountThirdInfo() {;}

    @Override
    public int describeContents() {
        return 0;
    }
  
    public static final Creator<AccountThirdInfo> CREATOR = new AccountThirdInfoCreator();

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.errno);
        dest.writeInt(this.type);
        dest.writeInt(this.first_login);
        dest.writeString(this.pass_name);
    }    
    
    @Override
    public String toString() {
        return "AccountThirdInfo [type=" + type + ", first_login=" + first_login + ", pass_name=" + pass_name
                + "]";
    }

}
