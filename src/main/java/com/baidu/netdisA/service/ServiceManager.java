/*
 * Builds one handler per background feature on a shared PriorityJobScheduler and routes service
 * intents to them by an integer type extra. These handlers are created once in the constructor and
 * never replaced. The advertise manager, probationary manager and MinosAgentImpl are instead
 * created, released and recreated under a lock on NetdiskService.class. The constructor ensures
 * all three, and they stay until a release method clears them. After a release,
 * getAdvertiseManager and getProbationaryManager recreate theirs on demand, but getMinosAgent does
 * not.
 */
package com.baidu.netdisA.service;

import android.content.Context;
import android.content.Intent;

import com.baidu.netdisA.account.VipServiceInfo;
import com.baidu.netdisA.account.service.AccountIntentHandler;
import com.baidu.netdisA.advertise.service.AdvertiseService;
import com.baidu.netdisA.backup.appbackup.service.AppBackupService;
import com.baidu.netdisA.backup.pim.calllog.service.CalllogService;
import com.baidu.netdisA.base.service.ISchedulerService;
import com.baidu.netdisA.cloudfile.job.CloudFileConstants;
import com.baidu.netdisA.cloudp2p.service.CloudP2pSchedulerService;
import com.baidu.netdisA.config.service.ConfigService;
import com.baidu.netdisA.coupon.service.CouponActionService;
import com.baidu.netdisA.device.devicepush.service.DeviceService;
import com.baidu.netdisA.device.phoneforget.service.ConnectActionDispatcher;
import com.baidu.netdisA.dynamic.base.service.PluginSyncDispatcher;
import com.baidu.netdisA.kernel.job.PriorityJobScheduler;
import com.baidu.netdisA.minosagent.MinosAgentImpl;
import com.baidu.netdisA.open.service.AuthenticateHandler;
import com.baidu.netdisA.payment.viporder.service.VipOrderService;
import com.baidu.netdisA.preview.apprecommend.service.AppRecommendActionHandler;
import com.baidu.netdisA.preview.service.PreviewActionHandler;
import com.baidu.netdisA.share.resttask.RestTaskService;
import com.baidu.netdisA.share.resttask.ShareService;
import com.baidu.netdisA.statistics.activation.ActivationReportService;
import com.baidu.netdisA.strengthenapp.service.StrengthenAppSchedulerService;
import com.baidu.netdisA.transfer.probationary.IProbationary;
import com.baidu.netdisA.transfer.probationary.Probationary;
import com.baidu.netdisA.transfer.service.TransferActionHandler;
import com.baidu.netdisA.ui.advertise.AdvertiseShowManager;
import com.baidu.netdisA.versionupdate.scheduler.VersionUpdateService;

/**
 * 管理Service的创建.
 * 
 */
class ServiceManager {
    
    /**
     * Every handler shares the one job scheduler passed in; the account and coupon handlers also
     * get notifiers built on appContext.
     */
    ServiceManager(PriorityJobScheduler jobScheduler, Context appContext) {
        cloudP2pService = new CloudP2pSchedulerService(jobScheduler);
        backupService = new SchedulerActionHandler(jobScheduler);
        phoneForgetService = new ConnectActionDispatcher(jobScheduler);
        cloudFileService = new CloudFileConstants(jobScheduler);
        callLogBackupService = new CalllogService(jobScheduler);
        vipOrderService = new VipOrderService(jobScheduler);
        strengthenAppService = new StrengthenAppSchedulerService(jobScheduler);
        accountService = new AccountIntentHandler(jobScheduler, new OverdueInfoNotifier(appContext));
        transferService = new TransferActionHandler(jobScheduler);
        versionUpdateService = new VersionUpdateService(jobScheduler);
        shareService = new ShareService(jobScheduler);
        deviceService = new DeviceService(jobScheduler);
        previewService = new PreviewActionHandler(jobScheduler);
        shareLinkService = new RestTaskService(jobScheduler);
        openService = new AuthenticateHandler(jobScheduler);
        previewRecommendService = new AppRecommendActionHandler(jobScheduler);
        activationService = new ActivationReportService(jobScheduler);
        advertiseService = new AdvertiseService(jobScheduler);
        configService = new ConfigService(jobScheduler);
        vipServiceInfo = new VipServiceInfo(appContext);
        dynamicService = new PluginSyncDispatcher(jobScheduler);
        // The three ensure calls fill the lazily managed fields at once, so the getters find them
        // ready until a release.
        ensureAdvertiseManager();
        ensureProbationaryManager();
        ensureMinosAgent(appContext);
        couponService = new CouponActionService(jobScheduler, new CouponNotifier(appContext));
        appBackupService = new AppBackupService(jobScheduler);
    }

    /**
     * Handlers returned by getService for the service type extra; their declared types vary, but
     * each is assignable to ISchedulerService.
     */
    private final ISchedulerService backupService;
    private final ISchedulerService cloudFileService;
    // 手机找回服务
    private final ConnectActionDispatcher phoneForgetService;
    // 通话记录服务
    private final CalllogService callLogBackupService;
    private final VipOrderService vipOrderService;
    // 账号服务
    private final AccountIntentHandler accountService;
    // 传输服务
    private final TransferActionHandler transferService;
    // 更新服务
    private final ISchedulerService versionUpdateService;
    // 分享服务
    private final ISchedulerService shareService;
    // 设备服务
    private final ISchedulerService deviceService;
    //预览服务
    private final PreviewActionHandler previewService;
    private final RestTaskService shareLinkService;
    private final AuthenticateHandler openService;
    private final ISchedulerService activationService;

    private final ISchedulerService advertiseService;

    private final StrengthenAppSchedulerService strengthenAppService;

    private final ConfigService configService;

    private final AppRecommendActionHandler previewRecommendService;
    /**
     * Lazily managed objects, null after their release method until the next ensure call.
     */
    private Probationary probationaryManager;
    // 应用云备份服务
    private ISchedulerService appBackupService;

    private AdvertiseShowManager advertiseManager;
    private MinosAgentImpl minosAgent;

    private final CloudP2pSchedulerService cloudP2pService;

    private final VipServiceInfo vipServiceInfo;
    private final PluginSyncDispatcher dynamicService;
    private final CouponActionService couponService;

    /**
     * Locks on NetdiskService.class, the same monitor as the other ensure and release methods, so
     * creation cannot interleave with a release on another thread.
     */
    private void ensureAdvertiseManager() {
        synchronized (NetdiskService.class) {
            if (advertiseManager == null) {
                advertiseManager = new AdvertiseShowManager();
            }
        }
    }
    /**
     * Reads the service type extra, defaulting to -1, and returns the matching handler. Types 7
     * and 11, a missing extra and any unlisted value all return null, so callers must check the
     * result. Example: type 15 gives transferService, and type 2 gives the SchedulerActionHandler
     * held in backupService.
     */
    ISchedulerService getService(Intent intent) {
        ISchedulerService service = null;
        int type = intent.getIntExtra("com.baidu.netdisA.EXTRA_SERVICE_TYPE", -1);
        switch (type) {
        case 2:
            service = backupService;
            break;
        case 4:
            service = phoneForgetService;
            break;
        case 3:
            service = callLogBackupService;
            break;
        case 1:
            service = cloudFileService;
            break;
        case 6:
            service = versionUpdateService;
            break;
        case 8:
            service = accountService;
            break;
        case 9:
            service = shareService;
            break;
        case 10:
            service = previewService;
            break;
        case 12:
            service = shareLinkService;
            break;
        case 13:
            service = deviceService;
            break;
        case 15:
            service = transferService;
            break;
        case 14:
            service = openService;
            break;
        case 16:
            service = previewRecommendService;
            break;
        case 17:
            service = vipOrderService;
            break;
        case 19:
            service = activationService;
            break;
        case 20:
            service = advertiseService;
            break;
        case 5:
            service = cloudP2pService;
            break;
        case 18:
            service = strengthenAppService;
            break;
        case 21:
            service = configService;
            break;
        case 22:
            service = dynamicService;
            break;
        case 23: {
            service = couponService;
        }
        break;
        case 24: {
            service = appBackupService;
        }
        break;
        default:
            service = null;
            break;
        }
        return service;
    }
    /**
     * After releaseProbationaryManager, the next call creates a fresh Probationary.
     */
    void ensureProbationaryManager() {
        // 确保只初始化一次
        synchronized (NetdiskService.class) {
            if (probationaryManager == null) {
                probationaryManager = new Probationary();
            }
        }
    }
    /**
     * Unlike the other ensure methods, this calls init() on every call, including on an agent that
     * already exists.
     */
    void ensureMinosAgent(Context appContext) {
        synchronized (NetdiskService.class) {
            if (minosAgent == null) {
                minosAgent = new MinosAgentImpl(appContext);
            }
            minosAgent.init();
        }
    }

    /**
     * Recreates the manager first if it was released.
     */
    IProbationary getProbationaryManager() {
        ensureProbationaryManager();
        return probationaryManager;
    }
    /**
     * Calls release() on the current manager, then clears the field, so a later ensure or get call
     * builds a new one.
     */
    void releaseProbationaryManager() {
        synchronized (NetdiskService.class) {
            if (probationaryManager != null) {
                probationaryManager.release();

            }
            probationaryManager = null;
        }

    }
    /**
     * Unregisters the current manager's observer before dropping it; getAdvertiseManager
     * afterwards returns a new instance.
     */
    void releaseAdvertiseManager() {
        synchronized (NetdiskService.class) {
            if (advertiseManager != null) {
                advertiseManager.unregisterObserver();
            }
            advertiseManager = null;
        }
    }
    VipServiceInfo getVipServiceInfo() {
        return vipServiceInfo;

    }
    AdvertiseShowManager getAdvertiseManager() {
        ensureAdvertiseManager();
        return advertiseManager;
    }
    /**
     * Does not ensure: after releaseMinosAgent this returns null until ensureMinosAgent runs
     * again.
     */
    public MinosAgentImpl getMinosAgent() {
        return minosAgent;
    }
    /**
     * Calls clean() on the agent before dropping it, under the same lock as ensureMinosAgent.
     */
    void releaseMinosAgent() {
        synchronized (NetdiskService.class) {
            if (minosAgent != null) {
                minosAgent.clean();
            }
            minosAgent = null;
        }
    }

}
