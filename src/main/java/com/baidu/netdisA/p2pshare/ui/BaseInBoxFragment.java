/*
 * Shows the files received over peer-to-peer share as an expandable list grouped by file category,
 * with per-item open, delete and backup-to-disk actions and a multi-select delete mode. A loader
 * returns one row per category with its count. onLoadFinished hands that cursor to the adapter as
 * the group cursor, then walks it so that each group records its category/position mappings and
 * starts a ChildCursorLoadTask for that category's rows. Expanded groups are remembered by
 * category id, not position, so they stay expanded across reloads. Deletes run on a single-thread
 * executor that is drained in onDestroy.
 */
package com.baidu.netdisA.p2pshare.ui;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.ContentResolver;
import android.content.DialogInterface;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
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
import android.widget.TextView;

import com.baidu.netdisA.NetDiskApplication;
import com.baidu.netdisA.R;
import com.baidu.netdisA.account.AccountUtils;
import com.baidu.netdisA.account.IPrivilegeChangedGuideCallback;
import com.baidu.netdisA.account.PrivilegeChangedGuideHelper;
import com.baidu.netdisA.base.storage.config.StoragePaths;
import com.baidu.netdisA.base.utils.FileType;
import com.baidu.netdisA.base.utils.FileTypeMapper;
import com.baidu.netdisA.kernel.device.util.DisplayHelper;
import com.baidu.netdisA.kernel.device.storage.DeviceFileCache;
import com.baidu.netdisA.kernel.device.storage.DevicePaths;
import com.baidu.netdisA.kernel.file.FileUtils;
import com.baidu.netdisA.kernel.storage.db.SafeCursorLoader;
import com.baidu.netdisA.p2pshare.P2PShareController;
import com.baidu.netdisA.p2pshare.provider.P2PShareContract;
import com.baidu.netdisA.p2pshare.provider.TransferDao;
import com.baidu.netdisA.p2pshare.provider.TransmissionContract;
import com.baidu.netdisA.p2pshare.task.BaseTransferTask;
import com.baidu.netdisA.p2pshare.transmit.TransmitDirs;
import com.baidu.netdisA.p2pshare.ui.dataline.P2PShareDatalineInBoxFragment;
import com.baidu.netdisA.p2pshare.ui.scanlist.ScanResultList;
import com.baidu.netdisA.preview.apprecommend.AppRecommendHelper;
import com.baidu.netdisA.statistics.NetdiskStatisticsLog;
import com.baidu.netdisA.transfer.base.TransferRequest;
import com.baidu.netdisA.transfer.task.UploadTaskManager;
import com.baidu.netdisA.transfer.task.util.TransferTaskUtils.TransferTaskParams;
import com.baidu.netdisA.ui.CheckBoxDialogBuilder;
import com.baidu.netdisA.ui.MainActivity;
import com.baidu.netdisA.ui.preview.ImagePreviewLauncher;
import com.baidu.netdisA.ui.preview.VideoPlayerLauncher;
import com.baidu.netdisA.ui.transfer.NetDiskAddTaskListener;
import com.baidu.netdisA.ui.view.IPagerFragment;
import com.baidu.netdisA.ui.widget.BaseFragment;
import com.baidu.netdisA.ui.widget.ColorfulProgressView;
import com.baidu.netdisA.ui.widget.EmptyView;
import com.baidu.netdisA.ui.widget.PopupMenu;
import com.baidu.netdisA.ui.widget.PopupMenuItem;
import com.baidu.netdisA.ui.widget.titlebar.ITitleBarSelectedModeListener;
import com.baidu.netdisA.ui.widget.titlebar.TitleBarWithPopupMenu;
import com.baidu.netdisA.util.ToastHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Objects;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

/**
 * Base inbox screen. newInstance returns a concrete subclass, and mDeviceType selects the provider
 * URIs, the TransferDao and the receive directory.
 */
@SuppressLint("ValidFragment")
public class BaseInBoxFragment extends BaseFragment implements LoaderManager.LoaderCallbacks<Cursor>,
        View.OnClickListener, ExpandableListView.OnGroupCollapseListener, ExpandableListView.OnGroupExpandListener,
        IPagerFragment, ITitleBarSelectedModeListener {

    private static final String TAG = "P2PShareInBoxFragment";

    /**
     * Loader id of the per-category group query. Child ids are START_INBOX_CHILD_ID plus the
     * category, so they stay apart from this id for non-negative categories.
     */
    public static final int TRANSFER_INBOX_ID = 1;
    private static final int START_INBOX_CHILD_ID = 100;

    /**
     * OPEN, DELETE and UPLOAD are the ids given to popup menu items and compared in
     * onPopupItemClick.
     */
    public static final int OPEN = 200;
    public static final int TRANSFER = 201;
    public static final int DELETE = 202;
    public static final int UPLOAD = 203;

    protected P2PShareInboxAdapter mAdapter;
    private EmptyView mEmptyView;
    private ExpandableListView mListView;
    private TextView mReceivePath;
    private ColorfulProgressView mCapacityProgressView;
    private RelativeLayout mPaddingBox;
    private LinearLayout mEditToolsBox;
    private Button mEditToolsDeleteBtn;

    TitleBarWithPopupMenu mTitleBar;
    /**
     * Passed to every provider URI, to TransferDao and to TransmitDirs; the value 1 also gates the
     * statistics events in upload.
     */
    protected int mDeviceType;
    public TransferDao mProviderHelper;

    /**
     * Iterated in onDestroyView to destroy one loader per id.
     */
    private ArrayList<Integer> mGroupIds; // 一级列表项（分组）的ID集合
    private SparseIntArray mGroupMap; // 一级列表项（分组）的ID、position映射关系
    /**
     * Rebuilt on every load: it holds only those cached categories that are still present in the
     * new group cursor.
     */
    private ArrayList<Integer> mExpandedCategory; // 已展开的一级列表项的ID
    /**
     * Kept in step with user expand and collapse events, and replaced by mExpandedCategory after
     * each load.
     */
    private ArrayList<Integer> mExpandedCategoryCache; // 已展开的一级列表缓存

    private SparseIntArray mCategoryMap; // 一级列表项（分组）的position、ID映射关系
    /**
     * Keys are START_INBOX_CHILD_ID + category and values are group positions; destroyLoader
     * clears it.
     */
    SparseIntArray mIdMap; // 二级列表项的ID、position映射关系

    /**
     * True only while onLoadFinished swaps cursors, so onGroupCollapse can ignore collapses that
     * are not made by the user.
     */
    private boolean mIsDataChange;
    private IPrivilegeChangedGuideCallback mPrivilegeChangedGuideCallback;
    /**
     * A single worker means delete tasks run one at a time, in the order they were submitted.
     */
    protected final ExecutorService mSingleThreadExecutor = Executors.newSingleThreadExecutor();
    /**
     * Path of the item last opened from the popup, replayed once by onLoginBackPlay.
     */
    String mVideoPath;

    /**
     * Type 1 yields the P2P inbox; any other value yields the dataline inbox.
     */
    public static BaseInBoxFragment newInstance(int type) {
        switch (type) {
            case 1:
                BaseInBoxFragment fragment = new P2PShareInBoxFragment();
                return fragment;
            default:
                return new P2PShareDatalineInBoxFragment();
        }
    }

    /**
     * 取得Cursor
     *
     * @param categoryId 分组ID
     * @return 子列表Cursor
     */
    protected Cursor getCategoryChildCursor(int categoryId) {

        // Queries the rows of one category for this device type and the current account uid; the
        // caller owns the returned cursor and must close it.
        ContentResolver resolver = NetDiskApplication.getAppContext().getContentResolver();
        Uri uri = TransmissionContract.buildDeviceUidUri(mDeviceType,
                AccountUtils.getInstance().getUid());
        // Example: categoryId 3 gives the arguments {"3", "1", "4"}, the same transfer state and
        // type values that the group loader filters on.
        String where = "file_category=? AND transfer_type=? AND transfer_state=?";
        String[] whereParams = new String[] {
                String.valueOf(categoryId),
                "1",
                "4"
        };
        // Newest rows first, so child positions follow descending _id.
        String orderBy = "_id DESC";
        return resolver.query(uri, P2PShareContract.InboxQuery.PROJECTION, where, whereParams,
                orderBy);
    }

    /**
     * 创建弹出菜单
     *
     * @param groupIndex 分组位置
     * @param childIndex 子列表位置
     * @param anchor 定位点
     */
    protected void createOperationPopupMenu(final int groupIndex,
                                            final int childIndex,
                                            final View anchor) {
        // The cursor row is turned into a model at once, and the listener keeps that snapshot, so
        // a later click acts on this item even if the cursor moves.
        Cursor childCursor = mAdapter.getChild(groupIndex, childIndex);
        final BaseTransferTask baseTransferTask = mAdapter.changeCursor2Model(childCursor);
        final PopupMenu menu = new PopupMenu(getActivity());
        menu.setShowArrow(true);
        menu.addItem(new PopupMenuItem(Objects.requireNonNull(menu), OPEN,
                getString(R.string.open_menu_item_text)));
        menu.addItem(new PopupMenuItem(Objects.requireNonNull(menu), DELETE,
                getString(R.string.delete_menu_item_text)));
        // Directories get only open and delete; backup is offered for plain files.
        if (!baseTransferTask.isDir()) {
            menu.addItem(new PopupMenuItem(Objects.requireNonNull(menu), UPLOAD,
                    getString(R.string.backup_to_disk_text)));
        }
        menu.setOnMenuItemClickListener(new PopupItemClickListener(this, groupIndex, childIndex,
                baseTransferTask));
        menu.show(anchor);
    }

    /**
     * 弹出菜单项点击事件处理
     *
     * @param groupIndex 分组位置
     * @param childIndex 子列表位置
     * @param baseTransferTask 关联TransferTask
     * @param tag 标记ID
     */
    protected void onPopupItemClick(final int groupIndex, final int childIndex,
                                    final BaseTransferTask baseTransferTask, final int tag) {
        if (OPEN == tag) {
            // Saved before opening so onLoginBackPlay can replay this file after a login round
            // trip.
            mVideoPath = baseTransferTask.filePath;
            openTransferRecorder(baseTransferTask, groupIndex, childIndex);
        } else if (DELETE == tag) {
            // A listener bound to the single task, unlike the shared mMultiClick used by the
            // toolbar delete button.
            InBoxMultiChoiceListener multiClick = new InBoxMultiChoiceListener(this,
                    baseTransferTask);
            showDelTaskDialog(multiClick);
        } else if (UPLOAD == tag) {
            // 备份到网盘
            // 检查文件路径格式
            String sourcePath = null == baseTransferTask ? null : baseTransferTask.filePath;
            HashSet<Byte> filetypeSet = new HashSet<>();
            if (null == sourcePath || TextUtils.isEmpty(sourcePath)) {
                if (null != baseTransferTask) {
                    upload(baseTransferTask);
                }
                return;
            }
            // 是否视频文件
            if (FileType.isVideo(sourcePath)) {
                filetypeSet.add((byte) 52);
            }
            if (filetypeSet.isEmpty()) {
                if (null != baseTransferTask) {
                    upload(baseTransferTask);
                }
                return;
            }
            // The callback is kept in a field so it stays referenced while the guide is showing.
            mPrivilegeChangedGuideCallback = new PrivilegeGuideCallback(this, baseTransferTask);
            PrivilegeChangedGuideHelper privilegeChangedGuideHelper =
                    new PrivilegeChangedGuideHelper();
            boolean needGuide = privilegeChangedGuideHelper.showGuideIfNeeded(filetypeSet,
                    false, mPrivilegeChangedGuideCallback);
            // When the guide is shown, nothing is uploaded here; what happens next is left to the
            // stored callback.
            if (!needGuide && null != baseTransferTask) {
                upload(baseTransferTask);
            }
        }
    }

    protected void openDirectory(BaseTransferTask baseTransferTask) {
        final File file = new File(baseTransferTask.filePath);
        new AppRecommendHelper().openDir(getActivity(), file, new InBoxOpenFileListener(this,
                file));
    }

    /**
     * 上传文件到网盘
     *
     * @param baseTransferTask 要上传的文件
     */
    protected void upload(BaseTransferTask baseTransferTask) {
        // Statistics are logged only for device type 1, once before the upload and once with the
        // count after it.
        if (mDeviceType == 1) {
            NetdiskStatisticsLog.logMtjEvent("MTJ_6_2_0_073");
        }
        ArrayList<Uri> sourcePaths = new ArrayList<>(1);
        // Builds a one-element list from the task's path, so the count logged below is 1.
        sourcePaths.add(FileUtils.getFileUri(baseTransferTask.filePath));
        ToastHelper.showLongToast(R.string.toast_msg_backup_to_disk);
        TransferTaskParams transferParam = new TransferTaskParams(
                AccountUtils.getInstance().getBduss(),
                AccountUtils.getInstance().getUid(),
                new NetDiskAddTaskListener());
        // Uploads to the root path "/" of the disk, with the current account's bduss and uid.
        TransferRequest transferRequest = new TransferRequest(sourcePaths, null,
                            "/", 1);
         ((UploadTaskManager)
             getService("upload_service")).startUpload(transferRequest,
                 transferParam, null);
        if (mDeviceType == 1) {
            NetdiskStatisticsLog.logMtjEventCount("MTJ_6_2_0_074", sourcePaths.size());
        }
    }

    /**
     * 批量删除文件
     *
     * @param isAllData 是否全部文件
     * @param transferTasks 要删除的文件
     */
    protected void deleteItems(boolean isAllData, ArrayList<BaseTransferTask> transferTasks) {
        // Deletion runs off the UI thread. Selection mode is left at once, without waiting for the
        // task to finish.
        mSingleThreadExecutor.execute(new DeleteInBoxFilesTask(this, transferTasks, isAllData));
        onCancelClick();
    }

    protected void destroyLoader() {
        // Clears the child-id map along with the loader, so the next initLoader rebuilds the
        // mappings from scratch.
        getLoaderManager().destroyLoader(TRANSFER_INBOX_ID);
        mIdMap.clear();
    }

    @Override
    public boolean onBackKeyPressed() {
        // In selection mode, back only leaves selection and consumes the event.
        if (mTitleBar.isSelectedMode()) {
            onCancelClick();
            return true;
        } else {
            return super.onBackKeyPressed();
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.edit_tools_delete_btn:
                // The toolbar delete uses the shared batch listener that acts on the adapter's
                // checked items.
                showDelTaskDialog(mMultiClick);
                break;
            default:
                break;
        }
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        SafeCursorLoader loader;
        // Only TRANSFER_INBOX_ID is handled; any other id yields a null loader.
        if (TRANSFER_INBOX_ID == id) {
            Uri uri = TransmissionContract.buildGroupByCategoryUri(mDeviceType,
                    AccountUtils.getInstance().getUid());
            // The URI groups rows by category, so each row carries _id, file_category (column 1,
            // read in initChildLoader) and that category's row count.
            loader = new SafeCursorLoader(getContext(), uri,
                    new String[] {"_id", "file_category", "COUNT(*)"},
                    "transfer_state=? AND transfer_type=?", new String[] {"4", "1"},
                    TransmissionContract.CATEGORY_SORT_ORDER);
        } else {
            loader = null;
        }
        return loader;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // initView must run first because initListener needs mListView, and initData starts the
        // loader whose callback touches the views and the maps.
        initView(inflater, container);
        initListener();
        initData();
        return mLayoutView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        destroyLoader();
        // Child cursors are closed before their loaders are destroyed.
        mAdapter.closeChildrenCursor();
        for (int i = 0; i < mGroupIds.size(); i++) {
            getLoaderManager().destroyLoader(mGroupIds.get(i));
        }
    }

    @Override
    public void onDestroy() {
        // Runs when the fragment itself goes away rather than its view, so pending deletes get
        // their grace period last.
        shutDownExecutor();
        super.onDestroy();
    }

    @Override
    public void onFragmentChanged(boolean tag) {
        // Switching pages always leaves selection mode.
        onCancelClick();
    }

    @Override
    public void onGroupCollapse(int groupPosition) {
        // Collapses raised while onLoadFinished swaps cursors are ignored, so only user collapses
        // drop a category from the cache.
        if (!mIsDataChange) {
            int category = mCategoryMap.get(groupPosition);
            if (mExpandedCategoryCache.contains(category)) {
                // Boxing to Integer picks remove(Object), so the category value is removed, not
                // the element at that index.
                mExpandedCategoryCache.remove(Integer.valueOf(category));
            }
        }
    }

    @Override
    public void onGroupExpand(int groupPosition) {
        int category = mCategoryMap.get(groupPosition);
        // Checked first so each category appears at most once in the cache.
        if (!mExpandedCategoryCache.contains(category)) {
            mExpandedCategoryCache.add(category);
        }
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {
        if (TRANSFER_INBOX_ID == loader.getId()) {
            // Cleared here and refilled by initChildLoader for each group that is still both
            // present and cached.
            mExpandedCategory.clear();
            if (cursor == null || cursor.getCount() == 0) {
                mEmptyView.setLoadNoData(R.string.p2p_share_inbox_empty);
                mEmptyView.setVisibility(View.VISIBLE);
                mListView.setVisibility(View.GONE);
                // An empty or null result still goes to the adapter, so it drops any old rows.
                mAdapter.changeCursor(cursor);
            } else {
                mListView.setVisibility(View.VISIBLE);
                mEmptyView.setVisibility(View.GONE);
                // Capacity is refreshed on each non-empty load.
                updateCapacityProgress();
                mIsDataChange = true;
                // The group cursor must be set before the groups are walked, so expandGroup has an
                // adapter with the new groups.
                mAdapter.setGroupCursor(cursor); // 设置Group Cursor
                initChildCursor(cursor); // 设置Child Cursor
                expandExpandedGroup(mListView); // 展开已展开的Group
                // Example: the cache holds {2, 5} and the new data has only category 5;
                // mExpandedCategory becomes {5}, that group is expanded, and the cache is reduced
                // to {5}.
                mExpandedCategoryCache.clear();
                mExpandedCategoryCache.addAll(mExpandedCategory);
                mIsDataChange = false;
            }
        }
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
        // Drops the adapter's cursor when the loader is reset.
        mAdapter.changeCursor(null);
    }

    public void onLoginBackPlay() {
        // Reloads the whole list, then plays the saved video once and clears the path so it is not
        // played again.
        destroyLoader();
        getLoaderManager().initLoader(TRANSFER_INBOX_ID, null, this);
        if (!TextUtils.isEmpty(mVideoPath)) {
            VideoPlayerLauncher videoPlayerLauncher = new VideoPlayerLauncher();
            videoPlayerLauncher.playLocalVideo(getActivity(), mVideoPath,
                    new PluginInstallCallback(this, videoPlayerLauncher));
            mVideoPath = null;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Resets the controller flag each time the fragment is shown.
        if (P2PShareController.enabled) {
            P2PShareController.enabled = false;
        }
    }

    @Override
    public void onCancelClick() {
        // Restores normal mode: the title bar, the adapter's check mode, the tool box and the
        // title text.
        mTitleBar.switchToNormalMode();
        mAdapter.setCheckMode(false);
        hideEditToolsBox();
        mTitleBar.setCenterLabel(R.string.p2p_share_inbox_title);
    }

    @Override
    public void onSelectAllClick() {
        // Acts as a toggle: if everything is checked it unchecks all, otherwise it checks all;
        // either way the count is refreshed.
        if (mAdapter.isAllChecked()) {
            mAdapter.setAllItemUnchecked();
            onSelectCountChange(mAdapter.getCheckedListSize());
        } else {
            mAdapter.setAllItemChecked();
            onSelectCountChange(mAdapter.getCheckedListSize());
        }
    }

    public void onSelectCountChange(int count) {
        mTitleBar.setSelectedNum(count, mAdapter.getAllItemSize());
        // Delete is enabled only when at least one item is selected.
        if (count > 0) {
            mEditToolsDeleteBtn.setEnabled(true);
        } else {
            mEditToolsDeleteBtn.setEnabled(false);
        }
    }

    final void showEditToolsBox() {
        Animation showAnimation =
                AnimationUtils.loadAnimation(getContext(), R.anim.tab_fade_out);
        mEditToolsBox.setVisibility(View.VISIBLE);
        // The box accepts clicks only when some item is already checked; the adapter then switches
        // into check mode.
        if (mAdapter.getCheckedListSize() <= 0) {
            mEditToolsBox.setEnabled(false);
            mEditToolsBox.setClickable(false);
        } else {
            mEditToolsBox.setEnabled(true);
            mEditToolsBox.setClickable(true);
        }
        mEditToolsBox.startAnimation(showAnimation);
        mAdapter.setCheckMode(true);
    }

    /**
     * Relies on mGroupMap, filled by initChildLoader, so it must run after initChildCursor.
     */
    private void expandExpandedGroup(ExpandableListView listView) {
        if (null == listView || null == listView.getExpandableListAdapter()) {
            return;
        }
        for (int i = 0; i < mExpandedCategory.size(); i++) {
            int category = mExpandedCategory.get(i);
            final int groupPosition = mGroupMap.get(category);

            listView.expandGroup(groupPosition);
        }
    }

    /**
     * Returns first / second as a one-element list. Called with used space: for example 48 used of
     * 64 total gives 0.75.
     */
    private ArrayList<Float> getRemainPercentage(long remainSpace, long totalSpace) {

        ArrayList<Float> percentages = new ArrayList<>(1);
        percentages.add((float) remainSpace / totalSpace);

        return percentages;
    }

    private void hideEditToolsBox() {
        // Tabs are restored only when the host activity's parent is MainActivity.
        if (getActivity().getParent() instanceof MainActivity) {
            ((MainActivity) getActivity().getParent()).showTabs();
        }
        mEditToolsBox.setVisibility(View.GONE);
    }

    private void initChildCursor(Cursor cursor) {
        // Visits every group row; an empty cursor makes moveToFirst false and nothing is loaded.
        if (cursor.moveToFirst()) {
            do {
                initChildLoader(cursor);
            } while (cursor.moveToNext());
        }
    }

    /**
     * 初始化二级列表
     *
     * @param cursorAsGroup 分组Cursor
     */
    private void initChildLoader(Cursor cursorAsGroup) {
        // The group position is the cursor's row index, and column 1 is the category.
        int groupPosition = cursorAsGroup.getPosition();
        int category = cursorAsGroup.getInt(1);
        if (mExpandedCategoryCache.contains(category)) {
            mExpandedCategory.add(category);
        }

        mGroupMap.put(category, groupPosition); // 一级列表
        mCategoryMap.put(groupPosition, category);
        // Example: category 3 gives child id 103, which maps back to that group's position.
        int id = START_INBOX_CHILD_ID + category;
        mIdMap.put(id, groupPosition); // 二级列表

        // Each group's children are queried asynchronously, one task per category.
        ChildCursorLoadTask task = new ChildCursorLoadTask(this, category);
        task.execute(new Void[0]);
    }

    private void initData() {
        mGroupIds = new ArrayList<>();
        mExpandedCategoryCache = new ArrayList<>();
        mExpandedCategory = new ArrayList<>();

        mGroupMap = new SparseIntArray();
        mCategoryMap = new SparseIntArray();
        mIdMap = new SparseIntArray();

        // 初始化数据库Helper
        mProviderHelper = new TransferDao(mDeviceType);
        // Maps and the DAO are built before the loader starts, because onLoadFinished writes into
        // them.
        getLoaderManager().initLoader(TRANSFER_INBOX_ID, null, this);
    }

    private void initListener() {
        mListView.setOnItemLongClickListener(new InBoxItemLongClickListener(this));
        mListView.setOnChildClickListener(new ChildClickListener(this));
        mListView.setOnGroupCollapseListener(this);
        mListView.setOnGroupExpandListener(this);
    }

    private void initView(LayoutInflater inflater, ViewGroup container) {
        // Requires the host activity to be P2PShareTransferListActivity.
        mTitleBar = ((P2PShareTransferListActivity) getActivity()).getTitleBar();
        mLayoutView = inflater.inflate(R.layout.p2p_share_transfer_inbox_fragment, null, false);

        mEditToolsBox = (LinearLayout) mLayoutView.findViewById(R.id.edit_tools_box);
        mEditToolsDeleteBtn = (Button) mLayoutView.findViewById(R.id.edit_tools_delete_btn);
        mEditToolsDeleteBtn.setEnabled(false);
        mEditToolsDeleteBtn.setOnClickListener(this);

        mPaddingBox = (RelativeLayout) findViewById(R.id.activity_title_bar_tool_box);
        mPaddingBox = (RelativeLayout) findViewById(R.id.activity_title_bar_tool_box);
        mPaddingBox.setPadding(0, 0, 0, 0);
        mEmptyView = (EmptyView) findViewById(R.id.transfer_inbox_empty_layout);
        mEmptyView.setEmptyText(R.string.p2p_share_inbox_empty);

        mReceivePath = (TextView) mLayoutView.findViewById(R.id.recive_path);
        // Shows the receive directory for this device type.
        mReceivePath.setText(TransmitDirs.getDir(mDeviceType).getAbsolutePath());
        mCapacityProgressView = (ColorfulProgressView) mLayoutView.findViewById(R.id.capacity_progress_view);
        mCapacityProgressView.setHeight(DisplayHelper.dipToPx(getActivity(), 20.0F));
        mCapacityProgressView.setBgColor(getResources().getColor(R.color.memory_capacity_progress_default));
        // Called only after mCapacityProgressView has been assigned just above.
        updateCapacityProgress();

        mListView = (ExpandableListView) mLayoutView.findViewById(R.id.transfer_inbox_listview);
        mAdapter = new P2PShareInboxAdapter(getActivity(), mDeviceType);
        mListView.setAdapter(mAdapter);
    }

    private void openTransferRecorder(BaseTransferTask baseTransferTask, int groupIndex, int childIndex) {
        // Opening is disabled while items are being selected.
        if (mAdapter.getCheckMode()) {
            return;
        }
        NetdiskStatisticsLog.updateCount("fileupload_open_file");
        if (baseTransferTask.isImage()) {
            NetdiskStatisticsLog.logMtjEvent("MTJ_6_2_0_064_1");
            // 计算图片在全部任务中的位置
            int index = -1;
            // Converts the group/child pair to a flat index across all groups. Example: groups
            // with 3 and 2 children before groupIndex 2 and childIndex 1 give -1+3+2+2 = 6.
            for (int i = 0; i <= groupIndex; i++) {
                if (i == groupIndex) {
                    index += childIndex + 1;
                } else {
                    index += mAdapter.getChildrenCount(i);
                }
            }
            new ImagePreviewLauncher().openImagePagerWithLoader(getContext(),
                    new ScanResultList(mAdapter.getAllTasks(), index));
        } else if (baseTransferTask.isVideo()) {
            NetdiskStatisticsLog.logMtjEvent("MTJ_6_2_0_065_1");
            VideoPlayerLauncher videoPlayerLauncher = new VideoPlayerLauncher();
            videoPlayerLauncher.playLocalVideo(getActivity(), baseTransferTask.filePath,
                    new InBoxVideoPluginCallback(this, videoPlayerLauncher));
        } else if (baseTransferTask.isDir()) {
            openDirectory(baseTransferTask);
        } else {
            // The file type only picks a statistics event; every remaining file is then opened the
            // same way.
            switch (FileType.getTypeByName(baseTransferTask.fileName)) {
                case APK:
                    NetdiskStatisticsLog.logMtjEvent("MTJ_6_2_0_063_1");
                    break;
                case MUSIC:
                    NetdiskStatisticsLog.logMtjEvent("MTJ_6_2_0_066_1");
                    break;
                case DOCS:
                    NetdiskStatisticsLog.logMtjEvent("MTJ_6_2_0_067_1");
                    break;
                default:
                    break;
            }
            final File file = baseTransferTask.getFile();
            new AppRecommendHelper().openFile(NetDiskApplication.getAppContext(), file,
                    new InBoxOpenFileListener(this, file));
        }
    }

    /**
     * Stops new tasks and waits up to 2 seconds. If tasks remain, it interrupts them and waits up
     * to 2 more; an interrupt during the wait forces shutdownNow.
     */
    private void shutDownExecutor() {
        if (null != mSingleThreadExecutor) {
            mSingleThreadExecutor.shutdown();
            try {
                if (!mSingleThreadExecutor.awaitTermination(2, TimeUnit.SECONDS)) {
                    mSingleThreadExecutor.shutdownNow(); // cancel current task
                    mSingleThreadExecutor.awaitTermination(2, TimeUnit.SECONDS);
                }
            } catch (InterruptedException e) {
                mSingleThreadExecutor.shutdownNow();
            }
        }
    }

    /**
     * The checkbox starts checked. Cancel goes to mOnclick, and touches outside the dialog do not
     * dismiss it.
     */
    private void showDelTaskDialog(DialogInterface.OnMultiChoiceClickListener multiClick) {
        Dialog dialog = new CheckBoxDialogBuilder(getActivity())
                                .setTitleResId(R.string.dialog_title_upload)
                                .setMessageResId(R.string.delete_pc_transfer_item_text)
                                .setCheckedByDefault(true)
                                .setOkButtonResId(R.string.delete_button)
                                .setMultiChoiceListener(multiClick)
                                .setCancelButton(R.string.cancel_button, mOnclick)
                                .create();
        dialog.show();
        dialog.setCanceledOnTouchOutside(false);
    }

    private void updateCapacityProgress() {
        // Both stay 0 if the chosen storage path is empty.
        long remainSpace = 0L;
        long totalSpace = 0L;
        String defaultPath = StoragePaths.getDefaultDirectory(getContext());
        // Measures secondary storage when the default directory lies on it, primary storage
        // otherwise, and internal storage when there is no secondary storage.
        if (DeviceFileCache.getInstance(getContext()).hasSecondaryStorage()) {
            if (DeviceFileCache.getInstance(getContext()).isSecondaryPath(defaultPath)) {
                String secondStoragePath = DeviceFileCache.getInstance(getContext())
                        .getSecondaryPath();
                if (!TextUtils.isEmpty(secondStoragePath)) {
                    remainSpace = DevicePaths.getAvailableSize(secondStoragePath);
                    totalSpace = DevicePaths.getTotalSize(secondStoragePath);
                }
            } else {
                String primaryStoragePath = DeviceFileCache.getInstance(
                        getContext()).getPrimaryPath();
                if (!TextUtils.isEmpty(primaryStoragePath)) {
                    remainSpace = DevicePaths.getAvailableSize(primaryStoragePath);
                    totalSpace = DevicePaths.getTotalSize(primaryStoragePath);
                }
            }
        } else {
            remainSpace = DevicePaths.getInternalAvailableSize();
            totalSpace = DevicePaths.getInternalTotalSize();
        }
        // Passes used space (total minus remaining) for the bar: 64 total and 16 remaining give
        // 48/64 = 0.75, with the remaining bytes passed separately.
        mCapacityProgressView.updateView(getRemainPercentage(totalSpace - remainSpace,
                totalSpace), false, remainSpace, true);
    }

    /**
     * Listeners are created at construction with a reference to this fragment.
     */
    DialogInterface.OnClickListener mOnclick = new InBoxDialogClickListener(this);

    DialogInterface.OnMultiChoiceClickListener mMultiClick = new DeleteMultiChoiceListener(this);
}
