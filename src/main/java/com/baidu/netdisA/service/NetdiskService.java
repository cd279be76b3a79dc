/*
 * Long-running Android service that owns the app's background machinery: a priority job scheduler,
 * P2P transfer setup, the transfer task controller, album, PIM, file and app backup observers, and
 * receivers and monitors for network, storage, battery and account changes. onCreate builds these
 * in dependency order (job scheduler before ServiceManager, P2P callback before anything given
 * p2pManager), and onDestroy tears them down. onStart first routes commands to an
 * ISchedulerService chosen by ServiceManager and otherwise matches them against scheduler actions.
 * Bound clients get a SchedulerBinder, and the service also reports active downloads and uploads
 * as a TaskActivityChecker.
 */
package com.baidu.netdisA.service;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;

import com.baidu.netdisA.NetDiskApplication;
import com.baidu.netdisA.account.AccountUtils;
import com.baidu.netdisA.account.storage.AccountContract;
import com.baidu.netdisA.advertise.transfer.AdDownloadTaskLoader;
import com.baidu.netdisA.backup.albumbackup.AlbumBackupController;
import com.baidu.netdisA.backup.albumbackup.AlbumObserverManager;
import com.baidu.netdisA.backup.appbackup.AppBackupReceiver;
import com.baidu.netdisA.backup.appbackup.download.ApkBackupTaskManager;
import com.baidu.netdisA.backup.appbackup.storage.prefs.AppBackupPrefs;
import com.baidu.netdisA.backup.filebackup.BackupServiceHelper;
import com.baidu.netdisA.backup.pim.PimObserverManager;
import com.baidu.netdisA.backup.pim.control.PimSyncManager;
import com.baidu.netdisA.base.network.MessageDispatcher;
import com.baidu.netdisA.base.service.ISchedulerService;
import com.baidu.netdisA.cloudp2p.uploads.UploadManager;
import com.baidu.netdisA.kernel.device.monitor.StorageStatusMonitor;
import com.baidu.netdisA.kernel.device.network.NetWorkMonitor;
import com.baidu.netdisA.kernel.device.network.NetWorkUtils;
import com.baidu.netdisA.kernel.job.PriorityJobScheduler;
import com.baidu.netdisA.kernel.storage.config.ConfigStore;
import com.baidu.netdisA.kernel.storage.config.PersonalConfigStore;
import com.baidu.netdisA.preview.apprecommend.transfer.AppRecommendTaskFactory;
import com.baidu.netdisA.stats.StatisticsManager;
import com.baidu.netdisA.transfer.P2PManager;
import com.baidu.netdisA.transfer.file.TransferFileChecker;
import com.baidu.netdisA.transfer.task.DownloadTaskManager;
import com.baidu.netdisA.transfer.task.TransferScheduler;
import com.baidu.netdisA.transfer.task.UploadTaskManager;
import com.baidu.netdisA.transfer.transmitter.p2p.P2PCallbackImpl;
import com.baidu.netdisA.ui.backup.appbackup.AppBackupResultReceiver;
import com.baidu.netdisA.ui.cloudfile.broadcast.FileManagerReceiver;
import com.baidu.netdisA.util.NotificationHelper;
import com.baidu.netdisA.util.VideoPluginManager;

public class NetdiskService extends Service implements TaskActivityChecker {

	private AlbumObserverManager albumBackup;
	/**
	 * Set by initTransfer from the P2PManager and passed to the network handler and transfer
	 * tasks, so it must be assigned before those are created.
	 */
	P2PCallbackImpl p2pManager;

	private BroadcastReceiver fileManagerReceiver;
	
	private BroadcastReceiver p2pMessageReceiver;				// P2P消息生成提示
	private VipOverdueReceiver fileBackupReceiver;			// VIP过期提示(是VIP受益提示)
	private FlowAlertReceiver cloudBackupReceiver;				// 处理流量警告
	private SyncReportReceiver contactsReceiver;				// 联系人同步失败提示
	private NoLongerAppearReceiver noLongerAppearReceiver;      // 通知栏按钮事件的测参数的通知广播类
	private TransferScheduler previewTransferTask;
	private TransferScheduler advertiseTransferTask;

	private AccountChangeObserver accountObserver;
	private StorageStatusMonitor storageMonitor;
	private NetWorkMonitor networkMonitor;
	/**
	 * Created in onCreate and shared with ServiceManager and StatisticsManager; stopped in
	 * onDestroy.
	 */
	PriorityJobScheduler jobScheduler;
	/**
	 * downloadTask, uploadTask and appBackupDownload are created only when an account is logged in
	 * during onCreate, so they may stay null; the activity checks allow for that.
	 */
	DownloadTaskManager downloadTask;
	UploadTaskManager uploadTask;
	ApkBackupTaskManager appBackupDownload;
	private PimObserverManager pimBackup;
	ServiceManager schedulerManager;
	private AppBackupReceiver appBackupReceiver;
	private AppBackupResultReceiver appBackupResultReceiver;
	/**
	 * Created at construction so it exists before onCreate hands it to receivers, the network
	 * handler and the storage listener.
	 */
	TransferTaskController schedulerHelper = new TransferTaskController();
	private ServiceMessageHandler advertiseMonitor;

	/**
	 * Registered with LocalBroadcastManager using createActionFilter, so it only receives
	 * in-process broadcasts.
	 */
	private BroadcastReceiver localReceiver = new AlbumActionReceiver(this);
	
	private P2PManager transferManager;

	/**
	 * Mode 0 starts all observers, mode 1 runs observer 1 and stops observer 2, and mode 2 does
	 * the reverse; any other value changes nothing. albumBackup must already have been created by
	 * onCreate.
	 */
	final void setAlbumBackupMode(int mode) {
		if (mode == 0) {
			albumBackup.startObservers();
		} else if (mode == 1) {
			albumBackup.startObserver(1);
			albumBackup.stopObserver(2);
		} else if (mode == 2) {
			albumBackup.startObserver(2);
			albumBackup.stopObserver(1);
		}
	}

	/**
	 * 初始化网络监听器
	 */
	private void initNetworkMonitor(Context context) {
		NetWorkUtils.setPendingFlag(NetWorkUtils.isWifi(NetDiskApplication
				.getAppContext()));
		// Built from schedulerManager and p2pManager, so this may only run after both are set in
		// onCreate.
		NetworkChangeHandler handler = new NetworkChangeHandler(this,
				schedulerHelper, context,
				schedulerManager.getProbationaryManager(), p2pManager,
				schedulerManager.getMinosAgent());
		networkMonitor = new NetWorkMonitor(handler, context);
	}

	/**
	 *初始化预览任务传输器
	 */
	private void initPreviewTransfer(Context context) {
		// The null check makes repeated calls do nothing, so one preview scheduler is started per
		// service instance.
		if (previewTransferTask == null) {
			previewTransferTask = TransferScheduler.createTask(context,
					new AppRecommendTaskFactory(context.getContentResolver()),
					null, null, null, null, schedulerManager.getMinosAgent());
			previewTransferTask
					.setTransferMode(1);
			previewTransferTask.start();
		}
	}

	/**
	 * 初始化广告任务传输器
	 */
	private void initAdvertiseTransfer(Context context) {
		// Same guard as initPreviewTransfer, here for the scheduler fed by AdDownloadTaskLoader.
		if (advertiseTransferTask == null) {
			advertiseTransferTask = TransferScheduler.createTask(context,
					new AdDownloadTaskLoader(context.getContentResolver()),
					null, null, null, null, schedulerManager.getMinosAgent());
			advertiseTransferTask
					.setTransferMode(1);
			advertiseTransferTask.start();
		}
	}

	/**
	 * Starts a PIM sync when config_address is set, fixes the shared-prefs directory permissions,
	 * turns upload-error flags into need-upload flags, and sets a default for the Wi-Fi tips
	 * switch.
	 */
	final void upgradeConfig() {
		if (PersonalConfigStore.getInstance().getBoolean("config_address",false)) {
            PimSyncManager.getInstance().startSync(9);
        }

		PrefsDirPermissionFixer permissionFixer = new PrefsDirPermissionFixer();
        permissionFixer.fixSharedPrefsPermission(getApplication());
        // Tracks whether either flag was copied, so PersonalConfigStore is committed once and only
        // when something changed.
        boolean bFlush = false;
		if (PersonalConfigStore.getInstance().getBoolean(
				"statistics_upload_error", false)) {
			PersonalConfigStore.getInstance().putBoolean(
					"is_need_upload_statistics", true);
			bFlush = true;
		}
		
		if (PersonalConfigStore.getInstance().getBoolean(
				"mutil_field_statistics_upload_error", false)) {
			PersonalConfigStore.getInstance().putBoolean(
					"is_need_upload_mutil_field_statistics", true);
			bFlush = true;
		}
		
		if (bFlush)
			PersonalConfigStore.getInstance().commit();
		// Written only when the key is absent, so a value already stored, including false, is
		// never overwritten.
		if (!ConfigStore.getInstance().hasKey("on_wifi_config_switch_tips")) {
			ConfigStore.getInstance().putBoolean(
					"on_wifi_config_switch_tips", true);
			ConfigStore.getInstance().commit();
		}
	}

	

	/**
	 * These are the actions that localReceiver is registered for with LocalBroadcastManager in
	 * onCreate.
	 */
	private IntentFilter createActionFilter() {
		final IntentFilter filter = new IntentFilter();
		filter.addAction("com.baidu.netdisA.ACTION_REGISTER_ALBUM_OBSERVER");
		filter.addAction("com.baidu.netdisA.ACTION_UNREGISTER_ALBUM_OBSERVER");
		filter.addAction("com.baidu.netdisA.ACTION_SHOW_NOTIFICATION");
		filter.addAction("com.baidu.netdisA.ACTION_MIUI_CONTACT_SYNC_FAIL");
		return filter;
	}

	final void stopAlbumBackup() {
		albumBackup.stopObservers();
	}

	private void registerFileManagerReceiver() {
		
		fileManagerReceiver = new FileManagerReceiver();
		IntentFilter intentFilter = new IntentFilter("com.baidu.netdisA.ACTION_FILE_MANAGER_PROGRESS");
		// Priority -1 places this receiver after default-priority receivers of an ordered
		// broadcast; the permission argument accepts only senders holding
		// com.baidu.netdisA.permission.BROADCAST.
		intentFilter.setPriority(-1);
		registerReceiver(fileManagerReceiver, intentFilter, "com.baidu.netdisA.permission.BROADCAST", null);
	}
	
	/**
	 * 初始化传输
	 */
	final void initTransfer(){
		// The manager is created only once, but initP2P and the p2pManager refresh run on every
		// call.
		if(transferManager == null){
			transferManager = new P2PManager();
		}
			
		transferManager.initP2P(this.getApplicationContext());
		p2pManager = transferManager.getP2SPCallbackImpl();
	}
	
	/**
	 * 释放传输
	 */
	final void releaseTransfer(){
		// The null check covers a release before initTransfer has run.
		if(transferManager!=null)
			transferManager.uninitP2P();
	}

	private void updateAppBackupReceivers() {
		AppBackupPrefs prefs = new AppBackupPrefs();
		// When backup is enabled both receivers are created and registered unless they already
		// exist. Otherwise any existing ones are unregistered and cleared.
		if (prefs.isBackupChecked()) {
			if (appBackupReceiver == null) {
				appBackupReceiver = new AppBackupReceiver(this);
				appBackupReceiver.register();
			}
			
			if (appBackupResultReceiver == null) {
				appBackupResultReceiver = new AppBackupResultReceiver(this);
				appBackupResultReceiver.register();
			}
		} else {
			releaseAppBackupReceivers();
		}
	}

	/**
	 * Fields are nulled after unregistering, so updateAppBackupReceivers can register new ones
	 * later and a second release does nothing.
	 */
	private void releaseAppBackupReceivers() {
		if (appBackupReceiver != null) {
			appBackupReceiver.unregister();
			appBackupReceiver = null;
		}
		
		if (appBackupResultReceiver != null) {
			appBackupResultReceiver.unregister();
			appBackupResultReceiver = null;
		}
	}

	@Override
	public boolean isDownloadTaskActive() {
		// A missing manager, because nobody was logged in at startup, counts as no active tasks.
		return downloadTask != null && downloadTask.countActiveTasks() > 0;
	}

	@Override
	public boolean isUploadTaskActive() {
		return uploadTask != null && uploadTask.countActiveTasks() > 0;
	}
	
	@Override
	public boolean isMessageUploadTaskActive(){
		// Reads the UploadManager singleton directly, so the answer does not depend on login state
		// at startup.
		return UploadManager.getInstance().getPendingCount() > 0;
	}

	@Override
	public boolean isAppDownloadTaskActive() {
		return appBackupDownload != null && appBackupDownload.countActive() > 0;
	}

	/**
	 * 私有binder类对象
	 */
	@Override
	public IBinder onBind(Intent intent) {
		// Each bind gets a new binder; ServiceBoundTask looks services up in it by key.
		return new SchedulerBinder(this);
	}

	/**
	 * service第一次启动时的调用
	 */
	@Override
	public void onCreate() {
		super.onCreate();
		albumBackup = new AlbumObserverManager();
		// Must exist before ServiceManager and StatisticsManager, which both receive it.
		jobScheduler = new PriorityJobScheduler(4, 2, 1, 4);
		jobScheduler.start();
		// Sets p2pManager, which schedulerHelper.initTasks and initNetworkMonitor read further
		// down.
		initTransfer();
		schedulerManager = new ServiceManager(jobScheduler, getApplicationContext());
		p2pMessageReceiver = new CloudP2pMessageReceiver();
		cloudBackupReceiver = new FlowAlertReceiver(schedulerHelper);
		fileBackupReceiver = new VipOverdueReceiver();
		contactsReceiver = new SyncReportReceiver();
		noLongerAppearReceiver = new NoLongerAppearReceiver();
		//启动统计  
		StatisticsManager.getInstance().start(jobScheduler);
		advertiseMonitor = new ServiceMessageHandler(this);
		
		IntentFilter actionFilter = createActionFilter();

		pimBackup = new PimObserverManager();
		final Context appContext = getApplicationContext();
		pimBackup.register(appContext);
		LocalBroadcastManager.getInstance(this).registerReceiver(
				localReceiver, actionFilter);
		NotificationHelper.initNotificationManager(this);
		MessageDispatcher.setHandler(advertiseMonitor);
		BatteryPowerListener.registerBatteryListener(new BatteryPowerListener());
        AlbumBackupController.broadcastObserverState();
		
		NoLongerAppearReceiver.register(appContext, noLongerAppearReceiver);
		SyncReportReceiver.register(appContext, contactsReceiver);
		VipOverdueReceiver.register(appContext, fileBackupReceiver);
		
		// Transfer managers get the BDUSS and uid only when logged in; this class assigns them
		// nowhere else, so otherwise they stay null.
		if (AccountUtils.getInstance().isLogin()) {
			final String bduss = AccountUtils.getInstance().getBduss();
			final String uid = AccountUtils.getInstance().getUid();
			downloadTask = new DownloadTaskManager(bduss, uid);
			uploadTask = new UploadTaskManager(bduss, uid);
			appBackupDownload = new ApkBackupTaskManager(bduss);
		}

		// The remaining setup runs in ServiceInitRunnable on a minimum-priority thread so onCreate
		// is not held up by it.
		Thread thread = new Thread(new ServiceInitRunnable(this));
		thread.setPriority(Thread.MIN_PRIORITY);
		thread.start();
		//开始文件备份
		BackupServiceHelper.startObserver();

		schedulerHelper.initTasks(appContext,
				schedulerManager.getProbationaryManager(), p2pManager, schedulerManager.getMinosAgent());

		initPreviewTransfer(getApplicationContext());
		storageMonitor = new StorageStatusMonitor(
				NetDiskApplication.getAppContext(),
				new StorageStateListener(this, schedulerHelper, appContext));
		// Ordered broadcast at priority -2; CloudP2pMessageReceiver aborts it, so receivers with
		// lower priority do not get the message.
		IntentFilter p2pMessageFilter = new IntentFilter("com.baidu.netdisA.ACTION_CLOUDP2P_NEW_MESSAGES_NOTIFICATION");
		p2pMessageFilter.setPriority(-2);
		registerReceiver(p2pMessageReceiver, p2pMessageFilter,	"com.baidu.netdisA.permission.BROADCAST", null);
		
		FlowAlertReceiver.registerReceiver(appContext, cloudBackupReceiver);
	
		// Watches the account URI and its descendants; the observer is kept in a field so
		// onDestroy can unregister it.
		getContentResolver().registerContentObserver(AccountContract.CONTENT_URI,
				true, accountObserver = new AccountChangeObserver(this));
		VideoPluginManager.getInstance().checkNetworkAndUpdate();
		registerFileManagerReceiver();
		// Runs after schedulerManager and p2pManager exist, because the network handler is built
		// from them.
		initNetworkMonitor(appContext);
		initAdvertiseTransfer(getApplicationContext());
		updateAppBackupReceivers();
	}

	@Override
	public void onDestroy() {
		// The notification manager and the message handler are released before super.onDestroy;
		// everything else follows it.
		NotificationHelper.releaseNotificationManager(this);
		MessageDispatcher.clearHandler(advertiseMonitor);
		super.onDestroy();
		if (jobScheduler != null)
			jobScheduler.stop();
		if (storageMonitor != null) {
			storageMonitor
					.unregister(NetDiskApplication.getAppContext());
		}
		Context appContext = getApplicationContext();
		schedulerHelper.stopTasks();
		if (previewTransferTask != null)
			previewTransferTask.stopTask(true);
		if (advertiseTransferTask != null)
			advertiseTransferTask.stopTask(true);
		if (networkMonitor != null) {
			networkMonitor.unregister(NetDiskApplication.getAppContext());
		}
		BatteryPowerListener.unregisterBatteryListener();
		stopAlbumBackup();
		NoLongerAppearReceiver.unregister(getApplication(),noLongerAppearReceiver);
		pimBackup.unregister(appContext);
		SyncReportReceiver.unregister(appContext, contactsReceiver);
		VipOverdueReceiver.unregister(appContext, fileBackupReceiver);
		LocalBroadcastManager.getInstance(this).unregisterReceiver(
				localReceiver);
		schedulerManager.releaseAdvertiseManager();
		// Both context-registered receivers from onCreate are removed directly with
		// unregisterReceiver, which Android rejects if the receiver was never registered.
		unregisterReceiver(p2pMessageReceiver);
		FlowAlertReceiver.unregisterReceiver(appContext, cloudBackupReceiver);
		
		getContentResolver().unregisterContentObserver(accountObserver);
		schedulerManager.releaseProbationaryManager();
		schedulerManager.releaseMinosAgent();
		unregisterReceiver(fileManagerReceiver);
		releaseAppBackupReceivers();
		// P2P is shut down last, after the tasks and handlers given p2pManager have been stopped.
		releaseTransfer();
	}

	@Override
	public void onStart(Intent intent, int startId) {
		super.onStart(intent, startId);
		// A null intent, as when the system restarts the service, carries no command.
		if (intent == null) {
			return;
		}

		// ServiceManager picks a handler for the intent first; only intents it does not route
		// reach the scheduler actions below.
		ISchedulerService schedulerService = schedulerManager.getService(intent);
		if (schedulerService != null) {
			schedulerService.handleIntent(intent, this);
		} else {
			// Runs for every unrouted intent, including those with no action.
			TransferFileChecker.check(getApplicationContext());
			String action = intent.getAction();
			if ("com.baidu.netdisA.ACTION_RESTART_SCHEDULERS".equals(action)) {
				schedulerHelper.restartAllTasks();
			} else if ("com.baidu.netdisA.ACTION_RESET_SCHEDULERS".equals(action)) {
				schedulerHelper.onNetworkChanged(false);
			} else if ("com.baidu.netdisA.ACTION_INITIAL_SCHEDULERS".equals(action)) {
				schedulerHelper
						.initTasks(getApplicationContext(),
								schedulerManager
										.getProbationaryManager(),
								p2pManager,
								schedulerManager.getMinosAgent());
			} else if ("com.baidu.netdisA.ACTION_DESTROY_SCHEDULERS".equals(action)) {
				schedulerHelper.destroyTasks();
			} else if ("com.baidu.netdisA.ACTION_UPDATE_APP_BACKUP_RECEVER".equals(action)) {
				updateAppBackupReceivers();
			} else if (!TextUtils.isEmpty(action)) {
				// An empty or null action gets only the file check; any other unknown action
				// throws, so an action "X" fails with "X unhandled".
				throw new IllegalArgumentException(action + " unhandled");
			}
		}
	}
}
