/*
 * Models a storage quota reply with total and used sizes on top of the shared response fields, and
 * lets it travel in an Android Parcel. The parcel carries only total and used, in that order, and
 * the Parcel constructor and writeToParcel must keep that same order.
 */
package com.baidu.netdisA.cloudfile.io.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.baidu.netdisA.kernel.net.BaseResponse;

public class Quota extends BaseResponse implements Parcelable {

        /**
         * 总空间大小
         */
        public long total;
        /**
         * 已使用大小
         */
        public long used;

        public Quota() {

        }

        /**
         * Reads total before used, the order writeToParcel writes them; swapping either side would
         * silently exchange the two longs.
         */
        public Quota(Parcel in) {
            total = in.readLong();
            used = in.readLong();
        }

        public static final Parcelable.Creator<Quota> CREATOR =
            new Parcelable.Creator<Quota>() {

                @Override
                public Quota createFromParcel(Parcel source) {
                    return new Quota(source);
                }

                @Override
                public Quota[] newArray(int size) {
                    return new Quota[size];
                }

            };

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeLong(total);
            dest.writeLong(used);
        }

        @Override
        public String toString()
        {
            // errno comes from BaseResponse, so the printed form shows the response status next to
            // both sizes.
            return "{'errno':" + this.errno + ", 'total':" + this.total
                            + ", 'used':" + this.used + "}";
        }

    }
