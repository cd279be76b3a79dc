/*
 * The directory list is stored as one string joined by @#, and each directory's remote name is
 * stored in the per-account paths table. loadBackupDirs reads both the first time a getter finds
 * the list empty, and ensureDirMapped names any directory that has no name yet. getRemotePath then
 * builds a file's cloud path from its nearest mapped parent.
 */
package com.baidu.netdisA.backup.albumbackup;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;

import com.baidu.netdisA.BaseApplication;
import com.baidu.netdisA.account.AccountUtils;
import com.baidu.netdisA.backup.photo.provider.BackupFilePathsContract;
import com.baidu.netdisA.backup.photo.provider.PhotoBackupRecorder;
import com.baidu.netdisA.backup.video.provider.BackupFilePathsUri;
import com.baidu.netdisA.backup.video.provider.VideoAlbumBackupRecorder;
import com.baidu.netdisA.kernel.storage.config.PersonalConfigStore;
import com.baidu.netdisA.backup.BaseBackupDirs;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Keeps the photo or video backup directories and maps each one to a unique remote name. The list
 * is stored in PersonalConfigStore and the mappings in the per-account paths table.
 */
public class BackupDirsManager extends BaseBackupDirs {
    /**
     * Keeps the order of the stored string or of the list given to setBackupDirs. An empty list is
     * what makes the getters load again.
     */
    private final ArrayList<String> backupDirs = new ArrayList<String>();
    private final boolean isVideo;

    //name -- remote_path 都必须唯一
    private final HashMap<String, String> localToRemotePaths = new HashMap<String, String>();

    public BackupDirsManager(final boolean isVideo) {
        this.isVideo = isVideo;
    }

    private void addBackupDir(final String path) {
        if (!this.backupDirs.contains(path)) {
            this.backupDirs.add(path);
        }
    }
    
    /**
     * Adds a suffix until the name is unused. With the values DCIM and DCIM(1) stored, count 0
     * finds DCIM and gives DCIM(1), then count 1 finds DCIM(1) and gives DCIM(2). With no stored
     * values, the name is returned unchanged.
     */
    private String uniqueRemoteName(final String remoteName) {
        String name = remoteName;
        for (int count = 0; count < localToRemotePaths.size(); ++count) {
            if (localToRemotePaths.containsValue(name)) {
                name = remoteName + "(" + (count + 1) + ")";
            }
        }
        return name;
    }

    /**
     * Loads every local_path to remote_path row for the current bduss from the video or photo
     * paths table. A later row with the same local path overwrites an earlier one. The cursor is
     * closed in finally, even when reading throws.
     */
    private void loadRemoteMappings() {
        final ContentResolver contentResolver = BaseApplication.getAppContext().getContentResolver();
        Uri uri;
        if (isVideo) {
            uri = BackupFilePathsUri.forUser(AccountUtils.getInstance().getBduss());
        } else {
            uri = BackupFilePathsContract.getUriForUser(AccountUtils.getInstance().getBduss());
        }

        Cursor cursor = null;
        try {
            cursor = contentResolver.query(
                    uri,
                    new String[] {"local_path", "remote_path"},
                    null,
                    null,
                    null);

            if (cursor != null && cursor.moveToFirst()) {
                do {
                    final String path = cursor.getString(0);
                    final String remotePath = cursor.getString(1);
                    localToRemotePaths.put(path, remotePath);
                } while (cursor.moveToNext());
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * The directory joins the list even when no name gets saved. A new name is kept in memory only
     * after the recorder reports a successful insert. With no bduss the method returns before
     * writing, so the directory stays unmapped and getRemotePath falls back to its parents or to
     * the default directory.
     */
    private void ensureDirMapped(final String path) {
        this.addBackupDir(path);

        if (!localToRemotePaths.containsKey(path)) {
            final String remotePath = uniqueRemoteName(getDirName(path));
            final Context context = BaseApplication.getAppContext();
            final String accountName = AccountUtils.getInstance().getBduss();
            if (TextUtils.isEmpty(accountName)) {
                return;
            }

            final boolean ret;
            if (isVideo) {
                final VideoAlbumBackupRecorder videoBackupRecorder = new VideoAlbumBackupRecorder(accountName);
                ret = videoBackupRecorder.saveBackupPath(context, path, remotePath);
            } else {
                final PhotoBackupRecorder photoBackupRecorder = new PhotoBackupRecorder(accountName);
                ret = photoBackupRecorder.insertBackupPath(context, path, remotePath);
            }

            if (ret) {
                localToRemotePaths.put(path, remotePath);
            }
        }
    }

    /**
     * Migration runs first so that an old shared key fills both media keys before they are read.
     * An empty or missing value falls back to the default directories.
     */
    private void loadBackupDirs() {
        migrateLegacyDirsKey();
        if (localToRemotePaths.isEmpty()) {
            loadRemoteMappings();
        }

        final String dirs = PersonalConfigStore.getInstance().getString(isVideo ? "video_backup_dirs_key" : "photo_backup_dirs_key");
        if (!TextUtils.isEmpty(dirs)) {
            final String[] vals = dirs.split("@#");
            // split drops trailing empty parts, so "a@#b@#" gives a and b. A string of only
            // delimiters, such as "@#", gives nothing and leaves the list empty, so the next
            // getter loads again.
            if (vals.length == 0) {
                return;
            }
            for (String dir:vals) {
                ensureDirMapped(dir);
            }
        } else {
            addDefaultDirs();
        }
    }

    /**
     * Copies the old shared key into both the photo key and the video key, then removes it, so the
     * copy happens only once.
     */
    private void migrateLegacyDirsKey() {
        final String legacyDirs = PersonalConfigStore.getInstance().getString("backup_dirs_key");
        if (!TextUtils.isEmpty(legacyDirs)) {
            // migrate the legacy key to photo and video keys
            PersonalConfigStore.getInstance().putString("photo_backup_dirs_key", legacyDirs);
            PersonalConfigStore.getInstance().putString("video_backup_dirs_key", legacyDirs);
            PersonalConfigStore.getInstance().remove("backup_dirs_key");
            PersonalConfigStore.getInstance().apply();
        }
    }

    /**
     * The DCIM directory is always added; the camera directory is added only when getCameraDir
     * returns a non-empty path.
     */
    private void addDefaultDirs() {
        final String dcim = getDcimDir();
        ensureDirMapped(dcim);
        addBackupDir(dcim);

        final String cameraDirs = getCameraDir();
        if (!TextUtils.isEmpty(cameraDirs)) {
            ensureDirMapped(cameraDirs);
            addBackupDir(cameraDirs);
        }
    }

    /**
     * Replaces the list and returns true only when the joined string, trailing @# included,
     * differs from the stored one. For example, [a, b] stores "a@#b@#", and a second call with [a,
     * b] returns false. A null or empty list throws before anything changes.
     */
    public boolean setBackupDirs(final List<String> dirs) {
        if (dirs == null || dirs.size() == 0) {
            throw new IllegalArgumentException("AlbumBackupDirs Is NULL");
        }

        backupDirs.clear();
        final StringBuilder builder = new StringBuilder();
        // appending dirs
        final int count = dirs.size();
        for (int i = 0; i < count; i++) {
            builder.append(dirs.get(i));
            ensureDirMapped(dirs.get(i));
            final String delimiter = "@#";
            builder.append(delimiter);
        }
        String old_dirs = PersonalConfigStore.getInstance().getString(isVideo ? "video_backup_dirs_key" : "photo_backup_dirs_key");
        boolean isNeedNotify = false;
        if (!builder.toString().equals(old_dirs)) {
            isNeedNotify = true;
            new StringBuilder("setBackupDirs dir:====").append(builder.toString());
            PersonalConfigStore.getInstance().putString(isVideo ? "video_backup_dirs_key" : "photo_backup_dirs_key", builder.toString());
            PersonalConfigStore.getInstance().apply();
        }
        return isNeedNotify;
    }

    /**
     * Climbs the file's parents and collects their names until one is mapped. For
     * /sdcard/DCIM/Camera/a.jpg with /sdcard/DCIM mapped to DCIM, Camera is not mapped and becomes
     * "Camera/", so the result is DCIM/Camera/a.jpg. With no mapped parent, the file goes straight
     * under defaultRemoteDir.
     */
    String getRemotePath(final String path) {
        if (backupDirs.isEmpty()) {
            loadBackupDirs();
        }

        final File file = new File(path);
        String remoteDirParent = "";
        File dirParent = file.getParentFile();
        while (dirParent != null) {
            final String parentPath = dirParent.getAbsolutePath();
            if (localToRemotePaths.containsKey(parentPath)) {
                // find remote root dir mapped
                return localToRemotePaths.get(parentPath) + File.separator + remoteDirParent + file.getName();
            }

            // remoteDirParent = parent / remoteDirParent
            remoteDirParent = dirParent.getName() + File.separator + remoteDirParent;
            dirParent = dirParent.getParentFile();
        }

        return defaultRemoteDir + File.separator + file.getName();
    }

    public ArrayList<String> getBackupDirs() {
        if (backupDirs.isEmpty()) {
            loadBackupDirs();
        }
        return backupDirs;
    }

    /**
     * Only the list is cleared. The loaded mappings stay, so loadRemoteMappings is skipped and
     * only new directories get names.
     */
    void reloadBackupDirs() {
        backupDirs.clear();
        loadBackupDirs();
    }
}
