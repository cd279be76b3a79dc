/*
 * Runs the settings screen: a column of rows where most rows open SettingChildActivity with a
 * numeric fragment_tag, plus a wifi-only download switch, a version row and a default download
 * directory row. Version checks go through VersionUpdatePresenter, which reports back through
 * receiveResult. A check is posted on mHandler 500 ms after creation, and a tap on the version row
 * sets mIsVersionClicked so that results show a dialog or toast instead of only toggling a dot.
 * The default directory is read from both the old "Setting" preference and PersonalConfigStore. A
 * picked directory is stored in PersonalConfigStore, and the old preference is set back to the
 * root directory. The listener and handler registrations made in onCreate are undone in onDestroy.
 */
package com.baidu.netdisA.ui;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;

import com.baidu.netdisA.BaseActivity;
import com.baidu.netdisA.R;
import com.baidu.netdisA.base.service.ServiceHelper;
import com.baidu.netdisA.base.storage.config.StoragePaths;
import com.baidu.netdisA.base.utils.DownloadWifiSettings;
import com.baidu.netdisA.base.utils.HandlerBroadcaster;
import com.baidu.netdisA.kernel.AppBuildInfo;
import com.baidu.netdisA.kernel.net.exception.RemoteExceptionInfo;
import com.baidu.netdisA.kernel.debug.DebugConfig;
import com.baidu.netdisA.account.AccountUtils;
import com.baidu.netdisA.kernel.storage.config.PersonalConfigStore;
import com.baidu.netdisA.localfile.utility.FilterType;
import com.baidu.netdisA.service.NetdiskService;
import com.baidu.netdisA.ui.account.AccountErrorHandler;
import com.baidu.netdisA.ui.localfile.selectpath.DownloadPathPickActivity;
import com.baidu.netdisA.ui.manager.FlowAlertDialogManager;
import com.baidu.netdisA.ui.manager.FlowAlertDialogManager.WifiOnlyCheckStateChangeListener;
import com.baidu.netdisA.ui.versionupdate.ICheckUpdateResult;
import com.baidu.netdisA.ui.versionupdate.VersionUpdatePresenter;
import com.baidu.netdisA.ui.widget.SettingsItemView;
import com.baidu.netdisA.ui.widget.titlebar.CommonTitleBar;
import com.baidu.netdisA.ui.widget.titlebar.ICommonTitleBarClickListener;
import com.baidu.netdisA.util.HandlerRegistry;
import com.baidu.netdisA.util.ToastHelper;
import com.baidu.netdisA.versionupdate.VersionComparator;
import com.baidu.netdisA.versionupdate.io.model.Version;

/**
 * Settings screen. It listens for wifi-only state changes from FlowAlertDialogManager, receives
 * version-check results, and keeps the default download directory in step between the "Setting"
 * preferences and PersonalConfigStore.
 */
public class SettingsActivity extends BaseActivity implements View.OnClickListener,
        WifiOnlyCheckStateChangeListener, ICheckUpdateResult, ICommonTitleBarClickListener {

    private static final String TAG = "SettingsActivity";

    private SettingsItemView mWifiOnlySetting;
    private SettingsItemView mMessageSetting;
    private SettingsItemView mP2pShareSetting;
    private SettingsItemView mPrivacySetting;
    private SettingsItemView mAdvancedSetting;
    private SettingsItemView mAccountSecuritySetting;
    private SettingsItemView mNetDiskVersion;
    private SettingsItemView mDefaultDirSettings;

    /**
     * Set on the first tap of the version row and never cleared in this class, so from then on
     * every result in receiveResult and getVersionError gives user-facing feedback rather than
     * only updating the new-version dot.
     */
    boolean mIsVersionClicked = false;

    /**
     * Shared manager instance; this activity is added as a wifi-only state listener in onCreate
     * and removed in onDestroy.
     */
    FlowAlertDialogManager mFlowAlertDialogManager;

    /**
     * Request code for the directory picker launched from gotoSetDefaultDir.
     */
    private static final int REQUEST_CODE_PICK_DIRECTORY = 2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before any content is set, so this comes ahead of
        // super.onCreate.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mFlowAlertDialogManager = FlowAlertDialogManager.getInstance();
        // Registered before the views exist, which is why onStateChanged checks mWifiOnlySetting
        // for null.
        mFlowAlertDialogManager.addWifiOnlyCheckStateChangeListener(this);
        super.onCreate(savedInstanceState);
        mTitleBar = new CommonTitleBar(this);
        mTitleBar.setCenterLabel(R.string.netdisk_fourbottom_more_baidupan_settings);
        mTitleBar.setTopTitleBarClickListener(this);
        mVersionUpdatePresenter = new VersionUpdatePresenter();
        // The delayed runnable sits on mHandler, and onDestroy drops all of mHandler's pending
        // callbacks, so it cannot run after the activity is destroyed.
        mHandler.postDelayed(new VersionUpdateRunnable(this, this), 500);
        HandlerRegistry.registerHandler(mHandler);
        HandlerBroadcaster.register(mHandler);

        // Opened from the flow alert notification
        Intent intent = getIntent();
        // The extra must be present and hold exactly the same literal string. Only then is
        // SettingsFlowAlertRunnable posted, on a Handler bound to the current (main) looper, so it
        // runs after onCreate returns rather than inside it.
        if (intent != null && intent.hasExtra("FROMFLOWALERTNOTIFICATION")) {
            String fromFlowAlertNotification = intent
                    .getStringExtra("FROMFLOWALERTNOTIFICATION");
            if (fromFlowAlertNotification != null
                    && fromFlowAlertNotification.equals("FROMFLOWALERTNOTIFICATION")) {
                new Handler().post(new SettingsFlowAlertRunnable(SettingsActivity.this));
            }

        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_setting;
    }

    @Override
    protected void initView() {
        mWifiOnlySetting = (SettingsItemView) findViewById(R.id.wifi_only_setting);
        // The checkbox starts from the stored wifi-only flag; its later changes come back through
        // onStateChanged.
        mWifiOnlySetting.setChecked(DownloadWifiSettings.isDownloadOnWifiOnly());
        mWifiOnlySetting
                .setOnCheckBoxClickListener(new DownloadSwitchClickListener(SettingsActivity.this));

        mMessageSetting = (SettingsItemView) findViewById(R.id.message_setting);
        mMessageSetting.setOnItemClickListener(this);

        mP2pShareSetting = (SettingsItemView) findViewById(R.id.p2p_share_setting);
        mP2pShareSetting.setOnItemClickListener(this);

        mPrivacySetting = (SettingsItemView) findViewById(R.id.privacy_settting);
        mPrivacySetting.setOnItemClickListener(this);

        mAdvancedSetting = (SettingsItemView) findViewById(R.id.advance_setting);
        mAdvancedSetting.setOnItemClickListener(this);

        mAccountSecuritySetting = (SettingsItemView) findViewById(R.id.account_security_setting);
        mAccountSecuritySetting.setOnItemClickListener(this);

        mNetDiskVersion = (SettingsItemView) findViewById(R.id.netdisk_version);
        // The version row takes a plain view click listener, unlike the other rows, and is matched
        // by its id in onClick.
        mNetDiskVersion.setOnClickListener(this);
        mNetDiskVersion.showStatusText(initVersionString());

        mDefaultDirSettings = (SettingsItemView) findViewById(R.id.default_directory);
        mDefaultDirSettings.setOnItemClickListener(this);

    }

    /**
     * Shows or hides the dot tag on the version row; getVersionError always hides it.
     */
    private void setNewVersionShow(boolean show) {
        mNetDiskVersion.showMessageTag(R.drawable.netdisk_dot, show);
    }

    @Override
    public void onClick(View v) {
        // Each child row starts SettingChildActivity with its own fragment_tag: advanced 1,
        // message 2, P2P share 3, privacy 4, account security 5.
        switch (v.getId()) {
            case R.id.message_setting:
                Intent messageSetting = new Intent(SettingsActivity.this,
                        SettingChildActivity.class);
                messageSetting.putExtra("fragment_tag", 2);
                startActivity(messageSetting);
                break;
            case R.id.p2p_share_setting:
                Intent p2pShareSetting = new Intent(SettingsActivity.this,
                        SettingChildActivity.class);
                p2pShareSetting.putExtra("fragment_tag", 3);
                startActivity(p2pShareSetting);
                break;
            case R.id.privacy_settting:
                Intent privacySetting = new Intent(SettingsActivity.this,
                        SettingChildActivity.class);
                privacySetting.putExtra("fragment_tag", 4);
                startActivity(privacySetting);
                break;
            case R.id.advance_setting:
                Intent advancedSetting = new Intent(SettingsActivity.this,
                        SettingChildActivity.class);
                advancedSetting.putExtra("fragment_tag", 1);
                startActivity(advancedSetting);
                break;
            case R.id.account_security_setting:
                Intent accountSecuritySetting = new Intent(SettingsActivity.this,
                        SettingChildActivity.class);
                accountSecuritySetting.putExtra("fragment_tag", 5);
                startActivity(accountSecuritySetting);
                break;
            case R.id.netdisk_version:
                //About NetDisk
                mIsVersionClicked = true;
                mVersionUpdatePresenter.registerResultCallback(this, this);
                break;
            case R.id.default_directory:
                gotoSetDefaultDir();
                break;
            default:
                break;
        }

    }

    /**
     * Runs on every onResume. If the old preference holds anything other than ROOT_DIR, that value
     * is copied into PersonalConfigStore and saved. The old preference is not reset here, so the copy
     * repeats on each resume until onActivityResult resets it.
     */
    private void getDefaultDir() {
        SharedPreferences mPref = getSharedPreferences("Setting", Context.MODE_PRIVATE);
        String currentDirDefaultValue = StoragePaths.rootDir;
        String currentDir = mPref.getString("default_directory",
                StoragePaths.rootDir);

        String currentDirVer2 = PersonalConfigStore.getInstance().getString(
                "default_directory", StoragePaths.rootDir);
        // Copy a directory kept in the old preferences into the config store
        if (!TextUtils.equals(StoragePaths.rootDir, currentDir)) {
            PersonalConfigStore.getInstance().putString("default_directory", currentDir);
            PersonalConfigStore.getInstance().commit();
        } else if (TextUtils.equals(StoragePaths.rootDir, currentDirVer2)) {

        }
    }
    private void gotoSetDefaultDir() {
        // The picker is addressed by a custom action and told to list only directories through the
        // ordinal of FilterType.EDirectory.
        Intent intent = new Intent(SettingsActivity.this, DownloadPathPickActivity.class);
        intent.setAction("com.baidu.netdisA.PICK_DIRECTORY_FOR_WRITE");
        intent.putExtra("com.baidu.netdisA.FITER_TYPE",
                FilterType.EDirectory.ordinal());
        // If no installed activity resolves this intent, the tap does nothing at all.
        if (getPackageManager().resolveActivity(intent, 0) == null) {
            // No activity can handle this intent
        } else {
            Bundle bundle = new Bundle();
            SharedPreferences mPref = getSharedPreferences("Setting",
                    Context.MODE_PRIVATE);
            String currentDirDefaultValue = StoragePaths.rootDir;
            String currentDir = mPref.getString("default_directory",
                    StoragePaths.rootDir);

            String currentDirVer2 = PersonalConfigStore.getInstance().getString(
                    "default_directory", StoragePaths.rootDir);

            // Order for the starting directory: a non-root value in the old preference (also
            // copied into PersonalConfigStore), then a non-root value in PersonalConfigStore, then ROOT_DIR.
            if (!currentDir.equals(StoragePaths.rootDir)) {
                PersonalConfigStore.getInstance().putString(
                        "default_directory", currentDir);
                PersonalConfigStore.getInstance().commit();
            } else if (!currentDirVer2.equals(StoragePaths.rootDir)) {
                currentDir = currentDirVer2;
            } else {
                currentDir = currentDirDefaultValue;
            }

            // The chosen start path reaches the picker under "current_directory".
            bundle.putString("current_directory", currentDir);
            intent.putExtras(bundle);
            startActivityForResult(intent, REQUEST_CODE_PICK_DIRECTORY);
        }

    }

    @Override
    protected void onResume() {

        super.onResume();

        // The Android lifecycle calls onActivityResult before onResume, so after a pick the old
        // preference is already back at root and this call writes nothing.
        getDefaultDir();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any returned intent with a data string is accepted.
        if (data != null && data.getDataString() != null) {
            String dataStr = Uri.decode(data.getDataString());
            String path = dataStr.substring(7);
            // Setting the old preference back to root keeps getDefaultDir and gotoSetDefaultDir
            // from copying a stale value over the new path.
            getSharedPreferences("Setting", Context.MODE_PRIVATE).edit()
                    .putString("default_directory", StoragePaths.rootDir).commit();
            PersonalConfigStore.getInstance().putString("default_directory", path);
            PersonalConfigStore.getInstance().commit();

        }
    }

    @Override
    public void onBackButtonClicked() {
        finish();
    }

    @Override
    public void onRightButtonClicked() {
    }

    /**
     * Field initializers run at construction, so this handler already exists when onCreate
     * registers it and posts to it, even though it is declared here.
     */
    private final Handler mHandler = new SettingsMessageHandler(this);

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mFlowAlertDialogManager.removeWifiOnlyCheckStateChangeListener(this);
        HandlerRegistry.unregisterHandler(mHandler);
        HandlerBroadcaster.unregister(mHandler);
        // Removes every pending message and runnable, including the delayed version check if it
        // has not run yet.
        mHandler.removeCallbacksAndMessages(null);
    }

    /**
     * Builds the version label in this order: the debug prefix when DebugConfig.isEnabled(), then the
     * version text, then the VIP suffix for a member (a level from the server's membership answer).
     * Html.fromHtml renders any markup in these strings.
     */
    private Spanned initVersionString() {
        String baseStr = getString(R.string.current_version_name, AppBuildInfo.versionName);
        
        if (DebugConfig.isEnabled()) {
            baseStr = getString(R.string.mocked_debug_version) + baseStr;
        }
        
        if (AccountUtils.getInstance().hasLevel()) {
            baseStr = baseStr + getString(R.string.vip_indicator);
        }
        
        return Html.fromHtml(baseStr);
    }

    /**
     * Asks NetdiskService to restart its schedulers; it is called only from onStateChanged, when
     * wifi-only is off.
     */
    private void restartSchedulers() {
        Intent intent = new Intent(getApplicationContext(), NetdiskService.class);
        intent.setAction("com.baidu.netdisA.ACTION_RESTART_SCHEDULERS");
        startService(intent);
    }

    @Override
    public void onStateChanged(final boolean showFlowAlertDialog) {
        // The listener can fire before initView has assigned the switch; in that case the state
        // change is ignored here.
        if (mWifiOnlySetting != null) {
            if (DownloadWifiSettings.isDownloadOnWifiOnly()) {
                mWifiOnlySetting.setChecked(true);
                // The toast appears only when the caller asks for it; the checkbox is synced
                // either way.
                if (showFlowAlertDialog) {
                    mFlowAlertDialogManager.showWifiOnlyToast(true);
                }
            } else {
                // Turning wifi-only off restarts the service schedulers before the checkbox is
                // unchecked.
                restartSchedulers();
                mWifiOnlySetting.setChecked(false);
                if (showFlowAlertDialog) {
                    mFlowAlertDialogManager.showWifiOnlyToast(false);
                }
            }
        }

    }

    /**
     * Created in onCreate; receiveResult still checks it for null before showing the update
     * dialog.
     */
    VersionUpdatePresenter mVersionUpdatePresenter;

    @Override
    public void receiveResult(final int op, final Bundle bundle) {
        if (this != null) {
            if (!isFinishing()) {
                switch (op) {
                    case 1: {
                        // The bundle needs Version's class loader before getParcelable can rebuild
                        // the Version object.
                        bundle.setClassLoader(Version.class.getClassLoader());
                        Version result = (Version) bundle.getParcelable("com.baidu.netdisA.RESULT");
                        if (mIsVersionClicked) {
                            // A newer version opens the update dialog, otherwise the user sees the
                            // "latest" toast.
                            if (VersionComparator.isNewerVersion(
                                    result.version, result.versionCode)) {
                                if (mVersionUpdatePresenter != null) {
                                    mVersionUpdatePresenter.showUpdateDialog(SettingsActivity.this,
                                            result);
                                }
                            } else {
                                ToastHelper.showToast(R.string.version_is_latest);
                            }
                        } else {
                            // Without a tap, the result only shows or hides the new-version dot.
                            boolean isNewVersion = VersionComparator.isNewerVersion(
                                    result.version, result.versionCode);
                            setNewVersionShow(isNewVersion);
                        }
                        break;
                    }

                    case 2:
                        getVersionError(bundle);
                        break;

                    default:
                        break;
                }
            }
        }
    }

    /**
     * On error, a user who tapped the row sees a network-unavailable toast for network errors and
     * the "latest" toast for anything else; without a tap there is no toast.
     */
    private void getVersionError(Bundle bundle) {
        if (mIsVersionClicked) {
            if (ServiceHelper.hasNetworkError(bundle)) {
                ToastHelper.showToast(R.string.netdisk_network_unavailable);
            } else {
                ToastHelper.showToast(R.string.version_is_latest);
            }
        }
        int error = -1;
        // When the bundle holds an error code, it and the ERROR_INFO parcel are both passed to
        // AccountErrorHandler, first as an account error and then as a server ban.
        if (bundle.containsKey("com.baidu.netdisA.ERROR")) {
            error = bundle.getInt("com.baidu.netdisA.ERROR");
            new AccountErrorHandler().handleError(this, error);
            // handleServerBan
            RemoteExceptionInfo exceptionInfo = (RemoteExceptionInfo) bundle
                    .getParcelable("com.baidu.netdisA.ERROR_INFO");
            new AccountErrorHandler().handleServerBan(this, exceptionInfo);
        }
        // Any error clears the new-version dot.
        setNewVersionShow(false);
    }

}
