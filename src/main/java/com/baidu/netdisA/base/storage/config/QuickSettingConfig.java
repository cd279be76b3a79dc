/*
 * Holds per-feature switch values for backup, sync and plugin settings, read from a server JSON
 * string with Gson and passed between components as a Parcelable. Each value is an int tested with
 * the static predicates; anything absent from the JSON stays 0, the undefined value. The Parcel
 * constructor and writeToParcel move the nine ints in one fixed order.
 */
package com.baidu.netdisA.base.storage.config;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.baidu.netdisA.kernel.util.NoProguard;
import com.google.gson.Gson;
import com.google.gson.JsonIOException;
import com.google.gson.JsonParseException;
import com.google.gson.JsonSyntaxException;
import com.google.gson.annotations.SerializedName;

public class QuickSettingConfig implements Parcelable,
        NoProguard {

    private static final String TAG = "QuickSettingConfig";
    /**
     * Android unparcels a Parcelable through this static field named CREATOR.
     */
    public static final Creator<QuickSettingConfig> CREATOR = new QuickSettingConfigCreator();

    /**
     * Zero is also every field's default, so a missing key reads as undefined.
     */
    public static boolean isUndefined(int quality) {
        return 0 == quality;
    }

    //相册备份
    @SerializedName("album_backup")
    public int albumBackup = 0;

    //视频备份
    @SerializedName("video_backup")
    public int videoBackup = 0;

    //文件备份
    @SerializedName("file_backup")
    public int fileBackup = 0;

    //通信记录备份
    @SerializedName("calllog_backup")
    public int callLogBackup = 0;

    //短信备份
    @SerializedName("sms_backup")
    public int smsBackup = 0;

    //地理位置标识
    @SerializedName("location_mark")
    public int locationMark = 0;

    //通信录同步
    @SerializedName("contact_sync")
    public int contactSync = 0;

    //百度视频播放器
    @SerializedName("video_plugin_download")
    public int videoPluginDownload = 0;

    //应用备份
    @SerializedName("app_backup")
    public int appBackup = 0;


    public QuickSettingConfig() {
    }

    /**
     * Null or empty input keeps all nine fields at 0.
     */
    public QuickSettingConfig(String configJson) {
        if (!TextUtils.isEmpty(configJson)) {
            init(configJson);
        }
    }

    private void init(String configJson) {
        // JsonSyntaxException and JsonIOException extend JsonParseException and must be caught
        // before it; any caught failure leaves every field at 0.
        try {
            Gson gson = new Gson();
            // The no-argument constructor lets Gson run the field initializers, so absent keys
            // give 0 here before the fields are copied onto this instance.
            QuickSettingConfig config = gson.fromJson(configJson, getClass());
            if (config != null) {
                this.albumBackup = config.albumBackup;
                this.videoBackup = config.videoBackup;
                this.fileBackup = config.fileBackup;
                this.callLogBackup = config.callLogBackup;
                this.smsBackup = config.smsBackup;
                this.locationMark = config.locationMark;
                this.contactSync = config.contactSync;
                this.videoPluginDownload = config.videoPluginDownload;
                this.appBackup = config.appBackup;
            }
        } catch (JsonSyntaxException e) {
            new StringBuilder("init.JsonSyntaxException.e:").append(e.getMessage());
        } catch (JsonIOException e) {
            new StringBuilder("init.IOException.e:").append(e.getMessage());
        } catch (NullPointerException e) {
            new StringBuilder("init.NullPointerException.e:").append(e.getMessage());
        } catch (JsonParseException e) {
            new StringBuilder("init.JsonParseException.e:").append(e.getMessage());
        } catch (IllegalArgumentException e) {
            new StringBuilder("init.IllegalArgumentException.e:").append(e.getMessage());
        }
    }

    /**
     * Reads in exactly the order writeToParcel writes; adding, removing or reordering a field must
     * change both or values shift into the wrong fields.
     */
    public QuickSettingConfig(Parcel in) {
        this.albumBackup = in.readInt();
        this.videoBackup = in.readInt();
        this.fileBackup = in.readInt();
        this.callLogBackup = in.readInt();
        this.smsBackup = in.readInt();
        this.locationMark = in.readInt();
        this.contactSync = in.readInt();
        this.videoPluginDownload = in.readInt();
        this.appBackup = in.readInt();
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so no content flags are reported.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.albumBackup);
        dest.writeInt(this.videoBackup);
        dest.writeInt(this.fileBackup);
        dest.writeInt(this.callLogBackup);
        dest.writeInt(this.smsBackup);
        dest.writeInt(this.locationMark);
        dest.writeInt(this.contactSync);
        dest.writeInt(this.videoPluginDownload);
        dest.writeInt(this.appBackup);
    }

    // 取值：0 未定义，1 开启，2 关闭，3 隐藏
    public static boolean isDisabled(int value) {
        // A value outside 0 to 3, such as 5, matches none of these predicates nor isUndefined.
        return 2 == value;
    }

    public static boolean isHide(int value) {
        return 3 == value;
    }

    public static boolean isEnabled(int value) {
        return 1 == value;
    }

    /**
     * Both nested interfaces declare no members.
     */
    public interface Qualities {
    }

    public interface Values {
    }

}
