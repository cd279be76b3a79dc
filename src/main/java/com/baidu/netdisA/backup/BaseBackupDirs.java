package com.baidu.netdisA.backup;

import android.database.Cursor;
import android.text.TextUtils;

import com.baidu.netdisA.BaseApplication;
import com.baidu.netdisA.account.AccountUtils;
import com.baidu.netdisA.backup.photo.provider.BackupFilePathsContract;
import com.baidu.netdisA.cloudfile.constant.DeviceSourceConstants;
import com.baidu.netdisA.kernel.device.storage.DevicePaths;

import java.io.File;

/**
 * Where album backups land on the netdisk: under the device folder (as file backups do), one
 * remote folder per local backup directory.
 */
public class BaseBackupDirs {
    /** The device folder, for example "/来自：Pixel". */
    public static final String DEFAULT_REMOTE_DIR = "/" + DeviceSourceConstants.SOURCE_FROM_MODEL;

    protected final String defaultRemoteDir = DEFAULT_REMOTE_DIR;

    /**
     * The remote folder for a local directory: its name under the device folder. For example,
     * /sd/DCIM/Camera gives "/来自：Pixel/Camera".
     */
    protected String getDirName(String path) {
        return defaultRemoteDir + File.separator + new File(path).getName();
    }

    protected String getDcimDir() {
        return DevicePaths.getDcimDirectory(BaseApplication.getAppContext());
    }

    /**
     * @return DCIM/Camera when it exists as a directory, else ""
     */
    protected String getCameraDir() {
        File camera = new File(getDcimDir(), "Camera");
        return camera.isDirectory() ? camera.getAbsolutePath() : "";
    }

    /**
     * The remote folder the current account's photo backup maps the local directory to, or null
     * when it has no mapping.
     */
    public String getRemoteDir(String localDir) {
        String bduss = AccountUtils.getInstance().getBduss();
        if (TextUtils.isEmpty(bduss) || TextUtils.isEmpty(localDir)) {
            return null;
        }
        Cursor cursor = null;
        try {
            cursor = BaseApplication.getAppContext().getContentResolver().query(
                    BackupFilePathsContract.getUriForUser(bduss), new String[] {"remote_path"},
                    "local_path=?", new String[] {localDir}, null);
            if (cursor != null && cursor.moveToFirst()) {
                return cursor.getString(0);
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return null;
    }
}
