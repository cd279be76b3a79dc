package com.baidu.netdisA.preview.video.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * 字幕信息
 */
public class SubtitleInfo implements Parcelable {
    private static final String TAG = "SubtitleInfo";

    @SerializedName("id")
    public String id;

    @SerializedName("name")
    public String name;

    @SerializedName("format")
    public String format;

    @SerializedName("title")
    public String title;

    @SerializedName("adjust")
    public int adjust;

    @SerializedName("file_path")
    public String filePath;

    @SerializedName("callback")
    public String callback;

    //字幕显示名称
    @SerializedName("display_name")
    public String display_name;

    /**
     * The Constructor.  and read data in the same order it is written to <code>Parcel</code>
     * @param in the <code>Parcel</code> to read its data back
     */
    public SubtitleInfo(Parcel in) {
        // The order mirrors writeToParcel, including the int adjust between title and filePath.
        // Reading it at any other position would misalign every field after it.
        this.id = in.readString();
        this.name = in.readString();
        this.format = in.readString();
        this.title = in.readString();
        this.adjust = in.readInt();
        this.filePath = in.readString();
        this.callback = in.readString();
        this.display_name = in.readString();
    }

    /**
     * Gson fills the public fields by their SerializedName keys. Keys missing from the JSON stay
     * null, or 0 for adjust.
     */
    public SubtitleInfo() {

    }

    /**
     * Debug text listing every field.
     */
    public String toString() {

        return " subtitle[ id:" + id + " name:" + name + " format:" + format
                + " title:" + title + " adjust:" + adjust + " filePath:" +  filePath + " callback:" + callback
                + " display_name:" + display_name + "]";
    }

    /**
     * Describe the kinds of special objects contained in this Parcelable's
     * marshaled representation
     * 
     * @return a bitmask indicating the set of special object types marshalled
     *         by the Parcelable.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * @param dest The Parcel in which the object should be written.
     * @param flags Additional flags about how the object should be written.
     *            {@link Parcelable#PARCELABLE_WRITE_RETURN_VALUE} {@link Parcelable#PARCELABLE_ELIDE_DUPLICATES}.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(name);
        dest.writeString(format);
        dest.writeString(title);
        // Written as an int, so the constructor must read it with readInt at this same position.
        dest.writeInt(adjust);
        dest.writeString(filePath);
        dest.writeString(callback);
        dest.writeString(display_name);
    }

    /** a creator to create <code>SubtitleInfo</code> from <code>Parcel</code> */
    public static final Parcelable.Creator<SubtitleInfo> CREATOR = new SubtitleInfoCreator();
}
