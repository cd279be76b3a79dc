/*
 * Holds the provider authority, its base uri and the match codes that the provider's UriMatcher
 * returns for each table path, and reads the account value back out of a uri.
 */
package com.baidu.netdisA.backup.photo.provider;

import android.net.Uri;

import com.baidu.netdisA.base.storage.db.BaseContract;
import com.baidu.netdisA.kernel.AppBuildInfo;

/**
 * 相册备份服务
 *
 */
public class PhotoAlbumBackupContract implements BaseContract {

    public static final String AUTHORITY = AppBuildInfo.packageName + ".photoalbumbackup";
    
    static final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY);
    
    static final int PHOTO_BACKUP_SUCCESS = 1;

    static final int PHOTO_BACKUP_FAILED = 2;

    static final int BACKUP_FILE_PATHS = 3;
    
    static final int DATABASES = 4;
    
    /**
     * 获取bduss
     * @param uri uri
     * @return bduss
     */
    static String getBduss(Uri uri) {
        // The uri builders encode the value before appending it, so it arrives encoded twice;
        // getQueryParameter removes one layer and this removes the second.
        return Uri.decode(uri.getQueryParameter("bduss"));
    }

}
