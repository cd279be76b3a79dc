package com.baidu.netdisA.backup.pim;

import android.Manifest;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ProviderInfo;
import android.os.IBinder;
import android.text.TextUtils;

import com.baidu.netdisA.BaseApplication;
import com.baidu.netdisA.stubs.phone.PhoneDataProvider;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

/**
 * The application names its service at start; these tests run without the application class, so
 * they name this idle one, whose start requests Robolectric only records.
 */
public class AppServiceForTests extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /** Names the idle service as the application's. */
    static void install() {
        Naming.name();
    }

    /**
     * Names the idle service and registers the phone-provider stand-in for the phone's contacts
     * (their permissions granted), messages and call log; gives the application as the app's context.
     */
    static Context installWithPhoneData() {
        Context context = RuntimeEnvironment.getApplication();
        BaseApplication.appContext = context;
        install();
        ProviderInfo info = new ProviderInfo();
        info.authority = TextUtils.join(";", PhoneDataProvider.AUTHORITIES);
        Robolectric.buildContentProvider(PhoneDataProvider.class).create(info);
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CONTACTS,
                Manifest.permission.WRITE_CONTACTS);
        return context;
    }

    private abstract static class Naming extends BaseApplication {
        static void name() {
            setServiceClass(AppServiceForTests.class);
        }
    }
}
