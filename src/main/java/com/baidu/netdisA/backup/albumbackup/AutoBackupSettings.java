package com.baidu.netdisA.backup.albumbackup;

import com.baidu.netdisA.kernel.storage.config.ConfigStore2;

public class AutoBackupSettings {

    /**
     * Defaults to 0 when unset, so unset means original quality.
     */
    private int getCompressImageLevel() {
        return ConfigStore2.getInstance().getInt(
                "backup_compress_image_level", 0);
    }

    /**
     * apply writes asynchronously. A read right after sees the new value in memory.
     */
    public void setPhotoAutoBackup(boolean autoBackup) {
        ConfigStore2.getInstance().putBoolean("photo_auto_backup", autoBackup);
        ConfigStore2.getInstance().apply();
    }

    public boolean isPhotoAutoBackup() {
        return ConfigStore2.getInstance().getBoolean("photo_auto_backup", false);
    }

    public void setVideoAutoBackup(boolean autoBackup) {
        ConfigStore2.getInstance().putBoolean("video_auto_backup", autoBackup);
        ConfigStore2.getInstance().apply();
    }

    public boolean isVideoAutoBackup() {
        return ConfigStore2.getInstance().getBoolean("video_auto_backup", false);
    }

    /**
     * SMS backup is not included in this check.
     */
    public boolean isAutoBackupEnabled() {
        return (isPhotoAutoBackup() || isVideoAutoBackup());
    }

    public boolean isOriginalQuality() {
        return (getCompressImageLevel() == 0);
    }
}
