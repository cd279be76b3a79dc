/*
 * Shows a first-run screen where the user picks which backup and sync features to turn on, then
 * applies the choices and finishes with RESULT_OK. The static startQuickSettingsActivity decides
 * whether to launch the screen at all, using once-only markers in PersonalConfigStore and
 * canQuickSettingsActivityShow. During setup, initView builds one item view per feature that is
 * neither hidden by configuration nor already on. It also starts a VIP status sync whose result
 * arrives through onChange or onSyncError. Pressing Done runs back(true), which may first request
 * permissions. It then applies every item and moves the stored guide results into the real backup
 * settings in processUserGuideResult.
 */
package com.baidu.netdisA.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;

import com.baidu.netdisA.BaseActivity;
import com.baidu.netdisA.NetDiskApplication;
import com.baidu.netdisA.R;
import com.baidu.netdisA.account.AccountUtils;
import com.baidu.netdisA.account.OnVipStatusChangeListener;
import com.baidu.netdisA.account.constant.BackupGuideUtil;
import com.baidu.netdisA.account.model.ConfigBackup;
import com.baidu.netdisA.account.service.AccountService;
import com.baidu.netdisA.backup.albumbackup.AutoBackupSettings;
import com.baidu.netdisA.backup.albumbackup.AlbumBackupController;
import com.baidu.netdisA.backup.albumbackup.AlbumBackupNotificationHelper;
import com.baidu.netdisA.backup.appbackup.service.AppBackupServiceStarter;
import com.baidu.netdisA.backup.appbackup.storage.prefs.AppBackupPrefs;
import com.baidu.netdisA.backup.filebackup.BackupServiceHelper;
import com.baidu.netdisA.backup.pim.PimObserverManager;
import com.baidu.netdisA.base.storage.config.QuickSettingConfig;
import com.baidu.netdisA.base.storage.config.ServerConfigKey;
import com.baidu.netdisA.base.utils.AppUtils;
import com.baidu.netdisA.cloudfile.job.CloudFileOperator;
import com.baidu.netdisA.cloudfile.constant.DeviceSourceConstants;
import com.baidu.netdisA.kernel.storage.config.ConfigStore;
import com.baidu.netdisA.kernel.storage.config.PersonalConfigStore;
import com.baidu.netdisA.kernel.util.WeakRefResultReceiver;
import com.baidu.netdisA.permission.IPermission;
import com.baidu.netdisA.statistics.NetdiskStatisticsLog;
import com.baidu.netdisA.statistics.NetdiskStatisticsLogForMutilFields;
import com.baidu.netdisA.ui.manager.DialogHelper;
import com.baidu.netdisA.ui.permission.BatteryOptimizationHelper;
import com.baidu.netdisA.ui.receiver.CreateQuotaTaskResultReceiver;
import com.baidu.netdisA.ui.vip.VipActivity;
import com.baidu.netdisA.ui.vip.VipManager;
import com.baidu.netdisA.ui.widget.quicksettings.BaseQuickSettingsItemView;
import com.baidu.netdisA.ui.widget.quicksettings.IBuyable;
import com.baidu.netdisA.ui.widget.quicksettings.QuickSettingsItemBoxView;
import com.baidu.netdisA.util.ToastHelper;
import com.baidu.netdisA.util.AppUpgradeHelper;
import com.baidu.netdisA.util.VideoPluginManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Besides being the screen, the activity receives VIP sync callbacks and handles the buy flow that
 * item views start through IBuyable.
 */
public class QuickSettingsActivity extends BaseActivity implements View.OnClickListener, OnVipStatusChangeListener, IBuyable {
    private static final String TAG = "QuickSettingsActivity";

    /**
     * Request code for the VIP purchase screen; onClick passes the same value as the literal 65,
     * and onActivityResult matches it to resync VIP status afterwards.
     */
    public final static int DEFAULT_BUY_VIP_REQUEST = 65;
    /**
     * Request code that callers of startQuickSettingsActivity receive in their own
     * onActivityResult when this screen finishes.
     */
    public static final int QUICK_SETTINGS_REQUEST_CODE = 1111;
    private static final String EXTRA_CONFIG = "EXTRA_CONFIG";

    private QuickSettingsItemBoxView mSettingLayout;

    private VipManager mVipManager;
    private Dialog mProgressDialog;
    private BatteryOptimizationHelper mPermissionPresenter;

    /**
     * Per-launch overrides taken from the intent extra; null when no extra was passed, and every
     * override site checks for that first.
     */
    private QuickSettingConfig mExtraConfig;

    /**
     * Item views currently shown, rebuilt by bindItemView and handed to mSettingLayout; back,
     * requestPermissions, onActivityResult and refreshItemView all walk this same list.
     */
    private List<BaseQuickSettingsItemView> itemList;
    private Button mButtonDone;
    /**
     * Stays -1 from initView until a successful purchase result sets it to 65; refreshItemView
     * passes it to every item, and bindItemView compares it with 1 and 2.
     */
    private int mRequestCode;
    /**
     * Set by onSyncError and cleared by onChange. While it is true, back skips the permission
     * request, item.set() and processUserGuideResult, but still finishes.
     */
    private boolean mIsErrorWhenSyncVipStatus;
    /**
     * Only the starting capacity of itemList; bindItemView can add up to nine items, and the list
     * grows as needed.
     */
    private static final int ITEM_COUNT = 4;

    /**
     * Caller package taken from the extra; when non-empty it is attached as a field to the
     * statistics events logged here.
     */
    String mPackageName;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_quick_settings;
    }

    @Override
    protected void initView() {
        // The Done button's label is also switched between retry and done by the VIP sync
        // callbacks.
        mButtonDone = (Button) findViewById(R.id.button_done);
        mButtonDone.setOnClickListener(this);

        mSettingLayout = (QuickSettingsItemBoxView) findViewById(R.id.layout_root);

        int size = ITEM_COUNT;
        itemList = new ArrayList<>(size);

        // A missing extra leaves both mExtraConfig and mPackageName null, so every item falls back
        // to the server configuration.
        QuickSettingExtra extra = getIntent().getParcelableExtra(EXTRA_CONFIG);
        mExtraConfig = extra == null ? null : extra.config;
        // Reset before bindItemView, which reads mRequestCode when choosing the video and file
        // values.
        mRequestCode = -1;

        mVipManager = (VipManager) getService("vip");
        // The listener is added before syncStatus so that the result of this sync reaches onChange
        // or onSyncError; onDestroy removes it again.
        mVipManager.addListener(this);
        mVipManager.syncStatus();

        mPermissionPresenter = new BatteryOptimizationHelper(this);

        // Needs mExtraConfig and mRequestCode to be set already, which is why it runs after them.
        bindItemView();

        // After an APK upgrade, showDowngradeTips compares the stored and current versions first,
        // and then the guidance activity is started on top of this one.
        boolean isApkUpgraded = AppUpgradeHelper.isApkUpgraded();
        if (isApkUpgraded) {
            // 做降级提示
            showDowngradeTips();
            GuidanceActivity.startGuidanceActivity(this);
        }

        mPackageName = (null == extra ? null : extra.packageName);
        if (!TextUtils.isEmpty(mPackageName)) {
            NetdiskStatisticsLogForMutilFields.getInstance().logEvent("quick_settings_enter", mPackageName);
        }

        NetdiskStatisticsLogForMutilFields.getInstance().logEvent("show_quick_settings_video_backup");
        NetdiskStatisticsLogForMutilFields.getInstance().logEvent("show_quick_settings_directory_backup");

        // The receiver is created with a Handler on the current thread. It holds this activity
        // only weakly and may reveal the buy button when the result arrives.
        AccountService.syncExercise(NetDiskApplication.getAppContext().getApplicationContext(),
                new ExerciseResultReceiver(this, new Handler()));
    }

    /**
     * For each feature in a fixed order, an override from mExtraConfig replaces the server default
     * unless it is undefined. The item is then added only when the user is logged out or the
     * feature is not already on. Each defaultConfig field is updated before its own check, and the
     * same defaultConfig object is passed to several factories, so they all see the merged values.
     */
    private void bindItemView() {
        itemList.clear();

        // Only feeds the debug text below, which is never logged; the photo and video checks later
        // read this same instance.
        AutoBackupSettings autoBackupSettings = new AutoBackupSettings();
        StringBuilder builder = new StringBuilder();
        builder.append("bindItemView:PHOTO_AUTO_BACKUP").append(autoBackupSettings.isPhotoAutoBackup()).append(":VIDEO_AUTO_BACKUP:")
                .append(autoBackupSettings.isVideoAutoBackup());

        QuickSettingConfig defaultConfig = new QuickSettingConfig(ServerConfigKey.getKey(ServerConfigKey.ConfigType.QUICK_SETTING));

        // Being logged out counts as having nothing on, so every login-gated item is offered
        // whatever the stored switches say.
        boolean isLogin = AccountUtils.getInstance().getUid() != null;

        // set album backup config from extra
        if (null != mExtraConfig && !QuickSettingConfig.isUndefined(mExtraConfig.albumBackup)) {
            defaultConfig.albumBackup = mExtraConfig.albumBackup;
        }
        if (!isLogin || !autoBackupSettings.isPhotoAutoBackup()) {
            addItem(defaultConfig.albumBackup, new PhotoBackupItemFactory(this, defaultConfig));
        }

        ConfigBackup backup = (ConfigBackup) AccountUtils.getInstance().getPrivilege("backup");

        if (null != mExtraConfig && !QuickSettingConfig.isUndefined(mExtraConfig.videoBackup)) {
            defaultConfig.videoBackup = mExtraConfig.videoBackup;
        }
        // Without the video privilege the value is forced to 0. With it, a request code of 1
        // forces 1, and otherwise the configured value is used.
        int videoBackupConfig;
        if (1 == mRequestCode && backup.video) {
            videoBackupConfig = 1;
        } else if (backup.video) {
            videoBackupConfig = defaultConfig.videoBackup;
        } else {
            videoBackupConfig = 0;
        }

        if (!isLogin || !autoBackupSettings.isVideoAutoBackup()) {
            addItem(videoBackupConfig, new VideoBackupItemFactory(this, videoBackupConfig));
        }

        if (null != mExtraConfig && !QuickSettingConfig.isUndefined(mExtraConfig.fileBackup)) {
            defaultConfig.fileBackup = mExtraConfig.fileBackup;
        }
        // Same rule as for video, but using the file privilege and a request code of 2: no
        // privilege gives 0, code 2 with the privilege gives 1, otherwise the configured
        // fileBackup value.
        int fileBackupConfig;
        if (2 == mRequestCode && backup.file) {
            fileBackupConfig = 1;
        } else if (backup.file) {
            fileBackupConfig = defaultConfig.fileBackup;
        } else {
            fileBackupConfig = 0;
        }
        // File backup is judged by the stored file_auto_backup flag rather than by
        // AutoBackupSettings.
        if (!isLogin || !PersonalConfigStore.getInstance().getBoolean("file_auto_backup")) {
            addItem(fileBackupConfig, new FileBackupItemFactory(this, fileBackupConfig));
        }

        if (null != mExtraConfig && !QuickSettingConfig.isUndefined(mExtraConfig.appBackup)) {
            defaultConfig.appBackup = mExtraConfig.appBackup;
        }
        if (!isLogin || !(new AppBackupPrefs().isBackupChecked())) {
            addItem(defaultConfig.appBackup, new AppBackupItemFactory(this, defaultConfig));
        }

        if (null != mExtraConfig && !QuickSettingConfig.isUndefined(mExtraConfig.callLogBackup)) {
            defaultConfig.callLogBackup = mExtraConfig.callLogBackup;
        }
        if (!isLogin || !PersonalConfigStore.getInstance().getBoolean("config_calllog_backup")) {
            addItem(defaultConfig.callLogBackup, new CallLogItemFactory(this, defaultConfig));
        }

        if (null != mExtraConfig && !QuickSettingConfig.isUndefined(mExtraConfig.smsBackup)) {
            defaultConfig.smsBackup = mExtraConfig.smsBackup;
        }
        if (!isLogin || !PersonalConfigStore.getInstance().getBoolean("sms_backup_checked")) {
            addItem(defaultConfig.smsBackup, new SmsItemFactory(this, defaultConfig));
        }

        if (null != mExtraConfig && !QuickSettingConfig.isUndefined(mExtraConfig.contactSync)) {
            defaultConfig.contactSync = mExtraConfig.contactSync;
        }
        if (!isLogin || !PersonalConfigStore.getInstance().getBoolean("config_address")) {
            // Unlike most items, contact sync is added only when its value passes isEnabled or
            // isDisabled; other values are dropped before addItem is reached.
            if (QuickSettingConfig.isEnabled(defaultConfig.contactSync) || QuickSettingConfig.isDisabled(defaultConfig.contactSync)) {
                addItem(defaultConfig.contactSync, new ContactItemFactory(this, defaultConfig));
            }
        }

        if (null != mExtraConfig && !QuickSettingConfig.isUndefined(mExtraConfig.locationMark)) {
            defaultConfig.locationMark = mExtraConfig.locationMark;
        }
        // Location mark ignores login. It is offered when disable_location_mark has never been
        // stored or is stored as true, and left out only when it is stored as false.
        if (!ConfigStore.getInstance().hasKey("disable_location_mark") || ConfigStore.getInstance().getBoolean("disable_location_mark")) {
            addItem(defaultConfig.locationMark, new LocationMarkItemFactory(this, defaultConfig));
        }

        if (null != mExtraConfig && !QuickSettingConfig.isUndefined(mExtraConfig.videoPluginDownload)) {
            defaultConfig.videoPluginDownload = mExtraConfig.videoPluginDownload;
        }
        // The video plugin item is offered only while the plugin is not installed, according to
        // the manager's cached check, and only for values that pass isEnabled or isDisabled.
        if (!VideoPluginManager.getInstance().isInstalledCached(this)) {
            if (QuickSettingConfig.isEnabled(defaultConfig.videoPluginDownload) || QuickSettingConfig.isDisabled(defaultConfig.videoPluginDownload)) {
                addItem(defaultConfig.videoPluginDownload, new VideoItemFactory(this, defaultConfig));
            }
        }

        // The layout gets the same list instance, so later changes made through itemList affect
        // the items it shows.
        mSettingLayout.setItemList(itemList);
    }

    /**
     * The config value chooses the variant. An undefined value builds the plain item, a hidden
     * value adds nothing, and any other value builds the backup variant through createBackupItem.
     */
    private void addItem(int upperLimit, QuickSettingItemFactory factory) {
        if (QuickSettingConfig.isUndefined(upperLimit)) {
            itemList.add(factory.createItem());
        } else if (!QuickSettingConfig.isHide(upperLimit)) {
            itemList.add(factory.createBackupItem());
        }
    }

    /**
     * Returns true when a permission request was made, so back stops and leaves the screen open.
     */
    private boolean requestPermissions() {
        // The list starts with the fixed phone and storage permissions, with duplicates dropped.
        // Each checked item then adds the permissions it needs, but only those for which
        // checkPermission returns true, and each is added once.
        List<String> perms = new ArrayList<>();
        for (String s : IPermission.PHONE_STORAGE_PERMISSIONS) {
            if (!perms.contains(s)) {
                perms.add(s);
            }
        }

        for (BaseQuickSettingsItemView item : itemList) {
            String[] need = item.getNeedPermission();
            for (String s : need) {
                if (!perms.contains(s) && item.isChecked() && mPermissionPresenter.checkPermission(s)) {
                    perms.add(s);
                }
            }
        }

        boolean shouldRequest = false;
        // When some item added a permission, the whole list is requested with code 2. For example,
        // a base of two permissions plus one added gives a size of 3, which is more than 2.
        // Otherwise the presenter's default request is used. The else branch runs whenever the
        // base list is not empty.
        if (perms.size() > IPermission.PHONE_STORAGE_PERMISSIONS.length) {
            shouldRequest = mPermissionPresenter.requestPermissions(perms.toArray(new String[perms.size()]), 2);
        } else if (perms.size() > 0) {
            shouldRequest = mPermissionPresenter.requestDefaultPermissions();
        }

        return shouldRequest;
    }

    /**
     * Compares the version stored under apk_version with the running app's version name. Nothing
     * happens if either is empty or either parses to zero or less. The dialog is built only when
     * the stored version is newer, for example stored parsing to 12 and current to 11.
     */
    private void showDowngradeTips() {
        String currentVersionCode = ConfigStore.getInstance().getString("apk_version");
        String nowVersionCode = AppUtils.getAppVersionName(NetDiskApplication.getAppContext());

        if (TextUtils.isEmpty(currentVersionCode) || TextUtils.isEmpty(nowVersionCode)) {
            new StringBuilder().append(currentVersionCode).append(",").append(nowVersionCode);
            return;
        }

        int oldVersion = AppUtils.parseVersionCode(currentVersionCode);
        int newVersion = AppUtils.parseVersionCode(nowVersionCode);

        if (oldVersion <= 0 || newVersion <= 0) {
            new StringBuilder().append(oldVersion).append(",").append(newVersion);
        } else {
            new StringBuilder().append(oldVersion).append(",").append(newVersion);
            if (oldVersion > newVersion) {
                new DialogHelper().createSimpleDialogFromRes(this, R.string.no_current_version, R.string.no_current_version_content,
                        R.string.no_current_version_ok);
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Results other than RESULT_OK are dropped for every request code, so a cancelled purchase
        // does not resync VIP status.
        if (RESULT_OK != resultCode) {
            return;
        }

        switch (requestCode) {
            // With no data, or with every permission granted, back(false) applies the items and
            // finishes without asking again. Otherwise each checked item still missing any of its
            // permissions is unchecked and the screen stays open.
            case 1000:
                if (data != null) {
                    boolean isAllStatePermGranted = data.getBooleanExtra("key_all_permission_granted", false);
                    if (isAllStatePermGranted) {
                        back(false);
                    } else {
                        // 如果权限有部分被拒绝,检查未通过的权限,将对应的功能置为未勾选
                        for (BaseQuickSettingsItemView item : itemList) {
                            String[] needs = item.getNeedPermission();
                            if (item.isChecked() && !mPermissionPresenter.hasPermissions(needs)) {
                                item.setChecked(false);
                            }
                        }
                    }
                } else {
                    back(false);
                }
                break;
            case DEFAULT_BUY_VIP_REQUEST:
                // The spinner stays up until onChange or onSyncError dismisses it. Storing 65 in
                // mRequestCode lets the following refreshItemView tell items that this refresh
                // follows a purchase.
                mProgressDialog = new DialogHelper().createRotatingDialog(QuickSettingsActivity.this);
                if (null != mProgressDialog) {
                    mProgressDialog.show();
                }
                mRequestCode = requestCode;
                mVipManager.syncStatus();
                break;
            default:
                break;
        }
    }

    /**
     * Called with true from the Done button and with false after a permission result. The order is
     * fixed: first an optional permission request that can end the call, then each item's set(),
     * then processUserGuideResult reading the guide keys from PersonalConfigStore.
     */
    private void back(boolean checkPermission) {
        if (!mIsErrorWhenSyncVipStatus) {
            if (checkPermission && requestPermissions()) {
                return;
            }
            for (BaseQuickSettingsItemView item : itemList) {
                item.set();
            }

            processUserGuideResult();
        }

        // Reached even after a VIP sync error, so the caller always sees RESULT_OK when this
        // screen closes through back.
        setResult(Activity.RESULT_OK);
        finish();

        // Must follow finish() so the closing animation replaces the default transition.
        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_right);
    }

    /**
     * A successful VIP sync clears the error flag and restores the Done label that onSyncError may
     * have changed to retry.
     */
    @Override
    public void onChange(int status) {
        mIsErrorWhenSyncVipStatus = false;

        mButtonDone.setText(R.string.button_done);
        // The upgrade dialog appears at most once. confirm_vip_upgrade_to_svip is written only
        // after a dialog was actually created and shown, and finishing activities are skipped.
        if (PersonalConfigStore.getInstance().getBoolean("is_vip_upgrade_to_svip", false)
                && !PersonalConfigStore.getInstance().hasKey("confirm_vip_upgrade_to_svip")
                && !this.isFinishing()) {
            Dialog dialog = new DialogHelper().createImageDialog(QuickSettingsActivity.this, R.string.fm_svip_description, -1, -1,
                    R.drawable.svip_desc, -1, -1, -1);
            if (dialog != null) {
                dialog.show();
                PersonalConfigStore.getInstance().putBoolean("confirm_vip_upgrade_to_svip", true);
                PersonalConfigStore.getInstance().commit();
            }
        }

        if (mProgressDialog != null) {
            mProgressDialog.dismiss();
        }
        // Each item is refreshed with mRequestCode, which is -1 on the first sync and 65 after a
        // completed purchase.
        refreshItemView();
    }

    private void refreshItemView() {
        if (null != itemList) {
            for (BaseQuickSettingsItemView item : itemList) {
                item.performRefresh(mRequestCode);
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returns true for the back key without calling super, so back presses are consumed and
        // the screen can only be left through back(). Every other key reports unhandled.
        return keyCode == KeyEvent.KEYCODE_BACK;
    }

    @Override
    public void onSyncError(boolean isNetError, int status) {
        // With the flag set, Done no longer applies any choices; back only finishes until a later
        // onChange clears the flag.
        mIsErrorWhenSyncVipStatus = true;
        mButtonDone.setText(R.string.retry);
        if (isNetError) {
            ToastHelper.showToast(R.string.error_network);
        } else {
            ToastHelper.showToast(R.string.error_get_vip_status);
        }
        if (mProgressDialog != null) {
            mProgressDialog.dismiss();
        }
    }

    /**
     * Launches the screen at most once per account and returns whether it did. The presence of
     * KEY_IS_QUICK_SETTING_SHOWN blocks it whatever its value is. Only a first login, or an
     * upgraded APK newer than 7.12, gets past the second check.
     */
    public static boolean startQuickSettingsActivity(Activity context, QuickSettingExtra extra) {
        boolean isShown = PersonalConfigStore.getInstance().hasKey("KEY_IS_QUICK_SETTING_SHOWN");
        new StringBuilder().append("shown:").append(isShown);
        if (isShown) {
            return false;
        }
        if (AppUpgradeHelper.isPersonalFirstLogin() || (AppUpgradeHelper.isApkUpgraded() && AppUpgradeHelper.isNewerThanV7_12())) {
            // The quota task is started before canQuickSettingsActivityShow runs, so it is also
            // started when that check later returns false.
            CloudFileOperator.ensureCreateTask7(context.getApplicationContext(), new CreateQuotaTaskResultReceiver(context
                    .getApplicationContext()));
        } else {
            return false;
        }

        if (!canQuickSettingsActivityShow(extra == null ? null : extra.config)) {
            return false;
        }

        Intent intent = new Intent(context, QuickSettingsActivity.class);
        intent.putExtra(EXTRA_CONFIG, extra);
        context.startActivityForResult(intent, QUICK_SETTINGS_REQUEST_CODE);

        // The markers are written only after the activity was started, so a call that returned
        // false earlier can still launch the screen next time.
        PersonalConfigStore.getInstance().putBoolean("is_personal_first_login", false);
        PersonalConfigStore.getInstance().putBoolean("KEY_IS_QUICK_SETTING_SHOWN", true);
        PersonalConfigStore.getInstance().commit();

        BackupGuideUtil.markBackupGuideShown();

        return true;
    }

    /**
     * A static form of the bindItemView rules that returns true at the first feature which would
     * need an item, using the same override-then-check order. Some checks differ from
     * bindItemView. Video is judged by the backup privilege together with the video switch, not by
     * login. File backup counts as on when file_auto_backup merely exists. App and call log backup
     * ignore login.
     */
    public static boolean canQuickSettingsActivityShow(QuickSettingConfig extraConfig) {
        QuickSettingConfig defaultConfig = new QuickSettingConfig(ServerConfigKey.getKey(ServerConfigKey.ConfigType.QUICK_SETTING));

        if (null != extraConfig && !QuickSettingConfig.isUndefined(extraConfig.albumBackup)) {
            defaultConfig.albumBackup = extraConfig.albumBackup;
        }

        boolean needPhotoBackup = !QuickSettingConfig.isHide(defaultConfig.albumBackup)
                && !(AccountUtils.getInstance().getUid() != null && new AutoBackupSettings().isPhotoAutoBackup());
        if (needPhotoBackup) {
            return true;
        }

        if (null != extraConfig && !QuickSettingConfig.isUndefined(extraConfig.videoBackup)) {
            defaultConfig.videoBackup = extraConfig.videoBackup;
        }
        boolean needVideoBackup = !QuickSettingConfig.isHide(defaultConfig.videoBackup)
                && !(((ConfigBackup) AccountUtils.getInstance().getPrivilege("backup")).video && new AutoBackupSettings().isVideoAutoBackup());
        if (needVideoBackup) {
            return true;
        }

        if (null != extraConfig && !QuickSettingConfig.isUndefined(extraConfig.fileBackup)) {
            defaultConfig.fileBackup = extraConfig.fileBackup;
        }
        boolean needFileBackup = !QuickSettingConfig.isHide(defaultConfig.fileBackup)
                && !(((ConfigBackup) AccountUtils.getInstance().getPrivilege("backup")).file && PersonalConfigStore.getInstance().hasKey("file_auto_backup"));
        if (needFileBackup) {
            return true;
        }

        if (null != extraConfig && !QuickSettingConfig.isUndefined(extraConfig.appBackup)) {
            defaultConfig.appBackup = extraConfig.appBackup;
        }
        if (!QuickSettingConfig.isHide(defaultConfig.appBackup) && !new AppBackupPrefs().isBackupChecked()) {
            return true;
        }

        if (null != extraConfig && !QuickSettingConfig.isUndefined(extraConfig.callLogBackup)) {
            defaultConfig.callLogBackup = extraConfig.callLogBackup;
        }
        if (!QuickSettingConfig.isHide(defaultConfig.callLogBackup) && !PersonalConfigStore.getInstance().getBoolean("config_calllog_backup")) {
            return true;
        }

        if (null != extraConfig && !QuickSettingConfig.isUndefined(extraConfig.smsBackup)) {
            defaultConfig.smsBackup = extraConfig.smsBackup;
        }
        boolean needSmsBackup = !QuickSettingConfig.isHide(defaultConfig.smsBackup)
                && !(AccountUtils.getInstance().getUid() != null && PersonalConfigStore.getInstance().getBoolean("sms_backup_checked"));
        if (needSmsBackup) {
            return true;
        }

        if (null != extraConfig && !QuickSettingConfig.isUndefined(extraConfig.contactSync)) {
            defaultConfig.contactSync = extraConfig.contactSync;
        }
        // Any value that is not hidden passes this test, and the enabled and disabled tests add to
        // that, so contact sync counts unless the value is hidden.
        boolean isEnableFuncContact = !QuickSettingConfig.isHide(defaultConfig.contactSync)
                || QuickSettingConfig.isEnabled(defaultConfig.contactSync)
                || QuickSettingConfig.isDisabled(defaultConfig.contactSync);
        boolean isLoginContact = AccountUtils.getInstance().getUid() != null && PersonalConfigStore.getInstance().getBoolean("config_address");
        boolean needContactSync = isEnableFuncContact && !isLoginContact;
        if (needContactSync) {
            return true;
        }

        if (null != extraConfig && !QuickSettingConfig.isUndefined(extraConfig.locationMark)) {
            defaultConfig.locationMark = extraConfig.locationMark;
        }
        // The default of true means a never-stored disable_location_mark counts as shown, matching
        // the hasKey check in bindItemView.
        boolean needLocationMark = !QuickSettingConfig.isHide(defaultConfig.locationMark)
                && ConfigStore.getInstance().getBoolean("disable_location_mark", true);
        if (needLocationMark) {
            return true;
        }

        if (null != extraConfig && !QuickSettingConfig.isUndefined(extraConfig.videoPluginDownload)) {
            defaultConfig.videoPluginDownload = extraConfig.videoPluginDownload;
        }
        boolean needVideoPluginDownload = (!QuickSettingConfig.isHide(defaultConfig.videoPluginDownload) || QuickSettingConfig
                .isEnabled(defaultConfig.videoPluginDownload)
                || QuickSettingConfig.isDisabled(defaultConfig.videoPluginDownload))
                && !VideoPluginManager.getInstance().isInstalledCached(NetDiskApplication.getAppContext());
        if (needVideoPluginDownload) {
            return true;
        }

        // False only when every one of the nine features is hidden by configuration or already on.
        return false;
    }

    /**
     * Turns the guide results stored in PersonalConfigStore into real settings. Each
     * *_guide_checked key is read, applied, removed and committed, so a result is applied only
     * once. Enabling a feature also starts its backup, shows a toast and logs an event tagged with
     * mPackageName. The SMS and call log branches only read their normal flags and remove nothing.
     */
    private void processUserGuideResult() {
        if (PersonalConfigStore.getInstance().getBoolean("sms_backup_checked", false)) {
            // The SMS backup runs on a plain new thread while the observer registration runs on
            // this thread, so this method never waits for the backup.
            new Thread(new SmsBackupTaskRunnable(QuickSettingsActivity.this)).start();

            new PimObserverManager().sendRegisterSmsObserver(getApplicationContext());

            if (!TextUtils.isEmpty(mPackageName)) {
                NetdiskStatisticsLogForMutilFields.getInstance().logEvent("quick_settings_sms_backup_open", mPackageName);
            }
        }

        // read address usr guide result
        if (PersonalConfigStore.getInstance().hasKey("address_user_guide_checked")) {
            boolean checked = PersonalConfigStore.getInstance().getBoolean("address_user_guide_checked");
            // The contact choice is copied into config_address, the flag that bindItemView and
            // canQuickSettingsActivityShow read as contact sync being on.
            PersonalConfigStore.getInstance().putBoolean("config_address", checked);
            PersonalConfigStore.getInstance().remove("address_user_guide_checked");
            PersonalConfigStore.getInstance().commit();
            if (checked) {
                new Thread(new PimBackupRunnable(QuickSettingsActivity.this)).start();
                new PimObserverManager().sendRegisterPimObserver(getApplicationContext());
                ToastHelper.setAndShowLongToast(R.string.pim_backup_open_toast);

                if (!TextUtils.isEmpty(mPackageName)) {
                    NetdiskStatisticsLogForMutilFields.getInstance().logEvent("quick_settings_contact_backup_open", mPackageName);
                }
            }
        }

        // read album guide user result
        if (PersonalConfigStore.getInstance().hasKey("album_user_guide_checked")) {
            boolean photoBackupSwithOn = PersonalConfigStore.getInstance().getBoolean("album_user_guide_checked");
            AutoBackupSettings autoBackupSettings = new AutoBackupSettings();
            if (photoBackupSwithOn) {
                AlbumBackupNotificationHelper.recordAlbumBackupOpened();
                autoBackupSettings.setPhotoAutoBackup(true);
                // The full backup and the toast run only when the switch is on.
                // broadcastObserverState runs in both cases, so observers also learn when backup
                // was turned off.
                AlbumBackupController.startFullBackup(1);
                String text = getResources().getString(R.string.album_backup_on_toast, DeviceSourceConstants.SOURCE_FROM_MODEL);
                ToastHelper.setAndShowLongToast(text);

                if (!TextUtils.isEmpty(mPackageName)) {
                    NetdiskStatisticsLogForMutilFields.getInstance().logEvent("quick_settings_album_backup_open", mPackageName);
                }
            } else {
                autoBackupSettings.setPhotoAutoBackup(false);
            }
            AlbumBackupController.broadcastObserverState();
            PersonalConfigStore.getInstance().remove("album_user_guide_checked");
            PersonalConfigStore.getInstance().commit();
        }

        if (PersonalConfigStore.getInstance().hasKey("video_backup_guide_checked")) {
            boolean videoBackupSwithOn = PersonalConfigStore.getInstance().getBoolean("video_backup_guide_checked");
            AutoBackupSettings autoBackupSettings = new AutoBackupSettings();
            if (videoBackupSwithOn) {
                AlbumBackupNotificationHelper.recordVideoBackupOpened();
                autoBackupSettings.setVideoAutoBackup(true);
                AlbumBackupController.startFullBackup(2);
                String videotext = getResources().getString(R.string.video_backup_on_toast, DeviceSourceConstants.SOURCE_FROM_MODEL);
                ToastHelper.setAndShowLongToast(videotext);

                if (!TextUtils.isEmpty(mPackageName)) {
                    NetdiskStatisticsLogForMutilFields.getInstance().logEvent("quick_settings_video_backup_open", mPackageName);
                }
            } else {
                autoBackupSettings.setVideoAutoBackup(false);
            }
            AlbumBackupController.broadcastObserverState();
            PersonalConfigStore.getInstance().remove("video_backup_guide_checked");
            PersonalConfigStore.getInstance().commit();
        }

        if (PersonalConfigStore.getInstance().hasKey("file_backup_guide_checked")) {
            boolean fileBackupSwithOn = PersonalConfigStore.getInstance().getBoolean("file_backup_guide_checked");
            if (fileBackupSwithOn) {
                PersonalConfigStore.getInstance().putBoolean("file_auto_backup", true);
                // KEY_FILE_BACKUP_OPEN is written only the first time, so an existing value is
                // never overwritten.
                if (!PersonalConfigStore.getInstance().hasKey("KEY_FILE_BACKUP_OPEN")) {
                    PersonalConfigStore.getInstance().putBoolean("KEY_FILE_BACKUP_OPEN", true);
                }
                BackupServiceHelper.startService();
                String filetext = getResources().getString(R.string.file_backup_on_toast, DeviceSourceConstants.SOURCE_FROM_MODEL);
                ToastHelper.setAndShowLongToast(filetext);

                if (!TextUtils.isEmpty(mPackageName)) {
                    NetdiskStatisticsLogForMutilFields.getInstance().logEvent("quick_settings_file_backup_open", mPackageName);
                }
            } else {
                PersonalConfigStore.getInstance().putBoolean("file_auto_backup", false);
            }
            PersonalConfigStore.getInstance().remove("file_backup_guide_checked");
            PersonalConfigStore.getInstance().commit();
        }

        if (PersonalConfigStore.getInstance().getBoolean("config_calllog_backup", false)) {
            // Call log backup has no guide key to consume. The statistics event is chosen by
            // whether a caller package is known.
            if (TextUtils.isEmpty(mPackageName)) {
                NetdiskStatisticsLogForMutilFields.getInstance().logEvent("quick_settings_call_log_backup");
            } else {
                NetdiskStatisticsLogForMutilFields.getInstance().logEvent("quick_settings_calllog_backup_open", mPackageName);
            }
        }

        // read app guide user result
        if (PersonalConfigStore.getInstance().hasKey("app_backup_guide_checked")) {
            boolean checked = PersonalConfigStore.getInstance().getBoolean("app_backup_guide_checked");
            // The app backup receiver is started whether the user chose on or off; a backup run
            // starts only when it is on.
            new AppBackupPrefs().setBackupChecked(checked);
            AppBackupServiceStarter.startAppBackupReceiver(getContext());
            if (checked) {
                AppBackupServiceStarter.startBackup(getContext(), true, null);

                if (!TextUtils.isEmpty(mPackageName)) {
                    NetdiskStatisticsLogForMutilFields.getInstance().logEvent("quick_settings_app_backup_open", mPackageName);
                }
            }
            PersonalConfigStore.getInstance().remove("app_backup_guide_checked");
            PersonalConfigStore.getInstance().commit();
        }
    }

    @Override
    public void buyVip(int requestCode, int vipType) {
        int payPosition = vipType == 23 ? 132 : 131;
        int exerciseId = PersonalConfigStore.getInstance().getInt("exercise_id_when_privilege_changed", 0);
        if (exerciseId == 1) {
            vipType = vipType == 7 ? 19
                    : vipType == 8 ? 20 : vipType;
        }
        Intent intent = VipActivity.getStartIntent(getApplicationContext(), vipType, payPosition);
        if (intent != null) {
            startActivityForResult(intent, requestCode);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Runs before super.onCreate, so the migration is complete before the base class creates
        // the screen.
        AlbumBackupNotificationHelper.migrateAnonymousAlbumBackup();
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes the listener that initView added, so the manager stops calling into a destroyed
        // activity.
        mVipManager.removeListener(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.button_done) {
            NetdiskStatisticsLog.log("click_quick_setting_button");
            // Done is the only path that may request permissions before the choices are applied.
            back(true);
        } else if (id == R.id.button_buy) {
            // The buy button exists only after ExerciseResultReceiver has revealed it and set this
            // activity as its click listener.
            buyVip(65, 23);
        }
    }

    /**
     * Holds the activity only through WeakRefResultReceiver, so a pending exercise sync does not
     * keep a closed screen alive.
     */
    static class ExerciseResultReceiver extends WeakRefResultReceiver<Activity> {
        public ExerciseResultReceiver(Activity reference, Handler handler) {
            super(reference, handler);
        }

        @Override
        protected void onResult(@NonNull Activity ref, int resultCode, Bundle resultData) {
            // A result that arrives while the activity is finishing is ignored, so no views of a
            // closing screen are touched.
            if (ref.isFinishing()) {
                return;
            }
            int exerciseId = PersonalConfigStore.getInstance().getInt("exercise_id_when_privilege_changed", 0);
            // Only exercise id 1 reveals the buy button. The same id makes buyVip remap types 7
            // and 8, so this offer and its prices go together.
            if (exerciseId == 1) {
                View container = ref.findViewById(R.id.button_buy);
                container.setVisibility(View.VISIBLE);

                // Clicks are sent to the activity only when it implements OnClickListener, which
                // QuickSettingsActivity does; for any other activity the button has no listener.
                View.OnClickListener clickListener = (ref instanceof View.OnClickListener) ? (View.OnClickListener) ref : null;
                container.setOnClickListener(clickListener);
                NetdiskStatisticsLogForMutilFields.getInstance().logEvent(
                        "show_quick_setting_exercise_old_user_discount_video_backup");
                NetdiskStatisticsLogForMutilFields.getInstance().logEvent(
                        "show_quick_setting_exercise_old_user_discount_directory_backup");
                NetdiskStatisticsLogForMutilFields.getInstance().logEvent(
                        "show_quick_setting_exercise_old_user_discount_banner");
            }
        }
    }

}
