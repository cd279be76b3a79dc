/*
 * Checks the backup folder list. setUp signs in and registers a BackupBinder around a real
 * BackupService, so the screen's bindService call for that component gets it. The test clicks add,
 * checks that the folder picker was started for a result, and feeds back a file Uri as that
 * result. It then polls the account's backup-paths provider until a row with that local path has a
 * remote path.
 */
package com.baidu.netdisA.backup.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Looper;

import com.baidu.netdisA.BaseApplication;
import com.baidu.netdisA.R;
import com.baidu.netdisA.RunningApplication;
import com.baidu.netdisA.backup.BackupBinder;
import com.baidu.netdisA.backup.BackupService;
import com.baidu.netdisA.backup.directory.provider.BackupFilePathsUri;
import com.baidu.netdisA.ui.localfile.selectpath.BackupPathPickActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;

/**
 * Choosing a folder to back up: the folder list opens the folder picker, and the folder it gives
 * back is handed to the bound backup service's file backup, which records it with the cloud
 * folder it goes to.
 */
@RunWith(RobolectricTestRunner.class)
public class BackupFileListActivityTest {

    private Application app;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        BaseApplication.appContext = app;
        RunningApplication.setServiceClass(Service.class);
        RunningApplication.signIn("TESTBDUSS", "4242", "tester");
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, BackupService.class),
                new BackupBinder(new BackupService()));
    }

    @Test
    public void aPickedFolderIsRecordedForBackup() throws Exception {
        // The folder is created so that the path handed back names a real directory.
        File folder = new File(app.getFilesDir(), "Notes");
        folder.mkdirs();
        BackupFileListActivity activity = Robolectric.buildActivity(BackupFileListActivity.class).setup().get();
        // Idles the main looper so work posted during setup finishes before the views are checked.
        shadowOf(Looper.getMainLooper()).idle();
        // Delete stands in the edit bar, shown only in edit mode
        assertFalse(activity.findViewById(R.id.delete_select).isShown());

        activity.findViewById(R.id.add_path_btn).performClick();

        ShadowActivity.IntentForResult picker = shadowOf(activity).getNextStartedActivityForResult();
        assertNotNull(picker);
        assertEquals(BackupPathPickActivity.class.getName(), picker.intent.getComponent().getClassName());
        assertEquals("com.baidu.netdisA.PICK_DIRECTORY_FOR_READ", picker.intent.getAction());
        shadowOf(activity).receiveResult(picker.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(folder)));

        String remote = null;
        long end = System.currentTimeMillis() + 10000;
        // Polls every 50 ms for up to 10 s until the record appears.
        while (remote == null && System.currentTimeMillis() < end) {
            // Queried under the BDUSS used at sign-in, since the paths are stored per account.
            Cursor cursor = app.getContentResolver().query(BackupFilePathsUri.uriForBduss("TESTBDUSS"),
                    new String[] {"remote_path"}, "local_path=?", new String[] {folder.getAbsolutePath()}, null);
            // A null cursor or an empty one leaves remote null, so the loop tries again.
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    remote = cursor.getString(0);
                }
                cursor.close();
            }
            Thread.sleep(50);
        }
        assertNotNull(remote);
    }
}
