/*
 * Lets Android rebuild AccountThirdInfo objects from a Parcel by delegating to their Parcel
 * constructor, and allocates typed arrays of them.
 */
package com.baidu.netdisA.account.io.model;

import android.os.Parcel;
import android.os.Parcelable;

final class AccountThirdInfoCreator implements Parcelable.Creator<AccountThirdInfo> {
    public AccountThirdInfo createFromParcel(Parcel source) {
        return new AccountThirdInfo(source);
    }
    
    public AccountThirdInfo[] newArray(int size) {
        return new AccountThirdInfo[size];
    }
}
