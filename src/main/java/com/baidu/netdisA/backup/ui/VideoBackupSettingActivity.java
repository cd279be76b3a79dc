/*
 * Settings screen for automatic video backup. It embeds an AlbumBackupFragmentView in video mode
 * and keeps a video checkbox in step with the stored setting, or with an in-memory flag when the
 * user is not logged in. Turning the checkbox on or off updates that state, starts or stops the
 * backup service and broadcasts the new state. When the launching intent asks for login and nobody
 * is logged in, changing the checkbox opens the login screen first. On leaving, the screen returns
 * the stored photo_auto_backup flag to its caller.
 */
package com.baidu.netdisA.backup.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;

import com.baidu.netdisA.BaseActivity;
import com.baidu.netdisA.R;
import com.baidu.netdisA.account.AccountUtils;
import com.baidu.netdisA.backup.albumbackup.AlbumBackupController;
import com.baidu.netdisA.backup.albumbackup.AlbumBackupNotificationHelper;
import com.baidu.netdisA.backup.albumbackup.AutoBackupSettings;
import com.baidu.netdisA.cloudfile.constant.DeviceSourceConstants;
import com.baidu.netdisA.kernel.device.monitor.battery.BatteryMonitor;
import com.baidu.netdisA.kernel.storage.config.ConfigStore;
import com.baidu.netdisA.kernel.storage.config.PersonalConfigStore;
import com.baidu.netdisA.statistics.NetdiskStatisticsLog;
import com.baidu.netdisA.statistics.NetdiskStatisticsLogForMutilFields;
import com.baidu.netdisA.ui.account.LoginRegisterActivity;
import com.baidu.netdisA.ui.localfile.upload.BucketActivity;
import com.baidu.netdisA.ui.widget.PrivilegeSettingsItemVIew;
import com.baidu.netdisA.ui.widget.SettingsItemView;
import com.baidu.netdisA.ui.widget.titlebar.CommonTitleBar;
import com.baidu.netdisA.ui.widget.titlebar.ICommonTitleBarClickListener;
import com.baidu.netdisA.util.NotificationHelper;
import com.baidu.netdisA.util.ToastHelper;
import com.baidu.netdisA.widget.BaseSettingsItemView;

/**
 * 视频备份设置页面
 *
 */
public class VideoBackupSettingActivity extends BaseActivity implements View.OnClickListener, ICommonTitleBarClickListener,
        BaseSettingsItemView.OnCheckBoxChanged {

    private static final String TAG = "AlbumSettings";

    /**
     * Request code that identifies the login screen's result in onActivityResult.
     */
    private static final int LOGIN_REQUEST_CODE = 0x311;

    private AlbumBackupFragmentView mAlbumBackupFragmentView;

    private SettingsItemView mAlbumSelectFolderView;

    private PrivilegeSettingsItemVIew mBackupVideoCheck;

    /**
     * True while a login is still required before backup can start. parserIntent sets it, and
     * onResume or a successful login result clears it.
     */
    private boolean mGotoLogin = false;

    /**
     * Optional caller package from the intent. It is passed on to the fragment and attached to
     * statistics events.
     */
    private String mPackageName;

    private AutoBackupSettings mAlbumBackupOption = new AutoBackupSettings();

    // 未登录时视频备份开关的状态
    private boolean isAnonymousVideoEnable;

    /**
     * Only reset to false, together with the video flag, when a login is cancelled.
     */
    private boolean isAnonymousPhotoEnable;

    // 标识是否在刷新界面时设置视频控件状态
    private boolean mCheckChangedByInit = false;

    /**
     * Alternates across gotoLogin calls, so only every other call launches the login screen.
     */
    private boolean isStartLogin = false;

    @Override
    public void onRightButtonClicked() {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Window features have to be requested before content is set, which is why this comes
        // before super.onCreate.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);

        mTitleBar = new CommonTitleBar(this);
        mTitleBar.setCenterLabel(R.string.video_backup_setting_title);
        mTitleBar.setTopTitleBarClickListener(this);

        parserIntent();
        // Registration lets onCheckBoxChanged ask BatteryMonitor whether the device is charging.
        // It is undone in onDestroy.
        BatteryMonitor.register(this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_video_backup_setting;
    }

    @Override
    protected void initView() {
        // The fragment is created in video mode and receives the caller package only when one is
        // present.
        Bundle arg = new Bundle();
        Intent intent = getIntent();
        mPackageName = intent.getStringExtra("com.baidu.netdisA.extra.PACKAGE");
        mAlbumBackupFragmentView = new AlbumBackupFragmentView();
        arg.putBoolean(AlbumBackupFragmentView.TYPE_IS_VIDEO, true);
        if (!TextUtils.isEmpty(mPackageName)) {
            arg.putString("com.baidu.netdisA.extra.PACKAGE", mPackageName);
        }
        mAlbumBackupFragmentView.setArguments(arg);
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.add(R.id.artboard, mAlbumBackupFragmentView);
        fragmentTransaction.commit();

        mAlbumSelectFolderView = (SettingsItemView) findViewById(R.id.albumselector);
        mAlbumSelectFolderView.setOnItemClickListener(this);

        mBackupVideoCheck = (PrivilegeSettingsItemVIew) findViewById(R.id.backupVideo);
        mBackupVideoCheck.showPrivilegeHint(R.string.video_backup_vip_hint);
        mBackupVideoCheck.setOnCheckBoxChangedListener(this);
        mBackupVideoCheck.setOnItemClickListener(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        BatteryMonitor.unregister(this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // setIntent must come first because parserIntent reads the intent through getIntent.
        setIntent(intent);
        parserIntent();
        super.onNewIntent(intent);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (AccountUtils.getInstance().isLogin()) {
            mGotoLogin = false;
        }
        // The flag is raised only around refreshUIStatus, so the resulting checkbox change is not
        // treated as a user action.
        mCheckChangedByInit = true;
        refreshUIStatus();
        mCheckChangedByInit = false;
    }

    @Override
    public void onBackButtonClicked() {
        Intent intent = new Intent();
        // The result reports the stored photo auto backup flag, not the video setting, and uses
        // result code 1. onBackPressed sends the same result.
        boolean isBackupOpen = PersonalConfigStore.getInstance().getBoolean("photo_auto_backup");
        intent.putExtra("com.baidu.netdisA.intent.extra.EXTRA_IS_OPEN_ALBUM_BACKUP", isBackupOpen);
        setResult(1, intent);
        finish();
    }

    @Override
    public void onBackPressed() {
        Intent intent = new Intent();
        boolean isBackupOpen = PersonalConfigStore.getInstance().getBoolean("photo_auto_backup");
        intent.putExtra("com.baidu.netdisA.intent.extra.EXTRA_IS_OPEN_ALBUM_BACKUP", isBackupOpen);
        setResult(1, intent);
        super.onBackPressed();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.albumselector:
                BucketActivity.startActivityForVideo(this);
                break;
            case R.id.backupVideo:
            // Clicking either backup row flips its checkbox.
            case R.id.backupPhoto:
                SettingsItemView setting = (SettingsItemView) view;
                boolean value = !setting.isChecked();
                setting.setChecked(value);
                break;
        }
    }

    @Override
    public void onCheckBoxChanged(BaseSettingsItemView item, boolean value) {
        if (mCheckChangedByInit) {
            return;
        }
        switch (item.getId()) {
            case R.id.backupVideo:
                // Anonymous users only change the in-memory flag. Logged-in users have the choice
                // saved through AutoBackupSettings.
                if (!AccountUtils.getInstance().isLogin()) {
                    isAnonymousVideoEnable = value;
                } else {
                    mAlbumBackupOption.setVideoAutoBackup(value);
                }

                if (value) {
                    NetdiskStatisticsLog.logEvent("choose_backup_video");
                    // Turning video backup on while not charging shows a long warning toast but
                    // still goes ahead.
                    if (!BatteryMonitor.isCharging()) {
                        ToastHelper.setAndShowLongToast(getString(R.string.video_backup_not_charging,
                                DeviceSourceConstants.SOURCE_FROM_MODEL));
                    }
                    if (!TextUtils.isEmpty(mPackageName)) {
                        NetdiskStatisticsLogForMutilFields.getInstance().logFlowForMutilEvent("album_backup_open", mPackageName);
                    }
                } else {
                    NetdiskStatisticsLog.logEvent("cancel_backup_video");
                }

                // Order: show the state just chosen, then start, stop or ask for login, then
                // broadcast the new observer state.
                refreshUIStatus();
                handleVideoBackupCheck();
                AlbumBackupController.broadcastObserverState();
                break;
        }
        // Runs for every checkbox id, not only the video one.
        mAlbumBackupFragmentView.initFragmentView();
    }

    /**
     * 设置选择时开启登录意图
     */
    private void gotoLogin() {
        // For example, with mGotoLogin true and isStartLogin false, this launches login with type
        // 100, sets isStartLogin and saves the anonymous flag. The next call only resets
        // isStartLogin.
        if (mGotoLogin) {
            if (isStartLogin) {
                isStartLogin = false;
            } else {
                Intent loginIntent = new Intent(this, LoginRegisterActivity.class);
                loginIntent.putExtra("type", 100);
                startActivityForResult(loginIntent, LOGIN_REQUEST_CODE);
                isStartLogin = true;
                saveAlbumSettingAnonymous();
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        new StringBuilder("onActivityResult ").append(requestCode).append(" ").append(resultCode);
        // A successful login drops the login requirement. A cancelled one keeps it and turns both
        // anonymous switches off, and the refresh then unchecks the box.
        if (LOGIN_REQUEST_CODE == requestCode) {
            if (resultCode == Activity.RESULT_OK) {
                mGotoLogin = false;
            } else {
                mGotoLogin = true;
                isAnonymousVideoEnable = false;
                isAnonymousPhotoEnable = false;
            }
            refreshUIStatus();
        }
    }

    /**
     * 刷新状态标识
     */
    private void refreshUIStatus() {
        // The checkbox shows the in-memory anonymous choice when logged out and the saved video
        // setting when logged in.
        if (!AccountUtils.getInstance().isLogin()) {
            mBackupVideoCheck.setChecked(isAnonymousVideoEnable);

        } else {
            mBackupVideoCheck.setChecked(mAlbumBackupOption.isVideoAutoBackup());

        }
    }

    /**
     * 处理备份
     */
    private void handleVideoBackupCheck() {
        // A pending login takes priority. Backup is neither started nor stopped until the user has
        // logged in.
        if (mGotoLogin) {
            // 统计-相册备份登陆优先于其它流程
            NetdiskStatisticsLog.logCounter("Mtj_5_2_0_11");
            gotoLogin();
        } else if (mAlbumBackupOption.isVideoAutoBackup()) {
            AlbumBackupNotificationHelper.recordVideoBackupOpened();
            mAlbumBackupFragmentView.showLastBackupTime();
            startBackup();
            NetdiskStatisticsLogForMutilFields.getInstance().logEventIgnoreEmptyKey("1003090110");
        } else {
            stopBackup();
        }
    }

    /**
     * 处理传入参数
     */
    private void parserIntent() {
        Intent intent = getIntent();
        if (intent != null) {
            // The presence of the extra only decides which statistics event is logged below.
            boolean extraLogin = intent.hasExtra("com.baidu.netdisA.ALBUMBACKUPACTIVITY_2_LOGIN");
            // 记录是否要求登陆
            mGotoLogin = intent.getBooleanExtra("com.baidu.netdisA.ALBUMBACKUPACTIVITY_2_LOGIN", false)
                    && !AccountUtils.getInstance().isLogin();

            // 从通知进入设置页面会清除通知
            boolean hasClicked = intent.getBooleanExtra("com.baidu.netdisA.NOTIFICATION_CLEAR_ALBUMBACKUP", false);
            if (hasClicked) {
                NotificationHelper.cancelAlbumNotification();// 关闭图片备份通知
            }
            if (extraLogin) {
                // 统计-NOTIFICATION_TO_ALBUM_SETTING
                if (mGotoLogin) {
                    // 如果未登录则记入相册备份登陆流程
                    NetdiskStatisticsLog.logCounter("Mtj_5_2_0_10");
                } else {
                    NetdiskStatisticsLogForMutilFields.getInstance().logEventIgnoreEmptyKey(
                            "NOTIFICATION_TO_ALBUM_SETTING");
                }
            }
            if (!TextUtils.isEmpty(mPackageName)) {
                NetdiskStatisticsLogForMutilFields.getInstance().logFlowForMutilEvent("album_backup_enter", mPackageName);
            }
        }
    }

    /**
     * 重新触发备份流程
     */
    private void restartBackup() {
        AlbumBackupController.sendRestartBackup(true);
    }

    /**
     * 设置开启自动备份
     *
     */
    private void saveAlbumSettingAnonymous() {
        // Writes true to the anonymous album backup key whatever the current switch states are.
        ConfigStore.getInstance().putBoolean("KEY_ANONYMOUS_ALBUM_BACKUP_OPEN", true);
        ConfigStore.getInstance().apply();
    }

    /**
     * 启动备份
     */
    private void startBackup() {
        AlbumBackupController.startBackupService(true, 2);
    }

    /**
     * 关闭备份
     */
    private void stopBackup() {
        AlbumBackupController.sendCancelBackup(true);
    }

    /**
     * Sets the checkbox directly without raising mCheckChangedByInit.
     */
    public void setVideoChecked(boolean checked) {
        mBackupVideoCheck.setChecked(checked);
    }

}
