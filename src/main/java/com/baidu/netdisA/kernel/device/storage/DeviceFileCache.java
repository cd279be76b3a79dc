package com.baidu.netdisA.kernel.device.storage;

import android.content.Context;
import android.os.Environment;

import java.io.File;

/**
 * The two storages the app can keep files on, looked up once and kept until refresh(): the
 * primary one (the device's shared storage) and a secondary one (a removable card), if any.
 */
public class DeviceFileCache {

    private static DeviceFileCache sInstance;

    private final File primary;

    private final File secondary;

    private final Context context;

    private DeviceFileCache(Context context) {
        this.context = context;
        primary = Environment.getExternalStorageDirectory();
        secondary = findSecondary(context);
    }

    public static synchronized DeviceFileCache getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new DeviceFileCache(context.getApplicationContext());
        }
        return sInstance;
    }

    /**
     * Looks the storages up again, after a card was mounted.
     */
    public static synchronized DeviceFileCache refresh(Context context) {
        sInstance = new DeviceFileCache(context.getApplicationContext());
        return sInstance;
    }

    /**
     * The root of the first removable storage the app has a files directory on.
     */
    private static File findSecondary(Context context) {
        File[] dirs = context.getExternalFilesDirs(null);
        for (int i = 1; dirs != null && i < dirs.length; i++) {
            if (dirs[i] == null || !Environment.isExternalStorageRemovable(dirs[i])) {
                continue;
            }
            String path = dirs[i].getAbsolutePath();
            int end = path.indexOf("/Android/data/");
            return new File(end > 0 ? path.substring(0, end) : path);
        }
        return null;
    }

    private static boolean isMounted(File root) {
        return root != null
                && Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState(root));
    }

    public boolean hasPrimaryStorage() {
        return isMounted(primary);
    }

    public boolean hasSecondaryStorage() {
        return isMounted(secondary);
    }

    public boolean isPrimaryReadable() {
        return hasPrimaryStorage() && primary.canRead();
    }

    public boolean isSecondaryReadable() {
        return hasSecondaryStorage() && secondary.canRead();
    }

    /**
     * @return the primary storage root, or null when it is not mounted
     */
    public File getPrimaryDirectory() {
        return hasPrimaryStorage() ? primary : null;
    }

    /**
     * @return the secondary storage root, or null when there is none mounted
     */
    public File getSecondaryDirectory() {
        return hasSecondaryStorage() ? secondary : null;
    }

    public String getPrimaryPath() {
        File dir = getPrimaryDirectory();
        return dir == null ? null : dir.getAbsolutePath();
    }

    public String getSecondaryPath() {
        File dir = getSecondaryDirectory();
        return dir == null ? null : dir.getAbsolutePath();
    }

    /**
     * @return true when the path lies on the primary storage
     */
    public boolean isPrimaryPath(String path) {
        return isUnder(path, getPrimaryPath());
    }

    /**
     * @return true when the path lies on the secondary storage
     */
    public boolean isSecondaryPath(String path) {
        return isUnder(path, getSecondaryPath());
    }

    private static boolean isUnder(String path, String root) {
        return path != null && root != null
                && (path.equals(root) || path.startsWith(root + File.separator));
    }

    /**
     * @return true when the path is a file kept in the app's own storage directory
     */
    public boolean isCachedFile(String path) {
        return isUnder(path, DevicePaths.getStorageDir(context)) && new File(path).isFile();
    }

    /**
     * @return true when the path is a file on the primary or the secondary storage
     */
    public boolean isDownloadedFile(String path) {
        return (isPrimaryPath(path) || isSecondaryPath(path)) && new File(path).isFile();
    }
}
