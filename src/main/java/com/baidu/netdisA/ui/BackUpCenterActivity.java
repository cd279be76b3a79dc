/*
 * Shows the backup centre screen, with one settings row per backup category, and keeps each row's
 * icon and text in step with BackCenterPresenter. Each row carries its BackupType as its View tag,
 * and setItemRunningEnd reads that tag back to refresh the row's text. onResume syncs VIP status,
 * starts all backups and redraws the rows. Presenter status callbacks and VIP changes reported by
 * VipManager redraw them again, and onDestroy stops the backups and unregisters the listener.
 * Tapping the video or file row checks the "backup" privilege and either opens that row's settings
 * screen or shows a privilege guide.
 */
package com.baidu.netdisA.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;

import com.baidu.netdisA.BaseActivity;
import com.baidu.netdisA.R;
import com.baidu.netdisA.account.AccountUtils;
import com.baidu.netdisA.account.IPrivilegeChangedGuideCallback;
import com.baidu.netdisA.account.OnVipStatusChangeListener;
import com.baidu.netdisA.account.model.ConfigBackup;
import com.baidu.netdisA.account.ui.PrivilegeChangedGuideActivity;
import com.baidu.netdisA.backup.albumbackup.AutoBackupSettings;
import com.baidu.netdisA.backup.ui.FileBackupSettingActivity;
import com.baidu.netdisA.backup.ui.VideoBackupSettingActivity;
import com.baidu.netdisA.statistics.NetdiskStatisticsLogForMutilFields;
import com.baidu.netdisA.ui.presenter.BackCenterPresenter;
import com.baidu.netdisA.ui.view.IBackupStatusChangedView;
import com.baidu.netdisA.ui.view.IBackupStatusChangedView.BackupStatus;
import com.baidu.netdisA.ui.vip.VipManager;
import com.baidu.netdisA.ui.widget.PrivilegeSettingsItemVIew;
import com.baidu.netdisA.ui.widget.SettingsItemView;
import com.baidu.netdisA.ui.widget.titlebar.CommonTitleBar;
import com.baidu.netdisA.ui.widget.titlebar.ICommonTitleBarClickListener;

import java.util.Map;

public class BackUpCenterActivity extends BaseActivity
        implements View.OnClickListener, OnVipStatusChangeListener,
        IBackupStatusChangedView, ICommonTitleBarClickListener {
    private static final String TAG = BackUpCenterActivity.class.getSimpleName();

    private PrivilegeSettingsItemVIew mBackupFile;

    private SettingsItemView mBackupPhoto;

    private PrivilegeSettingsItemVIew mBackupVideo;

    private SettingsItemView mBackupSms;

    private SettingsItemView mBackupPimsync;

    private SettingsItemView mBackupCalllog;

    private SettingsItemView mBackupApp;

    private AutoBackupSettings mAlbumBackupOption;

    private BackCenterPresenter mBackCenterPresenter;

    private VipManager mVipManager;

    /**
     * Passed to the guide dialog when a tap on the video row finds no video privilege.
     */
    private IPrivilegeChangedGuideCallback mVideoVipCallback = new VideoBackupGuideCallback(this);

    /**
     * Passed to the guide dialog when a tap on the file row finds no file privilege.
     */
    private IPrivilegeChangedGuideCallback mFileVipCallback = new FileBackupGuideCallback(this);

    final void entryActivity(Class<?> targetClass) {
        Intent intent = new Intent(this, targetClass);
        startActivity(intent);
    }

    /**
     * Rewrites the enabled or disabled text on all seven rows. A row that is showing a status icon
     * keeps its icon and gets no new text (see setStatusText).
     */
    private void refreshItemStatus() {
        setStatusText(mBackupPhoto, BackCenterPresenter.BackupType.PHOTO);
        setStatusText(mBackupVideo, BackCenterPresenter.BackupType.VIDEO);
        setStatusText(mBackupSms, BackCenterPresenter.BackupType.SMS);
        setStatusText(mBackupFile, BackCenterPresenter.BackupType.FILE);
        setStatusText(mBackupCalllog, BackCenterPresenter.BackupType.CALLLOG);
        setStatusText(mBackupPimsync, BackCenterPresenter.BackupType.PIM_SYNC);
        setStatusText(mBackupApp, BackCenterPresenter.BackupType.APP);
    }

    /**
     * Maps a presenter status onto a row. RUNNING starts the spinning icon, END stops it and hides
     * the icon, and ERROR stops it and shows the error icon. A null status throws
     * NullPointerException at the switch, so the map needs an entry for each type read in
     * setBackupStatus.
     */
    private void setBackupItemStatus(SettingsItemView itemView, IBackupStatusChangedView.BackupStatus backupStatus) {
        switch (backupStatus) {
            case RUNNING:
                setItemRunning(itemView);
                break;
            case END:
                setItemRunningEnd(itemView, false);
                break;
            case ERROR:
                setItemRunningEnd(itemView, true);
                break;
        }
    }

    /**
     * Takes one status snapshot from the presenter and applies it to every row except the app row.
     */
    private void setBackupStatus() {
        Map<BackCenterPresenter.BackupType, IBackupStatusChangedView.BackupStatus> statusMap =
                mBackCenterPresenter.getAllBackupStatuses();
        setBackupItemStatus(mBackupPhoto, statusMap.get(BackCenterPresenter.BackupType.PHOTO));
        setBackupItemStatus(mBackupVideo, statusMap.get(BackCenterPresenter.BackupType.VIDEO));
        setBackupItemStatus(mBackupSms, statusMap.get(BackCenterPresenter.BackupType.SMS));
        setBackupItemStatus(mBackupFile, statusMap.get(BackCenterPresenter.BackupType.FILE));
        setBackupItemStatus(mBackupCalllog, statusMap.get(BackCenterPresenter.BackupType.CALLLOG));
        setBackupItemStatus(mBackupPimsync, statusMap.get(BackCenterPresenter.BackupType.PIM_SYNC));
    }

    /**
     * The row's text stays hidden while the animated running icon is shown.
     */
    private void setItemRunning(SettingsItemView itemView) {
        itemView.hideStatusText();
        itemView.setStatusIcon(R.drawable.singal_icon_running);
        itemView.setStatusIconAnimation(R.anim.backup_center_refresh_anim);
        itemView.startStatusAnimation();
    }

    /**
     * Stops the animation, then either shows the error icon or hides the icon, and finally
     * restores the text using the row's tag. Because setStatusText writes no text while an icon is
     * visible, a row in error keeps only its icon.
     */
    private void setItemRunningEnd(SettingsItemView itemView, boolean isError) {
        itemView.stopStatusAnimation();

        if (isError) {
            itemView.setStatusIcon(R.drawable.signal_icon_error);
            itemView.setStatusIconShow(true);
        } else {
            itemView.setStatusIconShow(false);
        }

        setStatusText(itemView, (BackCenterPresenter.BackupType) itemView.getTag());
    }

    /**
     * FILE and VIDEO rows with auto-backup off show no text at all. For the other cases, text is
     * written only when no status icon is visible, and isBackupEnabled chooses the string. For
     * example, an enabled PHOTO row with no icon shows backup_center_enable, while the same row
     * with the error icon is left as it is.
     */
    private void setStatusText(SettingsItemView itemView, BackCenterPresenter.BackupType type) {
        if (type == BackCenterPresenter.BackupType.FILE || type == BackCenterPresenter.BackupType.VIDEO) {
            if (!mBackCenterPresenter.isAutoBackupEnabled(type)) {
                itemView.hideStatusText();
                return;
            }
        }
        if (!itemView.isStatusIconVisible()) {
            itemView.showStatusText(mBackCenterPresenter.isBackupEnabled(type)
                    ? R.string.backup_center_enable : R.string.backup_center_disable);
        }
    }

    @Override
    public Activity getActivity() {
        return this;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.backup_center_activity;
    }

    @Override
    protected void initView() {
        mTitleBar = new CommonTitleBar(this);
        mTitleBar.setCenterLabel(R.string.backup_center_activity_title);
        mTitleBar.setTopTitleBarClickListener(this);

        mBackupPhoto = (SettingsItemView) findViewById(R.id.backupPhoto);
        // Each tag is the row's BackupType, which setItemRunningEnd casts back; a row without a
        // tag would reach setStatusText with a null type.
        mBackupPhoto.setTag(BackCenterPresenter.BackupType.PHOTO);

        mBackupVideo = (PrivilegeSettingsItemVIew) findViewById(R.id.backupVideo);
        mBackupVideo.setTag(BackCenterPresenter.BackupType.VIDEO);
        mBackupVideo.showPrivilegeHint(R.string.backup_center_auto_backup_title);
        mBackupVideo.setOnClickListener(this);

        mBackupSms = (SettingsItemView) findViewById(R.id.backupSMS);
        mBackupSms.setTag(BackCenterPresenter.BackupType.SMS);

        mBackupFile = (PrivilegeSettingsItemVIew) findViewById(R.id.backupFile);
        mBackupFile.setTag(BackCenterPresenter.BackupType.FILE);
        mBackupFile.showPrivilegeHint(R.string.backup_center_auto_backup_title);
        mBackupFile.setOnClickListener(this);

        // When launched with this action, the video and file rows are hidden. They are still
        // tagged, and status refreshes still update them.
        String action = getIntent().getAction();
        if ("com.baidu.netdisA.action.VIEW_BACKUP_CENTER".equals(action)) {
            mBackupVideo.setVisibility(View.GONE);
            mBackupFile.setVisibility(View.GONE);
        }

        mBackupCalllog = (SettingsItemView) findViewById(R.id.backupCallog);
        mBackupCalllog.setTag(BackCenterPresenter.BackupType.CALLLOG);

        mBackupPimsync = (SettingsItemView) findViewById(R.id.backupContactCalender);
        mBackupPimsync.setTag(BackCenterPresenter.BackupType.PIM_SYNC);

        mBackupApp = (SettingsItemView) findViewById(R.id.backupApp);
        mBackupApp.setTag(BackCenterPresenter.BackupType.APP);

    }

    @Override
    public void onBackButtonClicked() {
        finish();
    }

    /**
     * The status passed in is ignored, and all rows are read again from the presenter.
     */
    @Override
    public void onBackupStatusChanged(BackupStatus block) {
        setBackupStatus();
    }

    /**
     * Any VIP status change, whatever its type, redraws both the text and the status icon of every
     * row.
     */
    @Override
    public void onChange(int type) {
        refreshItemStatus();
        setBackupStatus();
    }

    /**
     * Reads the "backup" privilege on each tap, so a privilege change applies from the next click.
     * For a row without privilege, it opens the guide dialog with that row's code and callback,
     * starts a VIP sync through a new VipManager and counts the click in statistics.
     */
    @Override
    public void onClick(View v) {
        ConfigBackup config = (ConfigBackup) AccountUtils.getInstance().getPrivilege("backup");
        switch (v.getId()) {
            case R.id.backupVideo:
                if (config.video) {
                    entryActivity(VideoBackupSettingActivity.class);
                } else {
                    PrivilegeChangedGuideActivity.startBackupDialogActivity(this, (byte) 12, mVideoVipCallback);
                    VipManager vipManager = new VipManager(this);
                    vipManager.syncStatus();
                    NetdiskStatisticsLogForMutilFields.getInstance().updateCount("video_backup_click_no_privilege");
                }
                break;
            case R.id.backupFile:
                if (config.file) {
                    entryActivity(FileBackupSettingActivity.class);
                } else {
                    PrivilegeChangedGuideActivity.startBackupDialogActivity(this, (byte) 13, mFileVipCallback);
                    VipManager vipManager = new VipManager(this);
                    vipManager.syncStatus();
                    NetdiskStatisticsLogForMutilFields.getInstance().updateCount("file_backup_click_no_privilege");
                }
            default:
                break;
        }
    }

    /**
     * The presenter and the VIP listener are set up before super.onCreate. The listener registered
     * here is removed in onDestroy, and after creation the user's level is logged with the entry
     * count.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        mAlbumBackupOption = new AutoBackupSettings();
        mBackCenterPresenter = new BackCenterPresenter(this);
        mVipManager = (VipManager) getService("vip");
        mVipManager.addListener(this);
        super.onCreate(savedInstanceState);
        int level = AccountUtils.getInstance().getLevel();
        NetdiskStatisticsLogForMutilFields.getInstance().updateCount("enter_backup_center", String.valueOf(level));
    }

    @Override
    protected void onDestroy() {
        // Backups started in each onResume are stopped once, here.
        mBackCenterPresenter.stopAllBackups();
        mVipManager.removeListener(this);
        super.onDestroy();
    }

    /**
     * Runs on every return to the screen. It syncs VIP status, starts all backups again, reloads
     * the photo and video switch states from AutoBackupSettings, and then refreshes the row text
     * before the status icons.
     */
    @Override
    protected void onResume() {
        super.onResume();
        mVipManager.syncStatus();
        mBackCenterPresenter.startAllBackups();
        mBackupPhoto.setChecked(mAlbumBackupOption.isPhotoAutoBackup());
        mBackupVideo.setChecked(mAlbumBackupOption.isVideoAutoBackup());
        refreshItemStatus();
        setBackupStatus();
    }

    @Override
    public void onRightButtonClicked() {
    }

    /**
     * Sync errors are ignored, and no row changes here.
     */
    @Override
    public void onSyncError(boolean isPrivilege, int type) {
    }
}
