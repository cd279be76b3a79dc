/*
 * Main cloud-file screen: it hosts the file-list fragment under a fixed tag and wires the bottom
 * bar's category, upload and transfer-list buttons. It also keeps the title bar's avatar, name and
 * privilege icon current. Registrations are paired across the lifecycle: the relogin receiver and
 * finished-indicator listener span onCreate to onDestroy, the too-many-files receiver spans
 * onStart to onStop, and the advertise listener spans onResume to onPause. onCreate starts a
 * background startup thread, while each onResume posts this activity as a Runnable that runs
 * upgrade, plugin, activation and advertise work on the main thread. Files picked for upload come
 * back through onActivityResult and become upload tasks.
 */
package com.baidu.netdisA.ui.cloudfile;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.ResultReceiver;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.GridView;
import android.widget.ImageView;

import com.baidu.netdisA.BaseActivity;
import com.baidu.netdisA.NetDiskApplication;
import com.baidu.netdisA.R;
import com.baidu.netdisA.account.AccountUtils;
import com.baidu.netdisA.account.OnVipStatusChangeListener;
import com.baidu.netdisA.account.PrivilegeChangedGuideHelper;
import com.baidu.netdisA.advertise.service.AdvertiseServiceLauncher;
import com.baidu.netdisA.dynamic.DynamicPluginManager;
import com.baidu.netdisA.dynamic.SyncPluginListener;
import com.baidu.netdisA.kernel.device.network.NetWorkUtils;
import com.baidu.netdisA.kernel.storage.config.ConfigStore;
import com.baidu.netdisA.kernel.storage.config.PersonalConfigStore;
import com.baidu.netdisA.localfile.utility.FilterType;
import com.baidu.netdisA.statistics.NetdiskStatisticsLog;
import com.baidu.netdisA.statistics.NetdiskStatisticsLogForMutilFields;
import com.baidu.netdisA.statistics.activation.ActivationStats;
import com.baidu.netdisA.transfer.base.TransferRequest;
import com.baidu.netdisA.transfer.task.UploadTaskManager;
import com.baidu.netdisA.transfer.task.util.TransferTaskUtils;
import com.baidu.netdisA.ui.MainActivity;
import com.baidu.netdisA.ui.TypeAdapter;
import com.baidu.netdisA.ui.TypeItem;
import com.baidu.netdisA.ui.advertise.IAdvertiseShowable;
import com.baidu.netdisA.ui.advertise.loader.AdvertiseImageLoader;
import com.baidu.netdisA.ui.advertise.loader.ContentAdvertiseLoader;
import com.baidu.netdisA.ui.advertise.manager.IAdvertiseCloseable;
import com.baidu.netdisA.ui.advertise.manager.IAdvertiseShowManageable;
import com.baidu.netdisA.ui.advertise.manager.IOnAdvertiseShowListener;
import com.baidu.netdisA.ui.advertise.presenter.AdvertisePresenter;
import com.baidu.netdisA.ui.cloudp2p.presenter.ISetNickNameView;
import com.baidu.netdisA.ui.manager.DialogHelper;
import com.baidu.netdisA.ui.presenter.ShowCouponPresenter;
import com.baidu.netdisA.ui.presenter.ShowOverduePresenter;
import com.baidu.netdisA.ui.transfer.FinishedIndicatorHelper;
import com.baidu.netdisA.ui.transfer.NetDiskAddTaskListener;
import com.baidu.netdisA.ui.transfer.TransferListTabActivity;
import com.baidu.netdisA.ui.transfer.UploadFileFilter;
import com.baidu.netdisA.ui.view.IShowVipOverdueTipView;
import com.baidu.netdisA.ui.vip.VipManager;
import com.baidu.netdisA.ui.widget.BasePopupMenu;
import com.baidu.netdisA.ui.widget.CategoryPopupMenu;
import com.baidu.netdisA.ui.widget.titlebar.AvatarTitleBar;
import com.baidu.netdisA.util.AppUpgradeHelper;
import com.baidu.netdisA.util.VideoPluginManager;

import java.util.ArrayList;

/**
 * Implements Runnable so onResume can post the activity itself to mHandler; the other interfaces
 * are callbacks from the VIP status, self-info, advertise, nickname, transfer-indicator,
 * overdue-tip and popup-menu sources.
 */
public class MyNetdiskActivity extends BaseActivity implements View.OnClickListener
        , OnVipStatusChangeListener, MainActivity.OnSelfInfoUpdateListener,
        IAdvertiseCloseable, IOnAdvertiseShowListener, ISetNickNameView,
        FinishedIndicatorHelper.FinishedIndicatorSwitch,
        IShowVipOverdueTipView, BasePopupMenu.IPopupwindowItemClickListener, Runnable {
    public static final String TAG = "MyNetdiskActivity";
    public static final int RTN_CODE_PICK_DIRECTORY = 1;
    public static final int RTN_CODE_PICK_CONTACTS = 2;
    /**
     * Request code 0 is the only one onActivityResult acts on here; the picked file URIs arrive
     * with it.
     */
    private static final int RTN_CODE_PICK_FILE = 0;
    /**
     * 主界面title
     */
    private AvatarTitleBar mMainTitleBar;
    /**
     * Fetched from advertise_show_service in onCreate; onResume adds this activity as a show
     * listener and onPause removes it.
     */
    private IAdvertiseShowManageable mAdvertiseManager;
    /**
     * Registered in onStart with the broadcast permission and unregistered in onStop, so it hears
     * too-many-files broadcasts while the activity is started.
     */
    private final BroadcastReceiver mNotificationBroadcastReceiver = new TooMuchFilesReceiver(this);
    /**
     * Set by upload(); onBackPressed dismisses it and clears the field when it is showing.
     */
    Dialog mUploadDialog;
    DialogHelper mTooMuchFiles;
    /**
     * Rebuilt on every showFileCategoryWindow call; closed without animation on configuration
     * change and on pause.
     */
    CategoryPopupMenu mCategoryPopupWindow;
    private ShowOverduePresenter mShowOverduePresenter;
    /**
     * Set once the backup privilege guide check has been started, so the check runs at most once
     * per activity instance whatever its outcome.
     */
    private boolean hasShowBackupPrivilegeGuide;
    /** The exercise reply's receiver holds its helper weakly; this keeps it until the reply. */
    private final PrivilegeChangedGuideHelper privilegeGuideHelper = new PrivilegeChangedGuideHelper();
    /**
     * Registered on the local broadcast manager for the relogin action in onCreate and removed in
     * onDestroy.
     */
    private final BroadcastReceiver mReloginReceiver = new FragmentReloadReceiver(this);
    /**
     * Main-thread handler created in onCreate; onResume posts this activity's run() on it.
     */
    private Handler mHandler;
    /**
     * Last content advertise received in onShow; onHide clears it, and onResume passes it with
     * mAdvertiseVersion to checkTabVersion.
     */
    private AdvertiseImageLoader mFloatAdvertise;
    private String mAdvertiseVersion;
    private AdvertisePresenter mAdvertisePresenter;
    private ImageView mNavigationBarTransferListTip;
    private SyncPluginListener mSyncPluginListener;
    /**
     * Its Handler is created while the activity is constructed on the main thread, so results are
     * delivered on the main looper.
     */
    final ResultReceiver mUpdateStrengthenAppListReceiver
            = new StrengthenAppListReceiver(this, new Handler());
    View mNavigationBarCategory;
    private DynamicPluginManager mDynamicPluginManager;
    private VipManager mVipManager;

    /**
     * Starts StartupInitRunnable on a new thread each time onCreate runs, keeping that work off
     * the main thread.
     */
    private void asyncProcess() {
        Thread thread = new Thread(new StartupInitRunnable(this));
        thread.start();
    }

    /**
     * 获取当前展示的fragment
     */
    final MyNetdiskFragment getFragment() {
        // Uses the same tag as initFragment; returns null while no fragment with that tag is
        // attached, such as before initFragment's commit has executed.
        return (MyNetdiskFragment) getSupportFragmentManager().findFragmentByTag(
                "BaseNetdiskFragment");
    }

    private void onNavigationBarCategoryClick(View view) {
        showFileCategoryWindow(view);
    }

    private void onNavigationBarTransferListClick() {
        Intent intent = TransferListTabActivity.getDefaultIntent(this);
        startActivity(intent);
    }

    private void onNavigationBarUploadClick() {
        upload();
    }

    private void showBackupPrivilegeGuideDialog() {
        if (hasShowBackupPrivilegeGuide)
            return;
        // The flag is set right after the request rather than in the callback, so later VIP
        // changes never start the check again.
        privilegeGuideHelper.checkPrivilegeGuide(new PrivilegeChangedGuideCallback(this));
        hasShowBackupPrivilegeGuide = true;
    }

    final void showFileCategoryWindow(View anchor) {
        // A fresh popup is created on each call and the previous reference dropped; item taps come
        // back to onPopupwindowItemClicked, and the dismiss listener receives the anchor view.
        NetdiskStatisticsLogForMutilFields.getInstance().logEvent(
                "mynetdisk_file_category_show");
        mCategoryPopupWindow = new CategoryPopupMenu(this, R.layout.categorys_menu_layout);
        mCategoryPopupWindow.setPopupwindowItemClickListener(this);
        mCategoryPopupWindow.showAsDropDown(anchor, 0, 0);
        mCategoryPopupWindow.setPopupWindowDismissListener(new CategoryPopupDismissListener(this, anchor));
    }

    private void upload() {
        // Does nothing when no fragment is attached. The upload path is read when the dialog opens
        // and handed to the click listener.
        MyNetdiskFragment fragment = getFragment();
        if (null != fragment) {
            final String strPath = fragment.getCurrentUploadPath();
            NetdiskStatisticsLog.logEvent("fileupload_dialog_open");
            // Holds the same five filter types in the same order as the grid items built below,
            // from images through all files.
            final int[] nFileTypes = {FilterType.EImage.ordinal(),
                    FilterType.EDocument.ordinal(), FilterType.EAudio.ordinal(),
                    FilterType.EVideo.ordinal(), FilterType.EAllFiles.ordinal()};
            final ArrayList<TypeItem> items = new ArrayList<TypeItem>();
            items.add(new TypeItem(getString(R.string.upload_picture),
                    R.drawable.icon_upload_image_selector, FilterType.EImage.ordinal()));
            items.add(new TypeItem(getString(R.string.upload_document),
                    R.drawable.icon_upload_file_selector, FilterType.EDocument.ordinal()));
            items.add(new TypeItem(getString(R.string.upload_audio),
                    R.drawable.icon_upload_music_selector, FilterType.EAudio.ordinal()));
            items.add(new TypeItem(getString(R.string.upload_video),
                    R.drawable.icon_upload_video_selector, FilterType.EVideo.ordinal()));
            items.add(new TypeItem(getString(R.string.upload_all_file),
                    R.drawable.icon_upload_all_select, FilterType.EAllFiles.ordinal()));
            mUploadDialog = new Dialog(this, R.style.custom_style_dialog);
            mUploadDialog.setCanceledOnTouchOutside(false);
            final LayoutInflater inflate = (LayoutInflater) getSystemService(
                    Context.LAYOUT_INFLATER_SERVICE);
            final View view = inflate.inflate(R.layout.view_upload_dlg_layout, null);
            final GridView gridView = (GridView) view.findViewById(R.id.upload_dlg_category);
            final TypeAdapter typeAdapter = new TypeAdapter(this, items,
                    R.layout.upload_category_item_layout, 4);
            gridView.setAdapter(typeAdapter);
            // Dialog title removal must be requested before content is set, which happens after
            // show() below.
            mUploadDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            gridView.setOnItemClickListener(new UploadItemClickListener(this, strPath, nFileTypes));
            mUploadDialog.show();
            mUploadDialog.setContentView(view);
        }
    }

    @Override
    public Activity getActivity() {
        return this;
    }

    @Override
    public IAdvertiseShowManageable getAdvertiseShowManager() {
        return mAdvertiseManager;
    }

    @Override
    protected int getLayoutId() {
        return 0;
    }

    @Override
    public void hideIndicator() {
        mNavigationBarTransferListTip.setVisibility(View.GONE);
    }

    public void initFragment() {
        // Places NetdiskFileFragment in fragment_container under the tag that getFragment and
        // onActivityResult look up; commit is asynchronous, so the fragment cannot be found until
        // the transaction executes.
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        NetdiskFileFragment fragment =
                new NetdiskFileFragment();
        transaction.replace(R.id.fragment_container, fragment,
                "BaseNetdiskFragment");
        transaction.commit();
        mAdvertisePresenter = new AdvertisePresenter((MyNetdiskFragment) fragment,
                mAdvertiseManager);
    }

    @Override
    protected void initView() {
        // The no-title feature must be requested before setContentView, as the framework requires.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        setContentView(R.layout.bdp2p_main_layout);

        mMainTitleBar = new AvatarTitleBar(this);
        // mTitleBar is the base class's title bar; both fields refer to the same AvatarTitleBar,
        // so base-class code and the avatar-specific calls here act on one view.
        mTitleBar = mMainTitleBar;
        mTitleBar.setBackgroundResource(R.drawable.bdp2p_title_background);
        mTitleBar.setSelectModeBackgroundResource(R.drawable.bdp2p_title_select_mode_background);
        mTitleBar.setBackLayoutVisible(false);
        mTitleBar.setRightLayoutVisible(false);
        mTitleBar.showAvatar(true);

        mNavigationBarCategory = findViewById(R.id.category);
        mNavigationBarCategory.setOnClickListener(this);
        // 分类引导未显示过时显示
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            if (!PersonalConfigStore.getInstance().getBoolean("FILE_CATEGORY_GUIDE")) {
                // Posted to the view's queue so it runs after the current setup pass; skipped
                // below Ice Cream Sandwich or once FILE_CATEGORY_GUIDE is stored as true.
                mNavigationBarCategory.post(new FileCategoryGuideRunnable(this));
            }
        }
        findViewById(R.id.upload).setOnClickListener(this);
        findViewById(R.id.transfer_list).setOnClickListener(this);
        mNavigationBarTransferListTip = (ImageView) findViewById(R.id.transfer_list_tip);

        // Starts hidden; showIndicator and hideIndicator toggle it for the finished-transfer
        // switch.
        mNavigationBarTransferListTip.setVisibility(View.GONE);

        mMainTitleBar.setAvatarClickListener(new HeadClickListener(this));
        mMainTitleBar.setTitleClickListener(new NickNameClickListener(this));
        mMainTitleBar.setLevelIconClickListener(new PrivilegeGuideClickListener(this));
        // This activity is added as a VIP status listener here and removed in onDestroy;
        // syncStatus then requests a status refresh.
        mVipManager = (VipManager) getService("vip");
        mVipManager.addListener(this);
        mVipManager.syncStatus();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The fragment sees every result first; then a file-pick result (code 0) with a non-null
        // STREAM list becomes one upload request to the TO_UPLOAD_PATH folder, using the current
        // account's BDUSS and uid. A missing intent or list starts nothing.
        super.onActivityResult(requestCode, resultCode, data);
        Fragment fragment = getSupportFragmentManager().findFragmentByTag(
                "BaseNetdiskFragment");
        if (fragment != null)
            fragment.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case RTN_CODE_PICK_FILE:
                if (data != null) {
                    ArrayList<Uri> uris = data
                            .getParcelableArrayListExtra("android.intent.extra.STREAM");
                    String uploadPath = data.getStringExtra("com.baidu.netdisA.TO_UPLOAD_PATH");
                    if (uris != null) {
                        TransferTaskUtils.TransferTaskParams params
                                = new TransferTaskUtils.TransferTaskParams(
                                AccountUtils.getInstance().getBduss(),
                                AccountUtils.getInstance().getUid(),
                                new NetDiskAddTaskListener());
                        // The filter is sized from the URI count; for example, three picked files
                        // give UploadFileFilter(3).
                        TransferRequest request = new TransferRequest(uris,
                                new UploadFileFilter(uris.size()), uploadPath, 1);
                        UploadTaskManager taskManager = (UploadTaskManager) getService(
                                "upload_service");
                        taskManager.startUpload(request, params, null);
                    }
                }
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // A showing upload dialog is closed and its reference dropped instead of leaving the
        // screen.
        if (mUploadDialog != null && mUploadDialog.isShowing()) {
            mUploadDialog.dismiss();
            mUploadDialog = null;
        } else
            super.onBackPressed();
    }

    @Override
    public void onChange(final int privilegeLevel) {
        // Called with the new privilege level. The upgrade dialog appears only if
        // is_vip_upgrade_to_svip is true, confirm_vip_upgrade_to_svip is still false and the
        // activity is not finishing; the confirm flag is saved only after a dialog was created and
        // shown, so a null dialog leaves it to be tried on the next change.
        if (mTitleBar != null) {
            mMainTitleBar.setLevelIcon(privilegeLevel);
        }

        if (PersonalConfigStore.getInstance().getBoolean("is_vip_upgrade_to_svip", false)
                && !PersonalConfigStore.getInstance().getBoolean("confirm_vip_upgrade_to_svip")
                && !isFinishing()) {

            DialogHelper dialogHelper = new DialogHelper();
            Dialog dialog = dialogHelper.createImageDialog(this,
                    R.string.dialog_message_vip_upgrade_to_svip,
                    -1,
                    -1,
                    R.drawable.dialog_button_vip_upgrade,
                    -1,
                    -1,
                    -1);
            if (dialog != null) {
                dialog.show();
                PersonalConfigStore.getInstance().putBoolean("confirm_vip_upgrade_to_svip", true);
                PersonalConfigStore.getInstance().commit();
            }
        }

        // Called on every change; the guard inside lets the check happen once.
        showBackupPrivilegeGuideDialog();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.category:
                onNavigationBarCategoryClick(view);
                break;
            case R.id.upload:
                onNavigationBarUploadClick();
                break;
            case R.id.transfer_list:
                onNavigationBarTransferListClick();
                break;
            default:
                break;
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (mCategoryPopupWindow != null)
            mCategoryPopupWindow.closePopupWindowWithoutAnimation();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The fragment is added right after super.onCreate, followed by the indicator listener,
        // the handler used by onResume and the startup thread; the coupon loader is started last
        // on the support loader manager.
        super.onCreate(savedInstanceState);
        initFragment();
        FinishedIndicatorHelper.getInstance().addListener(this);
        mHandler = new Handler();
        asyncProcess();
        mShowOverduePresenter = new ShowOverduePresenter(this);
        mAdvertiseManager = (IAdvertiseShowManageable) getService(
                "advertise_show_service");
        LocalBroadcastManager.getInstance(getApplicationContext())
                .registerReceiver(mReloginReceiver,
                        new IntentFilter(
                                "com.baidu.netdisA.ACTION_RELOGIN"));
        // 请求优惠券信息
        new ShowCouponPresenter(this).loadCouponTips(getSupportLoaderManager());
    }

    @Override
    protected void onDestroy() {
        // Undoes the registrations from onCreate and initView (relogin receiver, indicator
        // listener, VIP listener); a too-many-files dialog that is still open is dismissed first.
        if (mTooMuchFiles != null)
            mTooMuchFiles.dismissDialog();
        LocalBroadcastManager.getInstance(getApplicationContext())
                .unregisterReceiver(mReloginReceiver);
        FinishedIndicatorHelper.getInstance().removeListener((FinishedIndicatorHelper.FinishedIndicatorSwitch) this);
        if (mVipManager != null) {
            mVipManager.removeListener(this);
        }
        super.onDestroy();
    }

    @Override
    public void onHide(String tab) {
        // A null tab or the list-icon tab (case ignored) hides the advertise and clears the saved
        // loader and version, so the next onResume checks with nulls.
        if (tab == null || "android-listicon".equalsIgnoreCase(tab)) {
            mAdvertisePresenter.hideAdvertise();
            mFloatAdvertise = null;
            mAdvertiseVersion = null;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // A back key-down goes to the fragment's back() and returns true, skipping super.onKeyDown
        // for it.
        if (KeyEvent.KEYCODE_BACK == event.getKeyCode() && event.getAction() == KeyEvent.ACTION_DOWN) {
            // back事件交给前面一层来处理
            MyNetdiskFragment fragment = getFragment();
            fragment.back();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onPause() {
        // Mirrors onResume: it pauses the overdue presenter, closes the category popup and stops
        // advertise callbacks.
        super.onPause();
        mShowOverduePresenter.onViewPause(getSupportLoaderManager());
        if (mCategoryPopupWindow != null)
            mCategoryPopupWindow.closePopupWindowWithoutAnimation();
        mAdvertiseManager.removeListener(this);
    }

    @Override
    public void onPopupwindowItemClicked(View v, long rowid, int positon) {
        // Positions 1 through 7 are logged and open OpenNetdiskActivity for that category; 0 and
        // anything above 7 are ignored. For example, positon 3 logs category 3 and starts the
        // screen with 3.
        if (positon > 0 && positon <= 7) {
            NetdiskStatisticsLog.logCategory(positon);
            OpenNetdiskActivity.startActivity(this, positon);
        }
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        // Any exception thrown while restoring saved state is caught and ignored, so the activity
        // keeps running without that state.
        try {
            super.onRestoreInstanceState(savedInstanceState);
        } catch (Exception e) {
        }
    }

    @Override
    protected void onResume() {
        // Each resume posts run() 100 ms later on the main handler, then rechecks the saved
        // advertise against the tab version and resumes advertise callbacks.
        super.onResume();
        mShowOverduePresenter.onViewResume(getSupportLoaderManager());
        final long startTime = System.currentTimeMillis();
        final long delay = 100;
        mHandler.postDelayed(this, delay);

        final long elapsed = System.currentTimeMillis() - startTime;
        StringBuilder sb = new StringBuilder();
        sb.append("onResume:").append(elapsed);

        mAdvertisePresenter.checkTabVersion(mFloatAdvertise, mAdvertiseVersion);
        mAdvertiseManager.addListener(this);
    }

    @Override
    public boolean onSearchRequested() {
        Intent intent = new Intent(this, SearchActivity.class);
        startActivity(intent);
        return true;
    }

    @Override
    public void onSelfInfoUpdate() {
        mMainTitleBar.setAvatarUrl(AccountUtils.getInstance().getAvatarUrl());
        mMainTitleBar.setTitle(AccountUtils.getInstance().getDisplayNameOrCloud());
    }

    @Override
    public void onSetNickNameFinished() {
        String nickName = AccountUtils.getInstance().getNickName();
        // An empty or null nickname leaves the current title unchanged.
        if (!TextUtils.isEmpty(nickName)) {
            mMainTitleBar.setTitle(nickName);
        }
    }

    @Override
    public void onShow(IAdvertiseShowable showObject) {
        // Only ContentAdvertiseLoader instances are kept; the tab version defaults to "0" when
        // none is stored, and this pair is what onResume later rechecks.
        if (showObject != null && showObject instanceof ContentAdvertiseLoader) {
            mFloatAdvertise = (ContentAdvertiseLoader) showObject;
            mAdvertiseVersion = ConfigStore.getInstance().getString(
                    "KEY_ADVERTISES_TAB_VERSION", "0");
            mAdvertisePresenter.showAdvertise(mFloatAdvertise);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Only senders holding the app's BROADCAST permission can reach this receiver.
        registerReceiver(mNotificationBroadcastReceiver, new IntentFilter(
                "com.baidu.netdisA.ACTION_PCS_PERSONAL_FILES_TOO_MUCH"),
                "com.baidu.netdisA.permission.BROADCAST", null);
    }

    @Override
    protected void onStop() {
        unregisterReceiver(mNotificationBroadcastReceiver);
        super.onStop();
    }

    @Override
    public void onSyncError(boolean syncOnStart, int errorCode) {
    }

    @Override
    public void run() {
        AppUpgradeHelper.onAppUpdated(this);
        VideoPluginManager videoPluginManager = VideoPluginManager.getInstance();
        if (videoPluginManager.isInstalledCached(this)) {
            AppUpgradeHelper.runPluginInstall(new VideoPluginInstallHandler(this, videoPluginManager));
        } else {
            // wifi环境下静默下载
            if (NetWorkUtils.isWifi(NetDiskApplication.getAppContext())
                    && !videoPluginManager.isInstalling()) {
                // 下载插件
                videoPluginManager.downloadAsyncWithReceiver(this.getApplicationContext(),
                        true, false, null);
                NetdiskStatisticsLogForMutilFields.getInstance().logEvent(
                        "video_plugin_install_wifinetwork");
            }
        }
        // The PersonalConfigStore commit follows the plugin and upgrade calls above, so changes made
        // during this pass are persisted together.
        new DynamicPluginManager().syncPlugins(null, true);
        PersonalConfigStore.getInstance().commit();
        ActivationStats.activateApp(this);
        AdvertiseServiceLauncher.requestAdvertisesTab(this, null);
        mMainTitleBar.setAvatarUrl(AccountUtils.getInstance().getAvatarUrl());
        mMainTitleBar.setTitle(AccountUtils.getInstance().getDisplayNameOrCloud());
    }

    /**
     * This screen has no tip area; the overdue tips are shown on the Me tab (AboutMeActivity).
     */
    @Override
    public void showVipStatusOverdueTip(String title, String textLeft) {
    }

    @Override
    public void showVipQuotaOverdueTip(String title, String textRight) {
    }

    @Override
    public void showIndicator() {
        mNavigationBarTransferListTip.setVisibility(View.VISIBLE);
    }
}
