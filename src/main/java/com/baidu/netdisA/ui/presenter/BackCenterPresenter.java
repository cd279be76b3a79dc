/*
 * Tracks whether photo, video, file, SMS, call log and contacts backups are running, and pushes
 * one combined status to the view on the UI thread. refreshBackup registers this object as a
 * listener, observer or callback with each enabled source. For photo, video and file, while the
 * manager field is still null, it binds BackupService with a connection object that holds this
 * presenter. stopBackup undoes those registrations and bindings. Every callback recomputes
 * getBackupStatus from the current settings and manager state and passes it to notifyStatus. The
 * running and bound flags are shared by both paths and keep registrations from being repeated or
 * left behind.
 */
package com.baidu.netdisA.ui.presenter;

import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;

import com.baidu.netdisA.BaseActivity;
import com.baidu.netdisA.NetDiskApplication;
import com.baidu.netdisA.account.AccountUtils;
import com.baidu.netdisA.account.model.ConfigBackup;
import com.baidu.netdisA.backup.BackupService;
import com.baidu.netdisA.backup.albumbackup.AlbumBackupManager;
import com.baidu.netdisA.backup.albumbackup.AutoBackupSettings;
import com.baidu.netdisA.backup.appbackup.storage.prefs.AppBackupPrefs;
import com.baidu.netdisA.backup.filebackup.FileBackupManager;
import com.baidu.netdisA.backup.filebackup.IBackupListener;
import com.baidu.netdisA.backup.pim.calllog.CallLogStatusReporter;
import com.baidu.netdisA.backup.pim.control.BackupController;
import com.baidu.netdisA.backup.pim.logic.AddressBackupSubject;
import com.baidu.netdisA.backup.pim.logic.Observer;
import com.baidu.netdisA.backup.pim.logic.PimEvent;
import com.baidu.netdisA.backup.pim.smsmms.logic.task.ISmsCallback;
import com.baidu.netdisA.backup.pim.smsmms.logic.task.SmsTaskManger;
import com.baidu.netdisA.kernel.storage.config.PersonalConfigStore;
import com.baidu.netdisA.ui.account.AccountErrorHandler;
import com.baidu.netdisA.ui.view.IBackupStatusChangedView;
import com.baidu.netdisA.ui.view.IBackupStatusChangedView.BackupStatus;

import java.util.HashMap;
import java.util.Map;

/**
 * Presenter for the backup center
 */
public class BackCenterPresenter implements IBackupListener, Observer, ISmsCallback {

    /**
     * APP is read only by isBackupEnabled and isAutoBackupEnabled. refreshBackup and stopBackup
     * reach their default branch for it, and getAllBackupStatuses leaves it out.
     */
    public enum BackupType {
        PHOTO, VIDEO, FILE, SMS, CALLLOG, PIM_SYNC, APP
    }

    /**
     * One flag per registration path. It is set when this presenter registers and cleared by
     * stopBackup, so repeated refreshBackup calls register only once.
     */
    private boolean photoBackupRunning;
    private boolean videoBackupRunning;
    private boolean fileBackupRunning;
    private boolean smsBackupRunning;
    private boolean callLogBackupRunning;
    private boolean pimSyncRunning;
    IBackupStatusChangedView statusView;
    /**
     * While a manager field is null, refreshBackup binds the service instead of adding a listener.
     * The fields are package-visible, and stopBackup sets them back to null.
     */
    AlbumBackupManager photoBackup;
    AlbumBackupManager videoBackup;
    FileBackupManager fileBackup;
    /**
     * Each connection is given this presenter. The same instance goes to bindService in
     * refreshBackup and to unbindService in stopBackup.
     */
    private ServiceConnection photoConnection = new BackupPhotoConnection(this);
    private ServiceConnection videoConnection = new BackupVideoConnection(this);
    private ServiceConnection fileConnection = new BackupFileConnection(this);
    /**
     * True between bindService and unbindService for the matching connection. stopBackup unbinds
     * only when this is set, because unbinding a connection that is not bound throws
     * IllegalArgumentException.
     */
    private boolean photoBound;
    private boolean videoBound;
    private boolean fileBound;

    public BackCenterPresenter(IBackupStatusChangedView statusView) {
        this.statusView = statusView;
    }

    /**
     * Drops the update when there is no view or its activity is finishing. Otherwise it posts a
     * BackupStatusRunnable, so the view is always touched on the UI thread, whatever thread the
     * callback came from.
     */
    final void notifyStatus(final BackupStatus backupStatus) {
        if (null != statusView && !statusView.getActivity().isFinishing()) {
            statusView.getActivity().runOnUiThread(new BackupStatusRunnable(this, backupStatus));
        }
    }

    /**
     * Brings one type in line with its setting: a disabled type is stopped, and an enabled one
     * registers once, guarded by its running flag. Example: PHOTO enabled with photoBackup null
     * binds the service and sets photoBound but leaves photoBackupRunning false. A later call,
     * made after photoBackup has been assigned, then adds the listener.
     */
    final void refreshBackup(BackupType type) {
        if (!isBackupEnabled(type)) {
            stopBackup(type);
            return;
        }
        switch (type) {
            case PHOTO:
                if (!photoBackupRunning) {
                    if (photoBackup != null) {
                        photoBackupRunning = true;
                        photoBackup.addListener(this);
                    } else {
                        // The application context is used so the binding does not depend on any
                        // activity, and stopBackup unbinds through the same context.
                        Context context = NetDiskApplication.getAppContext();
                        Intent intent = new Intent(context, BackupService.class);
                        context.bindService(intent, photoConnection, Context.BIND_AUTO_CREATE);
                        photoBound = true;
                    }
                }
                break;
            case VIDEO:
                if (!videoBackupRunning) {
                    if (videoBackup != null) {
                        videoBackupRunning = true;
                        videoBackup.addListener(this);
                    } else {
                        Context context = NetDiskApplication.getAppContext();
                        Intent intent = new Intent(context, BackupService.class);
                        context.bindService(intent, videoConnection, Context.BIND_AUTO_CREATE);
                        videoBound = true;
                    }
                }
                break;
            case CALLLOG:
                if (!callLogBackupRunning) {
                    // The flag is set before registering. stopBackup removes this observer through
                    // another new CallLogStatusReporter instance.
                    callLogBackupRunning = true;
                    // register for call log backup event codes
                    new CallLogStatusReporter().addObserver(this,
                            10000,
                            10002,
                            10003,
                            10007,
                            10005,
                            10006,
                            10008);
                }
                break;
            case FILE:
                if (!fileBackupRunning) {
                    if (fileBackup != null) {
                        fileBackupRunning = true;
                        fileBackup.addListener(this);
                    } else {
                        Context context = NetDiskApplication.getAppContext();
                        Intent intent = new Intent(context, BackupService.class);
                        context.bindService(intent, fileConnection, Context.BIND_AUTO_CREATE);
                        fileBound = true;
                    }
                }
                break;
            case PIM_SYNC:
                if (!pimSyncRunning) {
                    // Contacts sync registers for three event codes, and stopBackup removes the
                    // observer through a new AddressBackupSubject.
                    pimSyncRunning = true;
                    // register for contacts sync event codes
                    new AddressBackupSubject().addObserver(this,
                            10001,
                            10000,
                            10004);
                }
                break;
            case SMS:
                if (!smsBackupRunning) {
                    smsBackupRunning = true;
                    // Registers for both automatic and manual SMS backup callbacks, and stopBackup
                    // unregisters both.
                    SmsTaskManger.getInstance().registerAutoBackupCallback(this);
                    SmsTaskManger.getInstance().registerManualBackupCallback(this);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Can be called when nothing was registered. Each removal is guarded by its flag, and every
     * running and bound flag ends false.
     */
    private void stopBackup(BackupType type) {
        switch (type) {
            case PHOTO:
                // The listener is removed only if it was added and the manager is still present.
                if (photoBackupRunning && null != photoBackup) {
                    photoBackup.removeListener(this);
                }
                if (photoBound) {
                    NetDiskApplication.getAppContext().unbindService(photoConnection);
                    photoBound = false;
                    // For photo and video, the manager reference is dropped only when this
                    // presenter bound the service.
                    photoBackup = null;
                }
                photoBackupRunning = false;
                break;
            case VIDEO:
                if (videoBackupRunning && null != videoBackup) {
                    videoBackup.removeListener(this);
                }
                if (videoBound) {
                    NetDiskApplication.getAppContext().unbindService(videoConnection);
                    videoBound = false;
                    videoBackup = null;
                }
                videoBackupRunning = false;
                break;
            case CALLLOG:
                if (callLogBackupRunning) {
                    new CallLogStatusReporter().removeObserver(this);
                }
                callLogBackupRunning = false;
                break;
            case FILE:
                if (fileBackupRunning && null != fileBackup) {
                    fileBackup.removeListener(this);
                }
                if (fileBound) {
                    NetDiskApplication.getAppContext().unbindService(fileConnection);
                    fileBound = false;
                }
                // Unlike photo and video, the file manager reference is cleared whether or not the
                // service was bound.
                fileBackup = null;
                fileBackupRunning = false;
                break;
            case PIM_SYNC:
                if (pimSyncRunning) {
                    new AddressBackupSubject().removeObserver(this);
                }
                pimSyncRunning = false;
                break;
            case SMS:
                if (smsBackupRunning) {
                    SmsTaskManger.getInstance().unregisterAutoBackupCallback(this);
                    SmsTaskManger.getInstance().unregisterManualBackupCallback(this);
                }
                smsBackupRunning = false;
                break;
            default:
                break;
        }
    }

    /**
     * True if any of the six per-type checks is true. The checks run in the listed order and stop
     * at the first true one.
     */
    private boolean isAnyBackupRunning() {
        return isPhotoBackupRunning() || isVideoBackupRunning() || isFileBackupRunning()
                || isSmsBackupRunning() || isContactsBackupRunning() || isCallLogBackupRunning();
    }

    /**
     * Needs a manager, the auto-backup setting on, and isRunning true. With the setting off this
     * returns false even if the manager is still working.
     */
    private boolean isPhotoBackupRunning() {
        // check auto-backup enabled
        return photoBackup != null && new AutoBackupSettings().isPhotoAutoBackup() && photoBackup.isRunning();
    }

    private boolean isVideoBackupRunning() {
        // check auto-backup enabled
        return videoBackup != null && new AutoBackupSettings().isVideoAutoBackup() && videoBackup.isRunning();
    }

    /**
     * The setting is read first, then the manager's isBackingUp.
     */
    private boolean isFileBackupRunning() {
        // check auto-backup enabled
        return PersonalConfigStore.getInstance().getBoolean("file_auto_backup")
                && fileBackup != null && fileBackup.isBackingUp();
    }

    /**
     * Reports running when the SMS setting is on and the task manager's hasCompletedBackup returns
     * true.
     */
    private boolean isSmsBackupRunning() {
        return PersonalConfigStore.getInstance().getBoolean("sms_backup_checked", false)
                && SmsTaskManger.getInstance().hasCompletedBackup();
    }

    /**
     * Each call builds a new CallLogStatusReporter and asks it isBackingUp.
     */
    private boolean isCallLogBackupRunning() {
        return PersonalConfigStore.getInstance().getBoolean("config_calllog_backup", false)
                && new CallLogStatusReporter().isBackingUp();
    }

    /**
     * Each call builds a new BackupController and asks it isRunning.
     */
    private boolean isContactsBackupRunning() {
        return PersonalConfigStore.getInstance().getBoolean("config_address", false)
                && new BackupController().isRunning();
    }

    /**
     * Collapses all types into one value, RUNNING if any type is running and END otherwise. Every
     * callback sends this value to the view.
     */
    public BackupStatus getBackupStatus() {
        return isAnyBackupRunning() ? BackupStatus.RUNNING : BackupStatus.END;
    }

    /**
     * check if a backup module is enabled
     * @param type type
     * @return boolean
     */
    public boolean isBackupEnabled(BackupType type) {
        // Every enum value has a case, so result stays false only through the default branch.
        boolean result = false;
        switch (type) {
            case PHOTO:
                result = new AutoBackupSettings().isPhotoAutoBackup();
                break;
            case VIDEO:
                result = new AutoBackupSettings().isVideoAutoBackup();
                break;
            case CALLLOG:
                result = PersonalConfigStore.getInstance().getBoolean("config_calllog_backup");
                break;
            case FILE:
                result = PersonalConfigStore.getInstance().getBoolean("file_auto_backup");
                break;
            case PIM_SYNC:
                result = PersonalConfigStore.getInstance().getBoolean("config_address");
                break;
            case SMS:
                result = PersonalConfigStore.getInstance().getBoolean("sms_backup_checked", false);
                break;
            case APP:
                result = new AppBackupPrefs().isBackupChecked();
                break;
            default:
                break;
        }
        return result;
    }

    /**
     * Returns a new map with six entries. APP has no entry, so get(APP) returns null.
     */
    public Map<BackupType, BackupStatus> getAllBackupStatuses() {
        Map<BackupType, BackupStatus> backupTypeBackupStatusMap = new HashMap<BackupType, BackupStatus>();
        backupTypeBackupStatusMap.put(BackupType.PHOTO, isPhotoBackupRunning() ?
                BackupStatus.RUNNING : BackupStatus.END);
        backupTypeBackupStatusMap.put(BackupType.VIDEO, isVideoBackupRunning() ?
                BackupStatus.RUNNING : BackupStatus.END);
        backupTypeBackupStatusMap.put(BackupType.FILE, isFileBackupRunning() ?
                BackupStatus.RUNNING : BackupStatus.END);
        backupTypeBackupStatusMap.put(BackupType.SMS, isSmsBackupRunning() ?
                BackupStatus.RUNNING : BackupStatus.END);
        backupTypeBackupStatusMap.put(BackupType.CALLLOG, isCallLogBackupRunning() ?
                BackupStatus.RUNNING : BackupStatus.END);
        backupTypeBackupStatusMap.put(BackupType.PIM_SYNC, isContactsBackupRunning() ?
                BackupStatus.RUNNING : BackupStatus.END);
        return backupTypeBackupStatusMap;
    }

    /**
     * check if auto backup is enabled in the account backup config
     * @param type backupType
     * @return isEnabled true enabled; otherwise not enabled
     */
    public boolean isAutoBackupEnabled(BackupType type) {
        // Only VIDEO and FILE read fields of the cast privilege object. Every other type returns
        // true without touching it.
        ConfigBackup configBackup =  (ConfigBackup) AccountUtils.getInstance().getPrivilege("backup");
        boolean result = true;
        switch (type) {
            case PHOTO:
            case SMS:
            case CALLLOG:
            case PIM_SYNC:
            case APP:
                break;
            case VIDEO:
                result = configBackup.video;
                break;
            case FILE:
                result = configBackup.file;
                break;
            default:
                break;
        }
        return result;
    }

    /**
     * start all auto backup procedures
     */
    public void startAllBackups() {
        // Each call also stops its type when the setting is off, so calling this again resyncs
        // every type with its settings. APP is not included.
        refreshBackup(BackupType.PHOTO);
        refreshBackup(BackupType.VIDEO);
        refreshBackup(BackupType.CALLLOG);
        refreshBackup(BackupType.FILE);
        refreshBackup(BackupType.PIM_SYNC);
        refreshBackup(BackupType.SMS);
    }

    /**
     * stop all auto backup procedures
     */
    public void stopAllBackups() {
        // Stops every type regardless of settings.
        stopBackup(BackupType.PHOTO);
        stopBackup(BackupType.VIDEO);
        stopBackup(BackupType.CALLLOG);
        stopBackup(BackupType.FILE);
        stopBackup(BackupType.PIM_SYNC);
        stopBackup(BackupType.SMS);
    }

    // region implements IBackupListener
    @Override
    public void onBackupPrepare() {
        // The three file and album listener callbacks ignore which phase fired and just send the
        // recomputed combined status.
        notifyStatus(getBackupStatus());
    }

    @Override
    public void onBackupStart() {
        notifyStatus(getBackupStatus());
    }

    @Override
    public void onComplete(int result) {
        // The result code is not inspected; the status comes from getBackupStatus.
        notifyStatus(getBackupStatus());
    }
    // endregion

    // region implements Observer
    @Override
    public void onNotify(PimEvent pimEvent) {
        // Only events from the two subjects this presenter registers with trigger an update.
        // Events from any other source are ignored.
        if (pimEvent.source instanceof AddressBackupSubject) {
            notifyStatus(getBackupStatus());
        } else if (pimEvent.source instanceof CallLogStatusReporter) {
            notifyStatus(getBackupStatus());
        }
    }
    // endregion

    // region implements ISmsCallback
    @Override
    public void onSmsCallBack(int eventId, Bundle bundle) {
        // Event ids 101, 104 and 106 refresh the status. Id 127 passes error code -6 and the top
        // activity to AccountErrorHandler. Any other id is ignored.
        switch (eventId) {
            case 101:
            case 104:
            case 106:
                notifyStatus(getBackupStatus());
                break;
            case 127:
                new AccountErrorHandler().handleError(BaseActivity.getTopActivity(), -6);
                break;
            default:
                break;
        }
    }
    // endregion
}
