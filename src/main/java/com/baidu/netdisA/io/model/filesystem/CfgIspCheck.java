/*
 * Holds a link and an ISP name on top of a RestResponse and can be sent as a Parcelable. Only link
 * and isp go into the parcel, written and read in that order. toString adds them after the
 * parent's own text.
 */
package com.baidu.netdisA.io.model.filesystem;

import android.os.Parcel;
import android.os.Parcelable;

import com.baidu.netdisA.share.io.model.RestResponse;

public class CfgIspCheck extends RestResponse implements Parcelable {
    private static final String TAG = "CfgIspCheck";

    public String link;
    public String isp;

    public CfgIspCheck() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public String toString() {
        return "TAG:" + TAG + "," + super.toString()
                + ",link:" + this.link + ",isp:" + this.isp;
    }

    @Override
    public void writeToParcel(Parcel dest, int parcelableFlags) {
        dest.writeString(this.link);
        dest.writeString(this.isp);
    }

    /**
     * Used by CREATOR; reads link and then isp, matching writeToParcel.
     */
    public CfgIspCheck(Parcel in) {
        this.link = in.readString();
        this.isp = in.readString();
    }

    public static final Creator<CfgIspCheck> CREATOR = new Creator<CfgIspCheck>() {
        @Override
        public CfgIspCheck createFromParcel(Parcel source) {
            return new CfgIspCheck(source);
        }

        @Override
        public CfgIspCheck[] newArray(int size) {
            return new CfgIspCheck[size];
        }
    };
}
