/*
 * Shows the push transfers for devices and lets the user select, delete and resume them. Rows come
 * from two sources that finish separately. A loader reads local transmission rows, filtered by an
 * optional device id argument. DeviceServiceHelper fetches the remote task list and reports to
 * GetTasksReceiver. The flags mLocalDataLoaded and mNetDataLoaded are reset on each fetch, so the
 * empty layout appears only after both sources report. Select mode is toggled by the title bar
 * popup menu and by the list listeners; it shows the edit tools box and blocks pull-to-refresh
 * until cancelled.
 */
package com.baidu.netdisA.ui.transfer;

import android.app.Dialog;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.netdisA.R;
import com.baidu.netdisA.device.devicepush.provider.TransmissionProjection;
import com.baidu.netdisA.device.devicepush.provider.TransmissionUri;
import com.baidu.netdisA.device.devicepush.service.DeviceServiceHelper;
import com.baidu.netdisA.kernel.util.WeakRefResultReceiver;
import com.baidu.netdisA.ui.MainActivity;
import com.baidu.netdisA.ui.view.IPagerFragment;
import com.baidu.netdisA.ui.widget.BaseFragment;
import com.baidu.netdisA.ui.widget.EmptyView;
import com.baidu.netdisA.ui.widget.LoadingDialog;
import com.baidu.netdisA.ui.widget.PopupMenu;
import com.baidu.netdisA.ui.widget.PopupMenuItem;
import com.baidu.netdisA.ui.widget.PullWidgetListView;
import com.baidu.netdisA.ui.widget.titlebar.ITitleBarSelectedModeListener;
import com.baidu.netdisA.ui.widget.titlebar.TitleBarWithPopupMenu;
import com.baidu.netdisA.util.NotificationHelper;
import com.baidu.netdisA.util.ToastHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Objects;

public class PushTransferListBaseFragment extends BaseFragment implements LoaderManager.LoaderCallbacks<Pair<HashMap<Integer, Integer>, Cursor>>,
        OnResumeListener, IPagerFragment, ITitleBarSelectedModeListener, TitleBarWithPopupMenu.OnCreatePopupMenu {
    private static final String TAG = "DeviceTransferListFragment";

    /**
     * Argument key for a device id; when present, onCreateLoader limits rows to transfers where
     * that device is either the source or the destination.
     */
    protected static final String PARAM_DEVICE_ID = "com.baidu.netdisA.ui.transfer.PushTransferListBaseFragment.PARAM_DEVICE_ID";

    protected TitleBarWithPopupMenu mTitleBar;

    private static final int MENU_ID_SELECT_MODE = 0;

    private static final int MENU_ID_ALL_PAUSE = 1;

    private static final int MENU_ID_ALL_RESTART = 2;

    protected PullWidgetListView mListView;

    protected View mEmptyLayout;

    EmptyView mEmptyView;

    private LinearLayout mEditToolsBox;

    private Button mEditToolsDeleteBtn;

    private TextView mEmptyText;

    protected PushTransferListAdapter mAdapter;

    /**
     * Set by GetTasksReceiver on result code 1 and cleared by getTaskList; onLoadFinished reads it
     * to decide whether an empty cursor means the empty layout.
     */
    boolean mNetDataLoaded = false;

    /**
     * Set on every onLoadFinished and cleared by getTaskList; GetTasksReceiver reads it to decide
     * whether an empty adapter means the empty layout.
     */
    boolean mLocalDataLoaded = false;

    private Dialog mProgressDialog;

    /**
     * Each receiver wraps this fragment through WeakRefResultReceiver with a Handler created when
     * the fragment is constructed; onResult receives the fragment as a non-null parameter.
     */
    private final GetTasksReceiver mGetTasksReceiver = new GetTasksReceiver(this, new Handler());

    final DeleteTaskReceiver mDeleteTaskReceiver = new DeleteTaskReceiver(this, new Handler());

    private final ResumeTaskReceiver mResumeTaskReceiver = new ResumeTaskReceiver(this, new Handler());

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflating with a null root means layout params declared on the root element of the
        // layout are not applied.
        return inflater.inflate(R.layout.fragment_device_transfer_list, null, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // Requires the host activity to be a TransferListTabActivity, otherwise the cast throws.
        mTitleBar = ((TransferListTabActivity) getActivity()).getTitleBar();
        mListView = (PullWidgetListView) view.findViewById(R.id.pull_widget_listview);
        mEditToolsBox = (LinearLayout) view.findViewById(R.id.linearlayout_tools_box);
        mEditToolsDeleteBtn = (Button) view.findViewById(R.id.button_delete);
        mEmptyView = (EmptyView) view.findViewById(R.id.empty_view);
        // The empty view starts in the loading state and stays there until onLoadFinished or a
        // receiver changes visibilities.
        mEmptyView.setLoading(R.string.loading);
        initEmptyView(view);

        mAdapter = new PushTransferListAdapter(getActivity(), null);
        mAdapter.setOnResumeListener(this);
        mListView.setAdapter(mAdapter);
        mListView.setKeyOfRefreshCompleteTime("push_transfer_list_pull_time");

        initViewListeners();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        // Loader id 0, with the fragment arguments passed along so onCreateLoader can read
        // PARAM_DEVICE_ID.
        getLoaderManager().initLoader(0, bundle, this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public Loader<Pair<HashMap<Integer, Integer>, Cursor>> onCreateLoader(int id, Bundle args) {
        // Without a device id both stay null, so every transmission row is queried.
        String whereClause = null;
        String[] whereArgs = null;
        if (args != null && args.containsKey(PushTransferListBaseFragment.PARAM_DEVICE_ID)) {
            final String deviceId = args.getString(PushTransferListBaseFragment.PARAM_DEVICE_ID);
            // The same id is bound to both placeholders, so a row matches when the device is at
            // either end.
            whereClause = "dest_device_id=? OR src_device_id=?";
            whereArgs = new String[] {deviceId, deviceId};
        }
        return new PushTransferCursorLoader(getActivity(), TransmissionUri.getTransmissionsUri(), TransmissionProjection.PROJECTION, whereClause,
                whereArgs, null);
    }

    @Override
    public void onLoadFinished(Loader<Pair<HashMap<Integer, Integer>, Cursor>> loader, Pair<HashMap<Integer, Integer>, Cursor> data) {
        // Swapped before the visibility checks because updateContentView decides by
        // mAdapter.getCount().
        mAdapter.swapData(data);

        // With rows, the list is shown. With no rows and the network result already in, the empty
        // layout is shown. With no rows and no network result yet, the loading state stays until
        // GetTasksReceiver sees mLocalDataLoaded set below.
        if (data != null && data.second != null && data.second.getCount() > 0) {
            mListView.setVisibility(View.VISIBLE);
            mEmptyView.setVisibility(View.GONE);
            mEmptyLayout.setVisibility(View.GONE);
        } else if (mNetDataLoaded) {
            updateContentView(true);
        }
        mLocalDataLoaded = true;
    }

    @Override
    public void onLoaderReset(Loader<Pair<HashMap<Integer, Integer>, Cursor>> loader) {
        // Drops the adapter's data when the loader is reset.
        mAdapter.swapData(null);
    }

    protected void hideEditToolsBox() {
        // getParent is only a MainActivity when this screen is embedded in it; leaving edit mode
        // brings its tabs back.
        if (getActivity().getParent() instanceof MainActivity) {
            MainActivity activity = (MainActivity) getActivity().getParent();
            activity.showTabs();
        }
        mEditToolsBox.setVisibility(View.GONE);
    }

    protected void showEditToolsBox() {
        if (getActivity().getParent() instanceof MainActivity) {
            MainActivity activity = (MainActivity) getActivity().getParent();
            activity.hideTabs();
        }
        Animation edit_translate = AnimationUtils.loadAnimation(getContext(), R.anim.push_bottom_translate);
        mEditToolsBox.setVisibility(View.VISIBLE);
        // Delete button state is refreshed before the box animates in, so it appears already
        // enabled or disabled.
        updateDeleteButtonStatus();
        mEditToolsBox.startAnimation(edit_translate);
    }

    /**
     * Empty hook; subclasses override it.
     */
    protected void initTitle() {

    }

    protected void initEmptyView(View view) {
        mEmptyLayout = view.findViewById(R.id.empty_layout);
        // Kept hidden until updateContentView finds an empty adapter after a successful load.
        mEmptyLayout.setVisibility(View.GONE);
    }

    private void initViewListeners() {
        mListView.setOnRefreshListener(new PullRefreshListener(this));
        mEmptyView.setRefreshListener(new EmptyViewRetryListener(this));
        mListView.setOnItemLongClickListener(new ItemLongClickListener(this));
        mListView.setOnItemClickListener(new PushTransferItemClickListener(this));
        mEditToolsDeleteBtn.setOnClickListener(new DeleteSelectedClickListener(this));
    }

    @Override
    public boolean onBackKeyPressed() {
        // In select mode, back only leaves select mode and consumes the event.
        if (mTitleBar.isSelectedMode()) {
            onCancelClick();
            return true;
        } else {
            return super.onBackKeyPressed();
        }
    }

    final void dismissDialog() {
        // Does nothing when no dialog was shown or it is already closed.
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }
    }

    final void showDialog(String title, String message) {
        mProgressDialog = LoadingDialog.show(getActivity(), message);
    }

    /**
     * Clearing both flags makes this round wait for fresh local and network results before the
     * empty layout can be chosen; the task list result arrives at mGetTasksReceiver.
     */
    final void getTaskList(boolean forceLoadFromNet) {
        mNetDataLoaded = false;
        mLocalDataLoaded = false;
        DeviceServiceHelper.listDevices(getActivity(), null); // 额外获取一下设备列表
        DeviceServiceHelper.listTasks(getActivity(), true, mGetTasksReceiver);
    }

    @Override
    public void onResume() {
        super.onResume();

        // With no rows, the whole area shows the loading state. With rows, only the header spinner
        // shows, so the existing items stay visible during the refresh.
        if (mAdapter.getCount() <= 0) {
            mEmptyView.setLoading(R.string.loading);
            mEmptyLayout.setVisibility(View.GONE);
            mListView.setVisibility(View.GONE);
        } else {
            mListView.showHeaderRefreshing();
        }

        getTaskList(true);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Stops any pull spinner and calls switchPush with false, matching the true call made in
        // onFragmentChanged.
        mListView.onRefreshComplete(false);
        DeviceServiceHelper.switchPush(getActivity(), false, 1, null);
    }

    /**
     * Changes nothing while the adapter has rows. When it has none, success shows the empty layout
     * and failure shows the network error with a retry control.
     */
    final void updateContentView(boolean isSuccessful) {
        if (mAdapter.getCount() <= 0) {
            if (isSuccessful) {
                mListView.setVisibility(View.GONE);
                mEmptyView.setVisibility(View.GONE);
                mEmptyLayout.setVisibility(View.VISIBLE);
            } else {
                mListView.setVisibility(View.GONE);
                mEmptyLayout.setVisibility(View.GONE);
                mEmptyView.setLoadError(R.string.network_error);
                mEmptyView.setRefreshVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Entering select mode sets the selection count before switching the title bar, then shows the
     * tools and disables pull-to-refresh; leaving reverses each step.
     */
    final void setChoiceMode(boolean isMultiSelect) {
        mAdapter.setChoiceMode(isMultiSelect);
        if (isMultiSelect) {
            updateTitleBar();
            mTitleBar.switchToEditMode();
            showEditToolsBox();
            mListView.setIsRefreshable(false);
        } else {
            mTitleBar.switchToNormalMode();
            hideEditToolsBox();
            mListView.setIsRefreshable(true);
        }
    }

    final void updateTitleBar() {
        // Shows checked against total, for example 3 checked of 10 items.
        mTitleBar.setSelectedNum(mAdapter.getCheckedCount(), mAdapter.getItemCount());
    }

    final void updateDeleteButtonStatus() {
        // Enabled and clickable are toggled together, so zero checked items leaves the button
        // inert.
        if (mAdapter.getCheckedCount() <= 0) {
            mEditToolsDeleteBtn.setEnabled(false);
            mEditToolsDeleteBtn.setClickable(false);
        } else {
            mEditToolsDeleteBtn.setEnabled(true);
            mEditToolsDeleteBtn.setClickable(true);
        }
    }

    @Override
    public void onFragmentChanged(boolean isResume) {
        if (isResume) { // 如果切换到了pushtransferfragment
            NotificationHelper.cancelPushNotification(getActivity());
            // The push notification is cancelled before push is switched on for this page.
            DeviceServiceHelper.switchPush(getActivity(), true, 1, null);
        } else {
            DeviceServiceHelper.switchPush(getActivity(), false, 1, null);
            // Leaving the page also leaves select mode, so the tools box and hidden tabs do not
            // stay behind.
            setChoiceMode(false);
        }
    }

    @Override
    public void onSelectAllClick() {
        // Toggles: when every item is checked this clears all, otherwise it checks all; the title
        // and delete button are refreshed afterwards.
        mAdapter.updateAllChecked(!mAdapter.isAllSelected());
        updateTitleBar();
        updateDeleteButtonStatus();
    }

    @Override
    public void onCancelClick() {
        setChoiceMode(false);
        mTitleBar.setCenterLabel(R.string.transfer_list);
    }

    @Override
    public void addItems(PopupMenu menu) {
        // Only the select-mode entry is added; item clicks go to PopupMenuItemListener.
        menu.addItem(new PopupMenuItem(Objects.requireNonNull(menu), MENU_ID_SELECT_MODE, getString(R.string.start_multiple_selection)));
        menu.setOnMenuItemClickListener(new PopupMenuItemListener(this));
    }

    @Override
    public void onResumeListener(ArrayList<String> ids) {
        // The loading dialog stays until ResumeTaskReceiver dismisses it; the second listTasks
        // call has no receiver, so its result does not reach this fragment.
        showDialog(null, getContext().getString(R.string.transfer_start_wait_tips));
        DeviceServiceHelper.resumeTasks(getActivity(), ids, mResumeTaskReceiver);
        DeviceServiceHelper.listTasks(getActivity(), false, null);
    }

    static class DeleteTaskReceiver extends WeakRefResultReceiver<PushTransferListBaseFragment> {
        public DeleteTaskReceiver(PushTransferListBaseFragment object, Handler handler) {
            super(object, handler);
        }

        @Override
        protected void onResult(@NonNull final PushTransferListBaseFragment fragment, int resultCode, Bundle resultData) {
            fragment.dismissDialog();
            switch (resultCode) {
                case 1:
                    fragment.setChoiceMode(false);
                    fragment.updateContentView(true);
                    fragment.getContext();
                    ToastHelper.showToast(R.string.delete_success);
                    break;
                case 2:
                    if (resultData.getBoolean("com.baidu.netdisA.ERROR_NETWORK", false)) {
                        ToastHelper.showLongToast(R.string.network_error);
                    } else {
                        ToastHelper.showLongToast(R.string.delete_failed);
                    }
                    break;
                default:
                    break;
            }
        }
    }

    static class GetTasksReceiver extends WeakRefResultReceiver<PushTransferListBaseFragment> {
        public GetTasksReceiver(PushTransferListBaseFragment object, Handler handler) {
            super(object, handler);
        }

        @Override
        protected void onResult(@NonNull final PushTransferListBaseFragment fragment, int resultCode, Bundle resultData) {

            // Top显示普通显示
            fragment.mListView.onRefreshComplete(true);
            switch (resultCode) {
                case 1:
                    // 如果Database已经加载好，显示空布局
                    if (fragment.mLocalDataLoaded) {
                        fragment.updateContentView(true);
                    }
                    // 标注网络数据已经请求好
                    fragment.mNetDataLoaded = true;
                    break;
                case 2:
                    fragment.updateContentView(false);
                    break;
                default:
                    break;
            }
        }
    }

    static class ResumeTaskReceiver extends WeakRefResultReceiver<PushTransferListBaseFragment> {
        public ResumeTaskReceiver(PushTransferListBaseFragment object, Handler handler) {
            super(object, handler);
        }

        @Override
        protected void onResult(@NonNull final PushTransferListBaseFragment fragment, int resultCode, Bundle resultData) {
            fragment.dismissDialog();
            switch (resultCode) {
                case 2:
                    if (resultData.getBoolean("com.baidu.netdisA.ERROR_NETWORK", false)) {
                        ToastHelper.showLongToast(R.string.network_error);
                    } else {
                        ToastHelper.showLongToast(R.string.delete_failed);
                    }
                    break;
                default:
                    break;
            }
        }
    }
}
