/*
 * Copies the title, notice, redirect URL and message type out of an OverdueNotice into a
 * Parcelable that can be passed between components. The remaining notice fields are not carried.
 */
package com.baidu.netdisA.account.io.model;

import android.os.Parcel;
import android.os.Parcelable;

public class OverdueInfoReturnBean implements Parcelable {
    public String mTitle;
    public String mNotice;
    public String mRedirectUrl;
    public int mMsgType;
    public OverdueInfoReturnBean(OverdueNotice orignBean) {
        // A null notice does not throw: it leaves all three strings null and mMsgType at 0.
        if (orignBean != null) {
            this.mTitle = orignBean.title;
            this.mNotice = orignBean.notice;
            this.mRedirectUrl = orignBean.redirectUrl;
            this.mMsgType = orignBean.msgType;
        }
    }
    
    /**
     * Reads three strings and then an int, matching writeToParcel.
     */
    OverdueInfoReturnBean(Parcel source) {
        this.mTitle = source.readString();
        this.mNotice = source.readString();
        this.mRedirectUrl = source.readString();
        this.mMsgType = source.readInt();
    }

    public static final Creator<OverdueInfoReturnBean> CREATOR
            = new OverdueInfoReturnBeanCreator();

    @Override
    public int describeContents() { 
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {

        dest.writeString(mTitle);
        dest.writeString(mNotice);
        dest.writeString(mRedirectUrl);
        dest.writeInt(mMsgType);
    }
}
