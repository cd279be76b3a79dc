/*
 * Builds cloud file requests for the current account and sends them off in one of two ways. Most
 * methods first check the network through checkNetwork, then read the credential and uid from
 * AccountUtils and return silently if either is empty; a few use validateRequest for this step
 * instead. The request then goes out either as an intent through context.startService, with an
 * action string that CloudFileConstants.handleIntent dispatches to a job, or, for rename, delete,
 * move and recycle-bin delete and restore, as a job submitted directly to the scheduler manager.
 * The caller's ResultReceiver travels with each request. Helpers also test action strings and
 * cancel a listing when database flags show a delete or refresh in progress for that name.
 */
package com.baidu.netdisA.cloudfile.job;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.ResultReceiver;
import android.text.TextUtils;

import com.baidu.netdisA.account.AccountUtils;
import com.baidu.netdisA.base.service.ServiceHelper;
import com.baidu.netdisA.base.service.ServiceParams;
import com.baidu.netdisA.cloudfile.io.model.MoveFile;
import com.baidu.netdisA.cloudfile.storage.db.CloudFileDbHelper;
import com.baidu.netdisA.cloudfile.storage.state.DiffState;
import com.baidu.netdisA.cloudfile.storage.state.FileManagerStatus;
import com.baidu.netdisA.kernel.device.network.NetWorkUtils;
import com.baidu.netdisA.kernel.storage.config.PersonalConfigStore;
import com.baidu.netdisA.statistics.NetdiskStatisticsLog;

import java.util.ArrayList;

/**
 * 辅助网络盘操作.
 */
public class CloudFileOperator extends ServiceHelper {


	/**
	 * Every intent built here carries service type 1 on top of whatever buildIntent puts in from
	 * the credential, uid and receiver.
	 */
	protected static Intent createIntent(Context context, String bduss, String uid, ResultReceiver resultReceiver) {
		return buildIntent(context, bduss, uid, resultReceiver)	//
				.putExtra("com.baidu.netdisA.EXTRA_SERVICE_TYPE", 1);
	}

	/** 获取回收站文件列表 */
	public static void getRecycleBinFileList(Context context, int start, int limit, ResultReceiver resultReceiver) {
		// Credentials are read first and validateRequest decides whether to send; start and limit
		// go through unchanged as the list start and limit extras.
		String bduss = AccountUtils.getInstance().getBduss();
		String uid = AccountUtils.getInstance().getUid();
		if (validateRequest(context, resultReceiver, bduss, uid)) {
			context.startService(createIntent(context, bduss, uid, resultReceiver).setAction("com.baidu.netdisA.ACTION_GET_RECYCLE_BIN_FILE_LIST")
					.putExtra("com.baidu.netdisA.EXTRA_LIST_START", start).putExtra("com.baidu.netdisA.EXTRA_LIST_LIMIT", limit));
		}
	}

	/** 不受频率控制的diff */
	public static void diffNoFrequencyCtrl(Context context, ResultReceiver resultReceiver) {
		if (!checkNetwork(context, resultReceiver)) {
			return;
		}
		// Until DiffState holds a diff result, this diff only goes out on Wi-Fi; afterwards any
		// network that passed checkNetwork will do.
		if (!DiffState.isDiffResult() && !NetWorkUtils.isWifi(context)) {
			return;
		}

		String bduss = AccountUtils.getInstance().getBduss();
		// An empty or null credential ends the request with no callback, even though checkNetwork
		// was given the receiver.
		if (TextUtils.isEmpty(bduss)) {
			return;
		}

		String uid = AccountUtils.getInstance().getUid();
		if (TextUtils.isEmpty(uid)) {
			return;
		}

		Intent intent = createIntent(context, bduss, uid, resultReceiver).setAction("com.baidu.netdisA.ACTION_DIFF_NO_FREQUENCY_CTRL");

		// Only this method catches the SecurityException that startService can throw, and it drops
		// it with no callback.
		try {
			context.startService(intent);
		} catch (SecurityException e) {
		}
	}

	/**
	 * 获取分类文件列表.
	 * 
	 * @param context 上下文
	 * @param resultReceiver 回调
	 * @param categoryId 分类id
	 */
	public static void getCategoryFileList(Context context, ResultReceiver resultReceiver, int categoryId) {
		if (!checkNetwork(context, resultReceiver)) {
			return;
		}

		String bduss = AccountUtils.getInstance().getBduss();
		if (TextUtils.isEmpty(bduss)) {
			return;
		}

		String uid = AccountUtils.getInstance().getUid();
		if (TextUtils.isEmpty(uid)) {
			return;
		}
		// The category id travels as an int extra; CloudFileConstants removes pending category
		// jobs before queuing this one.
		Intent intent =
				createIntent(context, bduss, uid, resultReceiver).setAction("com.baidu.netdisA.ACTION_GET_CATEGORY_FILE_LIST")
						.putExtra("com.baidu.netdisA.EXTRA_CATEGORY", categoryId);
		// Unlike diffNoFrequencyCtrl, a SecurityException from startService is not caught here and
		// reaches the caller.
		context.startService(intent);

	}

	/**
	 * 通过fsid得到filemeta.
	 * 
	 * @param context 上下文
	 * @param resultReceiver 回调
	 * @param fsid fsid
	 */
	public static void getFileMetaById(Context context, ResultReceiver resultReceiver, String fsid) {
		if (!checkNetwork(context, resultReceiver)) {
			return;
		}

		String bduss = AccountUtils.getInstance().getBduss();
		if (TextUtils.isEmpty(bduss)) {
			return;
		}

		String uid = AccountUtils.getInstance().getUid();
		if (TextUtils.isEmpty(uid)) {
			return;
		}
		// CloudFileConstants queues this at high priority, while getFileMeta's path-based action
		// is queued as a concurrent job.
		Intent intent =
				createIntent(context, bduss, uid, resultReceiver).setAction("com.baidu.netdisA.ACTION_GET_FILEMETA_BY_ID").putExtra("com.baidu.netdisA.EXTRA_FILE_FSID", fsid);
		context.startService(intent);

	}

	/**
	 * 搜索文件.
	 * 
	 * @param context 上下文
	 * @param resultReceiver 回调
	 * @param fileName 文件名
	 */
	public static void search(Context context, ResultReceiver resultReceiver, String fileName, int onlyCheckAction) {
		if (!checkNetwork(context, resultReceiver)) {
			return;
		}

		String bduss = AccountUtils.getInstance().getBduss();
		if (TextUtils.isEmpty(bduss)) {
			return;
		}

		String uid = AccountUtils.getInstance().getUid();
		if (TextUtils.isEmpty(uid)) {
			return;
		}
		// onlyCheckAction is stored under the task-type key, the same key createTask uses for its
		// type.
		Intent intent =
				createIntent(context, bduss, uid, resultReceiver).setAction("com.baidu.netdisA.ACTION_SEARCH")
						.putExtra("com.baidu.netdisA.EXTRA_FILE_NAME", fileName).putExtra("com.baidu.netdisA.EXTRA_TASK_TYPE", onlyCheckAction);
		context.startService(intent);

	}

	/**
	 * 重命名文件.
	 * 
	 * @param context 上下文
	 * @param resultReceiver 回调
	 * @param prePath 原文件路径
	 * @param newDir 新文件父路径
	 * @param newFileName 新文件名称
	 */
	public static void createFile(Context context, ResultReceiver resultReceiver, String prePath, String newDir, String newFileName, int actionType,
			String oldPath) {
		if (!checkNetwork(context, resultReceiver)) {
			return;
		}

		String bduss = AccountUtils.getInstance().getBduss();
		if (TextUtils.isEmpty(bduss)) {
			return;
		}

		String uid = AccountUtils.getInstance().getUid();
		if (TextUtils.isEmpty(uid)) {
			return;
		}

		// No intent here: a RenameFileTask goes straight to the scheduler manager, carrying
		// prePath, newDir, newFileName, actionType and oldPath in that order.
		ServiceParams params = new ServiceParams(context, resultReceiver, uid, bduss);
		getSchedulerManager(context).submitJob(new RenameFileTask(params, prePath, newDir, newFileName, actionType, oldPath));
	}

	/**
	 * 获取文件目录信息.
	 * 
	 * @param context 上下文
	 * @param resultReceiver 回调
	 * @param fileName 文件名
	 */
	public static void getDirectoryFileList(Context context, ResultReceiver resultReceiver, String fileName, boolean isNotForceRefresh) {
		if (!checkNetwork(context, resultReceiver)) {
			return;
		}

		String bduss = AccountUtils.getInstance().getBduss();
		if (TextUtils.isEmpty(bduss)) {
			return;
		}

		String uid = AccountUtils.getInstance().getUid();
		if (TextUtils.isEmpty(uid)) {
			return;
		}

		// isNotForceRefresh is passed as given; CloudFileConstants drops older pending listing
		// jobs, and also pending diff jobs when no diff result exists, before queuing this one.
		Intent intent =
				createIntent(context, bduss, uid, resultReceiver).setAction("com.baidu.netdisA.ACTION_GET_DIRECTORY_FILE_LIST")
						.putExtra("com.baidu.netdisA.EXTRA_IS_NOT_FORCE_REFRESH", isNotForceRefresh).putExtra("com.baidu.netdisA.EXTRA_FILE_NAME", fileName);
		context.startService(intent);

	}

	/**
	 * 创建文件夹.
	 * 
	 * @param context 上下文
	 * @param resultReceiver 回调
	 * @param prePath 前面文件路径
	 * @param isNotRename 是否不重命名
	 * @param fileName 文件名
	 */
	public static void createDirectory(Context context, ResultReceiver resultReceiver, String prePath, boolean isNotRename, String fileName) {
		if (!checkNetwork(context, resultReceiver)) {
			return;
		}

		String bduss = AccountUtils.getInstance().getBduss();
		if (TextUtils.isEmpty(bduss)) {
			return;
		}

		String uid = AccountUtils.getInstance().getUid();
		if (TextUtils.isEmpty(uid)) {
			return;
		}

		// fileName is sent as the directory extra and prePath as the path extra; isNotRename goes
		// under the EXTRA_IS_NORE_NAME key, which the reading side must match exactly.
		Intent intent =
				createIntent(context, bduss, uid, resultReceiver).setAction("com.baidu.netdisA.ACTION_CREATE_DIRECTORY").putExtra("com.baidu.netdisA.EXTRA_DIRECTORY", fileName)
						.putExtra("com.baidu.netdisA.EXTRA_PATH", prePath).putExtra("com.baidu.netdisA.EXTRA_IS_NORE_NAME", isNotRename);
		context.startService(intent);

	}

	/**
	 * 删除文件.
	 * 
	 * @param context 上下文
	 * @param resultReceiver 回调
	 * @param list 要删除的文件列表
	 */
	public static void deleteFiles(Context context, ResultReceiver resultReceiver, ArrayList<String> list) {
		// Shorthand with no new name, MODE_DEFAULT (0) and no path.
		deleteFilesWithState(context, resultReceiver, list, null, CloudFileConstants.MODE_DEFAULT, null);
	}

	/**
	 * 删除回收站文件.
	 * 
	 * @param context 上下文
	 * @param resultReceiver 回调
	 * @param list 要删除的文件列表
	 */
	public static void deleteRecycleBinFiles(Context context, ResultReceiver resultReceiver, ArrayList<Long> list, int actionCode) {
		// Ids are longs here; the job goes to submitBackgroundJob rather than submitJob, with
		// actionCode passed through unchanged.
		String bduss = AccountUtils.getInstance().getBduss();
		String uid = AccountUtils.getInstance().getUid();
		if (validateRequest(context, resultReceiver, bduss, uid)) {
			ServiceParams params = new ServiceParams(context, resultReceiver, uid, bduss);
			getSchedulerManager(context).submitBackgroundJob(new RecycleBinDeleteJob(params, list, actionCode));
		}
	}

	/**
	 * 删除文件.
	 * 
	 * @param context 上下文
	 * @param resultReceiver 回调
	 * @param fidList 文件id列表
	 * @param state 模式，如 {@link CloudFileConstants#MODE_DEFAULT}
	 */
	public static void deleteFilesWithState(Context context, ResultReceiver resultReceiver, ArrayList<String> fidList, String newName, int state,
			String path) {
		if (!checkNetwork(context, resultReceiver)) {
			return;
		}

		String bduss = AccountUtils.getInstance().getBduss();
		if (TextUtils.isEmpty(bduss)) {
			return;
		}

		String uid = AccountUtils.getInstance().getUid();
		if (TextUtils.isEmpty(uid)) {
			return;
		}

		// A null fidList skips the count log but still logs delete_times and submits the job with
		// the null list; both logs happen only after the network and credential checks pass.
		if (fidList != null) {
			NetdiskStatisticsLog.logCount("delete_files", fidList.size());
		}
		NetdiskStatisticsLog.logEvent("delete_times");
		ServiceParams params = new ServiceParams(context, resultReceiver, uid, bduss);
		// newName and path go to the job as given, both null through the deleteFiles shorthand;
		// state is the mode, such as MODE_DEFAULT.
		DeleteFilesJob job = new DeleteFilesJob(params, newName, fidList, state, path);

		getSchedulerManager(context).submitJob(job);
	}

	/**
	 * 移动文件.
	 * 
	 * @param context 上下文
	 * @param resultReceiver 回调
	 * @param moveFiles 文件列表
	 * @param targetPath 目标路径
	 * @param actionType 类型
	 */
	public static void moveFiles(Context context, ResultReceiver resultReceiver, ArrayList<MoveFile> moveFiles, String targetPath, String targetName,
			int actionType) {
		if (!checkNetwork(context, resultReceiver)) {
			return;
		}

		String bduss = AccountUtils.getInstance().getBduss();
		if (TextUtils.isEmpty(bduss)) {
			return;
		}

		String uid = AccountUtils.getInstance().getUid();
		if (TextUtils.isEmpty(uid)) {
			return;
		}
		ServiceParams params = new ServiceParams(context, resultReceiver, uid, bduss);
		// MoveFilesTask takes targetName before targetPath, the reverse of this method's parameter
		// order.
		getSchedulerManager(context).submitJob(new MoveFilesTask(params, moveFiles, targetName, targetPath, actionType));
	}

	/**
	 * 恢复回收站文件,支持批量.
	 * 
	 * @param context 上下文
	 * @param resultReceiver 回调
	 * @param list 文件ID列表
	 * @param actionCode true 使用 {@link CloudFileConstants#MODE_KEEP_BOTH}，false 使用 {@link CloudFileConstants#MODE_DEFAULT}
	 */
	public static void restoreRecycleBinFiles(Context context, ResultReceiver resultReceiver, ArrayList<Long> list, boolean actionCode) {
		String bduss = AccountUtils.getInstance().getBduss();
		String uid = AccountUtils.getInstance().getUid();
		if (validateRequest(context, resultReceiver, bduss, uid)) {
			int actionType = actionCode ? CloudFileConstants.MODE_KEEP_BOTH : CloudFileConstants.MODE_DEFAULT;
			ServiceParams params = new ServiceParams(context, resultReceiver, uid, bduss);
			// Like recycle-bin deletes, the restore goes to submitBackgroundJob rather than
			// through an intent.
			getSchedulerManager(context).submitBackgroundJob(new RestoreRecycleBinTask(params, list, actionType));
		}
	}

	/**
	 * 判断文件是否存在.
	 * 
	 * @param context 上下文
	 * @param path 文件路径
	 * @param resultReceiver 回调
	 */
	public static void fileExists(Context context, String path, ResultReceiver resultReceiver) {
		// Unlike most requests here there is no network check, so the intent goes out even with no
		// network.
		String bduss = AccountUtils.getInstance().getBduss();
		if (TextUtils.isEmpty(bduss)) {
			return;
		}

		String uid = AccountUtils.getInstance().getUid();
		if (TextUtils.isEmpty(uid)) {
			return;
		}
		Intent intent =
				createIntent(context, bduss, uid, resultReceiver).setAction("com.baidu.netdisA.ACTION_FILE_PATH_EXISTS").putExtra("com.baidu.netdisA.EXTRA_FILE_PATH_EXIST", path);
		context.startService(intent);

	}

	/**
	 * 如果正在强刷，取消此次任务.
	 * 
	 * @param context 上下文
	 * @param resultReceiver 回调
	 * @param fileName 文件名
	 * @param dbUtils 数据库操作
	 * @return 是否已取消
	 */
	static boolean cancelIfRefreshing(Context context, ResultReceiver resultReceiver, String fileName, CloudFileDbHelper dbUtils) {
		boolean isCanceled = false;

		// Both values are read for the same fileName from the database helper passed in; the check
		// makes no network call.
		int state = dbUtils.getState(context, fileName);
		int refreshingState = dbUtils.getRefreshingState(context, fileName);
		// Example: if getState gives a value that isStateOne accepts, the receiver gets code 3
		// with RESULT set to ACTION_DELETE and true is returned; if only the refreshing flag
		// passes isFlagOne, RESULT is ACTION_GET_DIRECTORY_FILE_LIST. When both hold, the delete
		// result wins.
		boolean isDeleteAction = CloudFileDbHelper.isStateOne(state);
		boolean isRefreshAction = dbUtils.isFlagOne(refreshingState);
		if (isDeleteAction || isRefreshAction) {
			// With a null receiver the request is still reported as cancelled, just with no
			// callback.
			if (resultReceiver != null) {
				Bundle bundle = new Bundle();
				bundle.putString("com.baidu.netdisA.RESULT", isDeleteAction ? "com.baidu.netdisA.ACTION_DELETE" : "com.baidu.netdisA.ACTION_GET_DIRECTORY_FILE_LIST");
				resultReceiver.send(3, bundle);
			}
			isCanceled = true;

			String msg = "正在强刷" + fileName + ",本次刷新取消";
		}

		return isCanceled;
	}

	/**
	 * 删除文件操作.
	 * 
	 * @param action
	 * @return
	 */
	public static boolean isDeleteAction(String action) {
		// Null-safe: a null action gives false.
		return "com.baidu.netdisA.ACTION_DELETE".equals(action);
	}

	/**
	 * diff接口.
	 * 
	 * @param context 上下文
	 * @param resultReceiver 回调
	 */
	public static void diff(Context context, ResultReceiver resultReceiver) {
		// Sends ACTION_DIFF, which CloudFileConstants wraps in a FrequencyLimitedDiffJob; unlike
		// diffNoFrequencyCtrl, there is no Wi-Fi condition and no SecurityException catch.
		if (!checkNetwork(context, resultReceiver)) {
			return;
		}

		String bduss = AccountUtils.getInstance().getBduss();
		if (TextUtils.isEmpty(bduss)) {
			return;
		}

		String uid = AccountUtils.getInstance().getUid();
		if (TextUtils.isEmpty(uid)) {
			return;
		}

		Intent intent = createIntent(context, bduss, uid, resultReceiver).setAction("com.baidu.netdisA.ACTION_DIFF");
		context.startService(intent);
	}

	/**
	 * Tells the file list that an upload went out, so it fetches the changes from the server.
	 */
	public static void notifyUpload(Context context, ResultReceiver resultReceiver) {
		// Takes the same path as diff, so it goes through the same frequency-limited job.
		diff(context, resultReceiver);
	}

	/**
	 * 添加CreateTask接口.
	 * 
	 * @param context 上下文
	 * @param resultReceiver 回调
	 * @param type 类型
	 */
	private static void createTask(Context context, ResultReceiver resultReceiver, int type) {
		// Private; only reached through the ensure and retry methods below, with type 7 or 9. The
		// type goes under the same task-type key search uses, and CloudFileConstants queues it as
		// a low-priority CreateTaskJob.
		if (!checkNetwork(context, resultReceiver)) {
			return;
		}

		String bduss = AccountUtils.getInstance().getBduss();
		if (TextUtils.isEmpty(bduss)) {
			return;
		}

		String uid = AccountUtils.getInstance().getUid();
		if (TextUtils.isEmpty(uid)) {
			return;
		}

		Intent intent = createIntent(context, bduss, uid, resultReceiver).setAction("com.baidu.netdisA.ACTION_CREATE_TASK").putExtra("com.baidu.netdisA.EXTRA_TASK_TYPE", type);
		context.startService(intent);
	}

	/**
	 * 获取分辨率信息.
	 * 
	 * @param context 上下文
	 * @param resultReceiver 回调
	 * @param needGetVideoResolutionList 文件路径列表
	 */
	public static void getVideoPcsResolution(Context context, ResultReceiver resultReceiver,
			ArrayList<String> needGetVideoResolutionList) {
		String bduss = AccountUtils.getInstance().getBduss();
		String uid = AccountUtils.getInstance().getUid();
		// Paths go in as a string list under EXTRA_PATH, the same key getFileMeta and
		// getFileMetaInsertDb use.
		if (validateRequest(context, resultReceiver, bduss, uid)) {
			Intent intent = createIntent(context, bduss, uid, resultReceiver).setAction("com.baidu.netdisA.ACTION_GETVIDEO_PCS_RESULOTION")
					.putStringArrayListExtra("com.baidu.netdisA.EXTRA_PATH", needGetVideoResolutionList);
			context.startService(intent);
		}
	}

	/**
	 * 判断是否为获取目录文件请求的标示.
	 * 
	 * @param action
	 * @return
	 */
	public static boolean isDirectoryListAction(String action) {
		// Null-safe: a null action gives false.
		return "com.baidu.netdisA.ACTION_GET_DIRECTORY_FILE_LIST".equals(action);
	}

	/**
	 * 获得配额接口.
	 * 
	 * @param context 上下文
	 * @param resultReceiver 回调
	 */
	public static void getQuota(Context context, ResultReceiver resultReceiver) {
		if (!checkNetwork(context, resultReceiver)) {
			return;
		}

		String bduss = AccountUtils.getInstance().getBduss();
		if (TextUtils.isEmpty(bduss)) {
			return;
		}

		String uid = AccountUtils.getInstance().getUid();
		if (TextUtils.isEmpty(uid)) {
			return;
		}
		// Queued by CloudFileConstants as a low-priority GetQuotaJob.
		Intent intent = createIntent(context, bduss, uid, resultReceiver).setAction("com.baidu.netdisA.ACTION_GET_QUOTA");
		context.startService(intent);
	}

	/**
	 * 获得文件元数据接口.
	 * 
	 * @param context 上下文
	 * @param resultReceiver 回调
	 * @param path 文件路径列表
	 */
	public static void getFileMeta(Context context, ResultReceiver resultReceiver, ArrayList<String> path) {
		if (!checkNetwork(context, resultReceiver)) {
			return;
		}

		String bduss = AccountUtils.getInstance().getBduss();
		if (TextUtils.isEmpty(bduss)) {
			return;
		}

		String uid = AccountUtils.getInstance().getUid();
		if (TextUtils.isEmpty(uid)) {
			return;
		}
		// Queued as a concurrent GetFileMetaJob; unlike listings, no earlier pending jobs of this
		// kind are removed first.
		Intent intent = createIntent(context, bduss, uid, resultReceiver).setAction("com.baidu.netdisA.ACTION_GET_FILEMETA").putStringArrayListExtra("com.baidu.netdisA.EXTRA_PATH", path);
		context.startService(intent);

	}

	/** 清空回收站 */
	public static void clearRecycleBin(Context context, ResultReceiver resultReceiver) {
		String bduss = AccountUtils.getInstance().getBduss();
		String uid = AccountUtils.getInstance().getUid();
		if (validateRequest(context, resultReceiver, bduss, uid)) {
			FileManagerStatus fileManagerStatus = new FileManagerStatus();
			// The mark is made before startService, so it is in place before the clear job is
			// queued.
			fileManagerStatus.markRunning(-1);
			Intent intent = createIntent(context, bduss, uid, resultReceiver).setAction("com.baidu.netdisA.ACTION_CLEAR_RECYCLE_BIN");
			context.startService(intent);
		}

	}

	/**
	 * 获得文件元数据并写入数据库.
	 * 
	 * @param context 上下文
	 * @param resultReceiver 回调
	 * @param path 文件路径列表
	 */
	public static void getFileMetaInsertDb(Context context, ResultReceiver resultReceiver, ArrayList<String> path) {
		String bduss = AccountUtils.getInstance().getBduss();
		String uid = AccountUtils.getInstance().getUid();
		if (validateRequest(context, resultReceiver, bduss, uid)) {
			// Unlike getFileMeta, this uses validateRequest, and the list is added with putExtra
			// rather than putStringArrayListExtra.
			Intent intent =
					createIntent(context, bduss, uid, resultReceiver).setAction("com.baidu.netdisA.ACTION_GET_FILE_META_INSERT_DB").putExtra("com.baidu.netdisA.EXTRA_PATH", path);

			context.startService(intent);
		}
	}

	/**
	 * 获取剩余容量.
	 * 
	 * @param context 上下文
	 * @param resultReceiver 回调
	 */
	public static void getFreeQuota(Context context, ResultReceiver resultReceiver) {
		if (!checkNetwork(context, resultReceiver)) {
			return;
		}
		String bduss = AccountUtils.getInstance().getBduss();
		if (TextUtils.isEmpty(bduss)) {
			return;
		}
		String uid = AccountUtils.getInstance().getUid();
		if (TextUtils.isEmpty(uid)) {
			return;
		}
		// Queued by CloudFileConstants as a low-priority GetFreeQuotaJob.
		Intent intent = createIntent(context, bduss, uid, resultReceiver).setAction("com.baidu.netdisA.ACTION_GET_FREE_QUOTA");
		context.startService(intent);
	}

	/**
	 * 确保add task 7，如果当前值为1则不再执行.
	 * 
	 * @param context 上下文
	 * @param resultReceiver 回调
	 */
	public static void ensureCreateTask7(Context context, ResultReceiver resultReceiver) {
		// The stored flag defaults to 0 when absent. Example: 0 or -1 sends task 7, while 1
		// returns at once. The retry method below sends only on -1, so a never-set flag is left to
		// this method.
		if (1 == PersonalConfigStore.getInstance().getInt("com.baidu.netdisA.ACTION_CREATE_TASK7", 0)) {
			return;
		}

		createTask(context, resultReceiver, 7);
	}

	/**
	 * 确保add task 9，如果当前值为1则不再执行.
	 * 
	 * @param context 上下文
	 * @param resultReceiver 回调
	 */
	public static void ensureCreateTask9(Context context, ResultReceiver resultReceiver) {
		// Same rule as task 7, read from the task-9 key.
		if (1 == PersonalConfigStore.getInstance().getInt("com.baidu.netdisA.ACTION_CREATE_TASK9", 0)) {
			return;
		}

		createTask(context, resultReceiver, 9);
	}

	/**
	 * retry create task 7.
	 * 
	 * @param context 上下文
	 * @param resultReceiver 回调
	 */
	public static void retryCreateTask7(Context context, ResultReceiver resultReceiver) {
		// Only -1 triggers a resend; 0 (unset) and 1 do nothing here.
		if (-1 == PersonalConfigStore.getInstance().getInt("com.baidu.netdisA.ACTION_CREATE_TASK7", 0)) {
			createTask(context, resultReceiver, 7);
		}
	}

	/**
	 * retry create task 9.
	 * 
	 * @param context 上下文
	 * @param resultReceiver 回调
	 */
	public static void retryCreateTask9(Context context, ResultReceiver resultReceiver) {
		// Same -1 rule as task 7, read from the task-9 key.
		if (-1 == PersonalConfigStore.getInstance().getInt("com.baidu.netdisA.ACTION_CREATE_TASK9", 0)) {
			createTask(context, resultReceiver, 9);
		}
	}

}
