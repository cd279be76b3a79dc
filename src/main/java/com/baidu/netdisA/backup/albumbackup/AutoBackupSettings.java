/*
 * Reads and writes the per-account backup toggles and image compression level in
 * PersonalConfigStore; it holds no state of its own, so every instance sees the same values.
 */
package com.baidu.netdisA.backup.albumbackup;

import com.baidu.netdisA.kernel.storage.config.PersonalConfigStore;

public class AutoBackupSettings {

    private int getCompressImageLevel() {
        return PersonalConfigStore.getInstance().getInt(
                "backup_compress_image_level", 0);
    }

    public void setPhotoAutoBackup(boolean autoBackup) {
        PersonalConfigStore.getInstance().putBoolean("photo_auto_backup", autoBackup);
        // The setters use apply, so the write reaches storage asynchronously.
        PersonalConfigStore.getInstance().apply();
    }

    public boolean isPhotoAutoBackup() {
        return PersonalConfigStore.getInstance().getBoolean("photo_auto_backup", false);
    }

    public void setVideoAutoBackup(boolean autoBackup) {
        PersonalConfigStore.getInstance().putBoolean("video_auto_backup", autoBackup);
        PersonalConfigStore.getInstance().apply();
    }

    public boolean isVideoAutoBackup() {
        return PersonalConfigStore.getInstance().getBoolean("video_auto_backup", false);
    }

    public boolean isAutoBackupEnabled() {
        return (isPhotoAutoBackup() || isVideoAutoBackup());
    }

    public boolean isOriginalQuality() {
        // Level 0, which is also the default when unset, means original quality.
        return (getCompressImageLevel() == 0);
    }
}
