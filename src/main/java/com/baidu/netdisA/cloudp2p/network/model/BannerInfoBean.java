/*
 * Holds one banner's data, passes it between components through a Parcel, and persists it in
 * PersonalConfigStore under fixed keys. saveDuration() writes the fields, and create() reads them
 * back or wipes the stored set when no positive end time is kept. clear() wipes the set and also
 * deletes the thumbnail file. isOutOfDate() decides from the start and end times whether the
 * banner is still inside its window. The parcel constructor and writeToParcel share one field
 * order, which must be kept in step.
 */
package com.baidu.netdisA.cloudp2p.network.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.baidu.netdisA.kernel.file.FileUtils;
import com.baidu.netdisA.kernel.storage.config.PersonalConfigStore;

/**
 * Banner info that can be passed in a Parcel and saved in PersonalConfigStore. Every key is fixed, so
 * only one banner is stored at a time and saving replaces the last one.
 */
public class BannerInfoBean implements Parcelable {
    private static final String TAG = "BannerInfoBean";

    public static final int TYPE_ACTIVITE = 2;

    public static final int IS_DOWNLOAD = 1;

    public static final String DEFAULT_WAP_TITLE = "加载中…";

    /**
     * Keys into PersonalConfigStore. clear(), create() and saveDuration() each list the full set,
     * so a new persisted field needs its key added to all three.
     */
    private static final String KEY_BANNER_ID = "key_banner_id";

    private static final String KEY_BANNER_START_TIME = "key_banner_start_time";

    private static final String KEY_BANNER_END_TIME = "key_banner_end_time";

    private static final String KEY_BANNER_LAST_GET_TIME = "key_banner_last_get_time";

    private static final String KEY_BANNER_TARGET_URL = "key_banner_target_url";

    private static final String KEY_BANNER_WAP_TITLE = "key_banner_wap_title";

    private static final String KEY_BANNER_THUMB = "key_banner_thumb";

    private static final String KEY_BANNER_FILE_PATH = "key_banner_file_path";

    private static final String KEY_BANNER_IS_DOWNLOAD = "key_banner_is_download";

    private static final String KEY_BANNER_APK_PACKAGE_NAME = "key_banner_apk_package_name";

    private static final String KEY_BANNER_APK_VERSION = "key_banner_apk_version";

    private static final String KEY_BANNER_APK_SIZE = "key_banner_apk_size";
    /**
     * 活动id
     */
    public long mActiviteId;

    /**
     * 当前时间
     */
    public long mTimestamp;

    /**
     * 开始时间
     */
    public long mStartTime;

    /**
     * 结束时间
     */
    public long mEndTime;

    /**
     * wap地址的标题
     */
    public String mWapTitle;

    /**
     * banner缩略图片链接
     */
    public String mThumbUrl;

    /**
     * 获取时间
     */
    public long mGetTime;


    /**
     * 目标链接
     */
    public String mTargetUrl;

    /**
     * banner缩略图片文件路径
     */
    public String mThumbFilePath;

    /**
     * 是否下载
     */
    public boolean mIsDownLoad;

    /**
     * apk的包名
     */
    public String mApkPackageName;

    /**
     * 版本号
     */
    public int mApkVersion;

    /**
     * 文件大小
     */
    public long mApkSize;
    /**
     * Android's Parcel machinery looks up this CREATOR to rebuild instances. createFromParcel
     * hands the parcel to the parcel constructor, so reading follows that constructor's field
     * order.
     */
    public static final Creator<BannerInfoBean> CREATOR =
            new Creator<BannerInfoBean>() {
                @Override
                public BannerInfoBean createFromParcel(Parcel source) {
                    return new BannerInfoBean(source);
                }

                @Override
                public BannerInfoBean[] newArray(int size) {
                    return new BannerInfoBean[size];
                }
            };

    /**
     * Leaves every field at its Java default (0, false or null) for the caller or create() to fill
     * in.
     */
    public BannerInfoBean() {
    }

    /**
     * Reads in exactly the order writeToParcel writes: id, start, end, timestamp, get time, four
     * strings, the download flag byte, package name, version, size. Moving one read without its
     * matching write shifts every later field into the wrong slot.
     */
    public BannerInfoBean(Parcel in) {
        mActiviteId = in.readLong();
        mStartTime = in.readLong();
        mEndTime = in.readLong();
        mTimestamp = in.readLong();
        mGetTime = in.readLong();
        mWapTitle = in.readString();
        mTargetUrl = in.readString();
        mThumbUrl = in.readString();
        mThumbFilePath = in.readString();
        // The flag travels as a byte, with 1 for true and 0 for false, because writeToParcel
        // stores it that way.
        mIsDownLoad = (in.readByte() == 1);
        mApkPackageName = in.readString();
        mApkVersion = in.readInt();
        mApkSize = in.readLong();
    }

    /**
     * Deletes the stored thumbnail file, then removes every banner key and commits the removals
     * with a single apply() at the end.
     */
    public static void clear() {
        // The path must be read before KEY_BANNER_FILE_PATH is removed below, or the file could no
        // longer be located.
        String filePath = PersonalConfigStore.getInstance().getString(KEY_BANNER_FILE_PATH);
        FileUtils.deleteFile(filePath);
        PersonalConfigStore.getInstance().remove(KEY_BANNER_ID);
        PersonalConfigStore.getInstance().remove(KEY_BANNER_START_TIME);
        PersonalConfigStore.getInstance().remove(KEY_BANNER_END_TIME);
        PersonalConfigStore.getInstance().remove(KEY_BANNER_LAST_GET_TIME);
        PersonalConfigStore.getInstance().remove(KEY_BANNER_TARGET_URL);
        PersonalConfigStore.getInstance().remove(KEY_BANNER_WAP_TITLE);
        PersonalConfigStore.getInstance().remove(KEY_BANNER_THUMB);
        PersonalConfigStore.getInstance().remove(KEY_BANNER_FILE_PATH);
        PersonalConfigStore.getInstance().remove(KEY_BANNER_IS_DOWNLOAD);
        PersonalConfigStore.getInstance().remove(KEY_BANNER_APK_PACKAGE_NAME);
        PersonalConfigStore.getInstance().remove(KEY_BANNER_APK_VERSION);
        PersonalConfigStore.getInstance().remove(KEY_BANNER_APK_SIZE);
        PersonalConfigStore.getInstance().apply();
    }

    /**
     * Returns false only when the banner is inside its window. If mTimestamp is positive, it must
     * first lie within [mStartTime, mEndTime] in the same units. Then the device clock, in
     * milliseconds, must lie within the window, with start and end scaled from seconds by 1000.
     * Example: start 1000, end 2000, timestamp 0 and now 1,500,000 ms gives false, because the
     * banner is still valid. The same times with now 2,000,001 ms give true.
     */
    public boolean isOutOfDate() {
        boolean result = true;
        toString();
        // A timestamp of zero or less skips the first check. This is the case for a bean built by
        // create(), since mTimestamp has no stored key.
        if (mTimestamp <= 0 || (mTimestamp >= mStartTime && mTimestamp <= mEndTime)) {
            long now = System.currentTimeMillis();
            // Both bounds are inclusive, so a clock exactly at start×1000 or end×1000 still counts
            // as valid.
            if (now >= (mStartTime * 1000) && now <= (mEndTime * 1000)) {
                result = false;
            }
        }
        return result;
    }

    /**
     * Rebuilds the saved banner from PersonalConfigStore. A stored end time of zero or less means
     * there is no banner: every key is removed and null is returned, so callers must check for
     * null. Unlike clear(), this path does not delete the thumbnail file.
     */
    public static BannerInfoBean create() {
        BannerInfoBean bannerInfo = new BannerInfoBean();
        bannerInfo.mEndTime = PersonalConfigStore.getInstance().getLong(KEY_BANNER_END_TIME);

        if (bannerInfo.mEndTime <= 0) {
            PersonalConfigStore.getInstance().remove(KEY_BANNER_ID);
            PersonalConfigStore.getInstance().remove(KEY_BANNER_START_TIME);
            PersonalConfigStore.getInstance().remove(KEY_BANNER_END_TIME);
            PersonalConfigStore.getInstance().remove(KEY_BANNER_LAST_GET_TIME);
            PersonalConfigStore.getInstance().remove(KEY_BANNER_TARGET_URL);
            PersonalConfigStore.getInstance().remove(KEY_BANNER_WAP_TITLE);
            PersonalConfigStore.getInstance().remove(KEY_BANNER_THUMB);
            PersonalConfigStore.getInstance().remove(KEY_BANNER_FILE_PATH);
            PersonalConfigStore.getInstance().remove(KEY_BANNER_IS_DOWNLOAD);
            PersonalConfigStore.getInstance().remove(KEY_BANNER_APK_PACKAGE_NAME);
            PersonalConfigStore.getInstance().remove(KEY_BANNER_APK_VERSION);
            PersonalConfigStore.getInstance().remove(KEY_BANNER_APK_SIZE);
            PersonalConfigStore.getInstance().apply();
            return null;
        }

        // mTimestamp is not read here because no key stores it, so it stays 0 on a rebuilt bean.
        // As a result, isOutOfDate() relies on the device clock alone for such a bean.
        bannerInfo.mActiviteId = PersonalConfigStore.getInstance().getLong(KEY_BANNER_ID);
        bannerInfo.mStartTime = PersonalConfigStore.getInstance().getLong(KEY_BANNER_START_TIME);
        bannerInfo.mGetTime = PersonalConfigStore.getInstance().getLong(KEY_BANNER_LAST_GET_TIME);
        bannerInfo.mEndTime = PersonalConfigStore.getInstance().getLong(KEY_BANNER_END_TIME);
        bannerInfo.mWapTitle = PersonalConfigStore.getInstance().getString(KEY_BANNER_WAP_TITLE);
        bannerInfo.mTargetUrl = PersonalConfigStore.getInstance().getString(KEY_BANNER_TARGET_URL);
        bannerInfo.mThumbUrl = PersonalConfigStore.getInstance().getString(KEY_BANNER_THUMB);
        bannerInfo.mThumbFilePath = PersonalConfigStore.getInstance().getString(KEY_BANNER_FILE_PATH);
        bannerInfo.mIsDownLoad = PersonalConfigStore.getInstance().getBoolean(KEY_BANNER_IS_DOWNLOAD);
        bannerInfo.mApkPackageName = PersonalConfigStore.getInstance().getString(KEY_BANNER_APK_PACKAGE_NAME);
        bannerInfo.mApkVersion = PersonalConfigStore.getInstance().getInt(KEY_BANNER_APK_VERSION);
        bannerInfo.mApkSize = PersonalConfigStore.getInstance().getLong(KEY_BANNER_APK_SIZE);

        return bannerInfo;
    }

    /**
     * 保存当前的banner信息
     */
    public void saveDuration() {
        // Writes every persisted field under its fixed key, replacing whatever banner was stored
        // before. mTimestamp is not written, and the single apply() at the end commits the batch.
        PersonalConfigStore.getInstance().putLong(KEY_BANNER_ID, mActiviteId);
        PersonalConfigStore.getInstance().putLong(KEY_BANNER_LAST_GET_TIME, mGetTime);
        PersonalConfigStore.getInstance().putLong(KEY_BANNER_START_TIME, mStartTime);
        PersonalConfigStore.getInstance().putLong(KEY_BANNER_END_TIME, mEndTime);
        PersonalConfigStore.getInstance().putString(KEY_BANNER_WAP_TITLE, mWapTitle);
        PersonalConfigStore.getInstance().putString(KEY_BANNER_TARGET_URL, mTargetUrl);
        PersonalConfigStore.getInstance().putString(KEY_BANNER_THUMB, mThumbUrl);
        PersonalConfigStore.getInstance().putString(KEY_BANNER_FILE_PATH, mThumbFilePath);
        PersonalConfigStore.getInstance().putBoolean(KEY_BANNER_IS_DOWNLOAD, mIsDownLoad);
        PersonalConfigStore.getInstance().putString(KEY_BANNER_APK_PACKAGE_NAME, mApkPackageName);
        PersonalConfigStore.getInstance().putInt(KEY_BANNER_APK_VERSION, mApkVersion);
        PersonalConfigStore.getInstance().putLong(KEY_BANNER_APK_SIZE, mApkSize);
        PersonalConfigStore.getInstance().apply();
    }

    /**
     * 获取上次获取banner的时间
     */
    public static long getLastGetTime() {
        // Reads straight from the store without building a bean, so the value reflects the last
        // saveDuration().
        long timestamp = PersonalConfigStore.getInstance().getLong(KEY_BANNER_LAST_GET_TIME);
        return timestamp;
    }

    /**
     * Reads the id kept by the last saveDuration() without rebuilding the bean.
     */
    public static long getActiviteId() {
        long timestamp = PersonalConfigStore.getInstance().getLong(KEY_BANNER_ID);
        return timestamp;
    }

    /**
     * Lists every field, including mTimestamp, which the store does not keep.
     */
    @Override
    public String toString() {
        return "BannerInfoBean{" +
                "mActiviteId=" + mActiviteId +
                ", mWapTitle='" + mWapTitle + '\'' +
                ", mTimestamp=" + mTimestamp +
                ", mStartTime=" + mStartTime +
                ", mEndTime=" + mEndTime +
                ", mThumbUrl='" + mThumbUrl + '\'' +
                ", mGetTime=" + mGetTime +
                ", mTargetUrl='" + mTargetUrl + '\'' +
                ", mThumbFilePath='" + mThumbFilePath + '\'' +
                ", mIsDownLoad=" + mIsDownLoad +
                ", mApkPackageName='" + mApkPackageName + '\'' +
                ", mApkVersion=" + mApkVersion +
                ", mApkSize=" + mApkSize +
                '}';
    }

    /**
     * Zero tells the framework that the parcel carries no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * This write sequence is the contract the parcel constructor reads back. A new field must be
     * added to both methods at the same position.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(mActiviteId);
        dest.writeLong(mStartTime);
        dest.writeLong(mEndTime);
        dest.writeLong(mTimestamp);
        dest.writeLong(mGetTime);
        dest.writeString(mWapTitle);
        dest.writeString(mTargetUrl);
        dest.writeString(mThumbUrl);
        dest.writeString(mThumbFilePath);
        // Stores the boolean as a byte, either 1 or 0, which the parcel constructor compares
        // against 1.
        dest.writeByte((byte) (mIsDownLoad ? 1 : 0));
        dest.writeString(mApkPackageName);
        dest.writeInt(mApkVersion);
        dest.writeLong(mApkSize);
    }
}
