/*
 * Process-wide controller for contact sync through the PIM SDK client. A sync request of a numeric
 * type passes through shouldSync, which checks login, settings, the contact-changed flag, the
 * six-hour interval, network and contacts permission, and may re-arm the six-hour alarm. If the
 * request passes and no backup is running, the type is recorded and a new thread calls the
 * client's startContactSync. The SDK reports back to SyncTaskListener, which fans events out to
 * the listeners held here under listenersLock. Contact observation is switched off by broadcast
 * when a sync is scheduled or cancelled, and switched back on when it ends.
 */
package com.baidu.netdisA.backup.pim.control;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;

import com.baidu.pim.smsmms.net.impl.NetDiskParamBean;
import com.baidu.netdisA.BaseApplication;
import com.baidu.netdisA.account.AccountUtils;
import com.baidu.netdisA.account.AccountUtils.AuthType;
import com.baidu.netdisA.backup.pim.PimAlarmReceiver;
import com.baidu.netdisA.base.network.BdussEncoder;
import com.baidu.netdisA.kernel.AppBuildInfo;
import com.baidu.netdisA.kernel.device.network.NetWorkUtils;
import com.baidu.netdisA.kernel.net.RequestCommonParams;
import com.baidu.netdisA.kernel.storage.config.ConfigStore;
import com.baidu.netdisA.kernel.storage.config.PersonalConfigStore;
import com.baidu.netdisA.permission.ContactPermissionChecker;
import com.baidu.netdisA.permission.IPermission;
import com.baidu.netdisA.permission.IPermissionHelper;
import com.baidu.netdisA.permission.PermissionCheckTimeHelper;
import com.baidu.netdisA.permission.PermissionHelperFactory;
import com.baidu.netdisA.statistics.NetdiskStatisticsLog;
import com.baidu.netdisA.statistics.NetdiskStatisticsLogForMutilFields;
import com.baidu.pimcontact.IPimTaskListener;
import com.baidu.pimcontact.PimContactClient;
import com.baidu.pimcontact.contact.business.worker.SyncResults;

import java.util.ArrayList;
import java.util.Calendar;

/**
 * PIM管理类
 */
public class PimSyncManager
{
    private static PimSyncManager instance;
    private IPermissionHelper permissionHelper;
    /**
     * PIM功能客户端SDK对象
     */
    PimContactClient client;
    /**
     * 同步任务的类型
     */
    int syncType = -1;
    /**
     * PIM进行过程监听器列表
     */
    ArrayList<IPimTaskListener> listeners;

    /**
     * Guards every read and write of listeners, both here and in SyncTaskListener's callbacks.
     */
    Object listenersLock = new Object();

    /**
     * The single listener handed to the SDK for every sync; it forwards each event to listeners.
     */
    IPimTaskListener taskListener = new SyncTaskListener(PimSyncManager.this);

    private PimSyncManager()
    {
        // Request parameters are read once here and passed into the client.
        final NetDiskParamBean diskParamsBean = new NetDiskParamBean(AppBuildInfo.extraInfo,
                String.valueOf(AccountUtils.getInstance().getLevel()), Uri.encode(RequestCommonParams.getUserAgentParams()),
                Uri.encode(AppBuildInfo.versionName), RequestCommonParams.getParamD(), RequestCommonParams.getParamB(),
                RequestCommonParams.getCachedParamA());
        String bduss = AccountUtils.getInstance().getBduss();
        // When no stoken is stored, a BdussEncoder for the current bduss appends a stoken cookie,
        // and the stoken is read again below.
        if(TextUtils.isEmpty(AccountUtils.getInstance().getStoken()))
        {
            BdussEncoder bdussEncoder = new BdussEncoder(bduss);
            bdussEncoder.appendStokenCookie("");
        }
        String stoken = AccountUtils.getInstance().getStoken();
        try
        {
            // The client is created only when both bduss and stoken are non-empty. Otherwise, or
            // if construction throws, it stays null and shouldSync rejects every type.
            if (!TextUtils.isEmpty(bduss) && !TextUtils.isEmpty(stoken))
            {
                // BDUSS authentication uses the overload that also passes the build tag and
                // channel.
                if (AuthType.BDUSS == AccountUtils.authType)
                {
                    client = new PimContactClient(stoken, bduss, AppBuildInfo.buildTag, AppBuildInfo.channel,
                            AccountUtils.getInstance().getUid(), BaseApplication.getAppContext(), diskParamsBean);
                }
                else
                {
                    client = new PimContactClient(stoken, bduss, AccountUtils.getInstance().getUid(),
                            BaseApplication.getAppContext(), diskParamsBean);
                }

            }
        }
        catch (Exception e)
        {
            e.getMessage();
        }
        permissionHelper = PermissionHelperFactory.createDefaultHelper();
    }

    /**
     * 获取PIM管理类的单例
     *
     * @return PIM管理类的实例
     */
    public static PimSyncManager getInstance()
    {
        // Double-checked creation. After clearInstance, the next call builds a new manager and
        // client from the account signed in at that time.
        if (instance == null)
        {
            synchronized (PimSyncManager.class)
            {
                if (instance == null)
                {
                    instance = new PimSyncManager();
                }
            }
        }
        return instance;
    }

    /**
     * Dereferences results.Contact, results.Group and results.Member, so all three must be
     * non-null.
     */
    final void logSyncResults(SyncResults results)
    {
        new StringBuilder("results.Contact.client_add =").append(results.Contact.client_add).append(" delete = ").append(
                results.Contact.client_delete).append(" update =").append(results.Contact.client_update);
        new StringBuilder("results.Group.client_add =").append(results.Group.client_add).append(" delete = ").append(
                results.Group.client_delete).append(" update =").append(results.Group.client_update);
        new StringBuilder("results.Member.client_add =").append(results.Member.client_add).append(" delete = ").append(
                results.Member.client_delete).append(" update =").append(results.Member.client_update);
        new StringBuilder("results.Contact.server_add =").append(results.Contact.server_add).append(" delete = ").append(
                results.Contact.server_delete).append(" update =").append(results.Contact.server_update);
        new StringBuilder("results.Group.server_add =").append(results.Group.server_add).append(" delete = ").append(
                results.Group.server_delete).append(" update =").append(results.Group.server_update);
        new StringBuilder("results.Member.server_add =").append(results.Member.server_add).append(" delete = ").append(
                results.Member.server_delete).append(" update =").append(results.Member.server_update);
    }

    /**
     * Each call starts a new "PimEnd" HandlerThread and posts message 1, carrying the success
     * flag, to a BackupMessageHandler after delay ms. SyncTaskListener.onEnd passes 12000, which
     * is twelve seconds.
     */
    final void scheduleEndCheck(boolean isSuccess, long delay)
    {
        HandlerThread handlerThread = new HandlerThread("PimEnd");
        handlerThread.start();
        Handler sessionHandler = new BackupMessageHandler(PimSyncManager.this, handlerThread.getLooper(),
                isSuccess);
        Message message = sessionHandler.obtainMessage(1);
        sessionHandler.sendMessageDelayed(message, delay);
    }

    final void handleErrorCode(int errorCode)
    {
        // Any of these four codes cancels the backup state and 31407 resumes it; every other code
        // leaves it unchanged.
        if (errorCode == 31642
                || errorCode == 31643
                || errorCode == 31644
                || errorCode == 31645)
        {
            BackupController instance = new BackupController();
            instance.cancel();
        }
        else if (errorCode == 31407)
        {
            BackupController instance = new BackupController();
            instance.resume();
        }
    }

    /**
     * Returns true only when a sync should start now. Several false paths still re-arm the alarm
     * or post a permission notice.
     */
    private boolean shouldSync(int type)
    {
        boolean shouldSync = false;

        // 通讯录同步关闭时，类型1、2、5的同步不进行
        if (AccountUtils.getInstance().isLogin() && client != null
                && (PersonalConfigStore.getInstance().getBoolean("config_address", false)
                || type != 2 && type != 1 && type != 5))
        {
            boolean contactDb =
                    ConfigStore.getInstance().getBoolean("contact_db_changed");

            // Type 2, the alarm type, only re-arms the alarm six hours ahead when no contact
            // change has been recorded.
            if (type == 2 && !contactDb)
            {
                scheduleAlarmSync();
            }
            else if (type != 6 || isProcessIntervalExpired() && contactDb)
            {
                // Type 9 needs the same two conditions, but when either one fails it re-arms the
                // alarm instead.
                if (type == 9 && (!isProcessIntervalExpired() || !contactDb))
                {
                    scheduleAlarmSync();
                }
                else
                {
                    // Type 4 re-arms the alarm and still continues to the sync checks below.
                    if (type == 4)
                    {
                        scheduleAlarmSync();
                    }
                    // 网络可用时才进行联系人同步
                    if (NetWorkUtils.isConnected(BaseApplication.getAppContext()))
                    {
                        // When contacts permission is missing, the permission notice broadcast is
                        // sent with notify type 3 instead of syncing.
                        if (!permissionHelper.isAllPermissionsGranted(BaseApplication.getAppContext(),
                                IPermission.CONTACTS_PERMISSIONS))
                        {
                            // 无权限不进行联系人同步
                            BaseApplication.getAppContext().sendBroadcast(new Intent()
                                    .setAction("com.baidu.netdisA.permission.action.NOTIFY")
                                    .putExtra("key_notify_type", 3));
                        }
                        else
                        {
                            // 权限检测
                            PermissionCheckTimeHelper checkTimeHelper = new PermissionCheckTimeHelper();
                            // When the helper's conditions hold, an asynchronous permission
                            // checker is started alongside the sync; either way the result is
                            // true.
                            if (checkTimeHelper.isPermissionCheckEnabled()
                                    && !checkTimeHelper.shouldCheckPermission(3))
                            {
                                // 异步开启权限校验，不影响当前操作
                                new ContactPermissionChecker(BaseApplication.getAppContext(),
                                        new BackupPermissionListener(PimSyncManager.this)).startCheck();
                            }
                            shouldSync = true;
                        }
                    }
                }
            }
        }

        return shouldSync;
    }

    private void releaseClient()
    {
        // A SecurityException from clearCursor is swallowed so the client is still dropped. After
        // this, shouldSync returns false until a new instance is made.
        if (client != null)
        {
            try
            {
                // 废弃光标管理类引用
                client.clearCursor();
            }
            catch (SecurityException se)
            {
            }
            // 废弃SDK客户端类
            client = null;
        }
    }

    private void scheduleContactSync()
    {
        NetdiskStatisticsLog.record("pim_num_all");
        NetdiskStatisticsLogForMutilFields.getInstance().record("pim_num_all");
        // Contact observation is turned off before the sync starts, so contact writes made during
        // the sync do not set contact_db_changed. SyncTaskListener.onEnd turns it back on.
        LocalBroadcastManager.getInstance(BaseApplication.getAppContext())
                .sendBroadcast(new Intent("com.baidu.netdisA.ACTION_UNREGISTER_PIM_OBSERVER"));

        // The SDK call runs on a new thread, and ContactSyncStarter re-checks the client there.
        Thread thread = new Thread(new ContactSyncStarter(PimSyncManager.this));
        thread.start();
    }

    /**
     * 距上次通讯录处理结束是否已超过6小时
     */
    private boolean isProcessIntervalExpired()
    {
        // 21600000 ms is 6 × 60 × 60 × 1000, which is six hours; the end time is read from the
        // per-user store.
        return System.currentTimeMillis()
                - PersonalConfigStore.getInstance().getLong("address_process_end_time") > 21600000L;
    }

    public void startSync(int syncType)
    {
        if (shouldSync(syncType))
        {
            // 小米账号过滤
            if (!isContactSyncSupported())
            {
                // On unsupported devices this sends the failure broadcast and switches contact
                // backup off, so later requests of types 1, 2 and 5 stop. Any sync already running
                // is cancelled.
                LocalBroadcastManager.getInstance(BaseApplication.getAppContext()).sendBroadcast(new Intent(
                        "com.baidu.netdisA.ACTION_MIUI_CONTACT_SYNC_FAIL"));
                PersonalConfigStore.getInstance().putBoolean("config_address", false);
                PersonalConfigStore.getInstance().apply();
                
                if (client != null)
                {
                    BackupController backupController = new BackupController();
                    // 判断是否在同步进行中
                    boolean isRunning = backupController.isRunning();
                    if (isRunning)
                    {
                        client.cancelContactSync();
                    }
                }
                   
                
            }
            else
            {
                BackupController backupController = new BackupController();
                // 判断是否在同步进行中
                boolean isRunning = backupController.isRunning();
                // A request that arrives while a backup is running is dropped rather than queued,
                // and it does not overwrite syncType.
                if (!isRunning)
                {
                    // syncType is set before the thread starts, because cancelSync reads it to
                    // protect type-0 syncs.
                    this.syncType = syncType;
                    scheduleContactSync();
                }
            }
        }
    }

    public void addListener(IPimTaskListener listener)
    {
        // Creates the list on first use and ignores null listeners and ones already added, as
        // compared by equals.
        synchronized (listenersLock)
        {
            if (listeners == null)
            {
                listeners = new ArrayList<IPimTaskListener>();
            }
            if (listener != null && !listeners.contains(listener))
            {
                listeners.add(listener);
            }
        }
    }

    public void addListenerAndSync(IPimTaskListener listener, int syncType)
    {
        // The listener is added before the sync is scheduled, so it is registered before any
        // callback of that sync.
        addListener(listener);
        startSync(syncType);
    }

    public void clearInstance()
    {
        // Only drops the static reference; the alarm, client and any running sync are left as they
        // are, and reset is the call that stops them.
        instance = null;
    }

    public void cancelSync(int syncType)
    {
        // Contact observation is turned off even when the guard below returns early.
        LocalBroadcastManager.getInstance(BaseApplication.getAppContext())
                .sendBroadcast(new Intent("com.baidu.netdisA.ACTION_UNREGISTER_PIM_OBSERVER"));
        // While the last started sync was type 0, only a cancel of type 7 gets through; reset
        // passes 7, so it always gets past this check.
        if (this.syncType == 0
                && syncType != 7)
        {
            return; // 类型为0的同步只能由类型7的取消中断
        }
        if (client != null)
        {
            BackupController backupController = new BackupController();
            // 判断是否在同步进行中
            boolean isRunning = backupController.isRunning();
            if (isRunning)
            {
                // 取消同步
                client.cancelContactSync();
            }

        }
    }

    public boolean isContactSyncSupported()
    {
        // Sync is refused only on one manufacturer's devices that hold an account of the listed
        // type; every other device returns true.
        if ("Xiaomi".equals(Build.MANUFACTURER))
        {
            AccountManager accountManager = AccountManager.get(BaseApplication.getAppContext());
            Account[] accounts = accountManager.getAccounts();
            for (Account account : accounts)
            {
                if ("com.xiaomi".equals(account.type))
                {
                    return false;
                }
            }
        }
        return true;
    }


    public String getDeviceId()
    {

        // Null when bduss or stoken was empty at construction, or after reset has released the
        // client.
        if (client != null)
        {
            return client.getSDKDeviceId();
        }

        return null;
    }

	/**
     * 调度一次{@link PimAlarmReceiver}接收广播
     */
    public void scheduleAlarmSync()
    {
        Context context = BaseApplication.getAppContext();
        if (null != context)
        {
            // The intent carries the current bduss so that PimAlarmReceiver can drop alarms left
            // over from another account.
            Intent intent = new Intent(context, PimAlarmReceiver.class);
            intent.setAction("com.baidu.netdisA.action.PIM_SYNC");
            intent.putExtra("com.baidu.netdisA.extras_budss", AccountUtils.getInstance().getBduss());
            // Request code 0 with the same action and component yields the same PendingIntent each
            // time, so cancel followed by set keeps at most one pending alarm.
            PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0, intent, 0);
            Calendar calendar = Calendar.getInstance();
            calendar.setTimeInMillis(System.currentTimeMillis());
            // The alarm fires six hours from now. RTC does not wake the device, so delivery waits
            // until the device is awake.
            calendar.add(Calendar.HOUR, 6);
            AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
            alarmManager.cancel(pendingIntent);
            alarmManager.set(AlarmManager.RTC, calendar.getTimeInMillis(), pendingIntent);
        }
    }

    /**
     * 取消定时同步
     */
    public void cancelAlarmSync()
    {
        Context context = BaseApplication.getAppContext().getApplicationContext();
        if (null != context)
        {
            // Built exactly like the scheduling intent. PendingIntent matching ignores extras, so
            // the cancel finds the alarm even if the bduss has changed since.
            Intent intent = new Intent(context, PimAlarmReceiver.class);
            intent.setAction("com.baidu.netdisA.action.PIM_SYNC");
            intent.putExtra("com.baidu.netdisA.extras_budss", AccountUtils.getInstance().getBduss());
            PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0, intent, 0);
            AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
            alarmManager.cancel(pendingIntent);
        }
    }

    public void reset()
    {
        // The sync is cancelled with type 7 so it passes the type-0 guard, and only then is the
        // client released, since cancelSync needs the client to cancel.
        cancelAlarmSync();
        cancelSync(7);
        releaseClient();
    }
}
