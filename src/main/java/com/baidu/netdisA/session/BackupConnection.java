/*
 * Receives the BackupService binder that AppSessionTracker binds when the app goes to the
 * background. It reports a busy count if photo, video or file backup is running, then releases the
 * binding through the tracker.
 */
package com.baidu.netdisA.session;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.baidu.netdisA.backup.BackupBinder;
import com.baidu.netdisA.backup.BackupService;
import com.baidu.netdisA.statistics.NetdiskStatisticsLogForMutilFields;

class BackupConnection implements ServiceConnection {
    
    /**
     * The tracker that owns the binding, used here only to unbind.
     */
    final AppSessionTracker session;

    BackupConnection(AppSessionTracker session) {
        this.session = session;
    }
    
    @Override
    public void onServiceConnected(ComponentName name, IBinder binder) {
        boolean isBackupTasksRunning = false;
        // Only a BackupBinder is inspected and unbound, and any other binder leaves the binding in
        // place.
        if (binder instanceof BackupBinder) {
            BackupService service = ((BackupBinder) binder).getService();
            // We need report busy when any sub task is running
            if (service != null) {
                // Uses the same busy counter key that AppSessionTracker reports for active
                // transfers.
                isBackupTasksRunning = service.getPhotoBackupTask().isRunning() ||
                        service.getVideoBackupTask().isRunning() ||
                        service.getFileBackupManager().isBackingUp();
            }
            if (isBackupTasksRunning) {
                NetdiskStatisticsLogForMutilFields.getInstance()
                .updateCount("1001010110");
            }
            
            // Unbinds even when the service is null, so the bind lasts only as long as this one
            // check.
            session.unbindBackupService();
        }
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        // do nothing
    }
}
