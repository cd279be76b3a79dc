/*
 * Holds the identifiers of one feed image and carries them between Android components as a
 * Parcelable. Instances come from one of two field constructors or from a Parcel through CREATOR,
 * which calls readFromParce. writeToParcel writes the same seven values in the same order, so the
 * two methods must change together.
 */
package com.baidu.netdisA.share.personalpage.io.model;

import android.os.Parcel;
import android.os.Parcelable;

public class FeedImageBean implements Parcelable {

    public static final String TAG  = "FeedImageBean";

    /**
     * This default of "" only lasts on objects built with the four-argument constructor. A Parcel
     * read replaces it with whatever string was written, which can be null.
     */
    public String mFeedId           = "";

    public String mFsId             = "";

    public String mShareId          = "";

    public String mUk               = "";

    public String mUsername         = "";

    public String mAlbumId;

    /**
     * Neither field constructor sets this, so it stays 0 unless a Parcel supplies it.
     */
    public int mIsAlbum             = 0;

    public FeedImageBean(Parcel parcel) {
        readFromParce(parcel);
    }

    public FeedImageBean(String shareId, String uk, String username, String albumId) {
        mShareId = shareId;
        mUk = uk;
        mUsername = username;
        mAlbumId = albumId;
    }

    public FeedImageBean(String feedId, String shareId, String uk, String username, String fsId, String albumId) {
        mFeedId = feedId;
        mShareId = shareId;
        mUk = uk;
        mUsername = username;
        mFsId = fsId;
        mAlbumId = albumId;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Reads in exactly the order writeToParcel writes: five strings, one int, then the album id.
     * Reordering either side shifts every later field.
     */
    public void readFromParce(Parcel in) {
        mFeedId      = in.readString();
        mFsId        = in.readString();
        mShareId     = in.readString();
        mUk          = in.readString();
        mUsername    = in.readString();
        mIsAlbum     = in.readInt();
        mAlbumId     = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mFeedId);
        dest.writeString(mFsId);
        dest.writeString(mShareId);
        dest.writeString(mUk);
        dest.writeString(mUsername);
        dest.writeInt(mIsAlbum);
        dest.writeString(mAlbumId);
    }

    public static final Parcelable.Creator<FeedImageBean> CREATOR = new Parcelable.Creator<FeedImageBean>() {
        @Override
        public FeedImageBean createFromParcel(Parcel source) {
            return new FeedImageBean(source);
        }

        @Override
        public FeedImageBean[] newArray(int size) {
            return new FeedImageBean[size];
        }
    };
}
