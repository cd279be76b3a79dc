package com.baidu.netdisA.ui;

import android.os.Parcel;
import android.os.Parcelable;

import com.baidu.netdisA.base.storage.config.QuickSettingConfig;
import com.baidu.netdisA.kernel.util.NoProguard;

/**
 * Object that encapsulates all quick setting data.
 */
public class QuickSettingExtra implements Parcelable, NoProguard {

    /**
     * Must be read back in the same order writeToParcel writes: package name first, then config.
     */
    private static final String TAG = QuickSettingExtra.class.getSimpleName();

    public static final Parcelable.Creator<QuickSettingExtra> CREATOR = new QuickSettingExtraCreator();

    /**
     * The package name.
     */
    final String packageName;

    /**
     * The quick setting config.
     */
    public final QuickSettingConfig config;

    /**
     * Return a QuickSettingExtra object created from the specified Parcel.
     * 
     * @param in
     *            Parcel to be unparcelled.
     */
    public QuickSettingExtra(Parcel in) {
        packageName = in.readString();
        // The class loader lets the nested config be unparcelled.
        config = in.readParcelable(QuickSettingConfig.class.getClassLoader());
    }

    /**
     * Return a QuickSettingExtra object wrapping specified values.
     */
    public QuickSettingExtra(String packageName, QuickSettingConfig config) {
        this.packageName = packageName;
        this.config = config;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(packageName);
        // Flags 0: the nested config is written with no special write flags.
        dest.writeParcelable(config, 0);
    }
}
