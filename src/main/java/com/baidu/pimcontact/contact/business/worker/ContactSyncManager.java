/*
 * Runs one contact sync as a table-driven state machine. The constructor builds rows that map each
 * processor to the one that follows a true result, a false result or a thrown exception, and
 * performStart walks these rows from the first until no next processor is found. The run covers
 * contacts, then groups, then group members, and each phase sits between its own lock and unlock
 * step. A shared error step leads back to the contact unlock. start claims the instance, runs the
 * loop and always calls end, which reports results, releases the socket lock and drops the
 * singleton so the next getInstance builds a fresh table.
 */
package com.baidu.pimcontact.contact.business.worker;

import com.baidu.commoncontact.tool.BaiduLogUtil;
import com.baidu.pimcontact.IPimTaskListener;
import com.baidu.pimcontact.contact.business.processor.CheckLimitProcessor;
import com.baidu.pimcontact.contact.business.processor.CheckLockProcessor;
import com.baidu.pimcontact.contact.business.processor.EndProcessor;
import com.baidu.pimcontact.contact.business.processor.ErrorProcessor;
import com.baidu.pimcontact.contact.business.processor.IProcessor;
import com.baidu.pimcontact.contact.business.processor.LockProcessor;
import com.baidu.pimcontact.contact.business.processor.UnlockProcessor;
import com.baidu.pimcontact.contact.business.processor.contact.AvatarUploadProcessor;
import com.baidu.pimcontact.contact.business.processor.contact.AvatarWriteProcessor;
import com.baidu.pimcontact.contact.business.processor.contact.FullMD5Processor;
import com.baidu.pimcontact.contact.business.processor.contact.OverrallMD5Processor;
import com.baidu.pimcontact.contact.business.processor.contact.RawContactDataProcessor;
import com.baidu.pimcontact.contact.business.processor.contact.RawContactMD5Processor;
import com.baidu.pimcontact.contact.business.processor.contact.RewriteLDBProcessor;
import com.baidu.pimcontact.contact.business.processor.contact.SOPProcessor;
import com.baidu.pimcontact.contact.business.processor.group.GroupFullMD5Processor;
import com.baidu.pimcontact.contact.business.processor.group.GroupOverrallMD5Processor;
import com.baidu.pimcontact.contact.business.processor.group.GroupRewriteLDBProcessor;
import com.baidu.pimcontact.contact.business.processor.group.GroupSOPProcessor;
import com.baidu.pimcontact.contact.business.processor.group.RawGroupDataProcessor;
import com.baidu.pimcontact.contact.business.processor.group.RawGroupMD5Processor;
import com.baidu.pimcontact.contact.business.processor.member.MemberFullMD5Processor;
import com.baidu.pimcontact.contact.business.processor.member.MemberOverrallMD5Processor;
import com.baidu.pimcontact.contact.business.processor.member.MemberRewriteLDBProcessor;
import com.baidu.pimcontact.contact.business.processor.member.MemberSOPProcessor;
import com.baidu.pimcontact.contact.business.processor.member.RawMemberDataProcessor;
import com.baidu.pimcontact.contact.business.processor.member.RawMemberMD5Processor;
import com.baidu.pimcontact.contact.business.socketlock.LocalSocketLock;
import com.baidu.pimcontact.contact.business.worker.exception.SyncCancelException;
import com.baidu.pimcontact.contact.business.worker.exception.SyncHttpException;
import com.baidu.pimcontact.contact.business.worker.exception.SyncWriteDBException;
import com.baidu.pimcontact.contact.business.worker.progress.ProgressManager;

import java.util.ArrayList;
import java.util.List;

public class ContactSyncManager implements IManager {
	/**
	 * Set by cancel() and consumed by checkCancel, which clears it as it throws, so one cancel
	 * request raises one SyncCancelException.
	 */
	private static volatile boolean mCancel = false; // 外部取消
	/**
	 * Stays true from cancel() until end(); while it is true, onError callbacks and progress
	 * updates are suppressed.
	 */
	private static volatile boolean mHasCancel = false; // 取消操作是否生效
	private static final String TAG = "ContactSyncManager";
	/**
	 * Created lazily in getInstance and set back to null in end(), so a run started after end()
	 * gets a new instance with a rebuilt transition table.
	 */
	private static ContactSyncManager INSTANCE = null;

	/**
	 * 检查任务是否已经取消
	 * 
	 * @param msg
	 *            执行过程中
	 */
	public static void checkCancel(String msg) {
		checkCancel(msg, false);
	}

	/**
	 * 检查任务是否已经取消
	 * 
	 * @param msg
	 *            执行过程中
	 * @param isOnServer
	 *            为 true 时抛出的取消异常会清除游标
	 */
	public static void checkCancel(String msg, boolean isOnServer) {
		// The flag is cleared before throwing, so later checks in the same run pass unless
		// cancel() is called again.
		if (mCancel) {
			mCancel = false;
			SyncCancelException syncCancelException = new SyncCancelException(
					msg);
			if (isOnServer)
				syncCancelException.setClearCursor();
			throw syncCancelException;
		}
	}

	/**
	 * 获取任务同步管理实例
	 * 
	 * @return 任务同步管理实例
	 */
	public static ContactSyncManager getInstance() {
		if (INSTANCE == null)
			INSTANCE = new ContactSyncManager();
		return INSTANCE;
	}

	/**
	 * Holds the last Throwable caught by the loop; once it is non-null, progress updates are
	 * dropped until end() resets it.
	 */
	private Throwable mException = null; // 记录任务抛出的异常
	private IPimTaskListener mListener = null; // 外部监听器
	private LocalSocketLock mLock = null; // 本地socket锁
	private boolean mRunning = false; // 任务是否运行中
	private SyncResults mResults = new SyncResults(); // 同步结果
	/**
	 * Transition rows, matched by processor identity; nextState removes a row when it follows the
	 * row's success or failure target, so each row drives at most one normal transition.
	 */
	private List<ProcessorStratge> mStateList = new ArrayList<ProcessorStratge>();

	private ProgressManager mProgressManager = new ProgressManager();

	private ContactSyncManager() {
		mLock = new LocalSocketLock("com.baidu.xcloud.sdk.pim.contact.lock");
		initState();
	}

	/**
	 * Rows are added in order, and the first row (contact lock) is where the loop starts. Each
	 * phase chains lock, overall MD5, full MD5, raw MD5, raw data, SOP, rewrite and unlock;
	 * contacts also upload avatars before SOP and write them after.
	 */
	private void initState() {
		// 联系人
		IProcessor contactLock = new LockProcessor();
		// The lock step carries the resource name as its data; nextState hands each processor's
		// getData() on to its successor.
		contactLock.setData("contacts");
		IProcessor contactOverrallMD5 = new OverrallMD5Processor();
		IProcessor contactFullMD5 = new FullMD5Processor();
		IProcessor contactRawContactMD5 = new RawContactMD5Processor();
		IProcessor contactData = new RawContactDataProcessor();
		IProcessor contactAvatarUpload = new AvatarUploadProcessor();
		IProcessor contactSOP = new SOPProcessor();
		IProcessor contactAvatarWrite = new AvatarWriteProcessor();
		IProcessor contactRewriteLDB = new RewriteLDBProcessor();
		IProcessor contactUnlock = new UnlockProcessor();
		// 联系人组
		IProcessor groupLock = new LockProcessor();
		groupLock.setData("contactgroup");
		IProcessor groupOverrallMD5 = new GroupOverrallMD5Processor();
		IProcessor groupFullMD5 = new GroupFullMD5Processor();
		IProcessor groupRawContactMD5 = new RawGroupMD5Processor();
		IProcessor groupData = new RawGroupDataProcessor();
		IProcessor groupSOP = new GroupSOPProcessor();
		IProcessor groupRewriteLDB = new GroupRewriteLDBProcessor();
		IProcessor groupUnlock = new UnlockProcessor();
		// 联系人组成员
		IProcessor memberLock = new LockProcessor();
		memberLock.setData("contactmember");
		IProcessor memberOverrallMD5 = new MemberOverrallMD5Processor();
		IProcessor memberFullMD5 = new MemberFullMD5Processor();
		IProcessor memberRawContactMD5 = new RawMemberMD5Processor();
		IProcessor memberData = new RawMemberDataProcessor();
		IProcessor memberSOP = new MemberSOPProcessor();
		IProcessor memberRewriteLDB = new MemberRewriteLDBProcessor();
		IProcessor memberUnlock = new UnlockProcessor();
		// 出错处理
		IProcessor errorProcessor = new ErrorProcessor();
		// 结束处理
		IProcessor endProcessor = new EndProcessor();
		ProcessorStratge stratge;

		//联系人
		stratge = new ProcessorStratge();
		stratge.curProcessor = contactLock;
		stratge.successProcessor = contactOverrallMD5;
		stratge.failedProcessor = errorProcessor;
		stratge.errorProcessor = errorProcessor;
		mStateList.add(stratge);

		stratge = new ProcessorStratge();
		stratge.curProcessor = contactOverrallMD5;
		stratge.successProcessor = contactFullMD5;
		// A false result skips full MD5, raw MD5, raw data and avatar upload and goes straight to
		// SOP.
		stratge.failedProcessor = contactSOP;
		stratge.errorProcessor = errorProcessor;
		mStateList.add(stratge);

		stratge = new ProcessorStratge();
		stratge.curProcessor = contactFullMD5;
		stratge.successProcessor = contactRawContactMD5;
		stratge.failedProcessor = errorProcessor;
		stratge.errorProcessor = errorProcessor;
		mStateList.add(stratge);

		stratge = new ProcessorStratge();
		stratge.curProcessor = contactRawContactMD5;
		stratge.successProcessor = contactData;
		stratge.failedProcessor = errorProcessor;
		stratge.errorProcessor = errorProcessor;
		mStateList.add(stratge);

		stratge = new ProcessorStratge();
		stratge.curProcessor = contactData;
		stratge.successProcessor = contactAvatarUpload;
		stratge.failedProcessor = errorProcessor;
		stratge.errorProcessor = errorProcessor;
		mStateList.add(stratge);

		stratge = new ProcessorStratge();
		stratge.curProcessor = contactAvatarUpload;
		stratge.successProcessor = contactSOP;
		// A failed upload does not stop the run; SOP follows either way.
		stratge.failedProcessor = contactSOP;
		stratge.errorProcessor = errorProcessor;
		mStateList.add(stratge);

		stratge = new ProcessorStratge();
		stratge.curProcessor = contactSOP;
		stratge.successProcessor = contactAvatarWrite;
		// SOP and avatar write move on to the next step whatever their result; only an exception
		// diverts to the error processor.
		stratge.failedProcessor = contactAvatarWrite;
		stratge.errorProcessor = errorProcessor;
		mStateList.add(stratge);

		stratge = new ProcessorStratge();
		stratge.curProcessor = contactAvatarWrite;
		stratge.successProcessor = contactRewriteLDB;
		stratge.failedProcessor = contactRewriteLDB;
		stratge.errorProcessor = errorProcessor;
		mStateList.add(stratge);

		stratge = new ProcessorStratge();
		stratge.curProcessor = contactRewriteLDB;
		stratge.successProcessor = contactUnlock;
		stratge.failedProcessor = errorProcessor;
		stratge.errorProcessor = errorProcessor;
		mStateList.add(stratge);

		stratge = new ProcessorStratge();
		stratge.curProcessor = contactUnlock;
		// Success moves into the group phase; a false result or an exception goes to the end
		// processor, so groups and members are not synced.
		stratge.successProcessor = groupLock;
		stratge.failedProcessor = endProcessor;
		stratge.errorProcessor = endProcessor;
		mStateList.add(stratge);

		//组
		stratge = new ProcessorStratge();
		stratge.curProcessor = groupLock;
		stratge.successProcessor = groupOverrallMD5;
		stratge.failedProcessor = errorProcessor;
		stratge.errorProcessor = errorProcessor;
		mStateList.add(stratge);

		stratge = new ProcessorStratge();
		stratge.curProcessor = groupOverrallMD5;
		stratge.successProcessor = groupFullMD5;
		// Same shortcut as for contacts: a false overall MD5 jumps directly to group SOP.
		stratge.failedProcessor = groupSOP;
		stratge.errorProcessor = errorProcessor;
		mStateList.add(stratge);

		stratge = new ProcessorStratge();
		stratge.curProcessor = groupFullMD5;
		stratge.successProcessor = groupRawContactMD5;
		stratge.failedProcessor = errorProcessor;
		stratge.errorProcessor = errorProcessor;
		mStateList.add(stratge);

		stratge = new ProcessorStratge();
		stratge.curProcessor = groupRawContactMD5;
		stratge.successProcessor = groupData;
		stratge.failedProcessor = errorProcessor;
		stratge.errorProcessor = errorProcessor;
		mStateList.add(stratge);

		stratge = new ProcessorStratge();
		stratge.curProcessor = groupData;
		stratge.successProcessor = groupSOP;
		stratge.failedProcessor = errorProcessor;
		stratge.errorProcessor = errorProcessor;
		mStateList.add(stratge);

		stratge = new ProcessorStratge();
		stratge.curProcessor = groupSOP;
		stratge.successProcessor = groupRewriteLDB;
		stratge.failedProcessor = groupRewriteLDB;
		stratge.errorProcessor = errorProcessor;
		mStateList.add(stratge);

		stratge = new ProcessorStratge();
		stratge.curProcessor = groupRewriteLDB;
		stratge.successProcessor = groupUnlock;
		stratge.failedProcessor = errorProcessor;
		stratge.errorProcessor = errorProcessor;
		mStateList.add(stratge);

		stratge = new ProcessorStratge();
		stratge.curProcessor = groupUnlock;
		// Success moves into the member phase; any other outcome ends the run.
		stratge.successProcessor = memberLock;
		stratge.failedProcessor = endProcessor;
		stratge.errorProcessor = endProcessor;
		mStateList.add(stratge);

		//组成员
		stratge = new ProcessorStratge();
		stratge.curProcessor = memberLock;
		stratge.successProcessor = memberOverrallMD5;
		stratge.failedProcessor = errorProcessor;
		stratge.errorProcessor = errorProcessor;
		mStateList.add(stratge);

		stratge = new ProcessorStratge();
		stratge.curProcessor = memberOverrallMD5;
		stratge.successProcessor = memberFullMD5;
		stratge.failedProcessor = memberSOP;
		stratge.errorProcessor = errorProcessor;
		mStateList.add(stratge);

		stratge = new ProcessorStratge();
		stratge.curProcessor = memberFullMD5;
		stratge.successProcessor = memberRawContactMD5;
		stratge.failedProcessor = errorProcessor;
		stratge.errorProcessor = errorProcessor;
		mStateList.add(stratge);

		stratge = new ProcessorStratge();
		stratge.curProcessor = memberRawContactMD5;
		stratge.successProcessor = memberData;
		stratge.failedProcessor = errorProcessor;
		stratge.errorProcessor = errorProcessor;
		mStateList.add(stratge);

		stratge = new ProcessorStratge();
		stratge.curProcessor = memberData;
		stratge.successProcessor = memberSOP;
		stratge.failedProcessor = errorProcessor;
		stratge.errorProcessor = errorProcessor;
		mStateList.add(stratge);

		stratge = new ProcessorStratge();
		stratge.curProcessor = memberSOP;
		stratge.successProcessor = memberRewriteLDB;
		stratge.failedProcessor = memberRewriteLDB;
		stratge.errorProcessor = errorProcessor;
		mStateList.add(stratge);

		stratge = new ProcessorStratge();
		stratge.curProcessor = memberRewriteLDB;
		stratge.successProcessor = memberUnlock;
		stratge.failedProcessor = errorProcessor;
		stratge.errorProcessor = errorProcessor;
		mStateList.add(stratge);

		stratge = new ProcessorStratge();
		stratge.curProcessor = memberUnlock;
		// Last normal row: every outcome leads to the end processor, which has no row of its own,
		// so the loop stops after it runs.
		stratge.successProcessor = endProcessor;
		stratge.failedProcessor = endProcessor;
		stratge.errorProcessor = endProcessor;
		mStateList.add(stratge);

		stratge = new ProcessorStratge();
		stratge.curProcessor = errorProcessor;
		// Every outcome of the error step leads to the contact unlock. If that row is still
		// present, a successful unlock carries on into the group phase. If the row has already
		// been removed, nextState returns null after the unlock and the loop stops.
		stratge.successProcessor = contactUnlock;
		stratge.failedProcessor = contactUnlock;
		stratge.errorProcessor = contactUnlock;
		mStateList.add(stratge);

	}

	/**
	 * 外部监听异常
	 */
	private void listenException() {
		// Skipped when no listener is set or after cancel(), so failures after a cancel are not
		// reported through onError. A Throwable that is not an Exception produces no callback.
		if (mListener != null && !mHasCancel) {
			if (mException instanceof SyncHttpException) {
				// http异常
				SyncHttpException httpException = (SyncHttpException) mException;
				// A missing message is filled in on the exception object itself before it is
				// reported.
				if (httpException.errorMessage == null)
					httpException.errorMessage = "unknow error";
				mListener.onError(httpException.errorCode,
						httpException.errorMessage);
			} else if (mException instanceof SyncWriteDBException) {
				// 写数据库抛出异常
				SyncWriteDBException writeDBException = (SyncWriteDBException) mException;
				mListener.onError(writeDBException.errorCode, "write db error");
			} else if (mException instanceof Exception) {
				mListener.onError(-1, "unknow error");
			}
		}
	}

	// 流程点
	private IProcessor nextState(boolean forward, boolean hasError,
			IProcessor curProcessor) {
		if (curProcessor != null) {
			IProcessor processor = null;
			// 查找下一个流程点，找到就返回，找不到返回空
			for (ProcessorStratge stratge : mStateList) {
				// Rows are compared by reference, so the processor object used as a target must be
				// the same one stored as curProcessor in its own row.
				if (stratge.curProcessor == curProcessor) {
					if (hasError) {
						// 出错时不移除当前流程点
						processor = stratge.errorProcessor;
						processor.setData(mException);
						return processor;
					}
					if (forward)
						processor = stratge.successProcessor;
					else
						processor = stratge.failedProcessor;
					if (processor != null)
						processor.setData(curProcessor.getData());
					// Once its row is removed, a processor reached again has no row, and nextState
					// then returns null.
					mStateList.remove(stratge);
					System.gc();
					return processor;
				}
			}
			// No row for this processor, for example the end processor or one already passed, so
			// the loop in performStart ends.
			return null;
		} else {
			IProcessor processor = null;
			// 没有当前流程点 ，找最初的流程节点
			ProcessorStratge stratge = mStateList.get(0);
			processor = stratge.curProcessor;
			return processor;
		}
	}

	// 运行流程点:总流程
	private void performStart() {
		// progressor is the processor that just ran; forward and hasError carry its outcome into
		// the next nextState call.
		IProcessor progressor = null;
		boolean forward = false;
		boolean hasError = false;

		mRunning = true;
		if (mListener != null)
			mListener.onStart();
		// 先检查限制与锁
		try {
			// If the limit check reports true, the run stops with error 31407 before any processor
			// runs; the finally block in start still calls end().
			CheckLimitProcessor checkLimitProcessor = new CheckLimitProcessor();
			checkLimitProcessor.handle();
			if (checkLimitProcessor.getResult()) {
				if (mListener != null)
					mListener.onError(31407, "");
				return;
			}
			// An exception from either check is only logged, and the state machine still starts.
			CheckLockProcessor checkLockProcessor = new CheckLockProcessor();
			checkLockProcessor.handle();
		} catch (Throwable e) {
			BaiduLogUtil.printException(e);
		}
		while (true) {
			// progressor is null only on the first pass, when nextState ignores the flags and
			// returns the first row's processor.
			progressor = nextState(progressor == null ? true : forward, hasError,
					progressor);
			if (progressor == null)
				break;
			try {
				progressor.handle();
			} catch (Throwable e) {
				BaiduLogUtil.printException(e);
				// hasError makes the next step the error target from the failing processor's row;
				// that processor's getResult() is not read.
				mException = e;
				listenException();
				hasError = true;
				continue;
			}
			forward = progressor.getResult();
			hasError = false;
			if (progressor == null)
				break;
		}
	}

	/**
	 * Like the other progress setters, this is ignored after cancel() or once any exception is
	 * recorded, so the listener gets no progress after a failure.
	 */
	public void addTask(int totalProgress, int taskProgress) {
		if (!mHasCancel && mException == null) {
			mProgressManager.addTask(totalProgress, taskProgress);
		}
	}

	@Override
	public void cancel() {
		// A cancel only raises the flags; it takes effect where checkCancel is called and throws.
		if (!mRunning) {
			if (mListener != null)
				mListener.onError(0, "pim is not running");
		} else {
			mHasCancel = true;
			mCancel = true;
			if (mListener != null)
				mListener.onCancel("pim is canceling");
		}
	}

	@Override
	public void end() {
		BaiduLogUtil.i(TAG, "end");

		if (mListener != null) {
			// Results go to the listener before the counters are logged and before mResults is
			// cleared.
			mListener.onEnd(mResults);

			BaiduLogUtil.i(TAG, "server add update delete");
			BaiduLogUtil.i(TAG,
					mResults.Contact.server_add + " "
							+ mResults.Contact.server_update + " "
							+ mResults.Contact.server_delete);
			BaiduLogUtil.i(TAG,
					mResults.Group.server_add + " "
							+ mResults.Group.server_update + " "
							+ mResults.Group.server_delete);
			BaiduLogUtil.i(TAG,
					mResults.Member.server_add + " "
							+ mResults.Member.server_update + " "
							+ mResults.Member.server_delete);

			BaiduLogUtil.i(TAG, "client add update delete");
			BaiduLogUtil.i(TAG,
					mResults.Contact.client_add + " "
							+ mResults.Contact.client_update + " "
							+ mResults.Contact.client_delete);
			BaiduLogUtil.i(TAG,
					mResults.Group.client_add + " "
							+ mResults.Group.client_update + " "
							+ mResults.Group.client_delete);
			BaiduLogUtil.i(TAG,
					mResults.Member.client_add + " "
							+ mResults.Member.client_update + " "
							+ mResults.Member.client_delete);
		}
		// Releases the socket lock taken in claim() and empties the table. Dropping INSTANCE makes
		// getInstance build a fresh manager, and getResults on this object returns null from now
		// on.
		mLock.unlock();
		mStateList.clear();
		// 置空
		INSTANCE = null;
		mResults = null;
		mRunning = false;
		// The static cancel flags are reset so a cancel from this run does not reach the next one.
		mCancel = false;
		mHasCancel = false;
		mException = null;
		mListener = null;
		System.gc();
	}

	public IPimTaskListener getListener() {
		return mListener;
	}

	public SyncResults getResults() {
		return mResults;
	}

	public boolean isRunning() {
		return mRunning;
	}

	public void setTaskComplete() {
		if (!mHasCancel && mException == null) {
			mProgressManager.setTotalProgress(100.0F);
		}
	}

	public void setTaskProgress(int progress) {
		if (!mHasCancel && mException == null) {
			mProgressManager.setTaskProgress(progress);
		}
	}

	public void setTaskProgress(int currentProgress, int totalProgress) {
		if (!mHasCancel && mException == null) {
			mProgressManager.setTaskProgress(currentProgress, totalProgress);
		}
	}

	/**
	 * Checks and sets mRunning under one lock: lock() lets this manager in again, so two starts at
	 * once would both run the one transition table.
	 */
	private synchronized boolean claim() {
		if (mRunning || !mLock.lock()) {
			return false;
		}
		mRunning = true;
		return true;
	}

	@Override
	public void start(IPimTaskListener listener) {
		BaiduLogUtil.i(TAG, "start");
		// The refusal goes to the listener passed in, not to mListener, which belongs to the run
		// already in progress.
		if (!claim()) {
			BaiduLogUtil.i(TAG, "mRunning:" + mRunning);
			if (listener != null)
				listener.onError(60003, "PIM is running");
			return;
		}
		// Progress updates, errors, cancel and end notifications all go to this same listener.
		mProgressManager.setPimTaskListener(listener);
		mListener = listener;
		// end() runs in finally, so the lock is released and state is reset even when performStart
		// returns early or throws.
		try {
			// 通讯录状态机启动
			performStart();
		} finally {
			// 通讯录状态机结束
			end();
		}
	}

	/**
	 * One row of the transition table: the processor that follows curProcessor after a true
	 * result, a false result, or an exception. A null success or failure target makes nextState
	 * return null and stops the loop.
	 */
	class ProcessorStratge {
		// 当前流程点
		IProcessor curProcessor;
		// 操作成功流程点
		IProcessor successProcessor;
		// 操作失败流程点
		IProcessor failedProcessor;
		// 异常流程点
		IProcessor errorProcessor;

		ProcessorStratge() {
			curProcessor = null;
			successProcessor = null;
			failedProcessor = null;
			errorProcessor = null;
		}
	}
}
