/*
 * Checks the photo backup settings screen. setUp signs in and stores photo backup as off. The
 * tests click rows and then read the personal config store and the started-service queue. They
 * also pick folders through the folder screen, which is fed by a registered media provider. Two
 * more tests clear a notification through a new intent and check that the chosen quality survives
 * pause and resume. tearDown removes the folder and compression keys that the tests write.
 */
package com.baidu.netdisA.backup.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static com.baidu.netdisA.SignedInServerTest.tap;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Intent;
import android.os.Environment;
import android.widget.RadioButton;
import android.widget.GridView;

import com.baidu.netdisA.BaseApplication;
import com.baidu.netdisA.R;
import com.baidu.netdisA.RunningApplication;
import com.baidu.netdisA.backup.BackupService;
import com.baidu.netdisA.kernel.storage.config.PersonalConfigStore;
import com.baidu.netdisA.localfile.basecursorloader.BucketCursorLoaderTest;
import com.baidu.netdisA.ui.localfile.upload.BucketActivity;
import com.baidu.netdisA.util.NotificationHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;


/**
 * The photo backup settings: turning the switch on stores the choice and asks the backup service
 * for a full photo backup; turning it off again stores that and cancels it. The photo folders
 * picked for backup hold none inside another.
 */
@RunWith(RobolectricTestRunner.class)
public class AlbumBackupSettingActivityTest {

    private Application app;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        BaseApplication.appContext = app;
        RunningApplication.setServiceClass(Service.class);
        RunningApplication.signIn("TESTBDUSS", "4242", "tester");
        // Starting from off makes the first click turn the backup on.
        PersonalConfigStore.getInstance().putBoolean("photo_auto_backup", false);
        PersonalConfigStore.getInstance().commit();
    }

    @After
    public void tearDown() {
        // the folders picked stay in the account's store, which outlives the test
        PersonalConfigStore.getInstance().remove("photo_backup_dirs_key");
        // The compression level is also removed; tapping a quality button in the last test sets
        // it.
        PersonalConfigStore.getInstance().remove("backup_compress_image_level");
        PersonalConfigStore.getInstance().commit();
    }

    /**
     * Takes queue entries until the first intent whose component is BackupService. Intents with no
     * component are skipped. Entries after the match stay queued for the next call, and null is
     * returned once the queue runs out.
     */
    private Intent nextBackupServiceIntent() {
        Intent started;
        while ((started = shadowOf(app).getNextStartedService()) != null) {
            if (started.getComponent() != null
                    && BackupService.class.getName().equals(started.getComponent().getClassName())) {
                return started;
            }
        }
        return null;
    }

    @Test
    public void theSwitchStartsAndCancelsTheFullPhotoBackup() throws Exception {
        AlbumBackupSettingActivity activity = Robolectric.buildActivity(AlbumBackupSettingActivity.class).setup().get();
        // Clears the queue after setup so intents sent while the screen opened are not counted.
        shadowOf(app).clearStartedServices();

        activity.findViewById(R.id.image_backup_layout).performClick();

        assertTrue(PersonalConfigStore.getInstance().getBoolean("photo_auto_backup", false));
        Intent start = nextBackupServiceIntent();
        assertNotNull(start);
        assertEquals("start_backup", start.getAction());
        assertTrue(start.getBooleanExtra("extra_full", false));
        // Photos use backup type 1; the video settings test expects 2 for the same extra.
        assertEquals(1, start.getIntExtra("extra_backup_type", -1));

        // the row is not throttled after this pause
        Thread.sleep(1100);
        activity.findViewById(R.id.image_backup_layout).performClick();

        // A default of true makes a missing key fail this check.
        assertFalse(PersonalConfigStore.getInstance().getBoolean("photo_auto_backup", true));
        Intent cancel = nextBackupServiceIntent();
        assertNotNull(cancel);
        assertEquals("cancel_backup", cancel.getAction());
    }

    @Test
    public void aFolderPickedAfterTwoOfItsFoldersIsBackedUpAlone() throws Exception {
        String pics = new File(Environment.getExternalStorageDirectory(), "Pics").getAbsolutePath();
        // Three media rows: one in folder a and one in folder b, both under Pics, and one directly
        // in Pics.
        BucketCursorLoaderTest.MediaProvider.rows = new Object[][] {
                {1, pics + "/a/1.jpg", "a"}, {2, pics + "/b/2.jpg", "b"}, {3, pics + "/3.jpg", "pics"}};
        // Registered under the media authority that the folder screen queries.
        Robolectric.setupContentProvider(BucketCursorLoaderTest.MediaProvider.class, "media");
        AlbumBackupSettingActivity settings = Robolectric.buildActivity(AlbumBackupSettingActivity.class).setup().get();
        settings.findViewById(R.id.image_select_layout).performClick();
        // The folder screen is built from the intent the settings screen started, so it receives
        // whatever that intent carries.
        BucketActivity folders = Robolectric.buildActivity(BucketActivity.class,
                shadowOf(settings).getNextStartedActivity()).setup().get();
        GridView grid = (GridView) folders.findViewById(R.id.bucket_list);
        // Polls up to 200 × 25 ms = 5 s, idling the main looper until all three folders are
        // loaded.
        for (int i = 0; i < 200 && grid.getCount() < 3; i++) {
            Thread.sleep(25);
            ShadowLooper.idleMainLooper();
        }
        assertEquals(3, grid.getCount());

        // both folders inside Pics, then Pics
        for (int position = 0; position < 3; position++) {
            grid.performItemClick(null, position, position);
        }
        folders.findViewById(R.id.bottom_btn).performClick();

        // Only Pics is stored, because a and b lie inside it. The trailing "@#" is the same form
        // the video test writes for one folder.
        assertEquals(pics + "@#", PersonalConfigStore.getInstance().getString("photo_backup_dirs_key"));
    }

    @Test
    public void openedAgainFromTheBackupNotificationItClearsIt() {
        ActivityController<AlbumBackupSettingActivity> settings = Robolectric.buildActivity(AlbumBackupSettingActivity.class).setup();
        NotificationManager notifications = (NotificationManager) app.getSystemService(Application.NOTIFICATION_SERVICE);
        // The notification is posted after the helper is initialised, and the helper is released
        // only after the new intent is handled.
        NotificationHelper.initNotificationManager(app);
        notifications.notify(16, new Notification());

        // Delivers the clearing extra through onNewIntent to the screen that is already open.
        settings.newIntent(new Intent(app, AlbumBackupSettingActivity.class)
                .putExtra("com.baidu.netdisA.NOTIFICATION_CLEAR_ALBUMBACKUP", true));
        NotificationHelper.releaseNotificationManager(app);

        assertNull(shadowOf(notifications).getNotification(16));
    }

    @Test
    public void theQualityPickedIsTheOneShownWhenTheScreenComesBack() {
        ActivityController<AlbumBackupSettingActivity> settings = Robolectric.buildActivity(AlbumBackupSettingActivity.class).setup();
        RadioButton high = (RadioButton) settings.get().findViewById(R.id.text_photo_quality_high);
        tap(high);
        assertTrue(high.isChecked());

        // Pausing and resuming the same activity must show the stored choice again.
        settings.pause().resume();

        assertTrue(high.isChecked());
    }
}
