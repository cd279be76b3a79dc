/*
 * User details for the personal page, built three ways: by Gson from the JSON keys, by FACTORY
 * from a database row, or from a parcel. Avatar, intro, counts, user type and VIP flag belong to
 * BaseUserInfo. This class adds uk and the name and writes them after the base fields in a parcel.
 */
package com.baidu.netdisA.share.personalpage.io.model;

import android.database.Cursor;
import android.os.Parcel;
import android.os.Parcelable;

import com.baidu.netdisA.kernel.storage.db.cursor.ICursorCreator;
import com.google.gson.annotations.SerializedName;

/**
 * 个人主页用户信息
 */
public class UserInfo extends BaseUserInfo {

    /**
     * It is not used by any method shown here.
     */
    private static final String TAG = "UserInfo";

    public String uk;

    /**
     * The JSON key is "uname", but the database column read in FACTORY is "username".
     */
    @SerializedName("uname")
    public String name;

    /**
     * Builds a user from a row of the user-info table, read by column name.
     */
    public static final ICursorCreator<UserInfo> FACTORY = new ICursorCreator<UserInfo>() {
        @Override
        public UserInfo createFormCursor(Cursor cursor) {
            UserInfo info = new UserInfo();
            // These seven columns are read without checking that they exist, so the cursor has to
            // include them.
            info.uk = cursor.getString(cursor.getColumnIndex("uk"));
            info.name = cursor.getString(cursor.getColumnIndex("username"));
            info.avatarURL = cursor.getString(cursor.getColumnIndex("avatar_url"));
            info.intro = cursor.getString(cursor.getColumnIndex("intro"));
            info.fansCount = cursor.getInt(cursor.getColumnIndex("fans_count"));
            info.followCount = cursor.getInt(cursor.getColumnIndex("follow_count"));
            info.pubshareCount = cursor.getInt(cursor.getColumnIndex("pubshare_count"));
            // user_type and is_vip are optional. A column index below zero means the column is
            // missing.
            int index = cursor.getColumnIndex("user_type");
            if (index >= 0) {
                info.userType = cursor.getInt(index);
            }
            index = cursor.getColumnIndex("is_vip");
            if (index >= 0) {
                // When either column is missing, the field keeps whatever BaseUserInfo gives a new
                // object.
                info.isVIP = cursor.getInt(index);
            }
            return info;
        }
    };

    public static final Parcelable.Creator<UserInfo> CREATOR = new Parcelable.Creator<UserInfo>() {

        public UserInfo createFromParcel(Parcel source) {
            return new UserInfo(source);
        }

        public UserInfo[] newArray(int size) {
            return new UserInfo[size];
        }

    };

    public UserInfo() {
    }

    /**
     * Base fields come first, then uk and name, the same order that writeToParcel uses.
     */
    public UserInfo(Parcel source) {
        super(source);
        this.uk = source.readString();
        this.name = source.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writing the base part first matches the read order in the Parcel constructor.
        super.writeToParcel(dest, flags);
        dest.writeString(this.uk);
        dest.writeString(this.name);
    }

    @Override
    public String toString() {
        // The result lists this class's fields together with the inherited ones, for logging.
        return "UserInfo [uk=" + uk + ", name=" + name + ", avatarURL=" + avatarURL + ", intro=" + intro
                + ", isVIP=" + isVIP + ", userType=" + userType + ", fansCount=" + fansCount
                + ", followCount=" + followCount + ", pubshareCount=" + pubshareCount + "]";
    }
}
