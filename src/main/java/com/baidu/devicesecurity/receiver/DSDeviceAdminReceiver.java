package com.baidu.devicesecurity.receiver;

import android.app.admin.DeviceAdminReceiver;

/**
 * The device administrator component the user activates in the lost-phone settings; locking the
 * screen and wiping the phone by pushed command need it to be active.
 */
public class DSDeviceAdminReceiver extends DeviceAdminReceiver {
}
