/*
 * Queries MediaStore images whose path contains the DCIM directory, newest _id first. It collects
 * files that are not hidden, were modified within the given window, and have no GPS latitude in
 * their EXIF data.
 */
package com.baidu.netdisA.kernel.util;

import android.content.Context;
import android.database.Cursor;
import android.media.ExifInterface;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.baidu.netdisA.kernel.device.util.DeviceInfo;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

public class RecentPhotoFinder {

    /**
     * time is the maximum age in milliseconds, measured from a single now taken before the query.
     */
    public static ArrayList<String> findRecentUnlocatedPhotos(Context context,
                                                              long time) {
        Cursor cursor = null;

        // A null projection returns every column, so the DATA column read below is present.
        String[] projections = null;
        String selection = "_data like ?  ";
        // The pattern matches any path that has the DCIM name as a whole directory component
        // anywhere in it.
        String[] selectionArgs = {"%" + File.separator + DeviceInfo.getDcimDirectoryName()
                + File.separator + "%"};
        String order = "_id desc";
        long nowTimeStampMillis = System.currentTimeMillis();
        ArrayList<String> photoPathList = new ArrayList<String>();

        try {
            cursor = context.getContentResolver().query(
                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projections,
                    selection, selectionArgs, order);

            if (cursor != null && cursor.moveToFirst()) {
                do {
                    String path = cursor
                            .getString(cursor
                                    .getColumnIndex(MediaStore.MediaColumns.DATA));
                    // In this do-while, continue still runs moveToNext, so hidden files are
                    // skipped, not fatal.
                    boolean isHiddenFile = new File(path).isHidden();
                    if (isHiddenFile) {
                        //若是隐藏文件，跳过处理
                        continue;
                    }

                    // File.lastModified returns 0 for a missing file, which makes the age huge and
                    // ends the scan.
                    long lastModifyMillsSeconds = new File(path).lastModified();

                    // The loop stops at the first visible file older than the window, so later
                    // rows are never checked. For example, with time 60000, a file modified 90 s
                    // ago gives 90000 > 60000 and the scan stops.
                    if (nowTimeStampMillis - lastModifyMillsSeconds > time) {
                        break;
                    }

                    // An unreadable EXIF block skips only this photo.
                    try {
                        String latitude = new ExifInterface(path)
                                .getAttribute(ExifInterface.TAG_GPS_LATITUDE);
                        if (TextUtils.isEmpty(latitude)) {
                            photoPathList.add(path);
                        }
                    } catch (IOException e) {
                        // ignore
                    }

                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            // Any other failure returns the paths collected so far; the finally block still closes
            // the cursor.
            return photoPathList;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return photoPathList;
    }
}
