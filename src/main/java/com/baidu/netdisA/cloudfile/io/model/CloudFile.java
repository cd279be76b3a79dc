/*
 * Holds one cloud file entry that can arrive three ways: Gson binds server JSON through the
 * SerializedName keys, createFormCursor rebuilds it from a local file-table row, and the Parcel
 * constructor rebuilds what writeToParcel wrote. Each route fills a different set of fields. A
 * copy built from the cursor lacks the download link, thumbnails, duration and recycle data, and
 * none of the routes carries smoothPath or downloadType. Identity is fs_id plus path, as used by
 * equals and hashCode.
 */
package com.baidu.netdisA.cloudfile.io.model;

import android.database.Cursor;
import android.os.Parcel;
import android.os.Parcelable;

import com.baidu.netdisA.kernel.storage.db.cursor.ICursorCreator;
import com.baidu.netdisA.transfer.base.IDownloadable;
import com.google.gson.annotations.SerializedName;

/**
 * One file or directory of the cloud disk, as the server lists it (list, filediff, filemetas,
 * search, categorylist) and as the local file table stores it.
 */
public class CloudFile implements Parcelable, ICursorCreator<CloudFile>, IDownloadable {

    @SerializedName("fs_id")
    public long id;

    public String path;

    @SerializedName("server_filename")
    public String filename;

    @SerializedName("isdir")
    public int isDir;

    public long size;

    public String md5;

    public int category;

    public int property;

    @SerializedName("server_ctime")
    public long serverCTime;

    @SerializedName("server_mtime")
    public long serverMTime;

    @SerializedName("local_ctime")
    public long localCTime;

    @SerializedName("local_mtime")
    public long localMTime;

    @SerializedName("isdelete")
    public int isDelete;

    public String dlink;

    public Thumbs thumbs;

    public long duration;

    /**
     * How a video is played online, as the video meta reply gives it: 0 smooth, 1 original, -1
     * (unknown) lets size and duration decide. Not stored or parcelled.
     */
    public int playModel = -1;

    /**
     * Days a file in the recycle bin is kept before it is removed for good.
     */
    @SerializedName("leftTime")
    public int leftTime;

    /**
     * Download choice made on this device (smooth copy path and original/smooth type, as in
     * FileWrapper); not sent by the server.
     */
    private transient String smoothPath = "";

    /**
     * Stays -1 until setDownloadType is called; because it is transient, Gson neither reads nor
     * writes it.
     */
    private transient int downloadType = -1;

    /**
     * Builds a file from a row read with CloudFileContract.Query.PROJECTION.
     */
    public static final CloudFile FACTORY = new CloudFile();

    public CloudFile() {
    }

    public CloudFile(String path) {
        this.path = path;
    }

    /**
     * Reads the 17 values in exactly the order writeToParcel writes them. playModel, smoothPath
     * and downloadType are not in the parcel and come back at their defaults (-1, "", -1).
     */
    public CloudFile(Parcel in) {
        id = in.readLong();
        path = in.readString();
        filename = in.readString();
        isDir = in.readInt();
        size = in.readLong();
        md5 = in.readString();
        category = in.readInt();
        property = in.readInt();
        serverCTime = in.readLong();
        serverMTime = in.readLong();
        localCTime = in.readLong();
        localMTime = in.readLong();
        isDelete = in.readInt();
        dlink = in.readString();
        // Passes Thumbs' class loader so the parcel can rebuild that object; a null thumbs written
        // by writeParcelable comes back as null.
        thumbs = in.readParcelable(Thumbs.class.getClassLoader());
        duration = in.readLong();
        leftTime = in.readInt();
    }

    @Override
    public CloudFile createFormCursor(Cursor cursor) {
        // Indexes follow CloudFileContract.Query.PROJECTION.
        CloudFile file = new CloudFile();
        // The table stores the id as text. A null or empty value leaves id at 0, and non-numeric
        // text makes Long.parseLong throw NumberFormatException.
        String fid = cursor.getString(1);
        if (fid != null && fid.length() > 0) {
            file.id = Long.parseLong(fid);
        }
        // Columns 0, 2, 10 and 14 are not read, and isDelete, dlink, thumbs, duration and leftTime
        // keep their defaults.
        file.isDir = cursor.getInt(3);
        file.size = cursor.getLong(4);
        file.serverCTime = cursor.getLong(5);
        file.serverMTime = cursor.getLong(6);
        file.localCTime = cursor.getLong(7);
        file.localMTime = cursor.getLong(8);
        file.path = cursor.getString(9);
        file.filename = cursor.getString(11);
        file.md5 = cursor.getString(12);
        file.property = cursor.getInt(13);
        file.category = cursor.getInt(15);
        return file;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Order must match the Parcel constructor.
        dest.writeLong(id);
        dest.writeString(path);
        dest.writeString(filename);
        dest.writeInt(isDir);
        dest.writeLong(size);
        dest.writeString(md5);
        dest.writeInt(category);
        dest.writeInt(property);
        dest.writeLong(serverCTime);
        dest.writeLong(serverMTime);
        dest.writeLong(localCTime);
        dest.writeLong(localMTime);
        dest.writeInt(isDelete);
        dest.writeString(dlink);
        dest.writeParcelable(thumbs, flags);
        dest.writeLong(duration);
        dest.writeInt(leftTime);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Android's Parcelable contract looks up this static CREATOR field by name to rebuild
     * instances.
     */
    public static final Parcelable.Creator<CloudFile> CREATOR = new Parcelable.Creator<CloudFile>() {
        @Override
        public CloudFile createFromParcel(Parcel source) {
            return new CloudFile(source);
        }

        @Override
        public CloudFile[] newArray(int size) {
            return new CloudFile[size];
        }
    };

    public String getFilePath() {
        return path;
    }

    public String getFileName() {
        return filename;
    }

    public String getName() {
        return filename;
    }

    public long getFileId() {
        return id;
    }

    public String getFileDlink() {
        return dlink;
    }

    public String getServerMD5() {
        return md5;
    }

    public long getSize() {
        return size;
    }

    public long getDuration() {
        return duration;
    }

    public String getParentPath() {
        if (path == null) {
            return null;
        }
        int index = path.lastIndexOf('/');
        // "/a/b.mp4" gives "/a"; "/b.mp4" has its slash at 0 and gives "/"; a path with no slash
        // also gives "/".
        return index <= 0 ? "/" : path.substring(0, index);
    }

    public String getSmoothPath() {
        return smoothPath;
    }

    /**
     * These setters change only this instance; the values are lost when the object is parcelled or
     * rebuilt from the cursor.
     */
    public void setSmoothPath(String smoothPath) {
        this.smoothPath = smoothPath;
    }

    public int getDownloadType() {
        return downloadType;
    }

    public void setDownloadType(int downloadType) {
        this.downloadType = downloadType;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof CloudFile)) {
            return false;
        }
        CloudFile other = (CloudFile) o;
        // Only fs_id and path are compared, so entries that differ only in name, size or times are
        // equal.
        return id == other.id && (path == null ? other.path == null : path.equals(other.path));
    }

    @Override
    public int hashCode() {
        // Mixes the two halves of the 64-bit id and adds the path hash, which keeps it consistent
        // with equals; id 1 with a null path gives 1 * 31 + 0 = 31.
        return (int) (id ^ (id >>> 32)) * 31 + (path == null ? 0 : path.hashCode());
    }

    @Override
    public String toString() {
        return "CloudFile [id=" + id + ", path=" + path + ", filename=" + filename + ", isDir=" + isDir
                + ", size=" + size + ", md5=" + md5 + ", category=" + category + "]";
    }
}
