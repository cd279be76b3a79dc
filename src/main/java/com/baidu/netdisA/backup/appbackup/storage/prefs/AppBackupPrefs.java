/*
 * Each setter writes one key in the shared PersonalConfigStore instance and then saves it.
 * setBackupChecked saves with commit, while the other setters use apply. Getters fall back to
 * defaults for keys never written: false for flags and -1 for the cloud count.
 */
package com.baidu.netdisA.backup.appbackup.storage.prefs;

import com.baidu.netdisA.kernel.storage.config.PersonalConfigStore;

/**
 * Typed access to app-backup settings held in PersonalConfigStore.
 */
public class AppBackupPrefs {
    private static final String KEY_LOCAL_APP_COUNT = "syn_app_local_count";

    private static final String KEY_CLOUD_APP_COUNT = "syn_app_cloud_count";

    private static final String KEY_BACKUP_CHECKED = "app_backup_checked";

    private static final String KEY_BACKUP_SYNCED = "app_backup_list_synced";

    private static final String KEY_CAN_SHOW_FAILED_DLG = "show_backup_failed_dlg";

    public void setLocalAppCount(int count) {
        // Local and cloud counts are kept under separate keys, so a fresh local count never
        // overwrites the cloud one.
        PersonalConfigStore.getInstance().putInt(KEY_LOCAL_APP_COUNT, count);
        PersonalConfigStore.getInstance().apply();
    }

    public void setBackupChecked(boolean checked) {
        PersonalConfigStore.getInstance().putBoolean(KEY_BACKUP_CHECKED, checked);
        PersonalConfigStore.getInstance().commit();
    }

    public boolean isBackupChecked() {
        return PersonalConfigStore.getInstance().getBoolean(KEY_BACKUP_CHECKED, false);
    }

    public int getCloudAppCount() {
        // -1 means no count has been stored yet. CloudAppsCountJob stores only counts of zero or
        // more, so -1 cannot be confused with a real result.
        return PersonalConfigStore.getInstance().getInt(KEY_CLOUD_APP_COUNT, -1);
    }

    public void setCloudAppCount(int count) {
        PersonalConfigStore.getInstance().putInt(KEY_CLOUD_APP_COUNT, count);
        PersonalConfigStore.getInstance().apply();
    }

    public void markBackupListSynced() {
        // Only true is ever written here, so once set the flag stays true under this class.
        PersonalConfigStore.getInstance().putBoolean(KEY_BACKUP_SYNCED, true);
        PersonalConfigStore.getInstance().apply();
    }

    public boolean isBackupListSynced() {
        return PersonalConfigStore.getInstance().getBoolean(KEY_BACKUP_SYNCED, false);
    }

    public boolean shouldShowBackupFailedDialog() {
        // Returns true only after markBackupFailedDialogShown has stored true; it is false until
        // then.
        return PersonalConfigStore.getInstance().getBoolean(KEY_CAN_SHOW_FAILED_DLG, false);
    }

    public void markBackupFailedDialogShown() {
        PersonalConfigStore.getInstance().putBoolean(KEY_CAN_SHOW_FAILED_DLG, true);
        PersonalConfigStore.getInstance().apply();
    }
}
