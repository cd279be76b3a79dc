/*
 * Drives BackCenterPresenter with a view that appends each backup status to statuses. setUp resets
 * the sInstance fields of ConfigStore and PersonalConfigStore and registers a BackupBinder
 * wrapping a new BackupService for BackupService's component, so a bindService call for it
 * connects when the main looper runs. Each test switches on only file_auto_backup, then starts and
 * stops the backups and counts the recorded bound or unbound connections by class with
 * backupConnections. The first test idles between start and stop so the connection is delivered;
 * the second stops at once, before any connection arrives.
 */
package com.baidu.netdisA.ui.presenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.Looper;

import com.baidu.netdisA.BaseApplication;
import com.baidu.netdisA.RunningApplication;
import com.baidu.netdisA.backup.BackupBinder;
import com.baidu.netdisA.backup.BackupService;
import com.baidu.netdisA.kernel.storage.config.ConfigStore;
import com.baidu.netdisA.kernel.storage.config.PersonalConfigStore;
import com.baidu.netdisA.ui.view.IBackupStatusChangedView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/**
 * The backup entrance of the Me tab follows the automatic file backup through BackupService: it
 * binds the service for each switched-on type, takes the service's manager once bound, shows the
 * status, and unbinds when the backups stop.
 */
@RunWith(RobolectricTestRunner.class)
public class BackCenterPresenterTest {

    private Application app;

    private Activity activity;

    /**
     * Statuses in the order the presenter reported them; the first test checks the last one.
     */
    private final List<IBackupStatusChangedView.BackupStatus> statuses =
            new ArrayList<IBackupStatusChangedView.BackupStatus>();

    /**
     * getActivity returns the activity built in setUp, so the presenter binds and unbinds through
     * a real context.
     */
    private final IBackupStatusChangedView view = new IBackupStatusChangedView() {
        @Override
        public void onBackupStatusChanged(BackupStatus status) {
            statuses.add(status);
        }

        @Override
        public Activity getActivity() {
            return activity;
        }
    };

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        BaseApplication.appContext = app;
        // The switches live in process-wide stores that earlier tests filled; start from none.
        for (Class<?> type : new Class<?>[] {ConfigStore.class, PersonalConfigStore.class}) {
            java.lang.reflect.Field instance = type.getDeclaredField("sInstance");
            // setAccessible lets the reflective write succeed whatever the field's declared
            // access.
            instance.setAccessible(true);
            instance.set(null, null);
        }
        RunningApplication.setServiceClass(Service.class);
        activity = Robolectric.buildActivity(Activity.class).create().get();
        // Whatever binds BackupService's component receives this binder, which is how the
        // presenter's connection reaches a service instance.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, BackupService.class),
                new BackupBinder(new BackupService()));
    }

    /** Only the file backup is switched on, so only its connection binds BackupService. */
    private static int backupConnections(List<ServiceConnection> connections) {
        // Returns -1 as soon as a photo or video connection appears, otherwise the number of file
        // connections: [File] gives 1, [File, Photo] gives -1, so assertEquals(1, ...) fails both
        // when another type binds and when the file connection count is not 1.
        int count = 0;
        for (ServiceConnection connection : connections) {
            if (connection instanceof BackupPhotoConnection || connection instanceof BackupVideoConnection) {
                return -1;
            }
            if (connection instanceof BackupFileConnection) {
                count++;
            }
        }
        return count;
    }

    @Test
    public void aSwitchedOnFileBackupIsFollowedThroughTheBoundService() {
        PersonalConfigStore.getInstance().putBoolean("file_auto_backup", true);
        PersonalConfigStore.getInstance().commit();
        BackCenterPresenter presenter = new BackCenterPresenter(view);

        presenter.startAllBackups();
        // Running the main looper delivers the binder to the connection; only then can fileBackup
        // be set.
        shadowOf(Looper.getMainLooper()).idle();

        assertNotNull(presenter.fileBackup);
        // The photo switch is left off, so no photo backup is taken.
        assertNull(presenter.photoBackup);
        assertEquals(1, backupConnections(shadowOf(app).getBoundServiceConnections()));
        assertTrue(statuses.size() > 0);
        assertEquals(IBackupStatusChangedView.BackupStatus.END, statuses.get(statuses.size() - 1));

        // Stopping clears fileBackup and unbinds the file connection, as the next two assertions
        // check.
        presenter.stopAllBackups();

        assertNull(presenter.fileBackup);
        assertEquals(1, backupConnections(shadowOf(app).getUnboundServiceConnections()));
    }

    @Test
    public void backupsStoppedBeforeTheServiceAnswersUnbindIt() {
        PersonalConfigStore.getInstance().putBoolean("file_auto_backup", true);
        PersonalConfigStore.getInstance().commit();
        BackCenterPresenter presenter = new BackCenterPresenter(view);

        presenter.startAllBackups();
        // No idle between start and stop, so the connection has not been delivered yet, and
        // stopping must still record one unbind.
        presenter.stopAllBackups();

        assertEquals(1, backupConnections(shadowOf(app).getUnboundServiceConnections()));
    }
}
