/*
 * Raw Parcelable.Creator that rebuilds QuickSettingExtra objects from a Parcel through its Parcel
 * constructor and creates arrays of them.
 */
package com.baidu.netdisA.ui;

import android.os.Parcel;
import android.os.Parcelable;

final class QuickSettingExtraCreator implements Parcelable.Creator {

        public QuickSettingExtra createQuickSettingExtra(Parcel source) {
            return new QuickSettingExtra(source);
        }

        public QuickSettingExtra[] newQuickSettingExtraArray(int size) {
            return new QuickSettingExtra[size];
        }

        @Override
        public Object createFromParcel(Parcel source) {
            return createQuickSettingExtra(source);
        }

        @Override
        public Object[] newArray(int size) {
            // Returns an array of the requested size, typed as QuickSettingExtra[] and holding
            // only nulls.
            return newQuickSettingExtraArray(size);
        }
    }
