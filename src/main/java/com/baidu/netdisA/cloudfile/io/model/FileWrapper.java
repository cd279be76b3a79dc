/*
 * Wraps a CloudFile record together with a saved parent path, a smooth-video path and a download
 * type, so it can be shown, downloaded, passed through a Parcel or built from a database row.
 * createFormCursor reads a row by fixed column positions, builds the wrapper through the
 * six-argument constructor, and then sets parent path, category and server times. Most accessors
 * read or write straight through to the wrapped CloudFile, so mFile must be non-null before they
 * are used. Equality and hash are both keyed on the file id.
 */
package com.baidu.netdisA.cloudfile.io.model;

import android.database.Cursor;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.baidu.netdisA.base.utils.FileType;
import com.baidu.netdisA.base.utils.FileTypeMapper;
import com.baidu.netdisA.cloudfile.storage.db.CloudFileContract;
import com.baidu.netdisA.kernel.storage.db.cursor.ICursorCreator;
import com.baidu.netdisA.transfer.base.IDownloadable;

public class FileWrapper implements Parcelable, ICursorCreator, IDownloadable {

    protected static final String TAG = "FileWrapper";

    /**
     * These are the values for downloadType. Its initial value of -1 matches neither.
     */
    public static final int TYPE_VIDEO_ORIGN = 10;

    public static final int TYPE_VIDEO_SMOOTH = 11;

    protected CloudFile mFile;

    /**
     * 保存的父目录路径，绝对路径
     */
    protected String parentPath;

    /**
     * 流畅视频文件在离线文件中的路径
     */
    protected String smoothPath = "";

    /**
     * 下载类型，视频原画和流畅（也即，原文件和流畅文件）
     */
    protected int downloadType = -1;


    public FileWrapper() {
    }

    public FileWrapper(Parcel in) {
        readFromParcel(in);
    }

    public FileWrapper(CloudFile bdFile) {
        this.mFile = bdFile;
    }


    /**
     * Order matters here: filename is set before getPath runs, because getPath falls back to
     * mFile.filename when filePath is empty.
     */
    public FileWrapper(String name, int isDir, long size, String filePath,
                       String md5, String fileID) {
        mFile = new CloudFile();
        mFile.filename = name;
        mFile.isDir = isDir;
        mFile.path = getPath(filePath);
        mFile.size = size;
        mFile.md5 = md5;
        // A null or empty fileID leaves id as CloudFile sets it. A non-numeric one makes
        // Long.parseLong throw NumberFormatException.
        if (!TextUtils.isEmpty(fileID)) {
            mFile.id = Long.parseLong(fileID);
        }
    }

    /**
     * Drops everything up to and including the first colon, so "a:dir/b.png" becomes "dir/b.png"
     * and "a:b:c" becomes "b:c". A path without a colon is kept as it is, and a null or empty one
     * is replaced by the file name.
     */
    protected String getPath(String filePath) {
        String path;
        if (!TextUtils.isEmpty(filePath)) {
			/*处理下载文件路径中带前缀的问题
			 * 比如 {@package:<appId>/file/bb.png}
			 * path 应该为 {@<appId>/file/bb.png}
			 * 即去掉第一个冒号及其之前的部分
			 */
            int indexOfStartlab = filePath.indexOf(':');
            if (indexOfStartlab != -1) {
                path = filePath.substring(indexOfStartlab + 1);
            }else {
                path = filePath;
            }
        } else {
            path = mFile.filename;
        }
        return path;
    }

    /**
     * Holds no CloudFile. It serves as a creator whose createFormCursor builds new wrappers and
     * leaves this instance untouched.
     */
    public static final FileWrapper FACTORY = new FileWrapper();

    @Override
    public FileWrapper createFormCursor(final Cursor cursor) {
        // Columns are read by position, not by name, so any query feeding this must keep its
        // columns in exactly these positions. The id column is read as text and parsed by the
        // constructor.
        String name = cursor.getString(11);
        int isDir = cursor.getInt(3);
        String path = cursor.getString(9);
        long size = cursor.getLong(4);

        String fileID = cursor.getString(1);
        int category = cursor.getInt(15);
        long ctime = cursor.getLong(5);
        long mtime = cursor.getLong(6);
        String md5 = cursor.getString(12);
        String parentPath = cursor.getString(14);
        FileWrapper anBDFile = new FileWrapper(name, isDir, size, path, md5, fileID);
        anBDFile.setParentPath(parentPath);
        anBDFile.setCategory(category);
        anBDFile.setServerCTime(ctime);
        anBDFile.setServerMTime(mtime);
        return anBDFile;
    }

    @Override
    public long getFileId() {
        return mFile.id;
    }

    public static final Parcelable.Creator<FileWrapper> CREATOR = new Parcelable.Creator<FileWrapper>() {
        public FileWrapper createFromParcel(Parcel in) {
            return new FileWrapper(in);
        }

        public FileWrapper[] newArray(int size) {
            return new FileWrapper[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Two wrappers with the same file id are equal whatever their name or path. For any other
     * type, equality falls back to identity.
     */
    @Override
    public boolean equals(Object o) {
        if (o instanceof FileWrapper) {
            return getFileID() == ((FileWrapper) o).getFileID();
        }
        return super.equals(o);
    }

    public final String getFilePath() {
        return mFile.path;
    }

    public CloudFile getFile() {
        return mFile;
    }

    public String getFileName() {
        return mFile.filename;
    }

    public String getParentPath() {
        return this.parentPath;
    }

    @Override
    public String getFileDlink() {
        return mFile.dlink;
    }

    public void setDlink(String dlink) {
        mFile.dlink = dlink;
    }

    /**
     * For a directory this returns the path followed by the name, not a hash; for example, path
     * "/a" and name "b" give "/ab". For a file it returns the stored md5.
     */
    public final String getServerMD5() {
        if (isDir()) {
            return getFilePath() + getName();
        }
        return mFile.md5;
    }

    public final String getName() {
        return mFile.filename;
    }

    public final long getSize() {
        return mFile.size;
    }

    public long getDuration() {
        return mFile.duration;
    }

    public final boolean isDir() {
        return CloudFileContract.isDirectory(mFile.isDir);
    }

    public final long getFileID() {
        return mFile.id;
    }

    /**
     * Prints "null" when no file is wrapped instead of throwing.
     */
    public String toString() {
        if (mFile == null) {
            return "null";
        }

        return "FileWrapper [name=" + mFile.filename + ", isDir=" + mFile.isDir + ", size=" + mFile.size
                + ", filePath=" + mFile.path + ", fileID=" + mFile.id + ", md5=" + mFile.md5 + ", downloadType="
                + downloadType + "]";
    }

    /**
     * Hashes the decimal text of the file id, which matches equals: equal ids give equal hashes.
     */
    @Override
    public int hashCode() {
        return (this.getFileID() + "").hashCode();
    }

    public int isDirectory() {
        return mFile.isDir;
    }

    public long getServerMTime() {
        return mFile.serverMTime;
    }

    public long getServerCTime() {
        return mFile.serverCTime;
    }

    public void setServerMTime(long lastmodified) {
        mFile.serverMTime = lastmodified;
    }

    public void setServerCTime(long lastCreatetime) {
        mFile.serverCTime = lastCreatetime;
    }

    /**
     * Returns null when the file has no thumbs object.
     */
    public String getThumbUrl() {
        return mFile.thumbs == null ? null : mFile.thumbs.url1;
    }

    public final boolean isImage() {
        return FileType.fromName(mFile.filename, isDir()) == FileType.IMAGE;
    }

    public void setCategory(final int category) {
        mFile.category = category;
    }

    public int getCategory() {
        return mFile.category;
    }

    public final String getSmoothPath() {
        return smoothPath;
    }

    public final void setSmoothPath(String smoothPath) {
        this.smoothPath = smoothPath;
    }

    public int getDownloadType() {
        return downloadType;
    }

    public void setDownloadType(int downloadType) {
        this.downloadType = downloadType;
    }

    /**
     * Replaces any existing thumbs object with a new one that carries only this URL.
     */
    public void setThumbUrl(String thumUrl) {
        Thumbs thumb = new Thumbs();
        thumb.url1 = thumUrl;
        mFile.thumbs = thumb;
    }

    /**
     * Writes only the wrapped file and parentPath, and readFromParcel reads them back in that
     * order. smoothPath and downloadType therefore keep their field defaults after a round trip.
     */
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(mFile, flags);
        dest.writeString(parentPath);
    }

    public void readFromParcel(Parcel in) {
        mFile = in.readParcelable(CloudFile.class.getClassLoader());
        parentPath = in.readString();
    }

    /**
     * Derives the category code from the file name through FileType, not from the stored category
     * field.
     */
    public int getFileType() {
        return FileTypeMapper.toCategoryCode(FileType.fromName(mFile.filename, isDir()));
    }

    public void setParentPath(String parentPath) {
        this.parentPath = parentPath;
    }

    public void setFile(CloudFile file) {
        this.mFile = file;
    }

}
