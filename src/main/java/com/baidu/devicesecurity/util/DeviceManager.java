package com.baidu.devicesecurity.util;

import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Context;
import android.text.TextUtils;

import com.baidu.devicesecurity.receiver.DSDeviceAdminReceiver;

/**
 * Carries out the lock and wipe commands through the device policy manager. Nothing happens while
 * DSDeviceAdminReceiver is not an active device administrator.
 */
public class DeviceManager {

    private static DeviceManager instance;

    private final DevicePolicyManager policyManager;

    private final ComponentName adminComponent;

    private DeviceManager(Context context) {
        policyManager = (DevicePolicyManager) context.getSystemService(Context.DEVICE_POLICY_SERVICE);
        adminComponent = new ComponentName(context, DSDeviceAdminReceiver.class);
    }

    public static synchronized DeviceManager getInstance(Context context) {
        if (instance == null) {
            instance = new DeviceManager(context.getApplicationContext());
        }
        return instance;
    }

    public boolean isAdminActive() {
        return policyManager != null && policyManager.isAdminActive(adminComponent);
    }

    /**
     * Sets the given screen password (when there is one) and locks the screen at once.
     */
    public boolean lockNow(String password) {
        if (!isAdminActive()) {
            DsLog.debug("DeviceManager", "device admin not active, lock skipped");
            return false;
        }
        if (!TextUtils.isEmpty(password)) {
            try {
                policyManager.resetPassword(password, 0);
            } catch (SecurityException e) {
                DsLog.error("DeviceManager", e.getMessage(), e);
            }
        }
        policyManager.lockNow();
        return true;
    }

    /**
     * Wipes the phone; type 1 also wipes the external storage, 0 keeps it.
     */
    public boolean wipeData(int type) {
        if (!isAdminActive()) {
            DsLog.debug("DeviceManager", "device admin not active, wipe skipped");
            return false;
        }
        policyManager.wipeData(type == 1 ? DevicePolicyManager.WIPE_EXTERNAL_STORAGE : 0);
        return true;
    }
}
