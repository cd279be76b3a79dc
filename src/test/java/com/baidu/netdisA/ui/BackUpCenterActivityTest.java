/*
 * Checks which activity each row of the backup centre starts. setUp signs in a test account and
 * builds the centre once per test. The opened helper taps a row and returns the class name of the
 * started activity, reading the activity's queue first and the application's as the fallback. For
 * this account, the file backup row is expected to lead to the privilege guide rather than to its
 * settings.
 */
package com.baidu.netdisA.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Service;
import android.content.Intent;

import com.baidu.netdisA.BaseApplication;
import com.baidu.netdisA.R;
import com.baidu.netdisA.RunningApplication;
import com.baidu.netdisA.account.ui.PrivilegeChangedGuideActivity;
import com.baidu.netdisA.backup.ui.AlbumBackupSettingActivity;
import com.baidu.netdisA.pim.calllog.ui.CallLogBackupActivity;
import com.baidu.netdisA.pim.contact.ui.PimSettingsActivity;
import com.baidu.netdisA.pim.smsmms.ui.SmsmmsBackupMain;
import com.baidu.netdisA.ui.backup.appbackup.AppBackupActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;


/**
 * The backup centre opens the settings screen of each backup from its row; the file backup, a
 * member privilege, offers the membership guide to an account without it.
 */
@RunWith(RobolectricTestRunner.class)
public class BackUpCenterActivityTest {

    private Application app;

    private BackUpCenterActivity activity;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        BaseApplication.appContext = app;
        RunningApplication.setServiceClass(Service.class);
        RunningApplication.signIn("TESTBDUSS", "4242", "tester");
        // Built after signIn so the screen is created with the account already in place.
        activity = Robolectric.buildActivity(BackUpCenterActivity.class).setup().get();
    }

    /**
     * Reads only the next queued intent, so calls in a row rely on each click queuing its own
     * intent first; an extra intent left by one row would be read by the next call.
     */
    private String opened(int rowId) {
        activity.findViewById(rowId).performClick();
        Intent started = shadowOf(activity).getNextStartedActivity();
        if (started == null) {
            started = shadowOf(app).getNextStartedActivity();
        }
        // Fails when the row started nothing on either context.
        assertNotNull(started);
        return started.getComponent().getClassName();
    }

    @Test
    public void eachRowOpensTheSettingsOfItsBackup() {
        assertEquals(AlbumBackupSettingActivity.class.getName(), opened(R.id.backupPhoto));
        assertEquals(SmsmmsBackupMain.class.getName(), opened(R.id.backupSMS));
        assertEquals(CallLogBackupActivity.class.getName(), opened(R.id.backupCallog));
        assertEquals(PimSettingsActivity.class.getName(), opened(R.id.backupContactCalender));
        assertEquals(AppBackupActivity.class.getName(), opened(R.id.backupApp));
    }

    @Test
    public void theFileBackupWithoutThePrivilegeOffersTheMembershipGuide() {
        // The account signed in by setUp lacks the member privilege, so the file row leads to the
        // guide instead of its settings.
        assertEquals(PrivilegeChangedGuideActivity.class.getName(), opened(R.id.backupFile));
    }
}
