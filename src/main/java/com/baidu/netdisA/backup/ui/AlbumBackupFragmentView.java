/*
 * Shows the state of photo or video album backup in one fragment. The screen has an info line, a
 * retry button, a progress bar, a thumbnail of the file being uploaded, and a button that either
 * opens the backed-up files or turns backup on. The TYPE_IS_VIDEO argument decides whether it
 * serves photos or videos, which picks the strings, config keys and start argument. Updates come
 * from AlbumBackupManager listener callbacks posted to the UI thread, from a handler registered
 * with HandlerBroadcaster, and from a bound BackupService; onDestroyView undoes all three. Each
 * handle method rewrites the info text, its icon and which views are visible for one situation.
 */
package com.baidu.netdisA.backup.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.baidu.netdisA.NetDiskApplication;
import com.baidu.netdisA.R;
import com.baidu.netdisA.account.AccountUtils;
import com.baidu.netdisA.backup.BackupService;
import com.baidu.netdisA.backup.albumbackup.AlbumBackupController;
import com.baidu.netdisA.backup.albumbackup.AlbumBackupNotificationHelper;
import com.baidu.netdisA.backup.albumbackup.AlbumBackupManager;
import com.baidu.netdisA.backup.albumbackup.AutoBackupSettings;
import com.baidu.netdisA.backup.filebackup.IBackupListener;
import com.baidu.netdisA.backup.transfer.AbstractBackupTask;
import com.baidu.netdisA.base.imageloader.ImageLoaderManager;
import com.baidu.netdisA.base.utils.FileType;
import com.baidu.netdisA.base.utils.HandlerBroadcaster;
import com.baidu.netdisA.cloudfile.constant.DeviceSourceConstants;
import com.baidu.netdisA.cloudfile.storage.db.CloudFileDbHelper;
import com.baidu.netdisA.kernel.storage.config.ConfigStore;
import com.baidu.netdisA.kernel.storage.config.PersonalConfigStore;
import com.baidu.netdisA.statistics.NetdiskStatisticsLog;
import com.baidu.netdisA.statistics.NetdiskStatisticsLogForMutilFields;
import com.baidu.netdisA.transfer.task.TransferTask;
import com.baidu.netdisA.ui.preview.FileOpenHelper;
import com.baidu.netdisA.ui.widget.BaseFragment;
import com.baidu.netdisA.util.ToastHelper;

public class AlbumBackupFragmentView extends BaseFragment implements View.OnClickListener, IBackupListener {
    /**
     * 日志Tag
     */
    private static final String TAG = AlbumBackupFragmentView.class.getSimpleName();

    /**
     * Argument key read once in onCreateView; true switches the whole screen to video backup.
     */
    public static final String TYPE_IS_VIDEO = "type_is_video";

    /**
     * Each %t conversion consumes its own argument, which is why formatTime passes the same time
     * five times. The result reads year-month-day hour:minute.
     */
    private static final String TIME_FORMATER = "%tY-%tm-%td %tH:%tM";
    /**
     * 更新进度条通知
     */
    private AlbumBackupHandler mProgressHandler;

    /**
     * 箭头图标
     */
    private ImageButton mAlbumBackupRetryButton;

    /**
     * 显示重试或者下次备份时间
     */
    private TextView mAlbumBackupInfoText;

    private ProgressBar mBackupProgress;

    private ImageView mAlbumBackupUploadThumb;

    Button mAlbumBackupOPButton;

    /**
     * Set from the fragment arguments in onCreateView and read throughout to choose between photo
     * and video strings, config keys and icons.
     */
    boolean mIsVideo = false;

    /**
     * 备份管理器
     */
    AlbumBackupManager mBackupManager;

    /**
     * Bound to BackupService in onCreateView and unbound in onDestroyView, both through the
     * application context, so each bind has a matching unbind.
     */
    private ServiceConnection mServiceConnection = new  AlbumBackupServiceConnection(this);
    /**
     * 检查备份目录下的文件
     */
    private void checkBackup() {
        // Looks up the backup folder named by SOURCE_FROM_MODEL under the root in the cloud file
        // database for the current account. If it is absent, a toast says nothing was backed up.
        // Otherwise the folder is opened, or its file when the PACKAGE extra was passed.
        if (!new CloudFileDbHelper(AccountUtils.getInstance().getBduss()).exists(getContext(),
                "/" + DeviceSourceConstants.SOURCE_FROM_MODEL)) {
            getContext();
            ToastHelper.setAndShowLongToast(mIsVideo ? R.string.no_video_backuped : R.string.no_photo_backuped);
        } else {
            if (getArguments() != null && getArguments().containsKey("com.baidu.netdisA.extra.PACKAGE")) {
                new FileOpenHelper().openNetdiskFile(getActivity(), DeviceSourceConstants.SOURCE_FROM_MODEL);
            } else {
                new FileOpenHelper().openNetdiskDir(getActivity(), DeviceSourceConstants.SOURCE_FROM_MODEL);
            }
        }
    }

    /**
     * 处理任务异常状态
     */
    private void dealExtraError(AbstractBackupTask task) {
        new StringBuilder("dealExtraError extrainfo =").append(task.errorType);
        if (task != null) {
            // Only errorType 1 (missing local file) and 2 change the text; any other value leaves
            // it as it was.
            if(task.errorType == 1) {
                // errorType 1 is the value BackupStatusCallbackImpl sets for status 2000, a
                // missing local file.
                handleAlbumBackupExplain(getString(R.string.file_unexit));
            } else if (task.errorType == 2) {
                handleAlbumBackupLackOfRemoteSpace();
            }
        }
    }

    private String formatTime(long time) {
        // The long is read as milliseconds since the epoch, in the default time zone.
        return String.format(TIME_FORMATER, time, time, time, time, time);
    }

    /**
     * 正在备份时显示进度，任务数大于0时显示备份中的任务数
     */
    private void handelRunning(int progress) {
        // The manager's pending count is shown as the number of tasks in progress. The text is set
        // only while the fragment is attached, because getString needs it; when the count is 0 the
        // old text stays while the bar still updates.
        int allStartedCount = mBackupManager.getPendingCount();
        if (allStartedCount>0&&isAdded())
            mAlbumBackupInfoText.setText(getString(R.string.album_backup_in_progress, allStartedCount));
        mAlbumBackupInfoText.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        mAlbumBackupRetryButton.setVisibility(View.GONE);
        mBackupProgress.setVisibility(View.VISIBLE);
        mBackupProgress.setProgress(progress);
        mAlbumBackupUploadThumb.setVisibility(View.VISIBLE);
    }

    /**
     * 未开启备份时设置界面
     */
    final void handleAlbumBackupDefault() {
        showNormalInfo(mIsVideo ? R.string.video_backup_default : R.string.album_backup_default);
        mAlbumBackupRetryButton.setVisibility(View.GONE);
        mAlbumBackupUploadThumb.setVisibility(View.VISIBLE);
        mBackupProgress.setVisibility(View.GONE);
    }

    /**
     * 相册备份结束后提示信息
     *
     * @param stopReason stop reason
     */
    final void handleAlbumBackupEnd(int stopReason) {
        // Nothing changes while the fragment is being destroyed or is hidden, so the text can stay
        // stale until onResume runs initFragmentView again.
        if (isDestroying() || isHidden()) {
            return;
        }

        // Stop reasons 1 and 2 share the no-network view; any reason without a case, 0 included,
        // falls through to handleFinish.
        switch (stopReason) {
            case 1:
            case 2:
                handleNoNetwork();
                break;
            case 3:
                handleAlbumBackupExplain(getString(R.string.backup_denied));
                break;
            case 5:
                handleLowPower();
                break;
            case 6:
                handleAlbumBackupLackOfRemoteSpace();
                break;
            case 7:
                handleAlbumBackupExplain(getString(R.string.local_has_not_enough_space));
                break;
            case 11:
                handleServerBan();
                break;
            default:
                handleFinish();
                break;
        }
    }

    private void handleAlbumBackupExplain(String explainText) {
        showNormalInfo(explainText);
        mAlbumBackupRetryButton.setVisibility(View.GONE);
        mBackupProgress.setVisibility(View.GONE);
        mAlbumBackupUploadThumb.setVisibility(View.VISIBLE);
    }

    /**
     * 相册备份失败时要处理的信息展示
     */
    private void handleAlbumBackupFailed(AbstractBackupTask task) {
        boolean backupRunning = mBackupManager.isRunning();

        // 获取上此备份完成时间
        long endTime = PersonalConfigStore.getInstance().getLong(mIsVideo ? "video_process_end_time" : "photo_process_end_time", 0L);
        // With a stored end time and no run in progress, the last finish time is shown; during a
        // run, the task's error is shown instead. With no stored time and no run, the view is left
        // unchanged.
        if(endTime != 0 && !backupRunning) {
            handleAlbumBackupExplain(formatTime(endTime));
        } else if(backupRunning) {
            dealExtraError(task);
        }
    }
    /**
     * 远端空间不够处理
     */
    private void handleAlbumBackupLackOfRemoteSpace() {
        showNormalInfo(R.string.album_backup_lack_of_online_space);
        mAlbumBackupRetryButton.setVisibility(View.VISIBLE);
        mAlbumBackupUploadThumb.setVisibility(View.VISIBLE);
        mBackupProgress.setVisibility(View.GONE);
    }

    /**
     * 相册备份查询设置
     */
    final void handleAlbumBackupQuery() {
        showNormalInfo(R.string.album_backup_wait);
        mAlbumBackupRetryButton.setVisibility(View.GONE);
        mBackupProgress.setVisibility(View.GONE);
        mAlbumBackupUploadThumb.setVisibility(View.VISIBLE);
    }

    /**
     * 备份完成固化信息
     */
    private void handleFinish() {
        // 获取上此备份完成时间
        long endTime = PersonalConfigStore.getInstance().getLong(mIsVideo ? "video_process_end_time" : "photo_process_end_time", 0L);
        // Without a manager, during a run, or before any end time was stored, the next-time
        // message is shown instead of a time.
        if (endTime != 0 && mBackupManager != null && !mBackupManager.isRunning()) {
            handleAlbumBackupExplain(formatTime(endTime));
        } else {
            handleAlbumBackupExplain(getString(R.string.album_backup_next_time));
        }
    }

    /**
     * 低电量时的界面显示
     */
    private void handleLowPower() {
        // These three error views leave the thumbnail as it was; of them, only low power shows the
        // retry button.
        showErrorInfo(R.string.album_backup_lack_of_battery);
        mAlbumBackupRetryButton.setVisibility(View.VISIBLE);
        mBackupProgress.setVisibility(View.GONE);
    }

    /**
     * 无网络时的显示界面
     */
    private void handleNoNetwork() {
        showErrorInfo(R.string.no_network_error);
        mAlbumBackupRetryButton.setVisibility(View.GONE);
        mBackupProgress.setVisibility(View.GONE);
    }

    /**
     * 显示上传相片的缩略图，默认图片
     */
    private void handlePending(TransferTask task) {
        showBackupThumb(task);
    }

    /**
     * 服务器被屏蔽了
     */
    private void handleServerBan() {
        showErrorInfo(R.string.album_backup_server_ban);
        mAlbumBackupRetryButton.setVisibility(View.GONE);
        mBackupProgress.setVisibility(View.GONE);
    }

    /**
     * 开始备份时显示进度，任务数大于0时显示备份中的任务数
     */
    final void handleStarting(int allStartedCount) {
        // Same layout as handelRunning, except that the count is passed in and the bar restarts at
        // 0.
        if (allStartedCount > 0&&isAdded()) {
            mAlbumBackupInfoText.setText(getString(R.string.album_backup_in_progress, allStartedCount));
        }
        mAlbumBackupInfoText.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        mAlbumBackupRetryButton.setVisibility(View.GONE);
        mBackupProgress.setVisibility(View.VISIBLE);
        mBackupProgress.setProgress(0);
        mAlbumBackupUploadThumb.setVisibility(View.VISIBLE);
    }

    /**
     * 初始化
     *
     * @param backupStatus 备份状态
     * @param stopReason 停止的原因
     */
    private void initAlbumBackup(int backupStatus, int stopReason) {
        // backupStatus 1 shows the waiting text, 2 shows an empty progress bar, 3 shows the view
        // for stopReason, and any other value shows the next-time message.
        switch (backupStatus) {
            case 1: // 相册备份扫描阶段
                handleAlbumBackupQuery();
                break;
            case 2: // 相册备份运行
                handelRunning(0);
                break;
            case 3:
                handleAlbumBackupEnd(stopReason);
                break;
            default:
                handleAlbumBackupExplain(getString(R.string.album_backup_next_time));
                break;
        }
    }

    /**
     * The button offers stop when the stored open flag for this media type is true, and start
     * otherwise. onClick reads the same key to decide what a press does.
     */
    private void refreshOpButtonTextStatus() {
        if (mIsVideo) {
            if (ConfigStore.getInstance().getBoolean("KEY_LAST_TIME_VIDEO_BACKUP_OPEN_TIME")) {
                mAlbumBackupOPButton.setText(R.string.stop_video_backup_text);
            } else {
                mAlbumBackupOPButton.setText(R.string.start_video_backup_text);
            }
        } else {
            if (ConfigStore.getInstance().getBoolean("KEY_LAST_TIME_ALBUM_BACKUP_OPEN_TIME")) {
                mAlbumBackupOPButton.setText(R.string.stop_album_backup_text);
            } else {
                mAlbumBackupOPButton.setText(R.string.start_album_backup_text);
            }
        }
    }

    /**
     * 重启相片备份
     */
    private void restartAlbumBackup() {
        NetdiskStatisticsLog.updateCount("album_continue");
        // Full backup is started with argument 2 for video and 1 for photos, after the continue
        // count is logged.
        AlbumBackupController.startFullBackup(mIsVideo ? 2 : 1);
    }

    private void showBackupThumb(TransferTask pTransferTask) {
        // Video files get a placeholder icon over an invisible background instead of a decoded
        // frame; other files are loaded with EXIF handling from their local path.
        if (FileType.isVideo(pTransferTask.getLocalPath())) {
            mAlbumBackupUploadThumb.setBackgroundResource(R.drawable.invisible_icon);
            ImageLoaderManager.getInstance().displayImageById(R.drawable.icon_video_thumb,
                    mAlbumBackupUploadThumb);
        } else {
            ImageLoaderManager.getInstance().displayExifImage(pTransferTask.getLocalPath(), mAlbumBackupUploadThumb,
                    0, null);
        }
    }

    private void showErrorInfo(int stringResId) {
        mAlbumBackupInfoText.setText(stringResId);
        // Puts the error icon left of the text; showNormalInfo clears it, so every view change
        // sets the icon through one of these methods.
        mAlbumBackupInfoText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.album_backup_error_icon, 0, 0, 0);
    }

    /**
     * 只显示固化信息。
     *
     * @param stringResId string
     */
    private void showNormalInfo(int stringResId) {
        mAlbumBackupInfoText.setText(stringResId);
        mAlbumBackupInfoText.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
    }

    private void showNormalInfo(String info) {
        mAlbumBackupInfoText.setText(info);
        mAlbumBackupInfoText.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
    }

    public void initFragmentView() {
        AutoBackupSettings autoBackupSettings = new AutoBackupSettings();
        // With auto backup on but no manager yet, nothing is redrawn. With it off, the default
        // view is shown whatever the manager holds.
        if (autoBackupSettings.isAutoBackupEnabled()) {
            if (mBackupManager!=null) {
                new StringBuilder("initFragmentView getBackupStatus():").append(mBackupManager.getBackupState())
                        .append(":getLastExtraInfo():").append(mBackupManager.getStopReason());

                initAlbumBackup(mBackupManager.getBackupState(), mBackupManager.getStopReason());
                refreshOpButtonTextStatus();
            }
        } else {
            handleAlbumBackupDefault();
        }
    }

    @Override
    public void onBackupPrepare() {
        // These listener callbacks touch views, so they are posted to the UI thread. Each is
        // dropped when the fragment has no activity or the activity is finishing; onBackupStart
        // and onComplete do the same.
        final Activity activity = getActivity();
        if (activity != null && !activity.isFinishing()) {
            activity.runOnUiThread(new AlbumBackupQueryRunnable(this));
        }
    }

    @Override
    public void onBackupStart() {
        final Activity activity = getActivity();
        if (activity != null && !activity.isFinishing()) {
            activity.runOnUiThread(new AlbumBackupStartRunnable(this));
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_start_album_backup:
                boolean isStartAlbum =
                        !mIsVideo
                                && ConfigStore.getInstance().getBoolean(
                                        "KEY_LAST_TIME_ALBUM_BACKUP_OPEN_TIME");
                boolean isStartVideo =
                                mIsVideo
                                && ConfigStore.getInstance().getBoolean(
                                        "KEY_LAST_TIME_VIDEO_BACKUP_OPEN_TIME");
                // With backup already on, a press opens the backed-up files; otherwise it turns
                // backup on.
                if (isStartAlbum || isStartVideo) {
                    // 检查备份目录下的文件
                    checkBackup();

                    // The per-package statistic is logged only when the PACKAGE extra holds a
                    // non-empty name.
                    if (getArguments() != null && getArguments().containsKey("com.baidu.netdisA.extra.PACKAGE")) {
                        String pkgName = getArguments().getString("com.baidu.netdisA.extra.PACKAGE");
                        if (!TextUtils.isEmpty(pkgName)) {
                            NetdiskStatisticsLogForMutilFields.getInstance()
                                    .updateCount(
                                            "album_backup_view_file_list",
                                            pkgName);
                        }
                    }
                } else {
                    // 开始备份
                    if (mIsVideo) {
                        AlbumBackupNotificationHelper.recordVideoBackupOpened();
                    } else {
                        AlbumBackupNotificationHelper.recordAlbumBackupOpened();
                    }
                    // Anonymous accounts also get a stored flag saying backup was opened while
                    // anonymous.
                    if (AccountUtils.getInstance().isAnonymous()) {
                        ConfigStore.getInstance().putBoolean("KEY_ANONYMOUS_ALBUM_BACKUP_OPEN", true);
                        ConfigStore.getInstance().commit();
                    }
                    // The host activity must be VideoBackupSettingActivity for video and
                    // AlbumBackupSettingActivity for photos, or the cast throws
                    // ClassCastException.
                    if (getActivity() != null) {
                        if (mIsVideo)
                            ((VideoBackupSettingActivity)getActivity()).setVideoChecked(true);
                        else
                            ((AlbumBackupSettingActivity)getActivity()).setPhotoChecked(true);
                    }
                    refreshOpButtonTextStatus();
                }
                break;
            case R.id.btn_album_backup_retry:
                restartAlbumBackup();
                break;
            default:
                break;
        }
    }

    @Override
    public void onComplete(int reason) {
        final Activity activity = getActivity();
        if (activity != null && !activity.isFinishing()) {
            activity.runOnUiThread(new AlbumBackupCompleteRunnable(this, reason));
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mLayoutView = inflater.inflate(R.layout.album_backup_fragment_layout, null, false);
        // getArguments() must not be null here, or this throws; the media type then stays fixed
        // for the life of the view.
        mIsVideo = getArguments().getBoolean(TYPE_IS_VIDEO, false);

        mProgressHandler = new AlbumBackupHandler(this);
        // Unregistered in onDestroyView, where the field is also nulled so that a repeated call
        // skips the unregister.
        HandlerBroadcaster.register(mProgressHandler);

        // The listener is added only if the manager is already set at this point; if it is null,
        // no listener is added here.
        if (mBackupManager != null) {
            mBackupManager.addListener(this);
        }

        Intent backupServiceIntent = new Intent(NetDiskApplication.getAppContext(), BackupService.class);
        // BIND_AUTO_CREATE creates BackupService if it is not already running.
        NetDiskApplication.getAppContext().bindService(backupServiceIntent, mServiceConnection, Context.BIND_AUTO_CREATE);

        mAlbumBackupInfoText = (TextView) findViewById(R.id.tv_album_backup_info);
        mAlbumBackupRetryButton = (ImageButton) findViewById(R.id.btn_album_backup_retry);
        mAlbumBackupRetryButton.setOnClickListener(this);
        mBackupProgress = (ProgressBar) findViewById(R.id.album_backup_progress_bar);
        mAlbumBackupUploadThumb = (ImageView) findViewById(R.id.ib_album_backup_upload_thumbnail);
        mAlbumBackupUploadThumb.setBackgroundResource(mIsVideo ? R.drawable.default_video_back : R.drawable.default_image_back);
        mAlbumBackupOPButton = (Button) findViewById(R.id.btn_start_album_backup);
        mAlbumBackupOPButton.setOnClickListener(this);
        refreshOpButtonTextStatus();
        new StringBuilder("mBackupService ").append(mBackupManager);

        return mLayoutView;
    }

    @Override
    public void onDestroyView() {
        if (mProgressHandler != null) {
            HandlerBroadcaster.unregister(mProgressHandler);
            mProgressHandler = null;
        }
        if (mBackupManager != null) {
            mBackupManager.removeListener(this);
        }
        if (mServiceConnection != null)
            NetDiskApplication.getAppContext().unbindService(mServiceConnection);
        super.onDestroyView();
    }

    @Override
    public void onResume() {
        new StringBuilder("onResume mBackupService ").append(mBackupManager);
        initFragmentView();
        // The view is rebuilt from the manager on every resume, before super.onResume().
        super.onResume();
    }

    public void refresh(AbstractBackupTask task) {
        boolean backupRunning = mBackupManager.isRunning();
        // Only tasks of backup types 2 and 3 are shown, and only while the manager reports a run
        // in progress.
        if (task != null
                && (task.backupType == 2 || task.backupType == 3)
                && backupRunning) {
            int state = task.getState();
            // State 104 shows the task's thumbnail, progress and any error; 106 shows the failure
            // view; 110 fills the bar.
            if (state == 104) {
                // 显示缩略图
                handlePending(task);
                // 改变进度条状态
                handelRunning(task.getProgress());
                dealExtraError(task);
            } else if (state == 106) {
                handleAlbumBackupFailed(task);
            } else if (state == 110) {
                if (backupRunning) {
                    // getMax() fills the bar completely for a finished task.
                    handelRunning(mBackupProgress.getMax());
                } else {
                    handleFinish();
                }
            }
        }
    }

    /**
     * 展示上次备份时间
     */
    public void showLastBackupTime(){
        long endTime = PersonalConfigStore.getInstance().getLong(mIsVideo ? "video_process_end_time" : "photo_process_end_time", 0L);
        // Without a stored end time, the screen falls back to the default backup-off view.
        if (endTime != 0) {
            handleAlbumBackupExplain(formatTime(endTime));
        } else {
            handleAlbumBackupDefault();
        }
    }
}
