/*
 * Holds mode, async and conflict-policy values shared by cloud file requests, and turns each
 * incoming service intent into a scheduled job. handleIntent first drops the request when the
 * intent's credential differs from the current account's, or when nobody is logged in and the
 * action is not the query-activity one. It then matches the action string against a fixed chain
 * and hands a new job to the PriorityJobScheduler given at construction, at low, middle, high or
 * concurrent priority. Directory and category list requests first remove pending jobs of the same
 * kind before adding the new one.
 */
package com.baidu.netdisA.cloudfile.job;

import android.content.Context;
import android.content.Intent;
import android.os.ResultReceiver;

import com.baidu.netdisA.account.AccountUtils;
import com.baidu.netdisA.base.service.ISchedulerService;
import com.baidu.netdisA.cloudfile.storage.state.DiffState;
import com.baidu.netdisA.kernel.job.PriorityJobScheduler;

/**
 * 网络盘操作的常量，并按action分发网络盘任务.
 */
public class CloudFileConstants implements ISchedulerService {

	/**
	 * 冲突处理模式.
	 */
	public static int MODE_DEFAULT = 0;

	public static int MODE_REPLACE = 1;

	/**
	 * Picked by CloudFileOperator.restoreRecycleBinFiles when its flag is true; with false it
	 * passes MODE_DEFAULT, 0.
	 */
	public static int MODE_KEEP_BOTH = 2;

	/**
	 * A delete sent again after a server error goes as an asynchronous task (async 2), whose
	 * outcome arrives by progress broadcasts.
	 */
	public static int STATE_RETRY = 2;

	/**
	 * A restore in this mode sends no progress broadcasts; its result goes to the receiver.
	 */
	public static int MODE_SILENT = MODE_DEFAULT;

	/**
	 * async values of file manager requests: 1 lets the server answer at once or hand back a task
	 * id, 2 always runs the request as a task.
	 */
	public static int SOURCE_DELETE = 1;

	/**
	 * Same value, 1, as SOURCE_DELETE.
	 */
	public static int SOURCE_MOVE = 1;

	/**
	 * No ondup is sent with a delete.
	 */
	public static String SOURCE_DEFAULT = null;

	/**
	 * Recycle bin deletes: the list screen deletes as a task (refused while another task runs),
	 * the image pager deletes its one file with async 1.
	 */
	public static int ROOT_CATEGORY = 2;

	/**
	 * Copied from ROOT_CATEGORY when the class loads, so both read 2; a later assignment to one
	 * does not change the other.
	 */
	public static int DELETE_TYPE = ROOT_CATEGORY;

	public static int DELETE_BUCKET_TYPE = 1;

	/**
	 * 同名冲突处理策略.
	 */
	public static String CONFLICT_FAIL = "fail";

	public static String CONFLICT_NEW_COPY = "newcopy";

	public static String CONFLICT_OVERWRITE = "overwrite";

	public static String CONFLICT_SKIP = "skip";

	/**
	 * Every job built in handleIntent goes to this scheduler; it is set once, in the constructor.
	 */
	private PriorityJobScheduler scheduler;

	public CloudFileConstants(PriorityJobScheduler scheduler) {
		super();
		this.scheduler = scheduler;
	}

	@Override
	public void handleIntent(Intent intent, Context context) {
		// A missing credential extra (null) is not counted as a mismatch below; only a present
		// value that differs from the current account's cancels the request.
		String bduss = intent.getStringExtra("com.baidu.netdisA.extra.BDUSS");

		String action = intent.getAction();

		// 和当前环境不一致，取消请求
		boolean bdussExpired = bduss != null && !bduss.equals(AccountUtils.getInstance().getBduss());
		ResultReceiver resultReceiver = intent.getParcelableExtra("com.baidu.netdisA.extra.RESULT_RECEIVER");

		// 退出登录，取消操作（查询活动的请求除外）
		if (bdussExpired || (!AccountUtils.getInstance().isLogin() && !isQueryActivityAction(action))) {

			String msg = action + " cancel";

			// Cancelled requests return without sending anything to resultReceiver, so the caller
			// gets no callback.
			return;
		}

		String uid = intent.getStringExtra("com.baidu.netdisA.extra.UID");

		if ("com.baidu.netdisA.ACTION_DIFF".equals(action)) {
			// Both diff actions are queued at low priority; only this one wraps the request in the
			// frequency-limited job.
			scheduler.addLowPriorityJob(new FrequencyLimitedDiffJob(context, resultReceiver, bduss, uid));
		} else if ("com.baidu.netdisA.ACTION_DIFF_NO_FREQUENCY_CTRL".equals(action)) {
			scheduler.addLowPriorityJob(new DiffFetchJob(context, resultReceiver, bduss, uid));

		} else if ("com.baidu.netdisA.ACTION_GET_DIRECTORY_FILE_LIST".equals(action)) {
			// While DiffState reports no diff result, pending jobs of both diff kinds are removed
			// before the directory listing is added; once a diff result exists they stay queued.
			if (!DiffState.isDiffResult()) {
				scheduler.removeJobs("DiffJob");
				scheduler.removeJobs("DiffNoFrequencyCtrlJob");
			}
			// Jobs registered under this name are removed first, so a new listing request replaces
			// earlier pending ones instead of piling up.
			scheduler.removeJobs("GetDirectoryFileListJob");
			scheduler.addConcurrentJob(new DirectoryFileListJob(context, intent, resultReceiver, bduss, uid));
		} else if ("com.baidu.netdisA.ACTION_GET_CATEGORY_FILE_LIST".equals(action)) {
			scheduler.removeJobs("GetCategoryFileListJob");
			scheduler.addConcurrentJob(new CategoryFileListJob(context, intent, resultReceiver, bduss, uid));
		} else if ("com.baidu.netdisA.ACTION_SEARCH".equals(action)) {
			scheduler.addConcurrentJob(new CloudFileSearchJob(context, intent, resultReceiver, bduss, uid));

		} else if ("com.baidu.netdisA.ACTION_CREATE_DIRECTORY".equals(action)) {
			scheduler.addMiddlePriorityJob(new CreateDirectoryJob(context, intent, resultReceiver, bduss, uid));

		} else if ("com.baidu.netdisA.ACTION_GET_QUOTA".equals(action)) {
			scheduler.addLowPriorityJob(new GetQuotaJob(context, resultReceiver, bduss, uid));
		} else if ("com.baidu.netdisA.ACTION_FILE_PATH_EXISTS".equals(action)) {
			scheduler.addHighPriorityJob(new IsFilePathExistJob(context, intent, resultReceiver, bduss, uid));
		} else if ("com.baidu.netdisA.ACTION_GETVIDEO_PCS_RESULOTION".equals(action)) {
			scheduler.addMiddlePriorityJob(new GetPcsVideoDurationMetaJob(context, intent, resultReceiver, bduss, uid));
		} else if ("com.baidu.netdisA.ACTION_GET_FILEMETA".equals(action)) {
			scheduler.addConcurrentJob(new GetFileMetaJob(context, intent, resultReceiver, bduss, uid));
		} else if ("com.baidu.netdisA.ACTION_GET_FILEMETA_BY_ID".equals(action)) {
			scheduler.addHighPriorityJob(new GetFileMetaByIdJob(context, intent, resultReceiver, bduss, uid));
		} else if ("com.baidu.netdisA.ACTION_GET_FILE_META_INSERT_DB".equals(action)) {
			scheduler.addMiddlePriorityJob(new GetFileMetaInsertDbJob(context, intent, resultReceiver, bduss, uid));
		} else if ("com.baidu.netdisA.ACTION_GET_RECYCLE_BIN_FILE_LIST".equals(action)) {
			scheduler.addMiddlePriorityJob(new GetRecycleBinFileListJob(context, intent, resultReceiver, bduss, uid));
		} else if ("com.baidu.netdisA.ACTION_CLEAR_RECYCLE_BIN".equals(action)) {
			scheduler.addMiddlePriorityJob(new ClearRecycleBinJob(context, intent, resultReceiver, bduss, uid));
		} else if ("com.baidu.netdisA.ACTION_CREATE_TASK".equals(action)) {
			scheduler.addLowPriorityJob(new CreateTaskJob(context, intent, resultReceiver, bduss, uid));
		} else if ("com.baidu.netdisA.ACTION_GET_FREE_QUOTA".equals(action)) {
			scheduler.addLowPriorityJob(new GetFreeQuotaJob(context, intent, resultReceiver, bduss, uid));
		} else {
			// Any action not matched above, including the query-activity action let through the
			// login check, ends here with an exception.
			throw new IllegalArgumentException(action + " unhandled");
		}
	}

	/**
	 * Protected, so a subclass can override which actions are allowed while logged out; a null
	 * action gives false.
	 */
	protected boolean isQueryActivityAction(String action) {
		return "com.baidu.netdisA.ACTION_QUERY_ACTIVITY".equals(action);
	}

}
