/*
 * Rebuilds QuickSettingConfig objects from a Parcel for Android's Parcelable machinery:
 * createFromParcel and newArray hand off to two helpers, which call the Parcel constructor or
 * allocate an array of the requested size.
 */
package com.baidu.netdisA.base.storage.config;

import android.os.Parcel;
import android.os.Parcelable;

final class QuickSettingConfigCreator implements Parcelable.Creator<QuickSettingConfig> {
    public QuickSettingConfig createQuickSetting(Parcel source) {
        return new QuickSettingConfig(source);
    }

    public QuickSettingConfig[] newQuickSettingArray(int size) {
        return new QuickSettingConfig[size];
    }

    @Override
    public QuickSettingConfig createFromParcel(Parcel source) {
        return createQuickSetting(source);
    }

    @Override
    public QuickSettingConfig[] newArray(int size) {
        return newQuickSettingArray(size);
    }
}
