package com.baidu.netdisA.backup;

import com.baidu.netdisA.BaseApplication;
import com.baidu.netdisA.backup.filebackup.FileBackupManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** BackupService's queued file tasks, while the main thread stops the file backup. */
@RunWith(RobolectricTestRunner.class)
public class BackupServiceTest {

    @Test
    public void aFileRestartRunsOnWhenTheServiceStopsTheBackupMeanwhile() {
        BaseApplication.appContext = RuntimeEnvironment.getApplication();
        final BackupService service = new BackupService();
        service.fileBackupManager = new FileBackupManager() {
            @Override
            public void stopBackup() {
                super.stopBackup();
                // the service's stop on the main thread drops the manager while the restart stops it
                service.fileBackupManager = null;
            }
        };

        new RestartFileBackupTask(service).run();
    }
}
