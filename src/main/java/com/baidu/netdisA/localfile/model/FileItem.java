/*
 * Keeps a device path and the name shown for it, sends both through a Parcel as two strings (path
 * first, then name) and treats two items as the same file when their paths match. Whether the item
 * is a folder is not stored; getFileType asks the file system on each call. MediaFileItem extends
 * this and appends its own fields after these two in the Parcel.
 */
package com.baidu.netdisA.localfile.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.File;

/**
 * A file or directory on the device, as the local file pickers list and select it.
 */
public class FileItem implements Parcelable {

    public enum FileType {
        EFile, EDirectory
    }

    protected final String filePath;

    protected final String fileName;

    public FileItem(String filePath) {
        // The name is what follows the last separator: "/sdcard/DCIM/a.jpg" gives "a.jpg", and a
        // path ending in a separator gives an empty name.
        this(filePath, nameOf(filePath));
    }

    /**
     * title is the name shown and uploaded, e.g. an app's label instead of base.apk.
     */
    public FileItem(String filePath, String title) {
        this.filePath = filePath;
        this.fileName = title;
    }

    public FileItem(File file) {
        this(file.getAbsolutePath(), file.getName());
    }

    protected FileItem(Parcel in) {
        // Reads must match the order in writeToParcel, path then name; a subclass reads its own
        // fields after this returns.
        this(in.readString(), in.readString());
    }

    public static final Parcelable.Creator<FileItem> CREATOR = new Parcelable.Creator<FileItem>() {
        @Override
        public FileItem createFromParcel(Parcel in) {
            return new FileItem(in);
        }

        @Override
        public FileItem[] newArray(int size) {
            return new FileItem[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(filePath);
        dest.writeString(fileName);
    }

    private static String nameOf(String path) {
        if (path == null) {
            return null;
        }
        // With no separator lastIndexOf returns -1, so the substring starts at 0 and the whole
        // path becomes the name.
        return path.substring(path.lastIndexOf(File.separatorChar) + 1);
    }

    public String getFilePath() {
        return filePath;
    }

    public String getFileName() {
        return fileName;
    }

    public FileType getFileType() {
        // A null path, or one that no longer exists on disk, reports EFile.
        return filePath != null && new File(filePath).isDirectory() ? FileType.EDirectory : FileType.EFile;
    }

    @Override
    public boolean equals(Object o) {
        // Only filePath is compared, so items with the same path and different titles are equal,
        // and a MediaFileItem can equal a plain FileItem; hashCode uses the same field to stay
        // consistent.
        if (!(o instanceof FileItem)) {
            return false;
        }
        String other = ((FileItem) o).filePath;
        return filePath == null ? other == null : filePath.equals(other);
    }

    @Override
    public int hashCode() {
        return filePath == null ? 0 : filePath.hashCode();
    }

    @Override
    public String toString() {
        return "FileItem [filePath=" + filePath + ", fileName=" + fileName + "]";
    }
}
