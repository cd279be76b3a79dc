/*
 * Models a shared file or directory built either from separate values or from a CloudFile, and
 * carried between components as a Parcelable. The value constructor normalizes the path through
 * getPath, while the CloudFile constructor copies the path unchanged. getFileType derives a
 * category code from the name and directory flag, and getMd5 returns a key that for directories is
 * built from path and name. The Parcel layout is id, path, filename, isDir, size, md5, category,
 * then the two server times.
 */
package com.baidu.netdisA.cloudp2p.network.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.baidu.netdisA.base.utils.FileType;
import com.baidu.netdisA.base.utils.FileTypeMapper;
import com.baidu.netdisA.cloudfile.io.model.CloudFile;
import com.baidu.netdisA.cloudfile.storage.db.CloudFileContract;

public class ShareFile implements Parcelable {

    private static final String TAG = ShareFile.class
            .getSimpleName();
    
    public long id;

    public String path;

    public String filename;

    public long size;

    public int isDir;

    public String md5;

    public int category;
    
    public long serverCTime;
    
    public long serverMTime;

    public ShareFile(String filename, int isDir, long size, String path, String md5, int category, long id, long serverCTime, long serverMTime) {
    	// filename is set before getPath runs because an empty path falls back to this.filename;
    	// moving this line later would make that fallback return null.
    	this.filename = filename;
        this.isDir = isDir;
        this.path = getPath(path);
        this.size = size;
        this.md5 = md5;
        this.id = id;
        this.category = category;
        this.serverCTime = serverCTime;
        this.serverMTime = serverMTime;
    }

    public ShareFile(CloudFile file) {
        id = file.id;
        path = file.path;
        filename = file.filename;
        size = file.size;
        md5 = file.md5;
        isDir = file.isDir;
        category = file.category;
        serverCTime = file.serverCTime;
        serverMTime = file.serverMTime;
    }
    
    public int getFileType() {
        // The directory flag is tested with CloudFileContract.isDirectory, FileType.fromName
        // classifies by name and flag, and the result is mapped to an int category code.
        return FileTypeMapper.toCategoryCode(FileType.fromName(filename, CloudFileContract.isDirectory(isDir)));
    }
    
    public final String getMd5() {
        // For a directory the key is path and filename joined with no separator, for example
        // "/docs" and "a" give "/docsa"; for a file the stored md5 is returned as is.
        return CloudFileContract.isDirectory(isDir) ? path + filename : md5;
    }
    
    // strips everything up to and including the first ':'; falls back to the file name when empty
    protected String getPath(String path) {
        if (!TextUtils.isEmpty(path)) {
            int index = path.indexOf(':');
            if (index != -1) {
                // Only the first colon counts: "x:/a/b.txt" becomes "/a/b.txt" and "x:y:/a"
                // becomes "y:/a".
                path = path.substring(index + 1);
            }
            return path;
        } else {
            return filename;
        }
    }

    // Parcelable CREATOR
    public static final Parcelable.Creator<ShareFile> CREATOR = new ShareFileCreator();

    public ShareFile(Parcel source) {
        id = source.readLong();
        path = source.readString();
        filename = source.readString();
        isDir = source.readInt();
        size = source.readLong();
        md5 = source.readString();
        category = source.readInt();
        serverCTime = source.readLong();
        serverMTime = source.readLong();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(id);
        dest.writeString(path);
        dest.writeString(filename);
        dest.writeInt(isDir);
        dest.writeLong(size);
        dest.writeString(md5);
        dest.writeInt(category);
        dest.writeLong(serverCTime);
        dest.writeLong(serverMTime);
    }

}
