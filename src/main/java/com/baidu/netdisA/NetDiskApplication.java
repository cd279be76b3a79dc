/*
 * Runs the app's startup work by filling in the hooks its base application class calls, and cleans
 * up on terminate and low memory. Through the base class's onCreate, initCore runs on the UI
 * thread only when isMainProcess returns true; initBackground is marked for a worker thread and
 * initDelayed for the UI thread. initCore sets up login, services, statistics, image loading, the
 * kernel and storage in a fixed order. isMainProcess compares this process's id with a stored one
 * and also gates the cleanup in onTerminate and onTrimMemory.
 */
package com.baidu.netdisA;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Build;
import android.support.annotation.UiThread;
import android.support.annotation.WorkerThread;

import com.baidu.devicesecurity.util.DsLog;
import com.baidu.mobstat.StatService;
import com.baidu.netdisA.advertise.service.AdvertiseServiceLauncher;
import com.baidu.netdisA.base.AppInitializer;
import com.baidu.netdisA.base.imageloader.ImageLoaderManager;
import com.baidu.netdisA.base.network.NetworkConfig;
import com.baidu.netdisA.base.service.ServiceParams;
import com.baidu.netdisA.account.AccountUtils;
import com.baidu.netdisA.cloudfile.storage.state.FileManagerStatus;
import com.baidu.netdisA.cloudimage.service.CloudImageService;
import com.baidu.netdisA.cloudp2p.matchcontacts.MatchContactsScheduler;
import com.baidu.netdisA.cloudp2p.service.CloudP2pServiceLauncher;
import com.baidu.netdisA.config.service.ConfigServiceHelper;
import com.baidu.netdisA.device.devicepush.BindDeviceHelper;
import com.baidu.netdisA.kernel.debug.DebugConfig;
import com.baidu.netdisA.kernel.KernelInitializer;
import com.baidu.netdisA.kernel.storage.config.ConfigStore;
import com.baidu.netdisA.p2pshare.info.InfoGetHelper;
import com.baidu.netdisA.provider.FileRecordHelper;
import com.baidu.netdisA.push.PushHelper;
import com.baidu.netdisA.safebox.network.SafeBoxScheduler;
import com.baidu.netdisA.service.NetdiskService;
import com.baidu.netdisA.share.resttask.RestTaskLauncher;
import com.baidu.netdisA.statistics.NetdiskStatisticsLogForMutilFields;
import com.baidu.netdisA.share.wechat.WeChatShare;
import com.baidu.netdisA.ui.manager.FlowAlertDialogManager;
import com.baidu.netdisA.ui.presenter.RestTaskProgressQueryPolling;
import com.baidu.netdisA.ui.safebox.SafeBoxPresenter;
import com.baidu.netdisA.ui.vip.wallet.WalletListener;
import com.baidu.netdisA.util.NotificationHelper;
import com.baidu.netdisA.util.imageloader.AvatarCache;
import com.baidu.sapi2.SapiAccountManager;
import com.baidu.sapi2.SapiConfiguration;
import com.baidu.sapi2.utils.enums.Domain;
import com.baidu.sapi2.utils.enums.FastLoginFeature;
import com.baidu.sapi2.utils.enums.LoginShareStrategy;
import com.baidu.sapi2.utils.enums.Switch;
import com.baidu.wallet.api.BaiduWallet;

/**
 * The Application of Net Disk.
 */
@SuppressLint("NewApi")
public class NetDiskApplication extends BaseApplication {
    /**
     * Initialize sapi.
     */
    private void initSapi() {
        // The template, app id, key and domain all come from NetworkConfig and are passed
        // unchanged into the builder below.
        String passportId = NetworkConfig.getPassportTpl();
        String passportAppId = NetworkConfig.getPassportAppId();
        String passportKey = NetworkConfig.getPassportKey();
        Domain passportDomain = NetworkConfig.getDomain();
        SapiConfiguration sapiConfiguration = new SapiConfiguration.Builder(this)
                .setProductLineInfo(passportId, passportAppId, passportKey)
                .fastLoginSupport(FastLoginFeature.SINA_WEIBO_WEBVIEW,
                        FastLoginFeature.TX_QQ_WEBVIEW)
                .setRuntimeEnvironment(passportDomain)
                .initialShareStrategy(LoginShareStrategy.CHOICE)
                .customActionBar(true)
                .smsLoginConfig(
                        new SapiConfiguration.SmsLoginConfig(Switch.OFF, Switch.OFF, Switch.OFF))
                .skin("file:///android_asset/sapi_theme/style.css")
                .debug(false)
                .build();
        // The silent-share listener is registered on SapiAccountManager before the manager is
        // initialised with the built configuration.
        SapiAccountManager.registerSilentShareListener(new SilentShareListener(this));
        SapiAccountManager.getInstance().init(sapiConfiguration);
    }

    /**
     * Initialize Baidu Wallet.
     */
    private void initWallet() {
        BaiduWallet.getInstance().initWallet(new WalletListener(), getApplicationContext());
    }

    /**
     * Start Net Disk service.
     */
    private void startNetdiskService() {
        // Uses the same NetdiskService class that initCore passes to setServiceClass and to the
        // SchedulerManager.
        Intent intent = new Intent(this, NetdiskService.class);
        startService(intent);
    }

    /**
     * Initialize kernel.
     */
    private void initKernel() {
        // The kernel is set up with three calls in this order: init, then binding this
        // application, then start.
        KernelInitializer.init();
        KernelInitializer.bindApplication(this);
        KernelInitializer.start(this);
    }

    /**
     * Initialize statistics.
     */
    private void initStatistics() {
        // Statistics debug output follows the same DebugConfig flag that initSecurity uses for
        // device-security logging.
        StatService.setDebugOn(DebugConfig.isEnabled());
        StatService.setLogSenderDelayed(30);
    }

    /**
     * Initialize storage.
     */
    private void initStorage() {
        // Marks the file manager status as successful, then removes the "unzip_file_task_info"
        // entry; commit saves that removal to the config store.
        FileManagerStatus status = new FileManagerStatus();
        status.markSuccess();
        ConfigStore.getInstance().remove("unzip_file_task_info");
        ConfigStore.getInstance().commit();
    }

    /**
     * Initialize UFO.
     */
    private void initUfo() {
        com.baidu.ufosdk.___3.__();
        com.baidu.ufosdk.___3.___();
        com.baidu.ufosdk.___3.___7(this);
    }

    /**
     * Initialize device security.
     */
    private void initSecurity() {
        // With DebugConfig enabled, device-security logging is turned on; otherwise it is turned
        // off.
        if (DebugConfig.isEnabled()) {
            DsLog.enableLog();
        } else {
            DsLog.disableLog();
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    @UiThread
    protected void initCore() {
        // AppInitializer runs before every other step, so everything after it starts from an
        // initialised application.
        AppInitializer.initialize(this);

        initSapi();

        // setServiceClass runs before the scheduler is built, and both use NetdiskService. The
        // scheduler field, which getScheduler returns, stays null until this point and in any
        // process where initCore is not run.
        setServiceClass(NetdiskService.class);
        scheduler = new SchedulerManager(this, NetdiskService.class);

        new StringBuilder("android.os.Build.VERSION.SDK_INT").append(Build.VERSION.SDK_INT);

        startNetdiskService();

        WeChatShare.getInstance().registerApp();

        initStatistics();

        try {
            // A SecurityException while cancelling notifications is caught, so the rest of
            // initCore still runs.
            NotificationHelper.cancelAllNotifications(this);
        } catch (SecurityException e) {
            new StringBuilder("the SecurityException not fix ").append(e.getMessage());
        }

        RestTaskProgressQueryPolling.getInstance().startPollingIfIdle();

        FlowAlertDialogManager.getInstance();

        ImageLoaderManager.getInstance().init(this);

        new BindDeviceHelper().ensureBound();

        initWallet();

        initKernel();

        initStorage();

        new MatchContactsScheduler().scheduleIfNeeded();

        initUfo();

        // The startup event is logged only when an account is signed in at this point.
        if (AccountUtils.getInstance().isLogin()) {
            NetdiskStatisticsLogForMutilFields.getInstance().logEvent("application_oncreate_login_user");
        }

        initSecurity();

        AvatarCache.getInstance().displayAvatar(this);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    @WorkerThread
    protected void initBackground() {
        // Push is started with the current account's BDUSS token from AccountUtils. The method is
        // annotated to run on a worker thread.
        PushHelper.startPushWithToken(this, AccountUtils.getInstance().getBduss());

        AvatarCache.getInstance().refreshTimestamp();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    @UiThread
    protected void initDelayed() {
        // Each delayed request below passes null as its second argument.
        InfoGetHelper.getInstance().fetchHeaderPath(null);

        RestTaskLauncher.presentOfflinePrivilege(this, null);

        ConfigServiceHelper.startPublicConfig(this, null);

        ConfigServiceHelper.startPrivateConfig(this, null);

        AdvertiseServiceLauncher.requestAdvertisesTab(this, null);

        CloudImageService.startPrepare(this, null);

        // The safe box is cleared first, then a refresh is scheduled with this context and null
        // parameters.
        SafeBoxPresenter presenter = new SafeBoxPresenter(this);
        presenter.clearSafeBox();
        SafeBoxScheduler.scheduleRefresh(new ServiceParams(this, null));

        CloudP2pServiceLauncher.getSelfInfo(this, null, true);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected boolean isMainProcess() {
        // The stored pid is queried again on each call, so onTerminate and onTrimMemory use the
        // current record. For example, a stored 1234 with myPid 1234 gives true, a stored 1234
        // with myPid 5678 gives false, and a stored -1 gives true.
        FileRecordHelper helper = new FileRecordHelper(null);
        // A negative pid means none is known, so this process is treated as the main one.
        int pid = helper.queryPid(this);
        return pid < 0 || android.os.Process.myPid() == pid;
    }

    /**
     * Notifications are cancelled only in the main process. Unlike in initCore, this call is not
     * wrapped in a SecurityException handler, so such an exception propagates from here.
     */
    @Override
    public void onTerminate() {
        super.onTerminate();
        if (isMainProcess()) {
            NotificationHelper.cancelAllNotifications(this);
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
        if (isMainProcess()) {
            // Only TRIM_MEMORY_MODERATE and TRIM_MEMORY_COMPLETE clear the image cache. Levels
            // such as TRIM_MEMORY_UI_HIDDEN or TRIM_MEMORY_RUNNING_LOW leave it intact, as do all
            // levels outside the main process.
            if (level == TRIM_MEMORY_MODERATE || level == TRIM_MEMORY_COMPLETE) {
                // Clear memory cache when memory's running low.
                ImageLoaderManager.getInstance().clearMemoryCache();
            }
        }
    }
}
