/*
 * Rebuilds GetVipOverdueInfoBean instances from a Parcel through their Parcel constructor.
 * GetVipOverdueInfoResponse reaches this creator through GetVipOverdueInfoBean.CREATOR when it
 * reads its typed list.
 */
package com.baidu.netdisA.account.io.model;

import android.os.Parcel;
import android.os.Parcelable;

final class GetVipOverdueInfoBeanCreator implements Parcelable.Creator<GetVipOverdueInfoBean> {
    public GetVipOverdueInfoBean createFromParcel(Parcel source) {
        return new GetVipOverdueInfoBean(source);
    }
    
    public GetVipOverdueInfoBean[] newArray(int size) {
        return new GetVipOverdueInfoBean[size];
    }
}
