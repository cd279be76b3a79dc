package com.baidu.netdisA.backup.appbackup.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.app.Service;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.widget.TextView;

import com.baidu.netdisA.BaseApplication;
import com.baidu.netdisA.LocalJsonServer;
import com.baidu.netdisA.R;
import com.baidu.netdisA.account.AccountUtils;
import com.baidu.netdisA.account.model.AuthBean;
import com.baidu.netdisA.backup.appbackup.storage.db.AppBackupContract;
import com.baidu.netdisA.backup.appbackup.storage.db.AppBackupProvider;
import com.baidu.netdisA.base.RequestParamsProvider;
import com.baidu.netdisA.kernel.job.PriorityJobScheduler;
import com.baidu.netdisA.kernel.net.RequestCommonParams;
import com.baidu.netdisA.kernel.storage.config.ConfigStore2;
import com.baidu.netdisA.security.ShadowURLHandler;
import com.baidu.netdisA.ui.backup.appbackup.AppBackupActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Method;

/**
 * The app backup screen: its backup button sends the installed apps to the app backup handler of
 * the app service (POST appbackup/backup on the pan host) and a refusal for too many tasks is
 * shown in the result dialog.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowURLHandler.class, instrumentedPackages = "com.baidu.netdisA.security")
public class AppBackupActivityTest {

    private Application app;

    private LocalJsonServer server;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        BaseApplication.appContext = app;
        Method setServiceClass = BaseApplication.class.getDeclaredMethod("setServiceClass", Class.class);
        setServiceClass.setAccessible(true);
        setServiceClass.invoke(null, Service.class);
        RequestCommonParams.setCreator(new RequestParamsProvider());
        Robolectric.buildContentProvider(AppBackupProvider.class).create(AppBackupContract.AUTHORITY);
        server = new LocalJsonServer("pan_domain");
        // the cloud list was read before; only the backup itself is sent
        ConfigStore2.getInstance().putBoolean("app_backup_list_synced", true);
        ConfigStore2.getInstance().commit();
        AuthBean bean = new AuthBean();
        bean.bduss = "TESTBDUSS";
        bean.bduid = "4242";
        bean.passportUname = "tester";
        try {
            AccountUtils.getInstance().login(bean, false);
        } catch (RuntimeException e) {
            // the account is applied before the VIP check, whose service may not be in the build
        }
        PackageInfo info = new PackageInfo();
        info.packageName = "com.example.notes";
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = "com.example.notes";
        info.applicationInfo.nonLocalizedLabel = "Notes";
        shadowOf(app.getPackageManager()).installPackage(info);
        ResolveInfo launcher = new ResolveInfo();
        launcher.activityInfo = new ActivityInfo();
        launcher.activityInfo.packageName = "com.example.notes";
        launcher.activityInfo.name = "com.example.notes.Main";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER), launcher);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void theBackupButtonSendsTheAppsAndShowsATaskLimitRefusal() throws Exception {
        AppBackupActivity activity = Robolectric.buildActivity(AppBackupActivity.class).setup().get();
        shadowOf(app).clearStartedServices();
        server.reply = "{\"errno\":1150}";

        activity.findViewById(R.id.app_backup_button).performClick();

        Intent backup = null;
        Intent started;
        while ((started = shadowOf(app).getNextStartedService()) != null) {
            if (started.getIntExtra("com.baidu.netdisA.EXTRA_SERVICE_TYPE", 0) == 24) {
                backup = started;
            }
        }
        assertNotNull(backup);
        PriorityJobScheduler jobs = new PriorityJobScheduler();
        jobs.start3();
        new AppBackupService(jobs).handleIntent(backup, app);
        Dialog shown = null;
        long end = System.currentTimeMillis() + 15000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            shown = ShadowDialog.getLatestDialog();
            if (shown != null && shown.findViewById(R.id.dialog_content) != null) {
                break;
            }
            Thread.sleep(50);
        }

        String request = server.requests().get(0);
        assertTrue(request, request.startsWith("POST /api/appbackup/backup"));
        assertTrue(request, request.contains("\"package\":\"com.example.notes\""));
        assertNotNull(shown);
        assertEquals(app.getString(R.string.trans_exceed_task_limit_error),
                ((TextView) shown.findViewById(R.id.dialog_content)).getText().toString());
    }
}
