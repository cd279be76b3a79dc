/*
 * Drives the photo auto-backup settings screen: a switch that turns backup on or off, a
 * folder-selection row, a high/original quality choice and a fragment that shows backup status.
 * Launch extras decide whether turning the switch on must first send a logged-out user to login,
 * and onActivityResult and onResume keep that decision current. Switch changes land in
 * onCheckBoxChanged. It stores the choice in AutoBackupSettings when an account is logged in, or
 * in a local flag when not, then starts or stops the backup through AlbumBackupController.
 * refreshUIStatus redraws the switch and quality buttons from stored state, and onResume wraps
 * that redraw in mCheckChangedByInit so it is not handled as user input.
 */
package com.baidu.netdisA.backup.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.RadioButton;
import android.widget.RadioGroup;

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
import com.baidu.netdisA.ui.manager.DialogHelper;
import com.baidu.netdisA.ui.widget.SettingsItemView;
import com.baidu.netdisA.ui.widget.titlebar.CommonTitleBar;
import com.baidu.netdisA.ui.widget.titlebar.ICommonTitleBarClickListener;
import com.baidu.netdisA.util.NotificationHelper;
import com.baidu.netdisA.util.ToastHelper;
import com.baidu.netdisA.widget.BaseSettingsItemView;
import com.baidu.netdisA.widget.BaseSettingsItemView;

public class AlbumBackupSettingActivity extends BaseActivity implements
        View.OnClickListener,
        RadioGroup.OnCheckedChangeListener,
        ICommonTitleBarClickListener,
        BaseSettingsItemView.OnCheckBoxChanged {
    private final static String TAG = "AlbumSettings";
    /**
     * Request code for the login screen; onActivityResult acts only on results that carry this
     * code.
     */
    private static final int LOGIN_REQUEST_CODE = 785;
    /**
     * True only when the launch extra asks for login and no account is logged in; while true,
     * switching backup on opens login instead of starting backup.
     */
    private boolean mGotoLogin = false; //是否跳转到登录界面
    private boolean mFromCloudImage = false; //是否通过cloudImage界面进入
    private RadioGroup mPhotoQualityRadioGroup;
    private RadioButton mPhotoQualityHigh;
    private RadioButton mPhotoQualityOrigin;
    private View mSubItems;
    private SettingsItemView mBackupPhotoCheck;
    private SettingsItemView mAlbumSelectFolderView;
    private AlbumBackupFragmentView mAlbumBackupFragmentView;
    private String mPackageName;
    
    /**
     * Holds the logged-in user's backup switch and quality level; refreshUIStatus and
     * handlePhotoBackupCheck read it, and onCheckBoxChanged writes the switch to it only when an
     * account is logged in.
     */
    private AutoBackupSettings mAlbumBackupOption = new AutoBackupSettings();
    /**
     * Set only around the refresh in onResume; while true, onCheckBoxChanged returns at once so
     * programmatic setChecked calls don't start or stop backups.
     */
    private boolean mCheckChangedByInit = false;
    private boolean mRadioButtonCheckedByInit = true;
    /**
     * Switch state shown while no account is logged in; it is cleared when the login screen
     * returns without success.
     */
    private boolean isAnonymousPhotoEnable; //匿名开关
    /**
     * True between launching the login screen and the next gotoLogin call, which clears it rather
     * than opening a second login screen.
     */
    private boolean isStartLogin = false;

    /**
     * 去登录
     */
    private void gotoLogin() {
        // Does nothing unless a login is pending. Calls alternate: the first launches
        // LoginRegisterActivity and records that the switch was opened anonymously, the next only
        // clears isStartLogin, and the third launches again.
        if (mGotoLogin) {
            if (isStartLogin) {
                isStartLogin = false;
            } else {
                Intent it = new Intent(AlbumBackupSettingActivity.this, LoginRegisterActivity.class);
                it.putExtra("type", 100);
                startActivityForResult(it, LOGIN_REQUEST_CODE);
                isStartLogin = true;
                saveAlbumSettingAnonymous();
            }
        }
    }
    
    /**
     * Acts on the switch after onCheckBoxChanged has stored it. A pending login wins; otherwise
     * the stored AutoBackupSettings value chooses between starting the backup service (recording
     * the open and showing the last backup time in the fragment) and cancelling it.
     */
    private void handlePhotoBackupCheck() {
        if (mGotoLogin) {
            NetdiskStatisticsLog.countMtjEvent("Mtj_5_2_0_11");
            gotoLogin();
        } else {
            if (mAlbumBackupOption.isPhotoAutoBackup()) {
                AlbumBackupNotificationHelper.recordAlbumBackupOpened();
                mAlbumBackupFragmentView.showLastBackupTime();
                startBackup();
                NetdiskStatisticsLogForMutilFields.getInstance()
                        .updateCount("1003090100");
            } else {
                stopBackup();
            }
        }
        
    }

    /**
     * Reads the launch extras into mGotoLogin and mFromCloudImage and clears the album
     * notification when asked. It is called from onCreate and again from onNewIntent, so a reused
     * activity picks up new extras. The two statistics branches run only when the login extra is
     * present: one counter if login is still needed, another otherwise.
     */
    private void parserIntent() {
        Intent intent = getIntent();
        if (intent != null) {
            boolean hasExtra = intent.hasExtra("com.baidu.netdisA.ALBUMBACKUPACTIVITY_2_LOGIN");
            mGotoLogin = intent.getBooleanExtra("com.baidu.netdisA.ALBUMBACKUPACTIVITY_2_LOGIN", false) &&
                    !AccountUtils.getInstance().isLogin();
            mFromCloudImage = intent.getBooleanExtra("com.baidu.netdisA.intent.extra.EXTRA_CLOUD_IMAGE_TO_ALBUM_SETTINGS", false);
            if (intent.getBooleanExtra("com.baidu.netdisA.NOTIFICATION_CLEAR_ALBUMBACKUP", false)) {
                NotificationHelper.cancelAlbumNotification();
            }
            if (hasExtra) {
                if (mGotoLogin) {
                    NetdiskStatisticsLog.countMtjEvent("Mtj_5_2_0_10");
                } else {
                    NetdiskStatisticsLogForMutilFields.getInstance()
                            .updateCount("NOTIFICATION_TO_ALBUM_SETTING");
                }
                
            }
            // Uses the package name that initView stored; when none is set, the entry is not
            // counted.
            if (!TextUtils.isEmpty(mPackageName)) {
                NetdiskStatisticsLogForMutilFields.getInstance()
                        .updateCount("album_backup_enter", mPackageName);
            }
        }

    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_album_backup_setting;
    }

    @Override
    protected void initView() {
        // Builds the status fragment for photos rather than video, forwarding the caller's package
        // name when one was passed, and wires the rows and radio buttons to this activity. The
        // sub-items layout starts hidden, and nothing in this class sets it visible.
        Bundle bundle = new Bundle();
        mPackageName = getIntent().getStringExtra("com.baidu.netdisA.extra.PACKAGE");
        mAlbumBackupFragmentView = new AlbumBackupFragmentView();
        bundle.putBoolean(AlbumBackupFragmentView.TYPE_IS_VIDEO, false);
        if (!TextUtils.isEmpty(mPackageName)) {
            bundle.putString("com.baidu.netdisA.extra.PACKAGE", mPackageName);
        }
        mAlbumBackupFragmentView.setArguments(bundle);
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.add(R.id.content_album_backup, mAlbumBackupFragmentView);
        transaction.commit();
        mAlbumSelectFolderView = (SettingsItemView) findViewById(R.id.image_select_layout);
        mAlbumSelectFolderView.setOnItemClickListener(this);

        mBackupPhotoCheck = (SettingsItemView) findViewById(R.id.image_backup_layout);
        mBackupPhotoCheck.setOnCheckBoxChangedListener(this);
        mBackupPhotoCheck.setOnItemClickListener(this);

        mSubItems = findViewById(R.id.sub_items_layout);
        
        mPhotoQualityRadioGroup = (RadioGroup) findViewById(R.id.upload_photo_quality_group);
        mPhotoQualityRadioGroup.setOnCheckedChangeListener(this);
        mPhotoQualityHigh = (RadioButton) findViewById(R.id.text_photo_quality_high);
        mPhotoQualityHigh.setOnClickListener(this);
        mPhotoQualityOrigin = (RadioButton) findViewById(R.id.text_photo_quality_origin);
        mPhotoQualityOrigin.setOnClickListener(this);
        // The rows around each radio button are clickable too; onClick maps each row to the same
        // radio button as its label.
        View v = mSubItems.findViewById(R.id.photo_quality_high);
        v.setOnClickListener(this);
        v = mSubItems.findViewById(R.id.text_photo_quality_origin_item);
        v.setOnClickListener(this);
        mSubItems.setVisibility(View.GONE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Success clears the pending login. Any other result keeps login required and turns the
        // anonymous switch off, so refreshUIStatus then redraws the switch unchecked.
        if (LOGIN_REQUEST_CODE == requestCode) {
            if (resultCode == RESULT_OK) {
                mGotoLogin = false;
            } else {
                mGotoLogin = true;
                isAnonymousPhotoEnable = false;
            }
            refreshUIStatus();
        }
    }

    @Override
    public void onBackButtonClicked() {
        Intent it = new Intent();
        // Reports to the caller, with result code 1, whether photo backup is on as read from
        // PersonalConfigStore; onBackPressed sends the same result.
        boolean isOpenPhotoBackup = PersonalConfigStore.getInstance().getBoolean(
                "photo_auto_backup");
        it.putExtra("com.baidu.netdisA.intent.extra.EXTRA_IS_OPEN_ALBUM_BACKUP", isOpenPhotoBackup);
        setResult(1, it);
        finish();
    }

    @Override
    public void onBackPressed() {
        Intent it = new Intent();
        boolean isOpenPhotoBackup = PersonalConfigStore.getInstance().getBoolean(
                "photo_auto_backup");
        it.putExtra("com.baidu.netdisA.intent.extra.EXTRA_IS_OPEN_ALBUM_BACKUP", isOpenPhotoBackup);
        setResult(1, it);
        super.onBackPressed();
    }

    @Override
    public void onCheckBoxChanged(BaseSettingsItemView view, boolean isChecked) {
        // Ignores the changes made by the refresh in onResume.
        if (mCheckChangedByInit) {
            return;
        }
        switch (view.getId()) {
            case R.id.image_backup_layout: {
                // When logged out, the choice lives only in isAnonymousPhotoEnable; when logged
                // in, it goes to AutoBackupSettings, which handlePhotoBackupCheck then reads.
                if (!AccountUtils.getInstance().isLogin()) {
                    isAnonymousPhotoEnable = isChecked;
                } else {
                    mAlbumBackupOption.setPhotoAutoBackup(isChecked);
                }
                if (isChecked) {
                    NetdiskStatisticsLog.countEvent("choose_backup_photo");
                    // Turning backup on while the device is not charging shows a long toast as a
                    // warning; the switch still stays on.
                    if (!BatteryMonitor.isCharging()) {
                        String toastTip = getString(
                                R.string.album_backup_not_charging,
                                DeviceSourceConstants.SOURCE_FROM_MODEL);
                        ToastHelper
                                .setAndShowLongToast(
                                        toastTip);
                    }
                    if (!TextUtils.isEmpty(mPackageName)) {
                        NetdiskStatisticsLogForMutilFields.getInstance()
                                .updateCount("album_backup_open", mPackageName);
                    }
                } else {
                    NetdiskStatisticsLog.countEvent("cancel_backup_photo");
                }
                // Order matters: the new state is stored and redrawn before handlePhotoBackupCheck
                // starts, stops or redirects to login, and observers are told afterward.
                refreshUIStatus();
                handlePhotoBackupCheck();
                AlbumBackupController.broadcastObserverState();
                break;
            }
        }
        // Runs after any checkbox change that gets past the init guard, so the fragment rebuilds
        // each time.
        mAlbumBackupFragmentView.initFragmentView();
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Clears the init flag on the first change. The checked quality is saved: 0 for original,
        // 1 for high.
        if (mRadioButtonCheckedByInit) {
            mRadioButtonCheckedByInit = false;
        }
        PersonalConfigStore.getInstance().putInt("backup_compress_image_level",
                checkedId == R.id.text_photo_quality_origin ? 0 : 1);
        PersonalConfigStore.getInstance().commit();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Row and label clicks funnel into the radio buttons, whose group listener then saves
            // the quality level.
            case R.id.image_select_layout:
                BucketActivity.startActivityForPhoto(this);
                break;
            case R.id.text_photo_quality_high:
            case R.id.photo_quality_high: {
                mPhotoQualityHigh.setChecked(true);
                break;
            }
            case R.id.text_photo_quality_origin:
            case R.id.text_photo_quality_origin_item: {
                mPhotoQualityOrigin.setChecked(true);
                break;
            }
            // Clicking the whole backup row flips its checkbox, the same as tapping the box.
            case R.id.image_backup_layout: {
                SettingsItemView itemView = (SettingsItemView) v;
                boolean isCheck = !itemView.isChecked();
                itemView.setChecked(isCheck);
                break;
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The window title is turned off before super.onCreate because window features must be
        // requested before content is set; CommonTitleBar supplies the title instead.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        mTitleBar = new CommonTitleBar(this);
        mTitleBar.setCenterLabel(R.string.album_backup_setting_title);
        mTitleBar.setTopTitleBarClickListener(this);
        parserIntent();
        // Registered for the activity's lifetime and undone in onDestroy.
        BatteryMonitor.register(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        BatteryMonitor.unregister(this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // The new intent is stored first so parserIntent reads its extras, not those that started
        // the activity.
        setIntent(intent);
        parserIntent();
        super.onNewIntent(intent);
    }

    @Override
    public void onRightButtonClicked() {

    }

    public void setPhotoChecked(boolean isChecked) {
        mBackupPhotoCheck.setChecked(isChecked);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A login completed elsewhere clears the pending-login flag.
        if (AccountUtils.getInstance().isLogin()) {
            mGotoLogin = false;
        }
        // The flag brackets the refresh so the setChecked calls made by refreshUIStatus are not
        // handled as user changes.
        mCheckChangedByInit = true;
        refreshUIStatus();
        mCheckChangedByInit = false;
    }


    /**
     * Original quality selects the original radio button; any other setting selects high.
     */
    private void refreshQualityStatus() {
        if (mAlbumBackupOption.isOriginalQuality()) {
            mPhotoQualityOrigin.setChecked(true);
        } else {
            mPhotoQualityHigh.setChecked(true);
        }
    }

    /**
     * Shows the anonymous flag when logged out and the stored setting when logged in, then syncs
     * the quality buttons.
     */
    private void refreshUIStatus() {
        if (!AccountUtils.getInstance().isLogin()) {
            mBackupPhotoCheck.setChecked(isAnonymousPhotoEnable);
        } else {
            mBackupPhotoCheck.setChecked(mAlbumBackupOption.isPhotoAutoBackup());
        }
        refreshQualityStatus();
    }

    private void restartBackup() {
        AlbumBackupController.sendRestartBackup(false);
    }

    /**
     * 保存匿名时，照片开关状态
     */
    private void saveAlbumSettingAnonymous() {
        // Writes to ConfigStore, not PersonalConfigStore, and always writes true: it marks that
        // backup was switched on before login.
        ConfigStore.getInstance().putBoolean("KEY_ANONYMOUS_ALBUM_BACKUP_OPEN", true);
        ConfigStore.getInstance().commit();
    }
    
    private void showOriginPhotoBackupDialog() {
        // Shows the tip dialog at most once, because the shown flag is saved to
        // PersonalConfigStore right after the dialog is created.
        boolean hasShow = PersonalConfigStore.getInstance()
                .getBoolean("origin_photo_dialog_shown");
        if (!hasShow) {
            DialogHelper dh = new DialogHelper();
            dh.createSimpleDialogFromRes(this, R.string.album_backup_tip_title, R.string.album_backup_tip_message,
                    R.string.album_backup_tip_ok);
            PersonalConfigStore.getInstance().putBoolean("origin_photo_dialog_shown", true);
            PersonalConfigStore.getInstance().commit();
        }
    }

    private void startBackup() {
        AlbumBackupController.startBackupService(true, 1);
    }

    private void stopBackup() {
        AlbumBackupController.sendCancelBackup(false);
    }

}
