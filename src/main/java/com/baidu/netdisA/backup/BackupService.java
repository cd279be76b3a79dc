/*
 * Runs photo, video and file backups on request. onStart reads the action and extra_backup_type (1
 * photo, 2 video, 3 file), records the type as active and routes to that type's handler. The
 * handler lazily creates the type's manager and a single-thread executor, then either queues a
 * Runnable task or calls the manager directly. A stop_service intent, or an unbind with no active
 * types, stops the service. The Runnable tasks read the package-private manager fields when they
 * run.
 */
package com.baidu.netdisA.backup;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.baidu.netdisA.backup.albumbackup.AlbumBackupManager;
import com.baidu.netdisA.backup.filebackup.FileBackupManager;

import java.util.HashSet;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class BackupService extends Service {

    /**
     * Built once with this service, so every bind returns the same binder.
     */
    private IBinder binder = new BackupBinder(this);
    
    private ExecutorService photoExecutor;
    private ExecutorService videoExecutor;
    private ExecutorService fileExecutor;
    
    /**
     * Types that have received a command but no stop_service yet; it is created in onCreate, which
     * runs before onStart and onUnbind.
     */
    private HashSet<Integer> activeTypes;
    
    AlbumBackupManager photoBackupTask;
    AlbumBackupManager videoBackupTask;
    FileBackupManager fileBackupManager;
    
    // 备份类型：1 照片，2 视频，3 文件
    private void stopBackupType(int type) {
        // Cancels the manager and drops its listeners, then shuts the executor down, and nulls
        // both so the next command rebuilds them. Tasks that run after this check the field and
        // skip when it is null. Type values other than 1, 2 and 3 do nothing.
        switch (type) {
        case 1:    
            if (photoBackupTask != null) {
                photoBackupTask.cancelBackup();
                photoBackupTask.clearListeners();
                photoBackupTask = null;
            }
            if (photoExecutor != null) {
                photoExecutor.shutdown();
                photoExecutor = null;
            }
            break;
        case 2:
            if (videoBackupTask != null){
                videoBackupTask.cancelBackup();
                videoBackupTask.clearListeners();
                videoBackupTask = null;
            }
            if (videoExecutor != null) {
                videoExecutor.shutdown();
                videoExecutor = null;
            }
            break;
        case 3:
            if (fileBackupManager != null) {
                fileBackupManager.stopBackup();
                fileBackupManager = null;
            }
            if (fileExecutor != null) {
                fileExecutor.shutdown();
                fileExecutor = null;
            }
            break;
        }
    }
    
    private void handlePhotoCommand(Intent intent, String action) {
        if (action == null) {
            return;
        }
        if (photoBackupTask == null) {
            photoBackupTask = new AlbumBackupManager(false);
        }
        if (photoExecutor == null) {
            photoExecutor = Executors.newSingleThreadExecutor();
        }
        // Action strings map to 0 for start, 1 for restart and 2 for cancel. Anything else stays
        // -1 and no branch runs, although the manager and executor have already been created.
        int actionCode = -1;
        if ("start_backup".equals(action)) {
            actionCode = 0;
        } else if ("restart_backup".equals(action)) {
            actionCode = 1;
        } else if ("cancel_backup".equals(action)) {
            actionCode = 2;
        }
        
        switch (actionCode) {
        case 0:
            photoExecutor.execute(new StartPhotoBackupTask(this, intent));
            break;
            
        case 1:
            photoExecutor.execute(new RestartPhotoBackupTask(this));
            break;
            
        case 2:
            // Cancel runs on the calling thread rather than being queued, so it does not wait
            // behind a start or restart pending on the executor.
            photoBackupTask.cancelBackup();
            break;
        }
    }
    
    private void handleVideoCommand(Intent intent, String action) {
        if (action == null) {
            return;
        }
        if (videoBackupTask == null) {
            videoBackupTask = new AlbumBackupManager(true);
        }
        if (videoExecutor == null) {
            videoExecutor = Executors.newSingleThreadExecutor();
        }
        if ("start_backup".equals(action)) {
            videoExecutor.execute(new StartVideoBackupTask(this, intent));
        } else if ("restart_backup".equals(action)) {
            videoExecutor.execute(new RestartVideoBackupTask(this));
        } else if ("cancel_backup".equals(action)) {
            videoBackupTask.cancelBackup();
        }
    }
    
    private void handleFileCommand(String action) {
        if (action == null) {
            return;
        }
        if (fileBackupManager == null) {
            fileBackupManager = new FileBackupManager();
        }
        if (fileExecutor == null) {
            fileExecutor = Executors.newSingleThreadExecutor();
        }
        // start_backup and update_observer call the manager directly on the calling thread, while
        // start_observer, restart_backup and cancel_backup are queued on the file executor in
        // arrival order.
        if ("start_observer".equals(action)) {
            fileExecutor.execute(new StartFileObserver(this));
        } else if ("start_backup".equals(action)) {
            fileBackupManager.resumeBackup();
        } else if ("restart_backup".equals(action)) {
            fileExecutor.execute(new RestartFileBackupTask(this));
        } else if ("cancel_backup".equals(action)) {
            fileExecutor.execute(new CancelFileBackupTask(this));
        } else if ("update_observer".equals(action)) {
            fileBackupManager.interruptBackup();
        }
    }
    /**
     * The getters create a missing manager but no executor, so they can be called before any
     * command arrives.
     */
    public AlbumBackupManager getPhotoBackupTask() {
        if (photoBackupTask == null) {
            photoBackupTask = new AlbumBackupManager(false);
        }
        return photoBackupTask;
    }

    public AlbumBackupManager getVideoBackupTask() {
        if (videoBackupTask == null) {
            videoBackupTask = new AlbumBackupManager(true);
        }
        return videoBackupTask;
    }

    public FileBackupManager getFileBackupManager() {
        if (fileBackupManager == null) {
            fileBackupManager = new FileBackupManager();
        }
        return fileBackupManager;
    }
    
    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        activeTypes = new HashSet<Integer>();
        
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        stopBackupType(1);
        stopBackupType(2);
        stopBackupType(3);
    }

    @Override
    public boolean onUnbind(Intent intent) {
        // With no active types the service stops itself; otherwise only inactive types are torn
        // down, so active {3} stops photo and video. Returning false means onRebind is not called
        // for later binds.
        if (activeTypes.size() <= 0) {
            stopSelf();
        } else {
            if (!activeTypes.contains(1)) {
                stopBackupType(1);
            }
            if (!activeTypes.contains(2)) {
                stopBackupType(2);
            }
            if (!activeTypes.contains(3)) {
                stopBackupType(3);
            }
        }
        
        return false;
    }

    @Override
    public void onStart(Intent intent, int startId) {
        super.onStart(intent, startId);
        if (intent != null) {
            String action = intent.getAction();
            // A missing extra gives -1, which non-stop actions still add to activeTypes even
            // though no handler matches it.
            int backupType = intent.getIntExtra("extra_backup_type", -1);
            new StringBuilder().append("onStart ").append(startId).append(" ").append(action);
            if ("stop_service".equals(action)) {
                // Removing the last active type stops the service, and onDestroy then tears down
                // all three types.
                activeTypes.remove(backupType);
                if (activeTypes.size() <= 0) {
                    stopSelf();
                }
            } else {
                activeTypes.add(backupType);
                switch (backupType) {
                case 1:
                    handlePhotoCommand(intent, action);
                    break;
                    
                case 2:
                    handleVideoCommand(intent, action);
                    break;
                    
                case 3:
                    handleFileCommand(action);
                    break;
                }
            }
        }
    }
}
