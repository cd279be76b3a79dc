package com.baidu.devicesecurity.activity;

import android.content.Context;

import com.baidu.devicesecurity.database.DatabaseOperator;
import com.baidu.devicesecurity.database.StorageManager;
import com.baidu.devicesecurity.device.DeviceInfoHelper;
import com.baidu.devicesecurity.device.SlotManager;
import com.baidu.devicesecurity.http.UploadCmdTransport;
import com.baidu.devicesecurity.util.AccountInfo;

import org.robolectric.util.ReflectionHelpers;

/** The find-me part keeps process-wide singletons, while each test has a fresh application. */
public final class FindMeSingletons {

    private FindMeSingletons() {
    }

    /** Drops the find-me singletons (and these other holders' instances) that hold the last application. */
    public static void drop(Class<?>... more) {
        for (Class<?> holder : new Class<?>[] { DeviceSecurityApp.class, AccountInfo.class, StorageManager.class,
                DatabaseOperator.class, DeviceInfoHelper.class, SlotManager.class }) {
            ReflectionHelpers.setStaticField(holder, "instance", null);
        }
        for (Class<?> holder : more) {
            ReflectionHelpers.setStaticField(holder, "instance", null);
        }
    }

    /**
     * Makes the find-me app of this application; the transport keeps the context of the first
     * application in this process, so it is given this one.
     */
    public static void use(Context context) {
        DeviceSecurityApp.getInstance(context);
        ReflectionHelpers.setStaticField(UploadCmdTransport.class, "context", context);
    }
}
