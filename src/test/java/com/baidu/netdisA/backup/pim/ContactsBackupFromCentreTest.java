/*
 * Drives contacts backup through the real screens. The backup centre's contacts row opens the
 * settings screen, and that screen's automatic-backup switch starts a sync. The test then watches
 * the sync state tip until it stops showing the syncing text or a percentage. A replaced default
 * exception handler collects anything thrown on any thread, so a crash on a worker thread fails
 * the test. Set-up and tear-down both clear the sync manager and stop the backup controller, so no
 * sync carries over between runs.
 */
package com.baidu.netdisA.backup.pim;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.baidu.netdisA.BaseActivity;
import com.baidu.netdisA.R;
import com.baidu.netdisA.ReplacementServerTest;
import com.baidu.netdisA.backup.pim.control.BackupController;
import com.baidu.netdisA.backup.pim.control.PimSyncManager;
import com.baidu.netdisA.kernel.storage.config.PersonalConfigStore;
import com.baidu.netdisA.pim.contact.ui.PimSettingsActivity;
import com.baidu.netdisA.ui.BackUpCenterActivity;
import com.baidu.pimcontact.contact.business.cloudmsg.CloudContactManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Contacts backup turned on from the backup centre, on a phone that never held a contact and then
 * with two: each sync ends backed up, with no exception on any thread (the phone-provider
 * stand-in holds the contacts, the replacement server the cloud's).
 */
@RunWith(RobolectricTestRunner.class)
public class ContactsBackupFromCentreTest {

    /**
     * Synchronized because the handler adds to it from whichever thread throws, while the test
     * thread reads it in its assertions.
     */
    private final List<Throwable> uncaught = Collections.synchronizedList(new ArrayList<Throwable>());

    private Thread.UncaughtExceptionHandler kept;

    private Context context;

    @Before
    public void setUp() throws Exception {
        // Kept so tear-down can put the runner's handler back; without that, the collecting
        // handler would stay in place for later test classes.
        kept = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> uncaught.add(e));
        context = AppServiceForTests.installWithPhoneData();
        ReplacementServerTest.signIn("dora");
        // Set false here and again before the second sync in the test, so both syncs start from
        // the same flag value.
        PersonalConfigStore.getInstance().putBoolean("config_address", false);
        PimSyncManager.getInstance().clearInstance();
        new BackupController().stop(false);
    }

    @After
    public void tearDown() throws Exception {
        PimSyncManager.getInstance().clearInstance();
        new BackupController().stop(false);
        Thread.setDefaultUncaughtExceptionHandler(kept);
        BaseActivity.getActivityStack().clear();
    }

    /** Opens the contacts row of the backup centre, turns its automatic backup on and waits for the sync's end. */
    private String turnOnFromTheCentre() throws InterruptedException {
        BackUpCenterActivity centre = Robolectric.buildActivity(BackUpCenterActivity.class).setup().get();
        centre.findViewById(R.id.backupContactCalender).performClick();
        Intent opened = shadowOf(centre).getNextStartedActivity();
        assertNotNull(opened);
        PimSettingsActivity settings = Robolectric.buildActivity(PimSettingsActivity.class, opened).setup().get();
        settings.findViewById(R.id.pim_auto_backup_switch).performClick();
        TextView tip = settings.findViewById(R.id.pim_sync_state_tips);
        String doing = context.getString(R.string.pim_show_text_dosync);
        // At most 400 rounds of 50 ms, about 20 s. Each round idles the main looper so that
        // updates posted to the tip reach the view.
        for (int i = 0; i < 400 && (tip.getText().toString().equals(doing) || tip.getText().toString().endsWith("%")); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // One more pause and looper run give an update posted just as the loop ends a chance to
        // reach the tip before its text is read.
        Thread.sleep(200);
        shadowOf(Looper.getMainLooper()).idle();
        return tip.getText().toString();
    }

    @Test
    public void backupTurnedOnOnAnEmptyPhoneAndWithTwoContactsEndsBackedUp() throws Exception {
        String empty = turnOnFromTheCentre();
        assertEquals(Collections.emptyList(), uncaught);
        // A finished sync leaves the tip showing a time of the form year-month-day hour:minute;
        // the tip's text is the failure message, so a failure shows what it read.
        assertTrue(empty, empty.matches("\\d{4}-\\d{2}-\\d{2} \\d{2}:\\d{2}"));
        // With no contacts on the phone, the cloud count stays zero.
        assertEquals(0, CloudContactManager.getCloudCount().getmCount());

        // the end check a sync leaves (12 s on) lets a new one run
        new BackupController().stop(false);
        ContactSyncJobTest.addContact(context, "Alice", "13800000000");
        ContactSyncJobTest.addContact(context, "Bob", "13900000000");
        PersonalConfigStore.getInstance().putBoolean("config_address", false);
        String two = turnOnFromTheCentre();
        assertTrue(two, two.matches("\\d{4}-\\d{2}-\\d{2} \\d{2}:\\d{2}"));
        // Both added contacts must now be counted in the cloud.
        assertEquals(2, CloudContactManager.getCloudCount().getmCount());

        // Checked again so that exceptions thrown during the second sync also fail the test.
        assertEquals(Collections.emptyList(), uncaught);
    }
}
