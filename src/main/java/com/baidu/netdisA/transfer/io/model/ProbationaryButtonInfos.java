/*
 * Groups the before, during and after phase texts parsed from button_infos. It passes them through
 * a Parcel as nested parcelables, written and read in that same order.
 */
package com.baidu.netdisA.transfer.io.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * The texts of the three phases of a trial speed-up.
 */
public class ProbationaryButtonInfos implements Parcelable {

    @SerializedName("before_incr")
    public ProbationaryIncrdetail mBeforeIncr;

    @SerializedName("incring")
    public ProbationaryIncrdetail mIncring;

    @SerializedName("after_incr")
    public ProbationaryIncrdetail mAfterIncr;

    public static final Parcelable.Creator<ProbationaryButtonInfos> CREATOR = new ProbationaryButtonInfosCreator();

    public ProbationaryButtonInfos() {
    }

    ProbationaryButtonInfos(Parcel in) {
        // readParcelable needs a loader that can find ProbationaryIncrdetail's CREATOR, and all
        // three reads share this one.
        ClassLoader loader = ProbationaryIncrdetail.class.getClassLoader();
        mBeforeIncr = in.readParcelable(loader);
        mIncring = in.readParcelable(loader);
        mAfterIncr = in.readParcelable(loader);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // A null phase is written as a null marker and comes back as null.
        dest.writeParcelable(mBeforeIncr, flags);
        dest.writeParcelable(mIncring, flags);
        dest.writeParcelable(mAfterIncr, flags);
    }
}
