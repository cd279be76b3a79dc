/*
 * Checks that clicking the folder backup switch while it is off, with no folders chosen, stores it
 * as on and starts the folder list activity; setUp stores the switch as off.
 */
package com.baidu.netdisA.backup.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Service;
import android.content.Intent;

import com.baidu.netdisA.BaseApplication;
import com.baidu.netdisA.R;
import com.baidu.netdisA.RunningApplication;
import com.baidu.netdisA.kernel.storage.config.PersonalConfigStore;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;


/**
 * The folder backup settings: switching the backup on with no folder chosen yet records it as on
 * and opens the folder list to choose one.
 */
@RunWith(RobolectricTestRunner.class)
public class FileBackupSettingActivityTest {

    private Application app;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        BaseApplication.appContext = app;
        RunningApplication.setServiceClass(Service.class);
        RunningApplication.signIn("TESTBDUSS", "4242", "tester");
        // Off, so the click in the test turns it on.
        PersonalConfigStore.getInstance().putBoolean("KEY_FILE_BACKUP_OPEN", false);
        PersonalConfigStore.getInstance().commit();
    }

    @Test
    public void switchingOnWithoutFoldersOpensTheFolderList() {
        FileBackupSettingActivity activity = Robolectric.buildActivity(FileBackupSettingActivity.class).setup().get();

        activity.findViewById(R.id.file_backup).performClick();

        // A default of false makes a missing key fail this check.
        assertTrue(PersonalConfigStore.getInstance().getBoolean("KEY_FILE_BACKUP_OPEN", false));
        // Reads the activity that the screen itself started.
        Intent list = shadowOf(activity).getNextStartedActivity();
        assertNotNull(list);
        assertEquals(BackupFileListActivity.class.getName(), list.getComponent().getClassName());
    }
}
