/*
 * Column order matters: AlbumFileQuery reads _ID at index 0 and the file path at index 1 from
 * external images.
 */
package com.baidu.netdisA.backup.albumbackup;

import android.net.Uri;
import android.provider.BaseColumns;
import android.provider.MediaStore;

interface ImageMediaColumns {
    String[] projection = {BaseColumns._ID, MediaStore.MediaColumns.DATA,
            MediaStore.MediaColumns.DATE_ADDED};

    Uri contentUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
}
