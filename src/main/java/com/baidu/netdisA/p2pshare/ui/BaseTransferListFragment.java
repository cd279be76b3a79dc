/*
 * Shows a device's P2P transfer records as an expandable list, with one group per calendar day and
 * the day's tasks as children, plus a popup menu per item and a multi-select delete mode. A
 * CursorLoader loads the day groups into the adapter. For each group, a separate query task is
 * started for its children, and mGroupMap maps each day's string hash to the group's row position.
 * Deletes and bulk operations run one at a time on a single-thread executor. onCancelClick is the
 * one place that returns the title bar, adapter and edit box to normal mode. Subclasses supply the
 * adapter, the task filter and the sender and receiver menus.
 */
package com.baidu.netdisA.p2pshare.ui;

import android.app.Dialog;
import android.content.DialogInterface;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.text.TextUtils;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.baidu.netdisA.R;
import com.baidu.netdisA.account.AccountUtils;
import com.baidu.netdisA.account.IPrivilegeChangedGuideCallback;
import com.baidu.netdisA.account.PrivilegeChangedGuideHelper;
import com.baidu.netdisA.base.utils.FileType;
import com.baidu.netdisA.kernel.file.FileUtils;
import com.baidu.netdisA.p2pshare.P2PShareController;
import com.baidu.netdisA.p2pshare.provider.TransmissionContract;
import com.baidu.netdisA.p2pshare.task.BaseTransferTask;
import com.baidu.netdisA.p2pshare.transmit.BaseTransmitter;
import com.baidu.netdisA.p2pshare.ui.dataline.P2PShareDataLineTranferListFragment;
import com.baidu.netdisA.statistics.NetdiskStatisticsLog;
import com.baidu.netdisA.statistics.NetdiskStatisticsLogForMutilFields;
import com.baidu.netdisA.transfer.base.TransferRequest;
import com.baidu.netdisA.transfer.task.UploadTaskManager;
import com.baidu.netdisA.transfer.task.util.TransferTaskUtils;
import com.baidu.netdisA.ui.CheckBoxDialogBuilder;
import com.baidu.netdisA.ui.MainActivity;
import com.baidu.netdisA.ui.preview.VideoPlayerLauncher;
import com.baidu.netdisA.ui.transfer.NetDiskAddTaskListener;
import com.baidu.netdisA.ui.view.IPagerFragment;
import com.baidu.netdisA.ui.widget.BaseFragment;
import com.baidu.netdisA.ui.widget.EmptyView;
import com.baidu.netdisA.ui.widget.PopupMenu;
import com.baidu.netdisA.ui.widget.titlebar.ITitleBarSelectedModeListener;
import com.baidu.netdisA.ui.widget.titlebar.TitleBarWithPopupMenu;
import com.baidu.netdisA.util.ToastHelper;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

public abstract class BaseTransferListFragment extends BaseFragment implements LoaderManager.LoaderCallbacks<Cursor>,
        View.OnClickListener, IPagerFragment, ITitleBarSelectedModeListener {

    private static final String TAG = "TransferRecorderFragment";

    /**
     * Action codes passed to startMultiOperate and startMultiItemOperate; only
     * MULTI_DELETE_TASK_FILES is tested, and any other value takes the other branch.
     */
    private static final int MULTI_DELETE_TASK = 100;

    private static final int MULTI_DELETE_TASK_FILES = 101;

    /**
     * Menu item ids that onPupupMenuItemClick compares against the action id of the clicked popup
     * entry.
     */
    protected static final int OPEN = 200;

    protected static final int MULTI_SELECT = 201;

    protected static final int TRANSFER = 202;

    protected static final int DELETE = 203;

    protected static final int PAUSE = 204;

    protected static final int CONTINUE = 205;

    protected static final int UPLOAD = 206;

    protected static final int RETRY = 207;

    /**
     * Filter values for mStateType; getTypeSelection turns each one into an extra SQL clause on
     * transfer_state.
     */
    public static final int STATE_ALL = 0;

    public static final int STATE_FAILED = 1;

    public static final int STATE_RUNNING = 2;

    public static final int STATE_FINISHED = 3;

    private ExpandableListView mListView;

    protected LinearLayout mEditToolsBox;

    private RelativeLayout mPaddingBox;

    protected BaseTransferListAdapter mAdapter;

    TitleBarWithPopupMenu mTitleBar;

    protected static final int TRANSFER_RECORDER_ID = 1;

    private Button mEditToolsDeleteBtn;

    private EmptyView mEmptyView;

    protected int mDeviceType;

    /**
     * Maps a day group's date string (its hashCode) to that group's row position in the group
     * cursor; filled by initChildCursor and cleared by destroyLoader.
     */
    SparseIntArray mGroupMap;

    protected int mStateType = STATE_ALL;

    protected PopupMenu mPopupMenu;

    protected static final String EXTRA_URI = "extra_uri";

    /**
     * Runs task and file deletions one after another, off the UI thread.
     */
    protected final ExecutorService mSingleThreadExecutor = Executors.newSingleThreadExecutor();

    public BaseTransmitter mTransmitHelper;

    /**
     * Path of a file opened from the popup menu; onLoginBackPlay plays it once and then clears it.
     */
    String mVideoPath;
    /**
     * Handles the delete dialog for the current checked selection; the per-item delete from the
     * menu uses its own listener instead.
     */
    DialogInterface.OnMultiChoiceClickListener mMultiClick = new MultiOperateChoiceListener(this);

    DialogInterface.OnClickListener mOnclick = new TransferDialogClickListener(this);

    private IPrivilegeChangedGuideCallback mPrivilegeChangedGuideCallback;

    /**
     * Device type 1 gets the P2P share list, and every other value gets the data-line list.
     */
    public static BaseTransferListFragment newInstance(int deviceType) {
        BaseTransferListFragment fragment;
        if (1 == deviceType) {
            fragment = new P2PShareTransferListFragment();
        } else {
            fragment = new P2PShareDataLineTranferListFragment();
        }
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // initView must run first, because initListener uses mListView and initData uses
        // mTransmitHelper, which initAdapter is expected to set.
        initView(inflater, container);
        initListener();
        initData();
        return mLayoutView;

    }

    @Override
    public void onDestroyView() {
        // Order matters: the loader is destroyed (which also clears mGroupMap) before the child
        // cursors are closed, and the adapter executor goes last. The fragment's own executor is
        // shut down in onDestroy, which can block the calling thread for up to about four seconds.
        super.onDestroyView();
        destroyLoader();
        mAdapter.closeChildrenCursor();
        mAdapter.shutDownExecutor();
    }

    @Override
    public void onDestroy() {
        // Blocks the caller for up to about four seconds while queued deletions finish.
        shutDownExecutor();
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Clears the shared static flag each time this fragment resumes.
        if (P2PShareController.enabled) {
            P2PShareController.enabled = false;
        }

    }

    private void initView(LayoutInflater inflater, ViewGroup container) {
        // The host must be a P2PShareTransferListActivity, because the title bar comes from it.
        P2PShareTransferListActivity activity = (P2PShareTransferListActivity) getActivity();
        mTitleBar = activity.getTitleBar();
        mLayoutView = inflater.inflate(R.layout.dataline_transport_list, null, false);
        mEditToolsBox = (LinearLayout) mLayoutView.findViewById(R.id.edit_tools_box);
        mEditToolsDeleteBtn = (Button) mLayoutView.findViewById(R.id.edit_tools_delete_btn);
        mEditToolsDeleteBtn.setEnabled(false);
        mEditToolsDeleteBtn.setOnClickListener(this);
        mPaddingBox = (RelativeLayout) findViewById(R.id.title_container);
        mPaddingBox.setPadding(0, 0, 0, 0);
        mEmptyView = (EmptyView) findViewById(R.id.empty_view);
        mListView = (ExpandableListView) mLayoutView.findViewById(R.id.list_view);
        mListView.setOnGroupClickListener(new TransferGroupClickListener(this));
        // The adapter is created and attached before the loader starts, since onLoadFinished
        // writes straight into mAdapter.
        initAdapter();
        mListView.setAdapter(mAdapter);
        Bundle args = new Bundle();
        Uri uri = TransmissionContract.buildGroupByAddTimeUri(mDeviceType,
                AccountUtils.getInstance().getUid());
        args.putParcelable(EXTRA_URI, uri);
        mEmptyView.setLoading(R.string.data_fetching);
        getLoaderManager().initLoader(TRANSFER_RECORDER_ID, args, this);
    }

    protected abstract void initAdapter();

    private void initData() {
        mGroupMap = new SparseIntArray();
        mTransmitHelper.refreshProviders();
    }

    private void initListener() {
        mListView.setOnItemLongClickListener(new TransferItemLongClickListener(this));
        mListView.setOnChildClickListener(new TransferChildClickListener(this));
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.edit_tools_delete_btn:
                showDelTaskDialog(mMultiClick);

                break;
            default:
                break;
        }

    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        Loader<Cursor> loader = null;
        if (TRANSFER_RECORDER_ID == id) {
            // Newest records come first. Column 2 is the SQLite date of add_time, with
            // milliseconds divided by 1000 to give Unix seconds, so each row names a day such as a
            // YYYY-MM-DD string.
            final String sortOrder = "_id DESC";
            final String[] projection = { "add_time",
                    "_id",
                    "date(add_time/1000,'unixepoch')" };
            // For example, with mStateType STATE_FAILED and a subclass filter F, this builds
            // "is_delete=? AND transfer_state=3 AND F", and the single argument "0" keeps only
            // rows that are not deleted.
            final String selection = "is_delete=?" + getTypeSelection() + " AND "
                    + getTaskFilterSelection();
            final String[] selectionArgs = new String[] { String.valueOf(0) };
            Uri uri = args.getParcelable(EXTRA_URI);
            loader = new CursorLoader(getContext(), uri, projection, selection, selectionArgs, sortOrder);
        }
        return loader;
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {
        if (TRANSFER_RECORDER_ID == loader.getId()) {
            // An empty or null result shows the empty view, and it still hands the cursor to the
            // adapter so the old groups are dropped.
            if (cursor == null || cursor.getCount() == 0) {
                mEmptyView.setLoadNoData(R.string.no_finish_task);
                mListView.setVisibility(View.GONE);
                mAdapter.changeCursor(cursor);
            } else {
                mAdapter.setGroupCursor(cursor);
                // Groups are expanded before their child queries start, so the children appear as
                // each query finishes.
                expandAllGroup();
                initChildCursor(cursor);
                mListView.setVisibility(View.VISIBLE);
                mEmptyView.setVisibility(View.GONE);
            }
        }
    }

    private void expandAllGroup() {
        int cnt = mAdapter.getGroupCount();
        for (int i = 0; i < cnt; ++i) {
            mListView.expandGroup(i);
        }
    }

    private void initChildCursor(Cursor cursor) {
        // Each row of the group cursor is one day. Its date string is both the key into mGroupMap
        // and the argument to that day's child query.
        if (cursor.moveToFirst()) {
            do {
                int groupPosition = cursor.getPosition();
                String period = cursor.getString(2);
                int periodId = period.hashCode();
                mGroupMap.put(periodId, groupPosition);
                TransferListQueryTask queryTask = new TransferListQueryTask(this, period);
                queryTask.execute();
            } while (cursor.moveToNext());
        }
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
        mAdapter.changeCursor(null);
    }

    @Override
    public void onCancelClick() {
        // Leaves selection mode completely: the title bar, the adapter's check mode, the bottom
        // edit box and the title text.
        mTitleBar.switchToNormalMode();
        mAdapter.setCheckMode(false);
        hideEditToolsBox();
        mTitleBar.setCenterLabel(R.string.transmission_txt);

    }

    @Override
    public void onSelectAllClick() {
        // Toggles between selecting everything and nothing, then updates the count and the delete
        // button.
        if (mAdapter.isAllChecked()) {
            mAdapter.setAllItemUnchecked();
        } else {
            mAdapter.setAllItemChecked();
        }

        onSelectCountChange(mAdapter.getCheckedListSize());

    }

    public void onSelectCountChange(int count) {
        // The title shows the checked count out of all items, and delete is enabled only when at
        // least one item is checked.
        mTitleBar.setSelectedNum(count, mAdapter.getAllItemSize());
        if (count > 0) {
            mEditToolsDeleteBtn.setEnabled(true);
        } else {
            mEditToolsDeleteBtn.setEnabled(false);
        }

    }

    protected void showEditToolsBox() {
        Animation bottomUp = AnimationUtils.loadAnimation(getContext(), R.anim.bottom_up);
        mEditToolsBox.setVisibility(View.VISIBLE);
        // Before anything is checked, the box appears but cannot be clicked.
        if (mAdapter.getCheckedListSize() <= 0) {
            mEditToolsBox.setEnabled(false);
            mEditToolsBox.setClickable(false);
        } else {
            mEditToolsBox.setEnabled(true);
            mEditToolsBox.setClickable(true);
        }
        mEditToolsBox.startAnimation(bottomUp);

    }

    protected abstract String getTaskFilterSelection();

    protected String getTypeSelection() {
        String typeSelection = "";
        switch (mStateType) {
        // An unknown state value also gives an empty clause, so no state filter is applied.
        case STATE_ALL:
            typeSelection = "";
            break;
        case STATE_FAILED:
            typeSelection = " AND transfer_state=3";
            break;
        case STATE_FINISHED:
            typeSelection = " AND transfer_state=4";
            break;
        case STATE_RUNNING:
            // Running covers states 0, 1 and 2; the failed and finished filters use 3 and 4.
            typeSelection = " AND transfer_state IN(1,0,2)";
            break;
        default:
            break;
        }
        return typeSelection;
    }

    public void switchTransferType(int type) {
        mStateType = type;
        mEmptyView.setLoading(R.string.data_fetching);
        mListView.setVisibility(View.GONE);
        Bundle args = new Bundle();
        Uri uri = TransmissionContract.buildGroupByAddTimeUri(mDeviceType, AccountUtils.getInstance().getUid());
        args.putParcelable(EXTRA_URI, uri);
        // A restart, not an init, is needed so that onCreateLoader runs again and reads the new
        // mStateType.
        getLoaderManager().restartLoader(TRANSFER_RECORDER_ID, args, this);
    }

    protected void hideEditToolsBox() {
        // The tabs are shown again only when this screen sits inside a MainActivity.
        if (getActivity().getParent() instanceof MainActivity) {
            MainActivity mainActivity = (MainActivity) getActivity().getParent();
            mainActivity.showTabs();
        }
        mEditToolsBox.setVisibility(View.GONE);
    }

    @Override
    public void onFragmentChanged(boolean selected) {
        // Any page change, whether this page is selected or deselected, drops selection mode.
        onCancelClick();
    }

    public void onLoginBackPlay() {
        // The old loader is torn down and a new one started, so the URI is rebuilt with the
        // current account's uid.
        destroyLoader();
        Bundle args = new Bundle();
        Uri uri = TransmissionContract.buildGroupByAddTimeUri(mDeviceType, AccountUtils.getInstance().getUid());
        args.putParcelable(EXTRA_URI, uri);
        getLoaderManager().initLoader(TRANSFER_RECORDER_ID, args, this);
        if (!TextUtils.isEmpty(mVideoPath)) {
            VideoPlayerLauncher launcher = new VideoPlayerLauncher();
            launcher.playLocalVideo(getActivity(), mVideoPath, new TransferVideoPluginCallback(this, launcher));
            mVideoPath = null;
        }
    }

    protected void destroyLoader() {
        getLoaderManager().destroyLoader(TRANSFER_RECORDER_ID);
        // Group positions become invalid once the group cursor goes away.
        mGroupMap.clear();
    }

    @Override
    public boolean onBackKeyPressed() {
        boolean ret;
        // In selection mode, back only leaves that mode and is consumed.
        if (mTitleBar.isSelectedMode()) {
            this.onCancelClick();
            ret = true;
        } else {
            ret = super.onBackKeyPressed();
        }
        return ret;
    }

    protected abstract void createSenderPopupMenu(BaseTransferTask transferTask);

    protected abstract void createReceiverPopupMenu(BaseTransferTask transferTask);

    /**
     * No-op hooks that subclasses may override to add the transfer and retry entries.
     */
    protected void addPopupTransferItem() {

    }

    protected void addPopupRetryItem() {

    }

    final void createOperationPopupMenu(int groupPosition, int childPosition, View v) {
        Cursor cursor = mAdapter.getChild(groupPosition, childPosition);
        BaseTransferTask transferTask = mAdapter.changeCursor2Model(cursor);
        mPopupMenu = new PopupMenu(getActivity());
        mPopupMenu.setShowArrow(true);
        // valid 0 builds the sender menu and 1 builds the receiver menu. For any other value no
        // subclass items are added, but the menu is still shown.
        if (0 == transferTask.valid) {
            createSenderPopupMenu(transferTask);
        } else if (1 == transferTask.valid) {
            createReceiverPopupMenu(transferTask);
        }

        mPopupMenu.setOnMenuItemClickListener(new TransferPopupMenuListener(this, groupPosition, childPosition,
                transferTask));
        mPopupMenu.show(v);
    }

    final void startMultiOperate(int action) {
        ArrayList<BaseTransferTask> selectedList = mAdapter.getCheckedList();
        // The background runnable gets its own list, separate from the adapter's checked list.
        ArrayList<BaseTransferTask> copy = new ArrayList<BaseTransferTask>(selectedList.size());
        copy.addAll(selectedList);
        // Device type 2 counts the number of selected tasks for statistics.
        if (mDeviceType == 2) {
            NetdiskStatisticsLogForMutilFields.getInstance().updateCount(selectedList.size(),
                    "dataline_delete_tasks_count");
        }

        // MULTI_DELETE_TASK_FILES goes to TransferListRunnable, and any other action goes to
        // TransferListPriorityRunnable.
        if (MULTI_DELETE_TASK_FILES == action) {
            mSingleThreadExecutor.execute(new TransferListRunnable(this, copy));
        } else {
            mSingleThreadExecutor.execute(new TransferListPriorityRunnable(this, copy));
        }
        onCancelClick();
    }

    final void startMultiItemOperate(int action, BaseTransferTask singleTransferTask) {
        if (mDeviceType == 2) {
            NetdiskStatisticsLogForMutilFields.getInstance().updateCount(1,
                    "dataline_delete_tasks_count");
        }

        if (MULTI_DELETE_TASK_FILES == action) {
            new StringBuilder("task id =").append(singleTransferTask.taskId);
            String filePath = singleTransferTask.filePath;
            // Deleting with files runs TransferCleanupTask with the task's file path; otherwise
            // only TransferTaskRunnable runs.
            mSingleThreadExecutor.execute(new TransferCleanupTask(this, singleTransferTask, filePath));
        } else {
            mSingleThreadExecutor.execute(new TransferTaskRunnable(this, singleTransferTask));
        }
        onCancelClick();
    }

    protected void onPupupMenuItemClick(int groupPosition, int childPosition, int actionId, BaseTransferTask task) {
        if (OPEN == actionId) {
            // Stored so that onLoginBackPlay can play this file later.
            mVideoPath = task.filePath;
            mAdapter.openRecorder(task, groupPosition, childPosition);
        } else if (DELETE == actionId) {
            if (mDeviceType == 1) {
                NetdiskStatisticsLog.updateCount(
                        "MTJ_6_2_0_058");
            }

            showDelTaskDialog(new TransferMultiChoiceListener(this, task));
        } else if (MULTI_SELECT == actionId) {
            showEditToolsBox();
            mAdapter.setCheckMode(true);
            mTitleBar.switchToEditMode();
            onSelectCountChange(mAdapter.getCheckedListSize());
        } else if (UPLOAD == actionId) {
            // Only a video path adds a privileged file type here. If the guide helper returns
            // true, this method returns without uploading, and the task is left with the callback.
            HashSet<Byte> privilegeFileTypeSet = new HashSet<Byte>();
            if (task != null && !TextUtils.isEmpty(task.filePath)) {
                final String srcPath = task.filePath;
                final boolean isEncrypt = false;
                if (FileType.isVideo(srcPath)) {
                    privilegeFileTypeSet.add((byte) 52);
                }

                if (!privilegeFileTypeSet.isEmpty()) {
                    mPrivilegeChangedGuideCallback = new TransferPrivilegeGuideCallback(this, task);
                    final PrivilegeChangedGuideHelper helper = new PrivilegeChangedGuideHelper();
                    boolean isProceed = helper.showGuideIfNeeded(privilegeFileTypeSet, isEncrypt,
                            mPrivilegeChangedGuideCallback);
                    if (isProceed) {
                        return;
                    }
                }

            }
            // A non-video file, or a video for which the helper returns false, is uploaded
            // straight away.
            if (task != null) {
                upload(task);
            }
        }

    }

    final void upload(BaseTransferTask iTaskInfo) {
        if (mDeviceType == 1) {
            NetdiskStatisticsLog.updateCount(
                    "MTJ_6_2_0_059");
        }

        // The upload request holds exactly one file, and its destination path is "/".
        ArrayList<Uri> uriList = new ArrayList<Uri>(1);
        uriList.add(FileUtils.getFileUri(iTaskInfo.filePath));
        // The success toast appears before startUpload is called, not after it completes.
        ToastHelper.showLongToast(R.string.share_succ_desc);
        TransferTaskUtils.TransferTaskParams params = null;
        params = new TransferTaskUtils.TransferTaskParams(AccountUtils.getInstance().getBduss(), AccountUtils
                .getInstance().getUid(), new NetDiskAddTaskListener());
        TransferRequest request = null;
        request = new TransferRequest(uriList, null, "/", 1);
        // The service is looked up by name and cast; it must be an UploadTaskManager.
        UploadTaskManager manager = (UploadTaskManager) getService("upload_service");

        manager.startUpload(request, params, null);

        if (mDeviceType == 1) {
            NetdiskStatisticsLog.updateCountBy(
                    "MTJ_6_2_0_059_1", uriList.size());
        }

    }

    private void showDelTaskDialog(final DialogInterface.OnMultiChoiceClickListener clickListener) {
        final int titleResId = R.string.delete_tip;
        final int messageResId = R.string.delete_task_tip;
        final CheckBoxDialogBuilder dialogBuilder = new CheckBoxDialogBuilder(getActivity());
        // The checkbox is hidden and unchecked, so the dialog acts as a plain confirmation.
        final boolean isCheck = false;
        final boolean mCheckVisible = false;
        final Dialog dialog = dialogBuilder.setTitleResId(titleResId)
                .setCheckedByDefault(isCheck)
                .setCheckBoxVisible(mCheckVisible)
                .setOkButtonResId(R.string.delete)
                .setMultiChoiceListener(clickListener)
                .setMessageResId(messageResId)
                .setCancelButton(R.string.cancel, mOnclick)
                .create();
        dialog.show();
        // Touching outside does not dismiss the dialog, so only the delete or cancel buttons close
        // it.
        dialog.setCanceledOnTouchOutside(false);
    }

    private void shutDownExecutor() {
        // Stops new work and waits up to two seconds. If that is not enough, it interrupts running
        // work and waits up to two more. An interrupt while waiting goes straight to shutdownNow.
        if (mSingleThreadExecutor != null) {
            mSingleThreadExecutor.shutdown();
            try {
                boolean ret = mSingleThreadExecutor.awaitTermination(2, TimeUnit.SECONDS);
                if (!ret) {
                    mSingleThreadExecutor.shutdownNow();
                    mSingleThreadExecutor.awaitTermination(2, TimeUnit.SECONDS);
                }
            } catch (InterruptedException e) {
                mSingleThreadExecutor.shutdownNow();
            }

        }
    }
}
