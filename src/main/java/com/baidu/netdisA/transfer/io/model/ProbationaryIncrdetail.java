/*
 * Holds the three texts of one speed-up phase parsed from JSON. It writes them to a Parcel and
 * reads them back in the same order.
 */
package com.baidu.netdisA.transfer.io.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * Texts the download list shows for one phase of a trial speed-up (before, during, after).
 */
public class ProbationaryIncrdetail implements Parcelable {

    @SerializedName("intro_down")
    public String mIntroDown;

    @SerializedName("button_msg_down")
    public String mButtonMsgDown;

    @SerializedName("intro_down_not_good")
    public String mIntroDownNotGood;

    public static final Parcelable.Creator<ProbationaryIncrdetail> CREATOR = new ProbationaryIncrdetailCreator();

    public ProbationaryIncrdetail() {
    }

    ProbationaryIncrdetail(Parcel in) {
        // The order must match writeToParcel, since swapping two reads would silently swap the
        // texts. Null strings come back as null.
        mIntroDown = in.readString();
        mButtonMsgDown = in.readString();
        mIntroDownNotGood = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mIntroDown);
        dest.writeString(mButtonMsgDown);
        dest.writeString(mIntroDownNotGood);
    }

    @Override
    public String toString() {
        // mIntroDownNotGood is left out of this text.
        return "ProbationaryIncrdetail [introDown=" + mIntroDown + ", buttonMsgDown=" + mButtonMsgDown + "]";
    }
}
