/*
 * Fragment that lists offline resource tasks in a pull-to-refresh list and shows progress for the
 * operations its presenter runs. onCreateView builds the views, then initParam starts a cursor
 * loader on the current account's offline-resource URI; loaded cursors reach the adapter through
 * refreshData. The presenter reports back through the IOfflineView methods: startProgress and
 * stopProgress take integer operation codes that toggle loading dialogs or the deleting bar, and
 * showError and showSuccess end a pull refresh or show toasts. Selecting this page switches the
 * shared rest-task polling to fast mode, and pausing switches it back.
 */
package com.baidu.netdisA.ui.transfer;

import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.baidu.netdisA.R;
import com.baidu.netdisA.account.AccountUtils;
import com.baidu.netdisA.cloudfile.job.CloudFileOperator;
import com.baidu.netdisA.kernel.storage.config.PersonalConfigStore;
import com.baidu.netdisA.share.io.model.OfflineResourceEnum;
import com.baidu.netdisA.share.storage.db.OfflineResourceUris;
import com.baidu.netdisA.statistics.NetdiskStatisticsLogForMutilFields;
import com.baidu.netdisA.ui.MainActivity;
import com.baidu.netdisA.ui.manager.DialogHelper;
import com.baidu.netdisA.ui.presenter.OfflineResourcesPresenter;
import com.baidu.netdisA.ui.presenter.RestTaskProgressQueryPolling;
import com.baidu.netdisA.ui.view.IOfflineView;
import com.baidu.netdisA.ui.view.IPagerFragment;
import com.baidu.netdisA.ui.widget.BaseFragment;
import com.baidu.netdisA.ui.widget.LoadingDialog;
import com.baidu.netdisA.ui.widget.PopupMenu;
import com.baidu.netdisA.ui.widget.PopupMenuItem;
import com.baidu.netdisA.ui.widget.PullWidgetListView;
import com.baidu.netdisA.ui.widget.titlebar.TitleBarWithPopupMenu;
import com.baidu.netdisA.ui.widget.titlebar.TitleBarWithPopupMenu.OnCreatePopupMenu;
import com.baidu.netdisA.util.ToastHelper;

import java.util.Objects;

public class OfflineListFragment extends BaseFragment implements IOfflineView, IPagerFragment, OnCreatePopupMenu {

    private static final String TAG = "OfflineListFragment";
    /**
     * Used both to start the loader and to destroy the same loader in onDestroy, so it must stay
     * unique within the activity's loader manager.
     */
    private static final int OFFLINE_RESOURCE_LOADER_ID = 11;
    /**
     * Key in the loader's args bundle under which initParam passes the account-specific query URI.
     */
    private static final String EXTRA_URI = "com.baidu.netdisA.EXTRA_URI";
    /**
     * Item id of the single popup-menu entry that addItems creates.
     */
    private static final int CLEAR_LIST_TYPE = 4;

    private TitleBarWithPopupMenu mTitleBar;
    private PullWidgetListView mListView;
    private LinearLayout mDeletingLayout;
    /**
     * Package-private, so other classes in this package can reach the adapter directly.
     */
    OfflineTaskAdapter mAdapter;
    /**
     * Built on the first startProgress(3) and reused afterwards; onDestroy dismisses it if it is
     * still showing.
     */
    private Dialog mCancelingDialog = null;
    /**
     * Built on the first startProgress(4) and reused; onDestroy dismisses it if it is still
     * showing.
     */
    private Dialog mOpeningDialog = null;


    private OfflineLoaderCallbacks mLoader;
    OfflineResourcesPresenter mPresenter;



    // Completed resources are listed after the others, newest first within each group.
    static final String SORT_INDEX;
    static {
        // COLLATE NOCASE makes the status match case-insensitive, and the CASE key sorts
        // ascending, so rows keyed 1 come before rows keyed 2.
        StringBuilder sBuilder = new StringBuilder();
        sBuilder.append("CASE ").append(" WHEN status='").append(OfflineResourceEnum.DOWNLOAD_COMPLETE.valueOf())
                .append("' COLLATE NOCASE THEN 2");
        sBuilder.append(" ELSE 1 END,create_time").append(" DESC");
        SORT_INDEX = sBuilder.toString();
    }

    /**
     * Attaches an empty arguments bundle; the fragment reads no arguments from it.
     */
    static OfflineListFragment createOfflineListFragment() {
        OfflineListFragment fragment = new OfflineListFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Needs mListView from initView. Each listener holds this fragment so it can call back into
     * it.
     */
    private void initListener() {
        mListView.setOnItemClickListener(new OfflineItemClickListener(this));
        mListView.setOnRefreshListener(new OfflineRefreshListener(this));

    }

    /**
     * mLoader is created before initLoader because initLoader may deliver results at once. The URI
     * carries the current account's BDUSS, so only that account's rows are loaded. The statistics
     * event is logged only when the host activity was opened with the offline-navigation flag. Any
     * exception while reading that extra is ignored, and the event is then skipped.
     */
    private void initParam() {
        mLoader = new OfflineLoaderCallbacks(this);
        mPresenter = new OfflineResourcesPresenter(this, getActivity().getSupportLoaderManager());
        Bundle loaderData = new Bundle();
        loaderData.putParcelable(EXTRA_URI, OfflineResourceUris.withBduss(AccountUtils.getInstance().getBduss()));
        getActivity().getSupportLoaderManager().initLoader(OFFLINE_RESOURCE_LOADER_ID, loaderData, mLoader);

        mPresenter.queryRestTasksProgress();
        Intent intent = getActivity().getIntent();
        if (null != intent) {
            boolean isFromOfflineNotice = false;
            try {
                isFromOfflineNotice = intent.getBooleanExtra("com.baidu.netdisA.NAVIGATE_2_OFFLINE_ACTIVITY", false);
                if (isFromOfflineNotice) {
                    NetdiskStatisticsLogForMutilFields.getInstance().logEvent("Resource_Notice_Click");
                }
            } catch (Exception e) {
            }
        }
    }

    /**
     * Must run before initParam, because loaded data goes to mAdapter through refreshData. Assumes
     * the host activity is a TransferListTabActivity and that mLayoutView is already inflated.
     */
    private void initView() {
        mTitleBar = ((TransferListTabActivity) getActivity()).getTitleBar();
        mTitleBar.setMenuButtonVisible(true);

        mListView = (PullWidgetListView) mLayoutView.findViewById(R.id.pull_refresh_list);
        mListView.setKeyOfRefreshCompleteTime("pull_to_refresh_time_offline_resource");
        mAdapter = new OfflineTaskAdapter(this, getContext());
        mListView.setAdapter(mAdapter);
        mListView.setEmptyView(mLayoutView.findViewById(R.id.emptyview_container));
        mDeletingLayout = (LinearLayout) mLayoutView.findViewById(R.id.delete_layout);
    }

    /**
     * Shows the main tabs only when the host activity is nested in a MainActivity parent.
     */
    private void onTitleResume() {
        mTitleBar.switchToNormalMode();
        boolean isInMainActivity = getActivity().getParent() instanceof MainActivity;
        if (isInMainActivity) {
            ((MainActivity) getActivity().getParent()).showTabs();
        }
    }

    /**
     * Adds one entry, the clear-unfinished-tasks item with id CLEAR_LIST_TYPE, and routes its
     * clicks to an OfflineMenuItemClickListener that holds this fragment.
     */
    @Override
    public void addItems(PopupMenu menu) {
        menu.addItem(new PopupMenuItem(Objects.requireNonNull(menu), CLEAR_LIST_TYPE,
                getString(R.string.offline_list_clear_unfinished_task)));
        menu.setOnMenuItemClickListener(new OfflineMenuItemClickListener(this));
    }

    /**
     * Starts the shared polling only if it is idle, so recreating the fragment does not start a
     * second round. It also runs a diff with a null second argument.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        RestTaskProgressQueryPolling.getInstance().startPollingIfIdle();
        CloudFileOperator.diff(getContext(), null);
    }

    /**
     * The layout is inflated without a parent. The order initView, initParam, initListener matters
     * because each step uses fields set by the one before it.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mLayoutView = inflater.inflate(R.layout.fragment_offline_list, null, false);
        initView();
        initParam();
        initListener();
        onTitleResume();
        return mLayoutView;
    }

    /**
     * The dialogs are dismissed before super.onDestroy, while the activity still exists. The
     * loader is then destroyed and the presenter released, so no results arrive after teardown.
     */
    @Override
    public void onDestroy() {
        if (mCancelingDialog != null && mCancelingDialog.isShowing()) {
            mCancelingDialog.dismiss();
        }
        if (mOpeningDialog != null && mOpeningDialog.isShowing()) {
            mOpeningDialog.dismiss();
        }
        super.onDestroy();
        getActivity().getSupportLoaderManager().destroyLoader(OFFLINE_RESOURCE_LOADER_ID);
        mPresenter.onDestroy();
    }

    /**
     * While selected, polling runs fast. The full progress list is fetched only until the
     * "list_rest_task_success" flag in the personal config is true. When the page is deselected,
     * any visible toast is cancelled.
     */
    @Override
    public void onFragmentChanged(boolean isSelecetd) {
        if (isSelecetd) {
            RestTaskProgressQueryPolling.getInstance().setFastPollingEnabled(true);
            RestTaskProgressQueryPolling.getInstance().startPollingIfIdle();

            if (!PersonalConfigStore.getInstance().getBoolean("list_rest_task_success", false)) {
                mPresenter.listRestTaskProgress();
            }

            onTitleResume();
        } else {
            ToastHelper.cancelToast();
        }
    }

    @Override
    public void onPause() {
        new StringBuilder("onpause ").append(getId());
        super.onPause();
        // Fast polling is turned back on only by onFragmentChanged(true), not by onResume.
        RestTaskProgressQueryPolling.getInstance().setFastPollingEnabled(false);
    }

    @Override
    public void onResume() {
        super.onResume();

        // Re-attaches the same adapter when the view exists, so the list rebinds its rows after a
        // resume.
        if (mListView != null && mAdapter != null) {
            mListView.setAdapter(mAdapter);
        }
    }

    /**
     * Neither calls super nor saves any state.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {

    }

    /**
     * Unlike changeCursor, swapCursor does not close the cursor it replaces.
     */
    public void refreshData(Cursor cursor) {
        mAdapter.swapCursor(cursor);
    }

    /**
     * Code -1000 shows a failure dialog with the parse-limit message, and 1000 ends a pull refresh
     * as failed. Any other code is ignored. Nothing is shown while the fragment is being
     * destroyed.
     */
    @Override
    public void showError(int errorcode) {
        if (!isDestroying()) {
            if (-1000 == errorcode) {
                new DialogHelper().createSimpleDialogFromRes(getActivity(), R.string.offline_failed_msg,
                        R.string.offline_parse_limit_msg, R.string.btn_cancel);
            } else if (errorcode == 1000) {
                mListView.onRefreshComplete(false);
            }
        }
    }

    /**
     * Shows the toast only when the fragment is neither being destroyed nor hidden.
     */
    @Override
    public void showError(String message) {
        if (!isDestroying() && !isHidden()) {
            getContext();
            ToastHelper.showToast(message);
        }
    }

    /**
     * Only code 1000, a finished pull refresh, has a visible effect. It marks the refresh as
     * successful.
     */
    @Override
    public void showSuccess(int res) {
        if (!isDestroying()) {
            if (res == 1000) {
                mListView.onRefreshComplete(true);
            }
        }
    }

    @Override
    public void showSuccess(String message) {
        if (!isDestroying() && !isHidden()) {
            getContext();
            ToastHelper.showToast(message);
        }
    }

    /**
     * Operation codes: 2 posts an empty-list check 500 ms later on a Handler bound to the calling
     * thread's looper; 3 shows the cancelling dialog; 4 shows the opening dialog; 13 shows the
     * deleting bar. Any other code does nothing.
     */
    @Override
    public void startProgress(int operation) {
        if (isDestroying()) {
            return;
        }
        if (2 == operation) {
            new Handler().postDelayed(new OfflineEmptyCheckTask(this), 500);
        } else if (3 == operation) {
            if (mCancelingDialog == null) {
                mCancelingDialog = LoadingDialog.build(getActivity(), getContext().getResources().getString(
                        R.string.cancel_offline_resource));
            }
            mCancelingDialog.show();
        } else if (4 == operation) {
            if (mOpeningDialog == null) {
                mOpeningDialog = LoadingDialog.build(getActivity(), getContext().getResources().getString(
                        R.string.opening_offline_resource));
            }
            // A second startProgress(4) dismisses the dialog and shows it again instead of
            // stacking another dialog.
            if (mOpeningDialog.isShowing()) {
                mOpeningDialog.dismiss();
            }
            mOpeningDialog.show();
        } else if (13 == operation) {
            mDeletingLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Undoes startProgress for codes 3, 4 and 13. Code 2 has nothing to stop, because the posted
     * empty check runs once.
     */
    @Override
    public void stopProgress(int operation) {
        if (isDestroying()) {
            return;
        }
        if (3 == operation) {
            if (mCancelingDialog != null && mCancelingDialog.isShowing()) {
                mCancelingDialog.dismiss();
            }
        } else if (4 == operation) {
            if (mOpeningDialog != null && mOpeningDialog.isShowing()) {
                mOpeningDialog.dismiss();
            }
        } else if (13 == operation) {
            mDeletingLayout.setVisibility(View.GONE);
        }
    }
}
