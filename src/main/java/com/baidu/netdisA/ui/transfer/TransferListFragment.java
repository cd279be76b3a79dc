/*
 * Shows transfer tasks in three groups of an expandable list, each fed by its own cursor loader,
 * and lets the user select rows to delete or send to P2P share. onCreateView binds views, installs
 * the subclass's adapter and starts three loaders whose ids derive from hashCode. onLoadFinished
 * hands each cursor to the adapter under group id 106, 110 or 109 and re-expands every group. A
 * long press enters edit mode, which the adapter's select mode, the title bar and the bottom tools
 * box share, and onCancelClick leaves it; subclasses supply URIs, projections, layout, list id,
 * adapter and task operations.
 */
package com.baidu.netdisA.ui.transfer;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;

import com.baidu.netdisA.NetDiskApplication;
import com.baidu.netdisA.R;
import com.baidu.netdisA.account.AccountUtils;
import com.baidu.netdisA.base.utils.FileType;
import com.baidu.netdisA.kernel.file.FileUtils;
import com.baidu.netdisA.kernel.storage.config.PersonalConfigStore;
import com.baidu.netdisA.kernel.storage.db.SafeCursorLoader;
import com.baidu.netdisA.preview.apprecommend.AppRecommendHelper;
import com.baidu.netdisA.preview.image.PreviewBeanLoaderParams;
import com.baidu.netdisA.statistics.NetdiskStatisticsLog;
import com.baidu.netdisA.transfer.P2PManager;
import com.baidu.netdisA.transfer.file.TransferFileChecker;
import com.baidu.netdisA.transfer.storage.db.TransferContract;
import com.baidu.netdisA.transfer.transmitter.RecordEditor;
import com.baidu.netdisA.ui.CheckBoxDialogBuilder;
import com.baidu.netdisA.ui.MainActivity;
import com.baidu.netdisA.ui.preview.ImagePreviewLauncher;
import com.baidu.netdisA.ui.preview.VideoPlayerLauncher;
import com.baidu.netdisA.ui.safebox.SafeBoxPresenter;
import com.baidu.netdisA.ui.view.IPagerFragment;
import com.baidu.netdisA.ui.widget.BaseFragment;
import com.baidu.netdisA.ui.widget.EmptyView;
import com.baidu.netdisA.ui.widget.LoadingDialog;
import com.baidu.netdisA.ui.widget.PopupMenu;
import com.baidu.netdisA.ui.widget.PopupMenuItem;
import com.baidu.netdisA.ui.widget.titlebar.ITitleBarSelectedModeListener;
import com.baidu.netdisA.ui.widget.titlebar.TitleBarWithPopupMenu;
import com.baidu.netdisA.util.ToastHelper;

import java.io.File;
import java.util.HashSet;

public abstract class TransferListFragment extends BaseFragment implements
        LoaderManager.LoaderCallbacks<Cursor> ,
        View.OnClickListener,
        AdapterView.OnItemLongClickListener,
        ExpandableListView.OnChildClickListener,
        ExpandableListView.OnGroupClickListener,
        ITransferListView,TitleBarWithPopupMenu.OnCreatePopupMenu,
        IPagerFragment, ITitleBarSelectedModeListener {
    /**
     * Request code matched in onActivityResult; a RESULT_OK reply to it leaves edit mode.
     */
    private static final int CODE_LOGIN = 0;
    private final static String TAG = "TransferListFragment";
    protected static final String HAS_BOTTOM_BAR_KEY = "HAS_BOTTOM_BAR_KEY";
    /**
     * Popup menu item ids: EDITE_TYPE for the edit entry, PAUSE_START_TYPE for the single
     * pause-all or start-all entry added in addItems.
     */
    private final static int EDITE_TYPE = 2;
    private final static int PAUSE_START_TYPE = 0;
    protected ExpandableListView mTransferList;
    /**
     * Set in initViewState while the empty view shows its loading text, and cleared on the first
     * onLoadFinished.
     */
    protected boolean mIsInitViewState = false;
    TitleBarWithPopupMenu mTitleBar;
    /**
     * Operation codes passed to startMultiOperate and on to TransferOperationTask; the two delete
     * codes also stop all three loaders first.
     */
    protected static final int PAUSE_ALL_TASK = 100;
    protected static final int RELOAD_ALL_TASK = 101;
    protected static final int START_ALL_TASK = 102;
    protected static final int MULTI_DELETE_TASK = 105;
    protected static final int MULTI_DELETE_TASK_FILES = 106;
    private P2PManager mP2PManager;
    private LinearLayout mEditToolsBox;
    private Button mEditToolsDeleteBtn;
    private Button mEditToolsP2PShareBtn;
    private EmptyView mEmptyView;
    /**
     * True between showEditToolsBox and hideEditToolsBox; onTitleResume and onSelectCountChange
     * read it to decide whether the title bar shows the selected count.
     */
    private boolean mIsEditMode = false;
    private Dialog mProgressDialog;

    /**
     * Loader ids set in onCreateView as hashCode, hashCode + 1 and hashCode + 2; onCreateLoader,
     * onLoadFinished and onLoaderReset compare against them to pick the URI and the adapter group.
     */
    int mFailedTaskLoaderId;
    int mFinishedTaskLoaderId;
    int mProcessingTaskLoaderId;

    /**
     * Recomputed each time addItems builds the menu: true means the menu offers pause-all, false
     * means start-all.
     */
    public boolean mIsPauseAllMode = false;
    /**
     * Hooks for subclasses: a URI and projection for each of the three loaders, keyed by the
     * account's bduss string, plus the layout, list view id, adapter and per-code task operation.
     */
    protected abstract String[] getFailedTaskProjection();

    protected abstract Uri getFailedTaskUri(String bduss);

    protected abstract String[] getFinishedTaskProjection();
    protected abstract Uri getFinishedTaskUri(String bduss);
    protected abstract String[] getProcessingTaskProjection();

    protected abstract Uri getProcessingTaskUri(String bduss);
    protected abstract int getListViewId();
    protected abstract int getLayoutId();
    protected abstract int operateTask(int taskId);
    protected abstract BaseTransferAdapter initAdapter(Context context);
    protected abstract void clearStatusBar();

    /**
     * When true, the next onLoadFinished clears it and schedules DismissDialogTask one second
     * later, so a progress dialog stays up until fresh data arrives.
     */
    boolean mInOperating = false;

    /**
     * Every caller relies on the adapter installed in onCreateView being a BaseTransferAdapter;
     * before onCreateView mTransferList is unset.
     */
    protected BaseTransferAdapter getCurrentShowTaskAdapter() {
        return (BaseTransferAdapter) mTransferList.getExpandableListAdapter();
    }

    /**
     * For the two delete codes, stops the three loaders so they don't deliver reloads while rows
     * are removed. getLoader is only non-null once onCreateView has called initLoader, so this
     * must not run earlier. The work itself runs in TransferOperationTask with the code as its
     * single argument.
     */
    protected void startMultiOperate(final int operate) {
        if (MULTI_DELETE_TASK == operate||MULTI_DELETE_TASK_FILES==operate) {
            getLoaderManager().getLoader(mFailedTaskLoaderId).stopLoading();
            getLoaderManager().getLoader(mFinishedTaskLoaderId).stopLoading();
            getLoaderManager().getLoader(mProcessingTaskLoaderId).stopLoading();
        }
        new TransferOperationTask(this).execute(operate);
    }

    /**
     * Both dialog listeners hold this fragment and are reused for every delete dialog that
     * showDelTaskDialog builds.
     */
    DialogInterface.OnMultiChoiceClickListener mMultiClick = new MultiChoiceClickListener(this);

    DialogInterface.OnClickListener mOnclick = new DialogButtonClickListener(this);

    /**
     * The checkbox row is shown so the user can choose whether local files go too; mMultiClick
     * receives that choice. Outside taps are disabled after show so the dialog closes only through
     * its buttons.
     */
    private void showDelTaskDialog() {
        Dialog dialog = new CheckBoxDialogBuilder(getActivity())
                .setTitleResId(R.string.transfer_delete_title)
                .setMessageResId(R.string.transfer_delete_message)
                .setCheckBoxVisible(true)
                .setOkButtonResId(R.string.dialog_button_ok)
                .setMultiChoiceListener(mMultiClick)
                .setCancelButton(R.string.dialog_button_cancel, mOnclick)
                .create();

        dialog.show();
        dialog.setCanceledOnTouchOutside(false);
    }

    /**
     * Queries the rows under uri and collects each row's _id in one of three cases. A type "3" row
     * whose local path is a directory has the directory removed. A row whose local file exists has
     * the file removed, and its P2P task too when a fgid is present. With del false, a row whose
     * file is missing has its check file, P2P task and P2P temporary file removed. In each case
     * files go only when is_delete_file is 1. With del true, rows whose file is missing are kept.
     * All collected ids are removed in one delete.
     */
    protected void delFiles(Uri uri, String[] projection, boolean del) {
        Cursor cursor = getContext().getContentResolver().query(uri,
                projection, null, null, null);
        if (cursor != null) {
            HashSet<Integer> ids = new HashSet<Integer>();
            try {
                if (cursor.moveToFirst()) {
                    do {
                        String url = cursor.getString(cursor.getColumnIndex("local_url"));
                        // The per-row flag, not the del argument, decides whether files on disk
                        // are removed; del only chooses whether rows with no local file are
                        // removed.
                        boolean now = cursor.getInt(cursor.getColumnIndex("is_delete_file")) == 1;
                        int typeIndex = cursor.getColumnIndex("transmitter_type");
                        String transmitterType = null;
                        if (typeIndex >= 0) {
                            transmitterType = cursor.getString(typeIndex);
                        }
                        int fgidIndex = cursor.getColumnIndex("p2p_fgid");
                        String fgid = null;
                        if (fgidIndex>=0){
                            fgid = cursor.getString(fgidIndex);
                        }

                        // An exception on any row ends the loop before the database delete, so no
                        // row from that pass is removed; the finally block still closes the
                        // cursor.
                        File file = new File(url);
                        if ("3".equals(transmitterType) && file.isDirectory()) {
                            if (now) {
                                FileUtils.deleteDirectory(file);
                            }
                            ids.add(cursor.getInt(cursor.getColumnIndex("_id")));
                        }else if (file.exists()) {
                            if (now) {
                                if(!TextUtils.isEmpty(fgid)){
                                    mP2PManager.deleteTask(fgid,true);
                                }
                                file.delete();
                            }
                            ids.add(cursor.getInt(cursor.getColumnIndex("_id")));
                        } else if (!del) {
                            if (now) {
                                FileUtils.deleteFile(TransferFileChecker.getCheckFilePath(url));
                                // 删除P2P任务文件
                                if (!TextUtils.isEmpty(fgid)) {
                                    mP2PManager.deleteTask(fgid, true);
                                }
                                // 删除P2P临时文件
                                FileUtils.deleteFile(mP2PManager.getTemporaryFileName(url));
                            }
                            ids.add(cursor.getInt(cursor.getColumnIndex("_id")));
                        }
                    } while (cursor.moveToNext());
                    // Example: collected ids {3, 8} give the selection "_id IN(3,8)". The isEmpty
                    // check avoids sending an empty "IN()" list.
                    if (!ids.isEmpty()) {
                        getContext().getContentResolver().delete(uri, "_id IN(" + TextUtils.join(",", ids) + ")", null);
                    }
                }
            } catch (Exception e) {
            } finally {
                cursor.close();
            }
        }
    }

    /**
     * The title bar belongs to the hosting TransferListTabActivity, so the cast fails under any
     * other activity. Both tool buttons start disabled until onSelectCountChange reports a
     * selection.
     */
    protected void bindView() {
        mTitleBar = ((TransferListTabActivity) getActivity()).getTitleBar();
        mTitleBar.setCenterLabel(R.string.transfer_list_title);
        mTitleBar.setMenuButtonVisible(true);
        mTransferList = (ExpandableListView) findViewById(getListViewId());
        mTransferList.setOnGroupClickListener(this);
        mTransferList.setOnItemLongClickListener(this);
        mTransferList.setOnChildClickListener(this);

        mEditToolsBox = (LinearLayout) findViewById(R.id.edit_tools_box);
        mEditToolsDeleteBtn = (Button) findViewById(R.id.btn_edit_tools_delete);
        mEditToolsDeleteBtn.setEnabled(false);
        mEditToolsDeleteBtn.setOnClickListener(this);

        mEditToolsP2PShareBtn = (Button) findViewById(R.id.btn_edit_tools_p2p_share);
        mEditToolsP2PShareBtn.setEnabled(false);
        mEditToolsP2PShareBtn.setOnClickListener(this);
        mEmptyView = (EmptyView) findViewById(R.id.empty_view);
    }

    /**
     * Stores the chosen list type under TASK_LIST_TYPE and commits it, so the value persists.
     */
    protected void saveCurrentTaskListType(int type) {
        PersonalConfigStore.getInstance().putInt("TASK_LIST_TYPE", type);
        PersonalConfigStore.getInstance().commit();
    }

    /**
     * Called after each load. Because onGroupClick consumes group clicks, groups opened here stay
     * open.
     */
    protected void expandAllGroup() {
        int num = mTransferList.getExpandableListAdapter().getGroupCount();
        for (int i = 0; i < num; i++) {
            if (!mTransferList.isGroupExpanded(i)) {
                mTransferList.expandGroup(i);
            }
        }
    }

    /**
     * Requires bindView to have run, since mEmptyView is set there.
     */
    private void initViewState() {
        mIsInitViewState = true;
        mEmptyView.setVisibility(View.VISIBLE);
        mEmptyView.setLoading(R.string.friend_list_loading);
    }

    /**
     * Turns a clicked child into its index in a list sorted by "_id DESC" by counting rows with a
     * larger _id. Example: ids 9, 7, 4 with 7 clicked gives COUNT 1, so position 1. If the id is
     * -1, the query returns null or no row comes back, the visible childPosition is used instead.
     */
    private int calFilePostion(Uri uri, ExpandableListView view, int groupPosition, int childPosition) {
        ExpandableListAdapter adapter = view.getExpandableListAdapter();
        long id = adapter.getChildId(groupPosition, childPosition);
        if (id != -1) {
            Cursor cursor = getContext().getContentResolver().query(uri,
                    new String[]{"COUNT(0)"},
                    "_id>?",
                    new String[]{String.valueOf(id)},
                    null);
            if (cursor != null) {
                try {
                    if (cursor.moveToNext()) {
                        return cursor.getInt(0);
                    }
                } finally {
                    cursor.close();
                }
            }
        }
        return childPosition;
    }

    /**
     * Order matters. bindView must precede initViewState and setAdapter. The adapter must be set
     * before onTitleResume and before any loader can call back into onLoadFinished. The ids are
     * hashCode, +1 and +2, so hashCode 1000 gives 1000, 1001 and 1002; at Integer.MAX_VALUE the
     * additions wrap, and the three ids stay distinct.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mLayoutView = inflater.inflate(getLayoutId(), null, false);
        bindView();
        initViewState();
        BaseTransferAdapter adapter = initAdapter(getContext());
        mTransferList.setAdapter(adapter);
        clearStatusBar();
        onTitleResume();
        mFailedTaskLoaderId = hashCode();
        getLoaderManager().initLoader(mFailedTaskLoaderId, null, this);
        mFinishedTaskLoaderId = mFailedTaskLoaderId + 1;
        getLoaderManager().initLoader(mFinishedTaskLoaderId, null, this);
        mProcessingTaskLoaderId = mFinishedTaskLoaderId + 1;
        getLoaderManager().initLoader(mProcessingTaskLoaderId, null, this);
        mP2PManager = new P2PManager();
        return mLayoutView;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    /**
     * Resets the empty view's no-data text on each resume, as onLoadFinished also does after each
     * load.
     */
    @Override
    public void onResume() {
        super.onResume();
        showListView();
    }

    /**
     * Restores the title bar to match mIsEditMode; in edit mode it also refreshes the selected and
     * total counts from the current adapter.
     */
    private void onTitleResume() {
        if (mIsEditMode) {
            mTitleBar.switchToEditMode();
        } else {
            mTitleBar.switchToNormalMode();
        }
        StringBuilder strb = new StringBuilder();
        strb.append("setOnTransferListTabTitleListener  onTitleResume ");
        strb.append(this);
        if (mIsEditMode) {
            mTitleBar.setSelectedNum(getCurrentShowTaskAdapter().getSelectedCount(), getCurrentShowTaskAdapter().getTotalChildCount());
        }
    }

    /**
     * Deleting from an UploadTransferAdapter starts MULTI_DELETE_TASK at once. Other adapters
     * first show the checkbox dialog, whose listeners pick the operation. P2P share passes the
     * adapter's selected ids to SendToP2PShareTask.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_edit_tools_delete:
                if (getCurrentShowTaskAdapter() instanceof UploadTransferAdapter) {
                    startMultiOperate(MULTI_DELETE_TASK);
                    break;
                }
                showDelTaskDialog();
                break;
            case R.id.btn_edit_tools_p2p_share:
                new SendToP2PShareTask(this).execute(getCurrentShowTaskAdapter().getSelectedIds());
                break;
            default:
                break;
        }
    }

    /**
     * Enters edit mode only when the pressed view carries both group and child position tags, so
     * group headers are ignored. Returning false while already in select mode lets the press fall
     * through to normal click handling.
     */
    @Override
    public boolean onItemLongClick(AdapterView<?> adapterView, View tabTitle,
                                   int position, long id) {
        if (null != tabTitle) {
            BaseTransferAdapter adapter = (BaseTransferAdapter) (((ExpandableListView) adapterView)
                    .getExpandableListAdapter());
            if (adapter.isSelectMode()) {
                return false;
            }
            if (null != tabTitle.getTag(R.id.file_group_position_tag)
                    && null != tabTitle.getTag(R.id.file_child_position_tag)) {
                showEditToolsBox();
                adapter.selectChild(
                        (Integer) (tabTitle.getTag(R.id.file_group_position_tag)),
                        (int) ((Integer) (tabTitle
                                .getTag(R.id.file_child_position_tag))));
                adapter.setSelectMode(true);
                mTitleBar.switchToEditMode();
                return true;
            }
        }
        return false;
    }

    /**
     * The single way out of edit mode: back key, tab change, login result and the title bar cancel
     * all route here. The null check covers calls before bindView.
     */
    @Override
    public void onCancelClick() {
        if (null != mTitleBar) {
            mTitleBar.switchToNormalMode();
            getCurrentShowTaskAdapter().setSelectMode(false);
            hideEditToolsBox();
            mTitleBar.setCenterLabel(R.string.transfer_list_title);
        }
    }

    /**
     * Toggles between selecting and clearing every child based on the adapter's current state.
     */
    @Override
    public void onSelectAllClick() {
        if (getCurrentShowTaskAdapter().isAllSelected()) {
            getCurrentShowTaskAdapter().deselectAll();
        } else {
            getCurrentShowTaskAdapter().selectAll();
        }
    }

    /**
     * Example: selectedCount 0 disables both tool buttons; any positive count enables both. The
     * title count updates only in edit mode.
     */
    @Override
    public void onSelectCountChange(int selectedCount) {
        if (mIsEditMode) {
            mTitleBar.setSelectedNum(getCurrentShowTaskAdapter().getSelectedCount(), getCurrentShowTaskAdapter().getTotalChildCount());
        }
        if (selectedCount > 0) {
            mEditToolsP2PShareBtn.setEnabled(true);
            mEditToolsDeleteBtn.setEnabled(true);
        } else {
            mEditToolsP2PShareBtn.setEnabled(false);
            mEditToolsDeleteBtn.setEnabled(false);
        }
    }

    /**
     * 显示窗口
     */
    final void showDialog(String title, String msg) {
        mProgressDialog = LoadingDialog.show(getActivity(), msg);
    }

    /**
     * 隐藏窗口
     */
    final void dismissDialog() {
        if (null != mProgressDialog) {
            if (mProgressDialog.isShowing()) {
                mProgressDialog.dismiss();
            }
        }
    }

    /**
     * Dismisses any loading dialog so it does not outlive the fragment's activity.
     */
    @Override
    public void onDestroy() {
        dismissDialog();
        super.onDestroy();
    }

    @Override
    public void addItems(PopupMenu popupMenu) {
        popupMenu.addItem(new PopupMenuItem(popupMenu, EDITE_TYPE, getString(R.string.transfer_menu_edit)));
        BaseTransferAdapter adapter = (BaseTransferAdapter) mTransferList
                .getExpandableListAdapter();
        if (adapter.hasMiddleGroup()) {
            mIsPauseAllMode = !adapter.isNeedsRefresh();
            if (mIsPauseAllMode) {
                popupMenu.addItem(new PopupMenuItem(popupMenu, PAUSE_START_TYPE, getString(R.string.transfer_menu_pause_all)));
            } else {
                popupMenu.addItem(new PopupMenuItem(popupMenu, PAUSE_START_TYPE, getString(R.string.transfer_menu_start_all)));
            }
        }
        popupMenu.setOnMenuItemClickListener(new TransferPopupMenuListener(this));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (Activity.RESULT_OK == resultCode) {
            switch (requestCode) {
                case CODE_LOGIN:
                    onCancelClick();
                    break;
                default:
                    break;
            }
        }

    }

    /**
     * Back first leaves edit mode and consumes the key; only outside edit mode does the base class
     * handle it.
     */
    @Override
    public boolean onBackKeyPressed() {
        boolean hasProcessed = false;
        if (mTitleBar.isSelectedMode()) {
            onCancelClick();
            hasProcessed = true;
        } else {
            hasProcessed = super.onBackKeyPressed();
        }
        return hasProcessed;
    }

    /**
     * Maps the pause/start menu choice onto the batch codes; neither code stops the loaders.
     */
    final void onMenuClick(boolean bPause) {
        if (bPause) {
            startMultiOperate(PAUSE_ALL_TASK);
        } else {
            startMultiOperate(START_ALL_TASK);
        }
    }

    /**
     * Writes nothing into the bundle and doesn't call super, so edit mode and selection are not
     * kept across state restore.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
    }

    /**
     * A page that loses selection in the pager leaves edit mode, so its tools box and hidden tabs
     * do not carry over.
     */
    @Override
    public void onFragmentChanged(boolean selected) {
        if (!selected) {
            onCancelClick();
        }
    }

    /**
     * Consuming every group click keeps groups from collapsing.
     */
    @Override
    public boolean onGroupClick(ExpandableListView expandableListView, View view,
                                int position, long id) {
        return true;
    }

    /**
     * Passes RELOAD_ALL_TASK as the taskId argument of the subclass's operateTask.
     */
    @Override
    public void onReloadBtnClick() {
        operateTask(RELOAD_ALL_TASK);
    }

    /**
     * Uses the application context rather than the activity, with AppRecommendOpenFileListener
     * handling the outcome for this file.
     */
    final void openFileWithoutPlugin(String localUrl) {
        final File file = new File(localUrl);
        AppRecommendHelper helper = new AppRecommendHelper();
        Context ctx = NetDiskApplication.getAppContext();
        helper.openFile(ctx, file, new AppRecommendOpenFileListener(this, file));
    }


    /**
     * In select mode a click toggles the child and returns false. Otherwise only children of group
     * 110, the finished-task group filled in onLoadFinished, are opened; clicks elsewhere return
     * false. Upload rows under a safe-box path stop here when verifyPassword returns true. The
     * rest go by type: images open in the previewer, type "3" rows play from their config, videos
     * play if the file exists, and anything else opens through AppRecommendHelper.
     */
    @Override
    public boolean onChildClick(ExpandableListView parent, View view, int groupPosition, int childPosition, long id) {
        boolean hasProcessed = false;
        BaseTransferAdapter adapter = (BaseTransferAdapter) parent.
                getExpandableListAdapter();
        if (adapter.isSelectMode()) {
            adapter.toggleChildSelection(groupPosition, childPosition);
        } else if (110 == (int) adapter.getGroupId(groupPosition)) {
            if (adapter instanceof TransferTaskAdapter) {
                NetdiskStatisticsLog.logEvent("filedownload_open_file");
            } else {
                NetdiskStatisticsLog.logEvent("fileupload_open_file");
            }
            // The cursor from the adapter is read in place, so the adapter must leave it
            // positioned on the clicked child.
            Cursor cursor = adapter.getCursor(groupPosition, childPosition);
            String localUrl = cursor.getString(cursor.getColumnIndex("local_url"));
            String remoteUrl = cursor.getString(cursor.getColumnIndex("remote_url"));
            int typeIndex = cursor.getColumnIndex("transmitter_type");
            String transmitterType = null;
            if (typeIndex >= 0) {
                transmitterType = cursor.getString(typeIndex);
            }

            if (adapter instanceof UploadTransferAdapter) {
                if (new SafeBoxPresenter(getActivity()).verifyPassword(remoteUrl)) {
                    return true;
                }
            }
            if (FileType.isImage(localUrl)) {
                // The previewer pages through the same rows the position was counted in: finished
                // downloads for a TransferTaskAdapter, all upload rows for this account otherwise.
                Uri uri = adapter instanceof TransferTaskAdapter ? TransferContract.DownloadTasks.finishedUriWithNotify(AccountUtils.getInstance().getBduss(), true) :
                        TransferContract.UploadTasks.allUriWithBduss(AccountUtils.getInstance().getBduss());
                String[] projection = new String[]{"local_url", "transmitter_type"};
                PreviewBeanLoaderParams params = new PreviewBeanLoaderParams(uri,
                        projection, "_id DESC",
                        calFilePostion(uri, parent, groupPosition, childPosition), 7);
                ImagePreviewLauncher launcher = new ImagePreviewLauncher();
                launcher.openImagePreview(getActivity(), params);
                hasProcessed = true;
            } else if ("3".equals(transmitterType)) {
                // A type "3" row keeps its playable path in a config file under its local
                // directory; an empty value means nothing can be played, and the user gets a toast
                // instead.
                String videoPath = new RecordEditor(localUrl + "/config").getString("smooth_video_playpath", "");
                if (TextUtils.isEmpty(videoPath)) {
                    ToastHelper.setAndShowLongToast(R.string.transfer_video_missing);
                } else {
                    NetdiskStatisticsLog.logOpenLocalFile(localUrl);
                    StringBuilder strb = new StringBuilder();
                    strb.append("video RF_DBG 03 start Activity :");
                    strb.append(remoteUrl);
                    strb.append(" localUrl:");
                    strb.append(localUrl);
                    VideoPlayerLauncher launcher = new VideoPlayerLauncher();
                    launcher.playTransmitVideo(getContext(), remoteUrl, localUrl, new PluginInstallFallbackCallback(this, videoPath, launcher, remoteUrl, localUrl));
                }
                hasProcessed = true;
            } else if (FileType.isVideo(localUrl)) {
                // An empty or missing local path gives a toast instead of starting the player.
                if (TextUtils.isEmpty(localUrl) || !new File(localUrl).exists()) {
                    ToastHelper.showLongToast(R.string.transfer_video_missing);
                } else {
                    NetdiskStatisticsLog.logOpenLocalFile(localUrl);
                    StringBuilder strb = new StringBuilder();
                    strb.append("video RF_DBG 04 start Activity :");
                    strb.append(remoteUrl);
                    strb.append(" localUrl:");
                    strb.append(localUrl);
                    VideoPlayerLauncher launcher = new VideoPlayerLauncher();
                    launcher.playTransmitVideo(getContext(), remoteUrl, localUrl, new PluginInstallOpenFileCallback(this, localUrl, launcher, remoteUrl));
                }
                hasProcessed = true;
            } else {
                NetdiskStatisticsLog.logOpenLocalFile(localUrl);
                openFileWithoutPlugin(localUrl);
                hasProcessed = true;
            }
        }
        return hasProcessed;
    }

    /**
     * Any id other than the failed and finished ids gets the processing query. Processing rows
     * sort by priority descending, then by date descending only when priority is 1. Example:
     * priorities 2, 1 (date 5), 1 (date 9), 0 come out as 2, 1@9, 1@5, 0. The 300 ms throttle
     * limits reloads to one per 300 ms.
     */
    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {

        CursorLoader loader;
        String bduss = AccountUtils.getInstance().getBduss();
        if (id == mFailedTaskLoaderId) {
            loader = new SafeCursorLoader(getContext(), getFailedTaskUri(bduss), getFailedTaskProjection(),
                    null, null, "_id DESC");

        } else if (id == mFinishedTaskLoaderId) {
            loader = new SafeCursorLoader(getContext(), getFinishedTaskUri(bduss), getFinishedTaskProjection(),
                    null, null, "_id DESC");
        } else {
            loader = new SafeCursorLoader(getContext(), getProcessingTaskUri(bduss), getProcessingTaskProjection(),
                    null, null, "priority DESC,CASE WHEN priority=1 THEN date ELSE 0 END DESC");
        }
        loader.setUpdateThrottle(300);
        return loader;
    }

    /**
     * Routes each cursor to its adapter group: failed to 106, finished to 110, processing to 109.
     */
    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
        mIsInitViewState = false;
        int id = loader.getId();
        BaseTransferAdapter adapter = (BaseTransferAdapter) mTransferList.getExpandableListAdapter();
        if (id == mFailedTaskLoaderId) {
            adapter.setGroupCursor(106, data);
        } else if (id == mFinishedTaskLoaderId) {
            adapter.setGroupCursor(110, data);
        } else {
            adapter.setGroupCursor(109, data);
        }
        expandAllGroup();
        showListView();
        if (mInOperating) {
            mInOperating = false;
            new Handler().postDelayed(new DismissDialogTask(this), 1000);
        }
    }

    /**
     * Clears the matching group's cursor so the adapter stops using a cursor the loader is
     * releasing.
     */
    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
        BaseTransferAdapter adapter = (BaseTransferAdapter) mTransferList.getExpandableListAdapter();
        int id = loader.getId();
        if (id == mFailedTaskLoaderId) {
            adapter.setGroupCursor(106, null);
        } else if (id == mFinishedTaskLoaderId) {
            adapter.setGroupCursor(110, null);
        } else {
            adapter.setGroupCursor(109, null);
        }
    }

    /**
     * Hides the tabs of a MainActivity parent while the tools box is visible; hideEditToolsBox
     * reverses both and clears mIsEditMode.
     */
    protected void showEditToolsBox() {
        mIsEditMode = true;
        if (getActivity().getParent() instanceof MainActivity) {
            ((MainActivity) getActivity().getParent()).hideTabs();
        }
        Animation animation = AnimationUtils.loadAnimation(getContext(),
                2130968585);
        mEditToolsBox.setVisibility(View.VISIBLE);
        mEditToolsBox.startAnimation(animation);
    }

    private void hideEditToolsBox() {
        mIsEditMode = false;
        if (getActivity().getParent() instanceof MainActivity) {
            ((MainActivity) getActivity().getParent()).showTabs();
        }
        mEditToolsBox.setVisibility(View.GONE);
    }

    protected void showEmptyView() {
        mEmptyView.setVisibility(View.VISIBLE);
    }

    /**
     * Called from onResume and after each load.
     */
    protected void showListView() {
        // This shows the empty view with the no-data text; each subclass then shows or hides it.
        mEmptyView.setLoadNoData(R.string.transfer_list_empty);
    }

    protected void hideEmptyView() {
        mEmptyView.setVisibility(View.GONE);
    }

    /**
     * Null checks allow calls before bindView has found the button.
     */
    protected void showP2PShareBtn() {
        if (null != mEditToolsP2PShareBtn) {
            mEditToolsP2PShareBtn.setVisibility(View.VISIBLE);
        }
    }

    protected void hideP2PShareBtn() {
        if (null != mEditToolsP2PShareBtn) {
            mEditToolsP2PShareBtn.setVisibility(View.GONE);
        }
    }
}
