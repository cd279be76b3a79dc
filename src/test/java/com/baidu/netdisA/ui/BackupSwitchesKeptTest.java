/*
 * Turns on the auto-backup switch of the call log, SMS and app backup screens one after another,
 * checks that each reopened screen shows its switch on, then checks that the backup centre marks
 * all three rows enabled. setUp registers the content providers the screens read, grants the phone
 * permissions they use, signs in and resets the SMS task singleton, so the state comes only from
 * this test. The switchOf helper builds a fresh activity on every call, so a switch read through
 * it reflects stored state, not a view kept from before.
 */
package com.baidu.netdisA.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.pm.ProviderInfo;
import android.text.TextUtils;

import com.baidu.netdisA.BaseApplication;
import com.baidu.netdisA.R;
import com.baidu.netdisA.RunningApplication;
import com.baidu.netdisA.backup.appbackup.storage.db.AppBackupContract;
import com.baidu.netdisA.backup.appbackup.storage.db.AppBackupProvider;
import com.baidu.netdisA.backup.pim.smsmms.logic.task.SmsTaskManger;
import com.baidu.netdisA.kernel.device.network.NetWorkUtils;
import com.baidu.netdisA.pim.calllog.ui.CallLogBackupActivity;
import com.baidu.netdisA.pim.smsmms.ui.SmsmmsBackupMain;
import com.baidu.netdisA.stubs.phone.PhoneDataProvider;
import com.baidu.netdisA.ui.backup.appbackup.AppBackupActivity;
import com.baidu.netdisA.ui.widget.SettingsItemView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

/**
 * The auto-backup switches of the call log, SMS and app backup screens are kept: reopened, each
 * screen shows its switch on, and the backup centre says so.
 */
@RunWith(RobolectricTestRunner.class)
public class BackupSwitchesKeptTest {

    private Application app;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        BaseApplication.appContext = app;
        RunningApplication.setServiceClass(Service.class);
        // The phone data provider serves several authorities; they are joined with ';' into one
        // ProviderInfo so a single instance answers all of them.
        ProviderInfo info = new ProviderInfo();
        info.authority = TextUtils.join(";", PhoneDataProvider.AUTHORITIES);
        Robolectric.buildContentProvider(PhoneDataProvider.class).create(info);
        Robolectric.buildContentProvider(AppBackupProvider.class).create(AppBackupContract.AUTHORITY);
        // Granted up front so the screens can read call log, SMS and contacts during setup without
        // a permission request.
        shadowOf(app).grantPermissions(Manifest.permission.READ_CALL_LOG, Manifest.permission.READ_SMS,
                Manifest.permission.RECEIVE_SMS, Manifest.permission.SEND_SMS, Manifest.permission.READ_CONTACTS,
                Manifest.permission.WRITE_CONTACTS, Manifest.permission.READ_PHONE_STATE);
        RunningApplication.signIn("bduss-switches", "4952", "switches");
        // Reset so SMS task state from an earlier test is not reused.
        SmsTaskManger.resetInstance();
        // the phone on mobile data (the test's network), where turning a switch on starts no auto
        // backup: the app keeps its Wi-Fi reading of the test before for 10 s
        ReflectionHelpers.setStaticField(NetWorkUtils.class, "wifiCheckTime", 0L);
    }

    private SettingsItemView switchOf(Class<? extends Activity> screen, int id) {
        Activity activity = Robolectric.buildActivity(screen).setup().get();
        // Lets the screen's posted loading finish so the switch shows the stored value before it
        // is read.
        ShadowLooper.idleMainLooper();
        return (SettingsItemView) activity.findViewById(id);
    }

    @Test
    public void theBackupSwitchesAreKeptAndShownByTheBackupCentre() {
        Class<?>[] screens = {CallLogBackupActivity.class, SmsmmsBackupMain.class, AppBackupActivity.class};
        int[] switches = {R.id.calllog_auto_backup, R.id.item_smsmms_autobackup, R.id.app_auto_backup_view};
        int[] rows = {R.id.backupCallog, R.id.backupSMS, R.id.backupApp};
        for (int i = 0; i < screens.length; i++) {
            // screens is a Class<?> array, so this cast is unchecked; every element in it is an
            // Activity subclass.
            @SuppressWarnings("unchecked")
            Class<? extends Activity> screen = (Class<? extends Activity>) screens[i];
            SettingsItemView row = switchOf(screen, switches[i]);
            // The switch must start off, so the check after the click shows a change and not a
            // default.
            assertFalse(screen.getSimpleName(), row.isChecked());
            row.performClick();
            // Reopens the screen as a new activity; the switch shows on only if the click stored
            // it.
            assertTrue(screen.getSimpleName(), switchOf(screen, switches[i]).isChecked());
        }

        BackUpCenterActivity centre = Robolectric.buildActivity(BackUpCenterActivity.class).setup().get();
        // rows follows the same order as screens, and each centre row must show the enabled status
        // text.
        for (int row : rows) {
            assertEquals(app.getString(R.string.backup_center_enable),
                    ((SettingsItemView) centre.findViewById(row)).getStatusText().toString());
        }
    }
}
