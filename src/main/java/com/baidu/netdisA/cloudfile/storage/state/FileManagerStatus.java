package com.baidu.netdisA.cloudfile.storage.state;

import com.baidu.netdisA.kernel.storage.config.ConfigStore2;

public class FileManagerStatus {

    /**
     * Clears the running type and resets the failed type to 0, the same value getFailedType
     * returns when nothing is stored.
     */
    public void markSuccess() {
        ConfigStore2.getInstance().putString("filemanager_status", "success");
        ConfigStore2.getInstance().remove("filemanager_type");
        ConfigStore2.getInstance().putInt("filemanager_failed_type", 0);
        ConfigStore2.getInstance().apply();
    }

    /**
     * Saves with commit, unlike markSuccess, which uses apply.
     */
    public void markRunning(int type) {
        ConfigStore2.getInstance().putString("filemanager_status", "running");
        ConfigStore2.getInstance().putInt("filemanager_type", type);
        ConfigStore2.getInstance().commit();
    }

    /**
     * Reports "success" when nothing has been stored yet.
     */
    public String getStatus() {
        return ConfigStore2.getInstance().getString("filemanager_status", "success");
    }

    public void markFailed(int type) {
        ConfigStore2.getInstance().putString("filemanager_status", "failed");
        ConfigStore2.getInstance().putInt("filemanager_failed_type", type);
        ConfigStore2.getInstance().commit();
    }

    public int getFailedType() {
        return ConfigStore2.getInstance().getInt("filemanager_failed_type", 0);
    }
}
