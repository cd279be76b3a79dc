/*
 * Upload tab of the transfer screen. It supplies the base list fragment with upload-table URIs
 * built from the bduss and the column projections for processing, finished and failed tasks, plus
 * its layout, list view id and upload adapter. It maps the base class's bulk-operation codes to
 * UploadTaskManager calls. It records task list type 1 as its view is created, and once the list
 * is shown it either shows the empty view or expands every group.
 */
package com.baidu.netdisA.ui.transfer;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListAdapter;

import com.baidu.netdisA.R;
import com.baidu.netdisA.account.PrivilegeChangedGuideHelper;
import com.baidu.netdisA.transfer.storage.db.TransferContract;
import com.baidu.netdisA.transfer.storage.db.TransferContract.UploadTasks;
import com.baidu.netdisA.transfer.storage.db.TransferContract.UploadTasks.FailedQuery;
import com.baidu.netdisA.transfer.storage.db.TransferContract.UploadTasks.FinishedQuery;
import com.baidu.netdisA.transfer.storage.db.TransferContract.UploadTasks.ProcessingQuery;
import com.baidu.netdisA.transfer.task.UploadTaskManager;
import com.baidu.netdisA.util.NotificationHelper;

import java.util.HashSet;

/**
 * 上传列表
 *
 */
public class UploadListFragment extends TransferListFragment {

    /**
     * Created by the activity for the upload tab at index 1.
     */
    static TransferListFragment createTransferListFragment() {
        return new UploadListFragment();
    }

    /**
     * Cancels the same notification 1005 that the activity clears when the upload tab is selected,
     * and only while the flow alert is shown.
     */
    @Override
    protected void clearStatusBar() {
        if (NotificationHelper.isFlowAlertShown()) {
            NotificationHelper.cancelNotification(getContext(), 1005);
        }
    }

    @Override
    protected String[] getFailedTaskProjection() {
        return TransferContract.UploadTasks.FailedQuery.failedUploadColumns;
    }

    @Override
    protected Uri getFailedTaskUri(String bduss) {
        return TransferContract.UploadTasks.failedUriWithBduss(bduss);
    }

    @Override
    protected String[] getFinishedTaskProjection() {
        return TransferContract.UploadTasks.FinishedQuery.finishedUploadColumns;
    }

    @Override
    protected Uri getFinishedTaskUri(String bduss) {
        // The true flag selects the notify form of the finished-tasks URI.
        return TransferContract.UploadTasks.finishedUriWithNotify(bduss, true);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_upload_list;
    }

    @Override
    protected int getListViewId() {
        return R.id.expandablelistview;
    }

    @Override
    protected String[] getProcessingTaskProjection() {
        return TransferContract.UploadTasks.ProcessingQuery.processingUploadColumns;
    }

    @Override
    protected Uri getProcessingTaskUri(String bduss) {
        return TransferContract.UploadTasks.processingNotifyUri(bduss);
    }

    @Override
    protected BaseTransferAdapter initAdapter(Context context) {
        return new UploadTransferAdapter(getContext(), this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        saveCurrentTaskListType(1);
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    /**
     * showGuideIfNeeded takes a set, so the single changed privilege is wrapped in one.
     */
    @Override
    public void onPrivilegeDisable(byte changedPrivilege) {
        HashSet<Byte> changedPrivileges = new HashSet<Byte>();
        changedPrivileges.add(changedPrivilege);
        new PrivilegeChangedGuideHelper().showGuideIfNeeded(changedPrivileges, false,
                new UploadGuideCallback(this));
    }

    @Override
    public void onResume() {
        super.onResume();
        // Forces the list to redraw each time the fragment resumes.
        mTransferList.invalidate();
    }

    @Override
    public void onSecurityScanViewClick() {

    }

    /**
     * Codes: PAUSE_ALL_TASK pauses all uploads, RELOAD_ALL_TASK retries all, START_ALL_TASK clears
     * the tasks, and MULTI_DELETE_TASK deletes the selected tasks (their local files stay). Other
     * codes do nothing. The code passed in is always returned.
     */
    @Override
    protected int operateTask(int operation) {
        UploadTaskManager manager = (UploadTaskManager) getService("upload_service");
        switch (operation) {
            case PAUSE_ALL_TASK:
                manager.pauseAllUploadTasks();
                break;
            case RELOAD_ALL_TASK:
                manager.restartTasks();
                break;
            case START_ALL_TASK:
                manager.clearTasks();
                break;
            case MULTI_DELETE_TASK:
                manager.updateNeedOverride(getCurrentShowTaskAdapter().getSelectedIds(), false);
                break;
            default:
                break;
        }
        return operation;
    }

    @Override
    protected void showEditToolsBox() {
        // Hiding runs after super so that the P2P share button stays hidden whatever the base tool
        // box shows.
        super.showEditToolsBox();
        hideP2PShareBtn();
    }

    @Override
    protected void showListView() {
        // Does nothing while the view is still in its initial state.
        if (mIsInitViewState) {
            return;
        }
        super.showListView();
        ExpandableListAdapter adapter = mTransferList.getExpandableListAdapter();
        // An empty adapter shows the empty view; otherwise the empty view is hidden and all groups
        // are expanded.
        if (adapter.isEmpty()) {
            showEmptyView();
        } else {
            hideEmptyView();
            expandAllGroup();
        }
    }


}
