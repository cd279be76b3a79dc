/*
 * Shows the download-task lists and drives the speed-up trial banner above them. Trial state
 * arrives through the callbacks onUnusable, onPreBegin, onRunning and onEnd. Each callback posts a
 * message to mTransferHandler, and handleMessage then updates the guide view, the adapter's
 * privilege-limited flag and once-per-phase statistics. The trial is wired only for account levels
 * of at most 1, either at activity creation or on a VIP level change. The VIP listener is added
 * and removed for every level. The remaining overrides supply download URIs, projections and
 * layout to TransferListFragment and map batch operations onto DownloadTaskManager.
 */
package com.baidu.netdisA.ui.transfer;

import android.content.ContentResolver;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.baidu.netdisA.NetDiskApplication;
import com.baidu.netdisA.R;
import com.baidu.netdisA.account.AccountUtils;
import com.baidu.netdisA.account.OnVipStatusChangeListener;
import com.baidu.netdisA.antivirus.AntivirusScanner;
import com.baidu.netdisA.base.storage.config.StoragePaths;
import com.baidu.netdisA.cloudp2p.provider.DownloadUris;
import com.baidu.netdisA.statistics.NetdiskStatisticsLogForMutilFields;
import com.baidu.netdisA.transfer.file.TransferFileChecker;
import com.baidu.netdisA.transfer.probationary.OnProbationaryListener;
import com.baidu.netdisA.transfer.storage.db.DeletedDownloadTasks;
import com.baidu.netdisA.transfer.storage.db.TransferContract;
import com.baidu.netdisA.transfer.storage.db.TransferContract.DownloadTasks;
import com.baidu.netdisA.transfer.storage.db.TransferContract.DownloadTasks.FailedQuery;
import com.baidu.netdisA.transfer.storage.db.TransferContract.DownloadTasks.FinishedQuery;
import com.baidu.netdisA.transfer.storage.db.TransferContract.DownloadTasks.ProcessingQuery;
import com.baidu.netdisA.transfer.task.DownloadTaskManager;
import com.baidu.netdisA.ui.transfer.probationary.ProbationaryManager;
import com.baidu.netdisA.ui.vip.VipActivity;
import com.baidu.netdisA.ui.vip.VipManager;
import com.baidu.netdisA.ui.widget.ProbationaryGuideView;
import com.baidu.netdisA.ui.widget.ProbationaryGuideView;
import com.baidu.netdisA.util.NotificationHelper;

import java.util.ArrayList;
import java.util.Random;

public class DownloadListFragment extends TransferListFragment
        implements Handler.Callback, OnVipStatusChangeListener, OnProbationaryListener,
        ProbationaryGuideView.OnProbationaryGuideListener {

    private static final String TAG = "DownloadListFragment";

    /**
     * These are the message codes for mTransferHandler, one per trial callback: onUnusable,
     * onPreBegin, onRunning and onEnd post 1 to 4 in that order, and handleMessage switches on
     * them.
     */
    private static final int STATE_PROBATIONARY_ON_UNUSABLE = 1;
    private static final int STATE_PROBATIONARY_ON_PREBEGIN = 2;
    private static final int STATE_PROBATIONARY_ON_RUNNING = 3;
    private static final int STATE_PROBATIONARY_ON_END = 4;

    /**
     * Created at the end of initProbationary; onEnd, onPreBegin, onRunning and onUnusable all post
     * through it.
     */
    private Handler mTransferHandler;
    private ProbationaryGuideView mProbationaryGuide;
    private ProbationaryManager mProbationaryManager;
    private VipManager mVipManager;

    /**
     * These flags are static, so the once-per-phase logging guards are shared by every instance
     * and outlive the fragment; resetStatisticsAdd clears both from outside.
     */
    private static boolean sIsBeginStatisticsAdd = false;
    private static boolean sIsEndStatisticsAdd = false;

    static TransferListFragment createTransferListFragment() {
        DownloadListFragment f = new DownloadListFragment();
        return f;
    }

    private void initProbationary() {
        // Skipped when the host activity is gone or finishing, which leaves mProbationaryManager
        // and mTransferHandler as they were, possibly null.
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }

        mProbationaryManager = (ProbationaryManager) getService("probationary_service");

        // Registers for trial callbacks, then asks the manager to report the current state to this
        // listener. onChange may call this again, which repeats addListener2 and replaces the
        // handler.
        mProbationaryManager.addListener2(this);
        mProbationaryManager.notifyCurrentState(this);
        // new Handler(this) binds to the looper of the calling thread, so handleMessage runs on
        // the thread that ran initProbationary.
        mTransferHandler = new Handler(this);
    }

    public static void resetStatisticsAdd() {
        sIsBeginStatisticsAdd = false;
        sIsEndStatisticsAdd = false;
    }

    private void setGuideVisibility(boolean isVisibility) {
        if (isVisibility) {
            mProbationaryGuide.setVisibility(View.VISIBLE);
        } else {
            mProbationaryGuide.setVisibility(View.GONE);
            // Hiding also clears both logging guards, so the next begin and end phases log their
            // events again.
            setStatisticsAdd(false, false);
        }
    }

    private void setStatisticsAdd(boolean isBeginAdd, boolean isEndAdd) {
        sIsBeginStatisticsAdd = isBeginAdd;
        sIsEndStatisticsAdd = isEndAdd;
    }

    @Override
    protected void bindView() {
        super.bindView();
        TextView storageInfo = (TextView) findViewById(R.id.storage_info);
        // Fills the download_storage_info format with the default download directory from
        // StoragePaths.
        storageInfo.setText(String.format(getResources().getString(R.string.download_storage_info),
                StoragePaths.getDefaultDirectory(getContext())));
    }

    @Override
    protected void clearStatusBar() {
        if (NotificationHelper.isTransferNotifying()) {
            NotificationHelper.cancelNotification(getContext(), 1004);
        }
    }

    @Override
    protected String[] getFailedTaskProjection() {
        return TransferContract.DownloadTasks.FailedQuery.failedDownloadColumns;
    }

    @Override
    protected Uri getFailedTaskUri(String bduss) {
        return TransferContract.DownloadTasks.failedUriWithBduss(bduss);
    }

    @Override
    protected String[] getFinishedTaskProjection() {
        return TransferContract.DownloadTasks.FinishedQuery.finishedDownloadColumns;
    }

    @Override
    protected Uri getFinishedTaskUri(String bduss) {
        return TransferContract.DownloadTasks.finishedUriWithNotify(bduss, true);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_download_list;
    }

    @Override
    protected int getListViewId() {
        return R.id.download_elv;
    }

    @Override
    protected String[] getProcessingTaskProjection() {
        return TransferContract.DownloadTasks.ProcessingQuery.processingDownloadColumns;
    }

    @Override
    protected Uri getProcessingTaskUri(String bduss) {
        return TransferContract.DownloadTasks.processingNotifyUri(bduss);
    }

    @Override
    public boolean handleMessage(Message msg) {
        // The adapter is read on every message because each handled state sets its
        // privilege-limited flag, so the list must already have its adapter.
        BaseTransferAdapter adapter = (BaseTransferAdapter) mTransferList.getExpandableListAdapter();

        switch (msg.what) {
            case STATE_PROBATIONARY_ON_UNUSABLE:
                // Hiding the guide here also resets both logging guards.
                setGuideVisibility(false);
                adapter.setPrivilegeLimited(false);
                break;

            case STATE_PROBATIONARY_ON_PREBEGIN:
                // Begin events log once per begin phase. The guard is set just below and is
                // cleared by hiding the guide, by the running or end phase, or by
                // resetStatisticsAdd. Levels other than 0 and 1 log nothing.
                if (!sIsBeginStatisticsAdd) {
                    if (AccountUtils.getInstance().getLevel() == 0) {
                        NetdiskStatisticsLogForMutilFields.getInstance().logEvent("download_list_speed_up_guide_begin");
                    } else if (AccountUtils.getInstance().getLevel() == 1) {
                        NetdiskStatisticsLogForMutilFields.getInstance().logEvent("vip_download_list_speed_up_guide_begin");
                    }
                }
                setGuideVisibility(true);
                // Marks begin as logged and end as not yet logged, so a following end phase can
                // log once.
                setStatisticsAdd(true, false);
                Bundle beginBundle = msg.getData();
                mProbationaryGuide.showProbationaryBegin(beginBundle);
                adapter.setPrivilegeLimited(false);
                break;

            case STATE_PROBATIONARY_ON_RUNNING:
                setGuideVisibility(true);
                // Both guards are cleared while running, so the end phase that follows logs its
                // events.
                setStatisticsAdd(false, false);
                Bundle runningBundle = msg.getData();
                long speedup = (Long) msg.obj;
                mProbationaryGuide.showProbationaryRunning(runningBundle, speedup);
                // Only the running phase sets the adapter as privilege-limited; every other
                // handled phase clears it.
                adapter.setPrivilegeLimited(true);
                break;

            case STATE_PROBATIONARY_ON_END:
                setGuideVisibility(true);
                Bundle endBundle = msg.getData();
                // Unboxes the Integer that onEnd stored in msg.obj.
                int speedPercent = (Integer) msg.obj;
                // End events log once until a guard reset. The buckets are half-open: 19 goes to
                // 0_20, 20 to 20_50, 199 to 150_200 and 200 to 200_more, and negative values fall
                // into 0_20.
                if (!sIsEndStatisticsAdd) {
                    if (AccountUtils.getInstance().getLevel() == 0) {
                        NetdiskStatisticsLogForMutilFields.getInstance().logEvent("download_list_speed_up_guide_end");
                    } else if (AccountUtils.getInstance().getLevel() == 1) {
                        NetdiskStatisticsLogForMutilFields.getInstance().logEvent("vip_download_list_speed_up_guide_end");
                    }

                    if (speedPercent < 20) {
                        NetdiskStatisticsLogForMutilFields.getInstance().logEvent("download_speed_up_percent_0_20");
                    } else if (speedPercent >= 20 && speedPercent < 50) {
                        NetdiskStatisticsLogForMutilFields.getInstance().logEvent("download_speed_up_percent_20_50");
                    } else if (speedPercent >= 50 && speedPercent < 100) {
                        NetdiskStatisticsLogForMutilFields.getInstance().logEvent("download_speed_up_percent_50_100");
                    } else if (speedPercent >= 100 && speedPercent < 150) {
                        NetdiskStatisticsLogForMutilFields.getInstance().logEvent("download_speed_up_percent_100_150");
                    } else if (speedPercent >= 150 && speedPercent < 200) {
                        NetdiskStatisticsLogForMutilFields.getInstance().logEvent("download_speed_up_percent_150_200");
                    } else {
                        NetdiskStatisticsLogForMutilFields.getInstance().logEvent("download_speed_up_percent_200_more");
                    }
                }

                // 大于200时随机展示180~229之间的值
                if (speedPercent > 200) {
                    // This runs after logging, so statistics keep the real bucket and only the
                    // view gets the substitute; exactly 200 is shown as is. nextInt(50) yields 0
                    // to 49, so a draw of 37 shows 217.
                    speedPercent = new Random().nextInt(50) + 180;
                }

                mProbationaryGuide.showProbationaryEnd(endBundle, speedPercent);
                adapter.setPrivilegeLimited(false);
                // Marks end as logged so repeated end messages stay silent, and clears the begin
                // guard so a new begin phase logs again.
                setStatisticsAdd(false, true);
                break;

            default:
                break;
        }
        // Returns true for every code, unknown ones included, so the Handler never falls through
        // to its own handleMessage.
        return true;
    }

    @Override
    protected BaseTransferAdapter initAdapter(Context context) {
        return new TransferTaskAdapter(getContext(), this);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Trial wiring runs only for levels of at most 1. Otherwise mProbationaryManager stays
        // null, and the null checks elsewhere in this class cover that case.
        if (AccountUtils.getInstance().getLevel() <= 1) {
            initProbationary();
        }
        // The VIP listener is added for every level, and onDestroy removes it without a null
        // check, so this method must have run before onDestroy.
        mVipManager = (VipManager) getService("vip");
        mVipManager.addListener(this);
    }

    @Override
    public void onBuyVipClick(boolean isOnBeginPage) {
        // Event names vary by guide page, begin or running, and by level 0 or 1; other levels log
        // nothing.
        if (isOnBeginPage) {
            if (AccountUtils.getInstance().getLevel() == 0) {
                NetdiskStatisticsLogForMutilFields.getInstance().logEvent("download_list_speed_up_guide_buy_vip");
            } else if (AccountUtils.getInstance().getLevel() == 1) {
                NetdiskStatisticsLogForMutilFields.getInstance().logEvent("vip_download_list_speed_up_guide_buy_vip");
            }
        } else {
            if (AccountUtils.getInstance().getLevel() == 0) {
                NetdiskStatisticsLogForMutilFields.getInstance().logEvent("running_download_list_speed_up_guide_buy_vip");
            } else if (AccountUtils.getInstance().getLevel() == 1) {
                NetdiskStatisticsLogForMutilFields.getInstance().logEvent("vip_running_download_list_speed_up_guide_buy_vip");
            }
        }
        // Only from the begin page is the trial turned off and the guide hidden before the VIP
        // screen opens.
        if (isOnBeginPage) {
            if (mProbationaryManager != null) {
                mProbationaryManager.turnOff2();
            }
            setGuideVisibility(false);
        }

        // VipActivity gets 2 for level 0 and 18 for every other level, along with the fixed value
        // 132.
        final int vipType = AccountUtils.getInstance().getLevel() == 0 ? 2 : 18;
        VipActivity.startActivity(getActivity(), vipType, 132);
    }

    @Override
    public void onChange(int level) {
        // Rewires the trial when the level becomes 1 or lower. A change to a higher level leaves
        // the existing wiring and handler in place.
        if (level <= 1) {
            initProbationary();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // 0代表下载
        saveCurrentTaskListType(0);

        View downloadView = super.onCreateView(inflater, container, savedInstanceState);

        // The guide view comes from the inflated layout, so setGuideVisibility and handleMessage
        // need onCreateView to have run.
        mProbationaryGuide = (ProbationaryGuideView) downloadView.findViewById(R.id.probationary_guide);
        mProbationaryGuide.setOnProbationaryListener(this);
        return downloadView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The manager is null when the level was above 1 or the activity was finishing, because
        // initProbationary then never set it.
        if (mProbationaryManager != null) {
            mProbationaryManager.removeListener2(this);
        }
        mVipManager.removeListener(this);
    }

    @Override
    public void onEnd(Bundle data, int speedupPercent) {
        // The Integer percent travels in msg.obj and the bundle travels as message data;
        // handleMessage unpacks both on the handler's thread.
        Message msg = mTransferHandler.obtainMessage(STATE_PROBATIONARY_ON_END);
        msg.setData(data);
        msg.obj = speedupPercent;
        mTransferHandler.sendMessage(msg);
    }

    @Override
    public void onPreBegin(Bundle data) {
        Message msg = mTransferHandler.obtainMessage(STATE_PROBATIONARY_ON_PREBEGIN);
        msg.setData(data);
        mTransferHandler.sendMessage(msg);
    }

    @Override
    public void onPrivilegeDisable(byte privilegetype) {
    }

    @Override
    public void onProbationaryClick() {
        if (AccountUtils.getInstance().getLevel() == 0) {
            NetdiskStatisticsLogForMutilFields.getInstance().logEvent("download_list_speed_up_try");
        } else if (AccountUtils.getInstance().getLevel() == 1) {
            NetdiskStatisticsLogForMutilFields.getInstance().logEvent("vip_download_list_speed_up_try");
        }
        if (mProbationaryManager != null) {
            mProbationaryManager.begin2();
        }
    }

    @Override
    public void onProbationaryGuideClose(boolean isOnBeginPage) {
        // Close events are not split by account level, unlike the other guide events.
        if (isOnBeginPage) {
            NetdiskStatisticsLogForMutilFields.getInstance().logEvent(
                    "download_list_speed_up_begin_close");
        } else {
            NetdiskStatisticsLogForMutilFields.getInstance().logEvent(
                    "download_list_speed_up_end_close");
        }
        if (mProbationaryManager != null) {
            mProbationaryManager.turnOff2();
        }
        // Hiding after turnOff2 also clears both logging guards.
        setGuideVisibility(false);
    }

    @Override
    public void onRunning(Bundle data, long speedupTime) {
        new StringBuilder("ui onRunning data:").append(data).append(",time");
        // The speedup time is boxed as a Long in msg.obj, which handleMessage casts back.
        Message msg = mTransferHandler.obtainMessage(STATE_PROBATIONARY_ON_RUNNING);
        msg.setData(data);
        msg.obj = speedupTime;
        mTransferHandler.sendMessage(msg);
    }

    @Override
    public void onSecurityScanViewClick() {
        // Scans the default download directory, the same path bindView shows in storage_info.
        AntivirusScanner scanner = new AntivirusScanner(getActivity());
        String path = StoragePaths.getDefaultDirectory(getContext());
        scanner.scanFile(path);
    }

    @Override
    public void onSyncError(boolean isOnBeginPage, int errorCode) {
    }

    @Override
    public void onUnusable() {
        // No data or object is attached, so handleMessage only hides the guide and lifts the
        // limit.
        mTransferHandler.sendEmptyMessage(STATE_PROBATIONARY_ON_UNUSABLE);
    }

    /**
     * Codes: PAUSE_ALL_TASK pauses all tasks, RELOAD_ALL_TASK restarts, START_ALL_TASK clears all,
     * and MULTI_DELETE_TASK and MULTI_DELETE_TASK_FILES remove the selected tasks. The code is
     * returned unchanged.
     */
    @Override
    protected int operateTask(int operation) {
        DownloadTaskManager taskManager = (DownloadTaskManager) getService("download_service");
        ArrayList<Integer> ids = getCurrentShowTaskAdapter().getSelectedIds();
        switch (operation) {
            case PAUSE_ALL_TASK:
                // Only pausing resets TransferFileChecker before the manager call.
                TransferFileChecker.reset();
                taskManager.pauseAllTasks();
                break;
            case RELOAD_ALL_TASK:
                taskManager.restartTasks();
                break;
            case START_ALL_TASK:
                taskManager.clearAllTasks();
                break;
            // MULTI_DELETE_TASK and MULTI_DELETE_TASK_FILES differ only in the flag passed to
            // removeTasks and the last argument passed to delFiles.
            case MULTI_DELETE_TASK:
                // The steps run in order: the checker is prepared, the manager removes the tasks,
                // their download rows are deleted, and then delFiles reads the deleted-task table
                // for the current account.
                TransferFileChecker.prepareDelete(getCurrentShowTaskAdapter().getSelectedIds());
                taskManager.removeTasks(ids, false);
                ContentResolver contentResolver = NetDiskApplication.getAppContext().getContentResolver();
                // Deletes by task id list; for example, selected ids [3, 7] produce the clause
                // task_id IN(3,7).
                contentResolver.delete(DownloadUris.downloadsUri(AccountUtils.getInstance().getBduss()),
                        "task_id IN(" + TextUtils.join(",", ids) + ")", null);

                delFiles(DeletedDownloadTasks.uriWithBduss(AccountUtils.getInstance().getBduss()),
                        new String[]{"_id", "local_url", "transmitter_type", "is_delete_file", "p2p_fgid"}, true);
                break;
            case MULTI_DELETE_TASK_FILES:
                TransferFileChecker.prepareDelete(getCurrentShowTaskAdapter().getSelectedIds());
                taskManager.removeTasks(ids, true);
                ContentResolver cr = NetDiskApplication.getAppContext().getContentResolver();
                cr.delete(DownloadUris.downloadsUri(AccountUtils.getInstance().getBduss()),
                        "task_id IN(" + TextUtils.join(",", ids) + ")", null);

                delFiles(DeletedDownloadTasks.uriWithBduss(AccountUtils.getInstance().getBduss()),
                        new String[]{"_id", "local_url", "transmitter_type", "is_delete_file", "p2p_fgid"}, false);
                break;
            default:
                break;
        }
        return operation;
    }

    @Override
    protected void showEditToolsBox() {
        super.showEditToolsBox();
        showP2PShareBtn();
    }

    @Override
    protected void showListView() {
        // Does nothing while mIsInitViewState is set. Otherwise it shows the empty view for an
        // empty adapter, or hides that view and expands every group.
        if (!mIsInitViewState) {
            super.showListView();
            if (((BaseTransferAdapter) mTransferList.getExpandableListAdapter()).isEmpty()) {
                showEmptyView();
            } else {
                hideEmptyView();
                expandAllGroup();
            }
        }
    }

}
