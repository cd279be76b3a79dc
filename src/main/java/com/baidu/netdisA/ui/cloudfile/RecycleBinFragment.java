/*
 * Shows the recycle-bin file list from a cursor loader and runs its restore, delete and clear
 * actions through RecycleBinFilePresenter. onCreate asks the presenter for page 0 from the server.
 * onGetFilesFinished then creates loader 0, and each onLoadFinished swaps the cursor into
 * RecycleBinAdapter and trims the selection to fit. In view mode a tap previews an image or offers
 * to restore the file. A long press switches to edit mode, where selectedItems holds the chosen
 * adapter positions and a bottom bar restores or deletes them. While an asynchronous task runs, a
 * progress dialog is shown and a broadcast receiver is registered, guarded by mReceiverRegistered.
 * A list header and the empty page show VIP guidance that depends on the account level.
 */
package com.baidu.netdisA.ui.cloudfile;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.CheckResult;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.baidu.netdisA.BaseActivity;
import com.baidu.netdisA.NetDiskApplication;
import com.baidu.netdisA.R;
import com.baidu.netdisA.account.AccountUtils;
import com.baidu.netdisA.account.OnVipStatusChangeListener;
import com.baidu.netdisA.account.PrivilegeChangedGuideHelper;
import com.baidu.netdisA.account.model.ConfigRecycleBin;
import com.baidu.netdisA.base.network.NetworkStateChecker;
import com.baidu.netdisA.base.utils.FileType;
import com.baidu.netdisA.cloudfile.job.CloudFileConstants;
import com.baidu.netdisA.cloudfile.io.model.FileWrapper;
import com.baidu.netdisA.cloudfile.storage.db.CloudFileContract;
import com.baidu.netdisA.cloudfile.storage.db.CloudFiles;
import com.baidu.netdisA.cloudfile.storage.db.RecycleBinFiles;
import com.baidu.netdisA.kernel.storage.db.cursor.ObjectCursor;
import com.baidu.netdisA.kernel.storage.db.cursor.ObjectCursorLoader;
import com.baidu.netdisA.preview.image.PreviewBeanLoaderParams;
import com.baidu.netdisA.statistics.NetdiskStatisticsLogForMutilFields;
import com.baidu.netdisA.ui.cloudfile.presenter.RecycleBinFilePresenter;
import com.baidu.netdisA.ui.cloudfile.view.IRecycleBinFileView;
import com.baidu.netdisA.ui.manager.DialogHelper;
import com.baidu.netdisA.ui.preview.ImagePreviewLauncher;
import com.baidu.netdisA.ui.vip.VipManager;
import com.baidu.netdisA.ui.widget.BaseFragment;
import com.baidu.netdisA.ui.widget.EmptyView;
import com.baidu.netdisA.ui.widget.IBackKeyListener;
import com.baidu.netdisA.ui.widget.LoadingDialog;
import com.baidu.netdisA.ui.widget.PullWidgetListView;
import com.baidu.netdisA.ui.widget.titlebar.CommonTitleBar;
import com.baidu.netdisA.ui.widget.titlebar.ICommonTitleBarClickListener;
import com.baidu.netdisA.ui.widget.titlebar.ITitleBarSelectedModeListener;
import com.baidu.netdisA.util.ToastHelper;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;

public class RecycleBinFragment extends BaseFragment implements LoaderManager.LoaderCallbacks,
        AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener, OnVipStatusChangeListener,
        IRecycleBinFileView, IBackKeyListener, ICommonTitleBarClickListener,
        ITitleBarSelectedModeListener {
    public static final String TAG = "RecycleBinFragment";
    /**
     * Minimum gap in milliseconds between handled taps in view mode. For example, taps at 1000 ms
     * and 1300 ms differ by 300, which is below 500, so the second tap is dropped.
     */
    private static final long ITEM_CLICK_INTERVAL = 500;
    private View mContentView;

    protected PullWidgetListView mListView;
    //是否为浏览模式，否则为编辑模式
    protected boolean isViewMode = true;
    //选中项在列表中的位置
    protected HashSet<Integer> selectedItems = new HashSet();
    protected RecycleBinAdapter mCursorAdapter;
    private LinearLayout bottomBarView;
    protected String mSort;
    protected CommonTitleBar mTitleBar;
    private Button mRestoreButton, mDeleteButton;
    /**
     * Pairs registerReceiver with unregisterReceiver so the activity never registers
     * mFileManagerReceiver twice and never unregisters it when it is not registered.
     */
    private boolean mReceiverRegistered = false;
    boolean mFirstBroadcast = true;
    /**
     * True when the last server response reported a total of 200 or more. An empty cursor then
     * shows the loading state and reloads instead of the empty page.
     */
    private boolean mHasMore = false;
    /**
     * Stays false until the first onGetFilesFinished. Before that, an empty cursor leaves the
     * screen as it is rather than showing the empty page.
     */
    private boolean mIsServerLoadFinish;
    //顶部的恢复剩余时间和vip权益
    private View mRecycleBinAlertView;
    /**
     * Makes sure the renewal-alert statistics event is logged only once for each fragment
     * instance, however many non-empty loads arrive.
     */
    private boolean isRecycleBinRenewalAlert = false;
    protected ScrollView mEmptyScrollView;
    protected EmptyView mEmptyView;
    protected View mEmptyOperationHeader;
    /**
     * Plain loading dialog from showLoadingDialog. It is separate from mAsyncProgressDialog, which
     * shows a percentage for restore and delete tasks.
     */
    private Dialog mProgressDialog;
    private Dialog mAsyncProgressDialog;
    private VipManager mVipManager;
    TextView mProgressText;
    Dialog mGuideDialog;
    /**
     * Last percentage passed to setProgress. It is written into mProgressText each time an async
     * progress dialog is built.
     */
    int mProgress;
    protected RecycleBinFilePresenter mPresenter;
    /**
     * File ids that are deleted when an activity result arrives with request code 352 and
     * RESULT_OK.
     */
    ArrayList<Long> mTmpSelectedToDeleteFiles;

    /**
     * Built once in onCreate from the current account. The loader and the image preview both use
     * it, so they read the same rows.
     */
    private Uri mUri;
    long mLastItemClickTime = 0;

    /**
     * 创建会员指引弹窗
     */
    @Nullable
    @CheckResult
    final Dialog buildGuideToBeVipDialog(@Nullable final Activity activity, int type, boolean needBuild) {
        // Without an activity no dialog can be built, so callers must handle the null this
        // returns.
        if (activity == null) {
            return null;
        }
        Dialog dialog = null;
        DialogHelper dialogHelper = new DialogHelper();
        // Type 0 builds a picture dialog whose texts use keep periods looked up with arguments 1
        // and 2, wired to RecycleBinVipPurchaseListener. Type 1 builds an image dialog wired to
        // RecycleBinSVipListener. Any other type leaves dialog null.
        switch (type) {
            case 0:
                String content = getString(R.string.recycle_bin_vip_purchase_title,
                                           ConfigRecycleBin.getKeepPeriod(1));
                String cancelStr = getString(R.string.recycle_bin_vip_purchase_title,
                                             ConfigRecycleBin.getKeepPeriod(2));
                dialogHelper.setListener(new RecycleBinVipPurchaseListener(this));
                dialog = dialogHelper.createPictureDialog(activity, cancelStr, null, content, R.drawable.clear_flow_btn_bg,
                                                          -1, R.drawable.clear_flow_vip_bg, R.drawable.clear_flow_vip_icon);
                break;
            case 1:
                dialogHelper.setListener(new RecycleBinSVipListener(this));
                dialog = dialogHelper.createImageDialog(activity, R.string.recycle_bin_svip_purchase_sub_title, R.string.recycle_bin_svip_purchase_title, -1,
                                                        R.drawable.clear_flow_s_vip, R.drawable.clear_flow_bg, R.drawable.clear_flow_vip_bg, -1);
                break;
        }
        // With needBuild the dialog is returned as created. Otherwise it goes through
        // bindDialogButtons first.
        if (needBuild) {
            return dialog;
        }
        return dialogHelper.bindDialogButtons(dialog);
    }

    /**
     * 清空回收站
     */
    private void clearRecycleBin() {
        // Only asks for confirmation; the user's answer goes to RecycleBinClearConfirmListener.
        // onRightButtonClicked skips this while a presenter task is running.
        DialogHelper baseDialogHelper = new DialogHelper();
        baseDialogHelper.setListener(new RecycleBinClearConfirmListener(this));
        baseDialogHelper.createConfirmDialogFromRes(getActivity(), R.string.dialog_title_tip,
                                                    R.string.dialog_message_clear_recycle_bin, R.string.operation_confirm,
                                                    R.string.operation_cancel);
    }

    private void deleteItems() {
        DialogHelper baseDialogHelper = new DialogHelper();
        baseDialogHelper.setListener(new RecycleBinDeleteConfirmListener(this));
        baseDialogHelper.createConfirmDialogFromRes(getActivity(), R.string.dialog_title_tip,
                                                    R.string.dialog_message_confirm_delete_forever, R.string.operation_confirm,
                                                    R.string.operation_cancel);
    }

    /**
     * Stays in edit mode: it zeroes the title count and disables restore and delete, but leaves
     * the row check marks alone. selectAll clears those itself afterwards.
     */
    private void deselectAll() {
        selectedItems.clear();
        mTitleBar.setSelectedNum(0, getOperableCount());
        setEditButtonsEnable(false);
    }

    /**
     * The refresh runnable is posted to the calling thread's looper, so it runs after the current
     * callback has finished and the dialog is already dismissed.
     */
    final void dismissAsyncProgressDialog() {
        if (mAsyncProgressDialog != null && mAsyncProgressDialog.isShowing()) {
            mAsyncProgressDialog.dismiss();
        }
        new android.os.Handler().post(new RecycleBinRefreshRunnable(this));
    }

    private void dismissDialog() {
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }
    }

    /**
     * Falls back to the application-wide context when the fragment is detached, so loader creation
     * and network checks still get a context.
     */
    final Context getApplicationContext() {
        Activity activity = getActivity();
        if (activity == null) {
            return NetDiskApplication.getAppContext();
        }
        return activity.getApplicationContext();
    }

    /**
     * Defaults to 28 unless the host is RecycleBinActivity, which then supplies the value.
     */
    final int getExtraFrom() {
        int extraFrom = 28;

        final FragmentActivity activity = getActivity();
        if ((activity != null) && (activity instanceof RecycleBinActivity)) {
            extraFrom = ((RecycleBinActivity)activity).getExtraFrom();
        }
        return extraFrom;
    }

    /**
     * Counts the rows the adapter reports as enabled. For example, 5 rows with 1 disabled give 4,
     * which is the total shown in the title bar's selected count.
     */
    private int getOperableCount() {
        int count = 0;
        if (mCursorAdapter != null) {
            int listSize = mCursorAdapter.getCount();
            for (int i = 0; i < listSize; i++) {
                if (mCursorAdapter.isEnabled(i)) {
                    count++;
                }
            }
        }
        return count;
    }

    /**
     * Maps each selected position to a file id through the adapter's cursor, skipping positions
     * whose cursor is null or empty. The ids follow the HashSet's iteration order, not list order.
     */
    final ArrayList<Long> getSelectedFileIds() {
        ArrayList<Long> selectedIds = new ArrayList<Long>();
        for (int pos : selectedItems) {
            ObjectCursor cursor = mCursorAdapter.getItem(pos);
            if (cursor == null || cursor.getCount() <= 0) {
                continue;
            }
            long id = ((FileWrapper)cursor.create()).getFileID();
            selectedIds.add(id);
        }
        return selectedIds;
    }

    /**
     * A non-negative "extra_file_manager_progress" argument means a task is already under way. The
     * restore progress dialog then reopens at that percentage and registers the receiver. The
     * default of -1 leaves everything as it is.
     */
    private void initArguments() {
        final Bundle arguments = getArguments();
        if (arguments != null) {
            int progress = arguments.getInt("extra_file_manager_progress", -1);
            if (progress >= 0) {
                setProgress(progress);
                showRestoreProgressDialog();
            }
        }
    }

    private void initListener() {
        initTitleBarListener();
    }

    /**
     * initView calls this before setListAdapter. Older Android releases only accept header views
     * added to a ListView before setAdapter.
     */
    private void initRecycleBinAlertView() {
        if (mListView != null) {
            mRecycleBinAlertView = LayoutInflater.from(getContext()).inflate(R.layout.recycle_hint_view, null);
            if (mRecycleBinAlertView != null) {
                mListView.addHeaderView(mRecycleBinAlertView);
            }
            refreshRecycleBinAlertView();
        }
    }

    private void initRefreshListener() {
        RecycleBinPullListener mPullListener = new RecycleBinPullListener(this);
        mListView.setOnPullListener(mPullListener);
    }

    /**
     * Casts the host to BaseActivity, so any other host throws ClassCastException. The fragment
     * reuses the activity's title bar and registers itself for its clicks and select-mode events.
     */
    private void initTitleBarListener() {
        BaseActivity activity = (BaseActivity)getActivity();
        mTitleBar = activity.getTitleBar();
        mTitleBar.setTopTitleBarClickListener(this);
        mTitleBar.setSelectedModeListener(this);
    }

    /**
     * Order matters: the header goes in before the adapter, mSort is set before any loader can be
     * created, and the bottom bar is inflated last because setupBottomBar looks its buttons up in
     * the inflated stub.
     */
    private void initView(View view) {
        mEmptyScrollView = (ScrollView)view.findViewById(R.id.cloudfile_empty_scrollview);
        mEmptyOperationHeader = view.findViewById(R.id.base_empty_view_operation_header);

        mEmptyView = (EmptyView)view.findViewById(R.id.cloudfile_empty_view);
        mEmptyView.setRefreshListener(new RecycleBinReloadClickListener(this));
        mEmptyScrollView.setVisibility(View.GONE);

        mListView = (PullWidgetListView)view.findViewById(R.id.cloud_file_list_view);
        mListView.setOnItemClickListener(this);
        mListView.setOnItemLongClickListener(this);
        mListView.setKeyOfRefreshCompleteTime("recycle_bin_pull_to_refresh_time_file");
        mListView.showLoadMoreFooter();
        initRecycleBinAlertView();
        setListAdapter();
        // 设置数据库排序方式
        mSort = CloudFiles.DEFAULT_SORT_ORDER;
        initRefreshListener();


        ViewStub stub = (ViewStub)view.findViewById(R.id.cloudfile_bottombar_viewstub);
        stub.setLayoutResource(R.layout.recycle_bin_bottom_bar);
        stub.inflate();
        setupBottomBar();
    }

    /**
     * Compares counts only. For example, 4 enabled rows with 4 selected positions give true. View
     * mode or an empty list always gives false.
     */
    private boolean isAllItemSelected() {
        if (!isViewMode) {
            int actualSize = 0;
            int listSize = mCursorAdapter.getCount();
            if (listSize != 0) {
                for (int i = 0; i < listSize; i++) {
                    if (mCursorAdapter.isEnabled(i)) {
                        actualSize++;
                    }
                }
                if (selectedItems.size() == actualSize) {
                    return true;
                }
            }
        }
        return false;
    }

    final void onDeleteButtonClick() {
        deleteItems();
        NetdiskStatisticsLogForMutilFields.getInstance()
            .logEvent("recycle_bin_edit_delete");
    }

    final void onRestoreButtonClick() {
        mPresenter.restoreFilesWithLimit(getSelectedFileIds(), true);
        NetdiskStatisticsLogForMutilFields.getInstance()
            .logEvent("recycle_bin_edit_restore");
    }

    @SuppressWarnings("unchecked")
    private void refreshAdapter(Loader loader, ObjectCursor cursor) {
        // Captured before the swap so that the first non-empty load after an empty list can scroll
        // back to the top below.
        boolean isEmpty = mCursorAdapter.isEmpty();
        mCursorAdapter.swapCursor(cursor);
        new StringBuilder("refreshAdapter ").append(mIsServerLoadFinish);
        int listSize = cursor == null ? 0 : cursor.getCount();
        // An empty cursor with more on the server shows the loading state and reloads. An empty
        // cursor after the server finished shows the empty page. An empty cursor while the server
        // is still loading changes nothing. A non-empty cursor always shows the list.
        if (listSize == 0) {
            if (mHasMore) {
                showEmptyLoading();
            } else if (mIsServerLoadFinish) {
                refreshAdapterStatus(true);
            }
        } else {
            refreshAdapterStatus(false);
        }
        if (isEmpty && listSize != 0) {
            mListView.setSelection(0);
        }
    }

    /**
     * Empty disables the title bar's right button, fills the empty page with VIP guidance and runs
     * a network check with a tip. Non-empty restores the list and logs the renewal alert once. In
     * edit mode the selected and operable counts are refreshed in either case.
     */
    private void refreshAdapterStatus(boolean isEmpty) {
        if (isEmpty) {
            mTitleBar.setRightEnable(false);
            refreshEmptyPageVipGuide();
            mEmptyScrollView.setVisibility(View.VISIBLE);
            new NetworkStateChecker(getApplicationContext()).checkNetworkWithTips();
            mListView.setVisibility(View.GONE);
        } else {
            mTitleBar.setRightEnable(true);
            mEmptyScrollView.setVisibility(View.GONE);
            mListView.setVisibility(View.VISIBLE);
            if (!isRecycleBinRenewalAlert) {
                NetdiskStatisticsLogForMutilFields.getInstance().logEvent("show_recycle_bin_renewal_alert");
                isRecycleBinRenewalAlert = true;
            }
        }

        if (!isViewMode) {
            mTitleBar.setSelectedNum(selectedItems.size(), getOperableCount());
        }
    }

    /**
     * Skipped once the fragment is detached, since getString needs it attached. Levels below 2 get
     * a button that leads to VIP guidance; higher levels get only the text. Both show the keep
     * period.
     */
    private void refreshEmptyPageVipGuide() {
        if (mEmptyView == null || !isAdded()) {
            return;
        }
        ConfigRecycleBin configRecycleBin = (ConfigRecycleBin)AccountUtils.getInstance().getPrivilege("recycle_bin");
        int type = AccountUtils.getInstance().getLevel();
        if (type < 2) {
            mEmptyView.setLoadNoDataWithForwardButton(getString(R.string.cloud_no_file_no_pcs, String.valueOf(configRecycleBin.keepPeriod)),
                                                      R.drawable.no_file_recycle_pic, R.string.cloud_file_go_to_vip);
            mEmptyView.setForwardListener(new RecycleBinVipGuideButtonListener(this, type));
        } else {
            mEmptyView.setLoadNoData(getString(R.string.cloud_no_file_no_pcs, String.valueOf(configRecycleBin.keepPeriod)),
                                     R.drawable.no_file_recycle_pic);
            mEmptyView.setForwardVisibility(View.GONE);
        }
        mEmptyView.setRefreshVisibility(View.VISIBLE);
    }

    /**
     * Reloads page 0 from the server when the network is available. Otherwise it ends the
     * pull-to-refresh at once with false.
     */
    final void refreshListView() {
        if (new NetworkStateChecker(
                getActivity().getApplicationContext())
        .checkNetworkWithTips()) {
            mPresenter.loadFiles(0);
        } else {
            mListView.onRefreshComplete(false);
        }
    }


    /**
     * Levels 0 and 1 show the alert with their own text. Any other level hides it and returns
     * before the text and listeners are touched. The text's own click listener is cleared, so only
     * the action view opens the VIP guide.
     */
    private void refreshRecycleBinAlertView() {
        if (mListView != null && mRecycleBinAlertView != null && isAdded()) {
            int type = AccountUtils.getInstance().getLevel();
            final ConfigRecycleBin configRecycleBin = (ConfigRecycleBin)AccountUtils.getInstance().getPrivilege("recycle_bin");
            String text = null;
            switch (type) {
                case 0:
                    mRecycleBinAlertView.findViewById(R.id.renewal_alert_layout).setVisibility(View.VISIBLE);
                    text = getString(R.string.recycle_bin_buy_vip_tips, String.valueOf(configRecycleBin.keepPeriod));
                    break;
                case 1:
                    mRecycleBinAlertView.findViewById(R.id.renewal_alert_layout).setVisibility(View.VISIBLE);
                    text = getString(R.string.recycle_bin_buy_svip_tips, getString(R.string.recycle_bin_vip_name),
                                     String.valueOf(configRecycleBin.keepPeriod));
                    break;
                default:
                    mRecycleBinAlertView.findViewById(R.id.renewal_alert_layout).setVisibility(View.GONE);
                    return;
            }
            TextView textView = (TextView)mRecycleBinAlertView.findViewById(R.id.recycle_bin_alert_text);
            View actionView = mRecycleBinAlertView.findViewById(R.id.renewal_alert_action);
            textView.setText(text);
            textView.setOnClickListener(null);
            actionView.setOnClickListener(new RecycleBinVipGuideDialogListener(this, type));
        }
    }

    /**
     * Works as a toggle. If not everything is selected, the title shows operable/operable, every
     * row is checked and selectSupportItem adds every enabled position. Otherwise the selection
     * and all check marks are cleared.
     */
    private void selectAll() {
        //全选
        if (!isAllItemSelected()) {
            mTitleBar.setSelectedNum(getOperableCount(), getOperableCount());
            setAllItemChecked();
            setEditButtonsEnable(true);
            selectSupportItem();
            setEditModeTitle();
        } else {
            deselectAll();
            mListView.setAllItemChecked(false);
        }
    }

    /**
     * Toggles the position. If that empties the set, updateEditView falls through to deselectAll,
     * and the screen stays in edit mode.
     */
    private void selectItem(int pos) {
        Integer posInteger = pos;
        if (!selectedItems.contains(posInteger)) {
            selectedItems.add(posInteger);
        } else {
            selectedItems.remove(posInteger);
        }
        updateEditView();
    }

    /**
     * 选择所有支持的文件
     */
    private void selectSupportItem() {
        // Disabled rows are never added, so a full selection always matches getOperableCount.
        int listSize = mCursorAdapter.getCount();
        for (int i = 0; i < listSize; i++) {
            if (mCursorAdapter.isEnabled(i)) {
                selectedItems.add(i);
            }
        }
    }

    private void setAllItemChecked() {
        mListView.setAllItemChecked(true);
    }

    private void setEditModeTitle() {
        mTitleBar.setBackLayoutVisible(true);
    }

    /**
     * The adapter gets the fragment and the list. Its action listener is how per-row buttons reach
     * this fragment.
     */
    private void setListAdapter() {
        mCursorAdapter = new RecycleBinAdapter(this, mListView);
        mListView.setAdapter(mCursorAdapter);
        mCursorAdapter.setActionListener(new RecycleBinActionClickListener(this));
    }

    private void setRefreshComplete(boolean isSHow) {
        mListView.onRefreshComplete(isSHow);
    }

    /**
     * Lookups go through mContentView because of the findViewById override. The buttons with
     * download and share ids act as restore and delete here. The bar stays hidden until
     * changeListToEditMode.
     */
    private void setupBottomBar() {
        bottomBarView = (LinearLayout)findViewById(R.id.cloudfile_bottom_bar_layout);
        bottomBarView.setVisibility(View.GONE);
        mRestoreButton = (Button)findViewById(R.id.cloudfile_bottom_download_button);
        mRestoreButton.setOnClickListener(new RecycleBinRestoreClickListener(this));
        mDeleteButton = (Button)findViewById(R.id.cloudfile_bottom_share_button);
        mDeleteButton.setOnClickListener(new RecycleBinDeleteClickListener(this));
    }

    /**
     * Called from onViewCreated and from refreshAdapter while mHasMore is true. It hides the list,
     * scrolls it back to the top, shows the loading text and starts a network reload.
     */
    private void showEmptyLoading() {
        mTitleBar.setRightEnable(false);
        mEmptyScrollView.setVisibility(View.VISIBLE);
        mListView.setSelectionFromTop(0, 0);
        mListView.setVisibility(View.GONE);
        mEmptyView.setLoading(R.string.recycle_loading);
        refreshListView();
    }

    /**
     * Shows a new dialog only when none is showing, so repeated calls do not stack dialogs.
     * Back-key handling is set on each new dialog.
     */
    final void showLoadingDialog(int resId) {
        if (mProgressDialog == null || !mProgressDialog.isShowing()) {
            mProgressDialog = LoadingDialog.show(getActivity(), getString(resId));
            mProgressDialog.setOnKeyListener(new RecycleBinBackKeyListener(this));
        }
    }

    /**
     * Files that cannot be previewed are offered for restore instead. The confirm listener gets a
     * one-element id list, so confirming restores just this file.
     */
    private void showPreviewFailedInfo(long id) {
        ArrayList<Long> selected = new ArrayList<>();
        selected.add(id);
        DialogHelper baseDialogHelper = new DialogHelper();
        baseDialogHelper.setListener(new RecycleBinRestoreConfirmListener(this, selected));
        baseDialogHelper.createConfirmDialogFromRes(getActivity(), R.string.dialog_title_tip, R.string.recycle_preview_failed,
                R.string.recycle_bin_restore, R.string.operation_cancel);
        NetdiskStatisticsLogForMutilFields.getInstance()
            .logEvent("recycle_bin_view_unsupported_file");
    }

    /**
     * A non-empty selection enables the buttons and shows the count. An empty one disables them
     * through deselectAll.
     */
    private void updateEditView() {
        if (selectedItems.isEmpty()) {
            deselectAll();
        } else {
            setEditButtonsEnable(true);
            setEditModeTitle();
            mTitleBar.setSelectedNum(selectedItems.size(), getOperableCount());
        }
    }

    /**
     * Only the size is checked, not which files the positions point at. For example, the selection
     * {1, 5, 7} with 6 rows becomes {1, 5}. A load with no rows leaves edit mode entirely.
     */
    private void updateSelectModeOnDataChange(int listSize) {
        if (!isViewMode) {
            if (listSize == 0) {
                cancelEditMode();
            } else {
                Iterator<Integer> it = selectedItems.iterator();
                while (it.hasNext()) {
                    Integer pos = it.next();
                    new StringBuilder("pos ").append(pos);
                    if (pos >= listSize) {
                        it.remove();
                    }
                }
                updateEditView();
            }
        }
    }

    @SuppressWarnings("unchecked")
    private void viewImage(int pos, ObjectCursor cursor) {
        final PreviewBeanLoaderParams previewInfo = new PreviewBeanLoaderParams(mUri,
                CloudFileContract.RecycleBinQuery.PROJECTION,
                mSort, pos, 4);
        new ImagePreviewLauncher().openRecycleBinImagePreview(getActivity(), previewInfo);
        NetdiskStatisticsLogForMutilFields.getInstance()
            .logEvent("recycle_bin_view_image");
    }

    /**
     * Reads the path from projection column 11 to pick the branch. Image files open the preview;
     * every other type gets the restore prompt.
     */
    private void viewItem(ObjectCursor cursor, int pos) {
        String path = cursor.getString(11);
        if (FileType.isImageFile(path)) {
            //图片预览
            viewImage(pos, cursor);
        } else {
            FileWrapper mFile = (FileWrapper)cursor.create();
            long fileID = mFile.getFileID();
            showPreviewFailedInfo(fileID);
        }
    }

    /**
     * Returns false after leaving edit mode and true after finishing the activity.
     * onBackKeyPressed reports true in both cases.
     */
    public boolean back() {
        if (!isViewMode) {
            cancelEditMode();
            return false;
        } else {
            getActivity().finish();
            return true;
        }
    }

    protected void buySVip(int priceStringId) {
        new PrivilegeChangedGuideHelper().startAlternateVipActivity(getActivity(), priceStringId);
        NetdiskStatisticsLogForMutilFields.getInstance()
            .logEvent("recycle_bin_renewal_guide_buy_svip");
    }

    protected void buyVip(int priceStringId) {
        new PrivilegeChangedGuideHelper().startVipActivity(getActivity(), priceStringId);
        NetdiskStatisticsLogForMutilFields.getInstance()
            .logEvent("recycle_bin_renewal_guide_buy_vip");
    }

    /**
     * Re-enables the pull-to-refresh that showEditModeView turned off, and hides the bottom bar
     * without animation. Edit mode is left with an empty selection.
     */
    public void cancelEditMode() {
        mListView.setIsRefreshable(true);
        mListView.setChoiceMode(AbsListView.CHOICE_MODE_NONE);
        isViewMode = true;
        mTitleBar.switchToNormalMode();
        selectedItems.clear();
        bottomBarView.setVisibility(View.GONE);
    }

    /**
     * Pull-to-refresh is not disabled here; showEditModeView does that before calling this. The
     * buttons start disabled until something is selected.
     */
    protected void changeListToEditMode() {
        mListView.setChoiceMode(AbsListView.CHOICE_MODE_MULTIPLE);
        setEditButtonsEnable(false);
        isViewMode = false;
        mTitleBar.setBackLayoutVisible(true);
        Animation anim = AnimationUtils.loadAnimation(getActivity(), R.anim.cloud_bottom_bar_slide_in);
        bottomBarView.setVisibility(View.VISIBLE);
        bottomBarView.startAnimation(anim);
    }

    /**
     * Resolves views inside this fragment's own layout, so it only works after onCreateView has
     * set mContentView.
     */
    @Override
    public View findViewById(int id) {
        return mContentView.findViewById(id);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        new StringBuilder(" DBG onActivityResult requestCode:").append(requestCode).append(" resultCode:").append(resultCode);
        // Request code 105 with RESULT_OK closes the guide dialog and resyncs VIP status. Code 352
        // deletes mTmpSelectedToDeleteFiles, and code 353 clears the bin. Any other code, or a
        // result other than RESULT_OK, is ignored.
        if (105 == requestCode && Activity.RESULT_OK == resultCode) {
            if (mGuideDialog != null && mGuideDialog.isShowing()) {
                mGuideDialog.dismiss();
            }
            if (mVipManager != null) {
                mVipManager.syncStatus();
            }
        } else if (requestCode == 352 && resultCode == Activity.RESULT_OK) {
            mPresenter.deleteFilesWithLimit(mTmpSelectedToDeleteFiles, CloudFileConstants.DELETE_TYPE);
        } else if (requestCode == 353 && resultCode == Activity.RESULT_OK) {
            mPresenter.clearBin();
        }
    }

    @Override
    public void onBackButtonClicked() {
        back();
    }

    @Override
    public boolean onBackKeyPressed() {
        back();
        return true;
    }

    @Override
    public void onCancelClick() {
        back();
    }

    /**
     * A VIP status change can move the account between levels, so the header and the empty page
     * are both rebuilt.
     */
    @Override
    public void onChange(int type) {
        refreshRecycleBinAlertView();
        refreshEmptyPageVipGuide();
    }

    @Override
    public void onClearBinFinished(int status) {
        // Only status 2 produces feedback, a long toast; every other status finishes silently.
        if (status == 2) {
            ToastHelper.showLongToast(R.string.dialog_message_too_many_files_to_clear);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The server load starts before any view exists. Its result reaches onGetFilesFinished,
        // which creates the loader. mVipManager gains this listener in onResume and loses it in
        // onDestroy.
        super.onCreate(savedInstanceState);
        mUri = RecycleBinFiles.buildRecycleBinUri(AccountUtils.getInstance().getBduss());
        mPresenter = new RecycleBinFilePresenter(this);
        mPresenter.loadFiles(0);
        mVipManager = (VipManager)getService("vip");

    }

    @Override
    public Loader<com.baidu.netdisA.kernel.storage.db.cursor.ObjectCursor<FileWrapper>> onCreateLoader(int id, Bundle args) {
        RecycleBinFiles.buildRecycleBinUri(AccountUtils.getInstance().getBduss());
        new StringBuilder("onCreateLoader uri:").append(mUri).append(", mSort :").append(mSort);
        ObjectCursorLoader loader = new ObjectCursorLoader(getApplicationContext(), mUri,
                CloudFileContract.RecycleBinQuery.PROJECTION, null, null, mSort, FileWrapper.FACTORY);
        loader.setUpdateThrottle(400);
        return loader;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        mContentView = inflater.inflate(R.layout.recycle_bin_layout, null, false);
        return mContentView;
    }

    @Override
    public void onDeleteFilesFinished(int status) {
        // only code 3 has a server task whose broadcasts follow; this result also comes when the
        // screen is gone
        if (status != 3 && getActivity() != null) {
            unregisterReceiver();
        }
        cancelEditMode();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mVipManager != null) {
            mVipManager.removeListener(this);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onGetFilesFinished(int status, int total) {
        if (getActivity() != null && !getActivity().isFinishing()) {
            Loader loader = getLoaderManager().getLoader(0);
            if (loader == null) {
                getLoaderManager().initLoader(0,
                                              null, this);
            }
            // Exactly 200 or more counts as more: 200 gives true and 199 gives false. Marking the
            // server as finished lets an empty cursor show the empty page.
            mHasMore = total >= 200;
            mListView.setLoadMoreFinished(mHasMore);
            dismissDialog();
            mIsServerLoadFinish = true;
            setRefreshComplete(true);
        }
    }


    @Override
    public void onItemClick(android.widget.AdapterView<?> parent, View view, int position, long id) {
        int headViewSize = mListView.getHeaderViewsCount();
        position -= headViewSize;
        if (isViewMode) {
            long currentClickTime = System.currentTimeMillis();
            if (currentClickTime - mLastItemClickTime < ITEM_CLICK_INTERVAL) {
                return;
            }
            mLastItemClickTime = currentClickTime;

            Adapter adapter = parent.getAdapter();
            final ObjectCursor cursor;
            // addHeaderView wraps the adapter in a HeaderViewListAdapter, so the cursor has to be
            // read from the wrapped RecycleBinAdapter; the plain cast covers the case with no
            // header. It is moved to the tapped row: a tap on the alert header (-1) has no row.
            if (adapter instanceof HeaderViewListAdapter) {
                cursor = ((RecycleBinAdapter)((HeaderViewListAdapter)adapter).getWrappedAdapter()).getCursor();
            } else {
                cursor = ((RecycleBinAdapter)adapter).getCursor();
            }
            if (cursor != null && cursor.moveToPosition(position)) {
                viewItem(cursor, position);
            }
        } else {
            // In edit mode only enabled rows toggle. Taps on disabled rows are ignored.
            if (mCursorAdapter.isEnabled(position)) {
                selectItem(position);
            }
        }
    }

    @Override
    public boolean onItemLongClick(android.widget.AdapterView<?> parent, View view, int position, long id) {
        // Returning true consumes the long press, so no item click follows it. In edit mode it
        // does nothing else.
        if (isViewMode) {
            int headViewSize = mListView.getHeaderViewsCount();
            int actualPosition = position - headViewSize;
            showEditModeView(actualPosition);
        }
        return true;
    }

    @SuppressWarnings("unchecked")
    public void onLoadFinished(android.support.v4.content.Loader<ObjectCursor> loader, ObjectCursor cursor) {
        // The size is taken before the swap, so the selection is trimmed against the rows just
        // delivered.
        int listSize = cursor == null ? 0 : cursor.getCount();
        refreshAdapter(loader, cursor);
        updateSelectModeOnDataChange(listSize);
    }

    @Override
    public void onLoadFinished(android.support.v4.content.Loader loader, Object data) {
        // Bridges the raw LoaderCallbacks signature to the typed overload by casting.
        onLoadFinished((android.support.v4.content.Loader<ObjectCursor>)loader, (ObjectCursor)data);
    }

    @Override
    public void onLoaderReset(Loader loader) {
        // Detaches the cursor from the adapter so the list no longer reads from it.
        mCursorAdapter.changeCursor(null);
    }

    @Override
    public void onPause() {
        super.onPause();
        if (mListView != null) {
            mListView.resetScrollState();
        }
    }

    @Override
    public void onRestoreFinished(int status) {
        // As with deletion, the receiver stays registered only for status 3. The loading dialog is
        // also dismissed and edit mode is left.
        if (status != 3) {
            unregisterReceiver();
        }
        dismissDialog();
        cancelEditMode();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (mVipManager != null) {
            mVipManager.addListener(this);
        }
    }

    @Override
    public void onRightButtonClicked() {
        // A tap on the right title button is ignored while the presenter reports a running task.
        if (!mPresenter.isTaskRunning()) {
            clearRecycleBin();
        }
    }

    @Override
    public void onSelectAllClick() {
        selectAll();
    }

    @Override
    public void onSyncError(boolean isPCSQuotaError, int privilegeLevel) {
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView(view);
        initListener();
        showEmptyLoading();
        initArguments();
    }

    @Override
    public void registerReceiver() {
        // The flag keeps the receiver from being registered twice, since the presenter calls this
        // before a task starts and both progress dialogs call it again; mFirstBroadcast is reset
        // on every fresh registration.
        if (mReceiverRegistered) {
            return;
        }
        mFirstBroadcast = true;
        mReceiverRegistered = true;
        // Because a permission is passed, only senders that hold it can deliver to this receiver.
        // Priority 100 sets its place among ordered-broadcast receivers.
        IntentFilter intentFilter = new IntentFilter("com.baidu.netdisA.ACTION_FILE_MANAGER_PROGRESS");
        intentFilter.setPriority(100);
        getActivity().registerReceiver(mFileManagerReceiver, intentFilter,
                                       "com.baidu.netdisA.permission.BROADCAST", null);
    }

    protected void setEditButtonsEnable(boolean enable) {
        mRestoreButton.setEnabled(enable);
        mDeleteButton.setEnabled(enable);
    }

    public void setProgress(int progress) {
        // Negative values are ignored, so mProgress keeps its last valid percentage.
        if (progress >= 0) {
            mProgress = progress;
        }
    }

    public void showAction(final View view) {
        Object tag = view.getTag();
        // The view's tag is cast to Integer and used as the adapter position, so a view without an
        // Integer tag throws.
        int pos = (Integer)tag;
        showEditModeView(pos);
    }

    @Override
    public void showDeleteProgressDialog() {
        DialogHelper baseDialogHelper = new DialogHelper();
        // Builds a non-cancelable percentage dialog starting at mProgress. The receiver is
        // registered after it is shown; the flag check in registerReceiver makes a repeated call
        // harmless.
        mAsyncProgressDialog = baseDialogHelper.createLayoutDialog(getActivity(), R.string.cloud_operating,
                R.string.progress_dialog_cancel, -1, R.layout.layout_async_progress_dialog);
        mProgressText = (TextView)mAsyncProgressDialog.findViewById(R.id.tv_progress);
        mProgressText.setText(mProgress + "%");
        ((TextView)mAsyncProgressDialog.findViewById(R.id.tv_progress_message)).setText(R.string.recycle_bin_deleting);
        baseDialogHelper.setListener(new RecycleBinDeleteProgressListener(this));
        baseDialogHelper.setCancelable(false);
        mAsyncProgressDialog.show();
        registerReceiver();
    }

    public void showEditModeView(int pos) {
        mListView.setIsRefreshable(false);
        changeListToEditMode();
        // A negative position, such as -1 from a long press on the header, enters edit mode
        // without checking a row. Otherwise the header count is added back for the list, so
        // position 2 with one header checks list item 3.
        if (pos >= 0) {
            int headerViewSize = mListView.getHeaderViewsCount();
            mListView.setCurrentItemChecked(headerViewSize + pos);
            setEditModeTitle();
            Integer posInteger = pos;
            if (!selectedItems.contains(posInteger)) {
                selectedItems.add(posInteger);
            }
        }
        if (!selectedItems.isEmpty()) {
            setEditButtonsEnable(true);

        }
        mTitleBar.switchToEditMode();
        mTitleBar.setSelectedNum(selectedItems.size(), getOperableCount());
    }

    public void showNoSpaceDialog() {
        DialogHelper baseDialogHelper = new DialogHelper();
        // The confirm dialog cannot be dismissed by touching outside it. Its buttons go to
        // RecycleBinNoSpaceVipListener, and showing it is logged.
        if (!baseDialogHelper.isDialogShowing()) {
            Dialog dialog = baseDialogHelper.createConfirmDialogFromRes(getActivity(), R.string.no_quota_title,
                                                                        R.string.no_quota_message, R.string.no_quota_action_neutral, R.string.no_quota_action_negative);
            NetdiskStatisticsLogForMutilFields.getInstance()
                .logEvent("recycle_bin_restore_no_space_buy_vip_show");
            baseDialogHelper.setListener(new RecycleBinNoSpaceVipListener(this));
            dialog.setCanceledOnTouchOutside(false);
        }
    }

    @Override
    public void showRestoreProgressDialog() {
        // Mirrors showDeleteProgressDialog but uses the restore layout, texts and progress images.
        // It also registers the receiver after showing.
        DialogHelper baseDialogHelper = new DialogHelper();
        mAsyncProgressDialog = baseDialogHelper.createLayoutDialog(getActivity(),
                R.string.recycle_bin_restore,
                R.string.progress_dialog_cancel, -1,
                R.layout.progress_dialog);
        mProgressText = (TextView)mAsyncProgressDialog.findViewById(R.id.tv_progress);
        mProgressText.setText(mProgress + "%");
        TextView message = (TextView)mAsyncProgressDialog.findViewById(R.id.tv_progress_message);
        ImageView dlText = (ImageView)mAsyncProgressDialog.findViewById(R.id.dl_text);
        ImageView progressImage = (ImageView)mAsyncProgressDialog.findViewById(R.id.progress_image);
        message.setText(R.string.recycle_bin_restoring);
        progressImage.setImageResource(R.drawable.async_progress_bar_bg);
        dlText.setImageResource(R.drawable.async_progress_text_btn_bg);
        baseDialogHelper.setListener(new RecycleBinRestoreProgressListener(this));
        baseDialogHelper.setCancelable(false);
        mAsyncProgressDialog.show();
        registerReceiver();
    }

    @Override
    public void showRestoringDialog() {
        showLoadingDialog(R.string.recycle_bin_restoring);
    }

    public void unregisterReceiver() {
        // Calling Context.unregisterReceiver on a receiver that is not registered throws
        // IllegalArgumentException, so the flag makes extra calls from the result callbacks
        // harmless.
        if (!mReceiverRegistered) {
            return;
        }
        mReceiverRegistered = false;
        getActivity().unregisterReceiver(mFileManagerReceiver);
    }

    /**
     * Created with the fragment itself, so the same instance is registered and unregistered each
     * time.
     */
    private BroadcastReceiver mFileManagerReceiver = new RecycleBinTaskReceiver(this);

}
