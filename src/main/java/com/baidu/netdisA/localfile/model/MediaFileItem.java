package com.baidu.netdisA.localfile.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.File;

/**
 * A photo or video on the device: shown with an icon in the pickers and, once uploaded, recorded
 * with the cloud path it went to so it is not backed up twice.
 */
public class MediaFileItem extends FileItem {

    private int icon;

    /**
     * Cloud path the file was uploaded to; null when not known.
     */
    public String remotePath;

    public long size;

    public MediaFileItem(File file) {
        super(file);
        this.size = file.length();
    }

    public MediaFileItem(String filePath) {
        super(filePath);
        this.size = new File(filePath).length();
    }

    public static MediaFileItem create(String localPath, long size) {
        MediaFileItem item = new MediaFileItem(localPath);
        item.size = size;
        return item;
    }

    public static MediaFileItem create(String localPath, String remotePath) {
        MediaFileItem item = new MediaFileItem(localPath);
        item.remotePath = remotePath;
        return item;
    }

    protected MediaFileItem(Parcel in) {
        super(in);
        this.icon = in.readInt();
        this.remotePath = in.readString();
        this.size = in.readLong();
    }

    public static final Parcelable.Creator<MediaFileItem> CREATOR = new Parcelable.Creator<MediaFileItem>() {
        @Override
        public MediaFileItem createFromParcel(Parcel in) {
            return new MediaFileItem(in);
        }

        @Override
        public MediaFileItem[] newArray(int size) {
            return new MediaFileItem[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeInt(icon);
        dest.writeString(remotePath);
        dest.writeLong(size);
    }

    public int getIcon() {
        return icon;
    }

    public void setIcon(int icon) {
        this.icon = icon;
    }
}
