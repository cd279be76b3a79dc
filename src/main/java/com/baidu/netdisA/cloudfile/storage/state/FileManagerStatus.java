/*
 * Records the file manager's run state in PersonalConfigStore. The status text is one of
 * "success", "running" or "failed". The store also keeps the type of the current run and the type
 * of the last failure. markRunning and markFailed save with commit, and markSuccess saves with
 * apply. getStatus reports "success" when nothing has been stored yet.
 */
package com.baidu.netdisA.cloudfile.storage.state;

import com.baidu.netdisA.kernel.storage.config.PersonalConfigStore;

public class FileManagerStatus {

    public void markSuccess() {
        PersonalConfigStore.getInstance().putString("filemanager_status", "success");
        // Clears the running type and resets the failed type to 0, the same value getFailedType
        // returns by default.
        PersonalConfigStore.getInstance().remove("filemanager_type");
        PersonalConfigStore.getInstance().putInt("filemanager_failed_type", 0);
        PersonalConfigStore.getInstance().apply();
    }

    public void markRunning(int type) {
        PersonalConfigStore.getInstance().putString("filemanager_status", "running");
        PersonalConfigStore.getInstance().putInt("filemanager_type", type);
        PersonalConfigStore.getInstance().commit();
    }

    public String getStatus() {
        // Defaults to "success", so a fresh store reads as a finished state.
        return PersonalConfigStore.getInstance().getString("filemanager_status", "success");
    }

    /**
     * Leaves filemanager_type as markRunning set it; only the status and failed type change.
     */
    public void markFailed(int type) {
        PersonalConfigStore.getInstance().putString("filemanager_status", "failed");
        PersonalConfigStore.getInstance().putInt("filemanager_failed_type", type);
        PersonalConfigStore.getInstance().commit();
    }

    public int getFailedType() {
        return PersonalConfigStore.getInstance().getInt("filemanager_failed_type", 0);
    }
}
