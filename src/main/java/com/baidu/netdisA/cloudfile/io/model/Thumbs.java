/*
 * Holds three thumbnail URLs and an icon URL, and can be parcelled in field order url1, url2,
 * url3, icon. getLargeThumb picks the largest available image by falling back from url3 to url2 to
 * url1. Equality and hashing look only at url1 and url3. Two objects that differ only in url2 or
 * icon therefore compare equal, and they still share a hash code.
 */
package com.baidu.netdisA.cloudfile.io.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

public class Thumbs implements Parcelable {
    public String url1;
    public String url2;
    public String url3;
    public String icon;

    public Thumbs() {
    }

    /**
     * Field order must match writeToParcel exactly; a mismatch shifts every string into the wrong
     * field.
     */
    public Thumbs(Parcel in) {
        url1 = in.readString();
        url2 = in.readString();
        url3 = in.readString();
        icon = in.readString();
    }

    public static final Parcelable.Creator<Thumbs> CREATOR = new Parcelable.Creator<Thumbs>() {
        @Override
        public Thumbs createFromParcel(Parcel source) {
            return new Thumbs(source);
        }

        @Override
        public Thumbs[] newArray(int size) {
            return new Thumbs[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(url1);
        dest.writeString(url2);
        dest.writeString(url3);
        dest.writeString(icon);
    }

    private static final String TAG = "Thumbs";

    /**
     * Returns the first non-empty of url3, url2, url1; with url3 = "" and url2 = "b" it returns
     * "b", and if all three are empty it returns url1 as is, possibly null or "".
     */
    public String getLargeThumb() {
        if (!TextUtils.isEmpty(url3)) {
            return url3;
        }

        if (!TextUtils.isEmpty(url2)) {
            return url2;
        }

        return url1;
    }

    @Override
    public int hashCode() {

        // Combines url1 and url3 with multiplier 31, a null counting as 0; with both null the
        // result is 31 * (31 * 1 + 0) + 0 = 961.
        final int prime = 31;
        int result = 1;
        result = prime * result + ((url1 == null) ? 0 : url1.hashCode());
        result = prime * result + ((url3 == null) ? 0 : url3.hashCode());
        return result;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null) {
            return false;
        }
        if (getClass() != obj.getClass()) {
            return false;
        }
        Thumbs other = (Thumbs) obj;
        // Null-safe comparison: two nulls match, and a null never matches a non-null value.
        if (url1 == null) {
            if (other.url1 != null) {
                return false;
            }
        } else if (!url1.equals(other.url1)) {
            return false;
        }

        if (url3 == null) {
            if (other.url3 != null) {
                return false;
            }
        } else if (!url3.equals(other.url3)) {
            return false;
        }
        return true;
    }

    @Override
    public String toString() {
        return "Thumbs [url1=" + url1 + ", url3=" + url3 + "]";
    }
}
