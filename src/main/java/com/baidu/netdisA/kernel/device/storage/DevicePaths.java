package com.baidu.netdisA.kernel.device.storage;

import android.content.Context;
import android.os.Environment;
import android.os.StatFs;

import java.io.File;

/**
 * The storage of the device: whether the external storage is there, where the app keeps its
 * files, and how much room a path has left.
 */
public class DevicePaths {

    /** Room kept free on top of a file about to be written, in bytes. */
    public static long reservedSize = 10L * 1024 * 1024;

    public static boolean isSdCardAvailable() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    public static String getExternalPath() {
        return Environment.getExternalStorageDirectory().getAbsolutePath();
    }

    /**
     * @return the external storage root, ending with "/"
     */
    public static String getRootDir() {
        return getExternalPath() + File.separator;
    }

    /**
     * The app's own directory: on the external storage when it is mounted, else in the app's
     * internal files. No trailing "/".
     */
    public static String getStorageDir(Context context) {
        File dir = isSdCardAvailable() ? context.getExternalFilesDir(null) : null;
        if (dir == null) {
            dir = context.getFilesDir();
        }
        return dir.getAbsolutePath();
    }

    public static String getDcimDirectory(Context context) {
        return Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM)
                .getAbsolutePath();
    }

    /**
     * @return the bytes free at the path, 0 when it cannot be read
     */
    public static long getAvailableSize(String path) {
        try {
            return new StatFs(path).getAvailableBytes();
        } catch (IllegalArgumentException e) {
            return 0L;
        }
    }

    public static long getTotalSize(String path) {
        try {
            return new StatFs(path).getTotalBytes();
        } catch (IllegalArgumentException e) {
            return 0L;
        }
    }

    public static long getInternalAvailableSize() {
        return getAvailableSize(Environment.getDataDirectory().getPath());
    }

    public static long getInternalTotalSize() {
        return getTotalSize(Environment.getDataDirectory().getPath());
    }

    /**
     * @return true when the size plus reservedSize fits in the room left at the path
     */
    public static boolean hasEnoughSpace(long size, String path) {
        return path != null && size + reservedSize <= getAvailableSize(path);
    }

    /**
     * @return the primary storage root when it is mounted and has room left, else ""
     */
    public static String getPrimaryStorageInfo() {
        if (!isSdCardAvailable()) {
            return "";
        }
        String path = getExternalPath();
        return hasEnoughSpace(0L, path) ? path : "";
    }

    /**
     * @return the app's own storage directory when it has room left, else ""
     */
    public static String getStorageInfo(Context context) {
        String path = getStorageDir(context);
        return hasEnoughSpace(0L, path) ? path : "";
    }
}
