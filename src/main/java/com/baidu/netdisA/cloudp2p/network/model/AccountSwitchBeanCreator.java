/*
 * Android Parcelable.Creator for AccountSwitchBean: createFromParcel hands the Parcel to the
 * bean's constructor, and newArray returns an array of nulls.
 */
package com.baidu.netdisA.cloudp2p.network.model;

import android.os.Parcel;
import android.os.Parcelable;

final class AccountSwitchBeanCreator implements Parcelable.Creator<AccountSwitchBean> {
    public AccountSwitchBean createFromParcel(final Parcel in) {
        return new AccountSwitchBean(in);
    }

    public AccountSwitchBean[] newArray(final int size) {
        return new AccountSwitchBean[size];
    }
}
