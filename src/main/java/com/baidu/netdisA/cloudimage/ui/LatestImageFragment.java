/*
 * Shows the latest images as a pull-to-refresh grid, fed by a cursor loader over a category URI
 * built for the current account. Local load results and server diff callbacks together decide
 * whether the grid or the empty view is shown. An empty local result makes the presenter list or
 * refresh the directory. A long press enters multi-select mode, where taps toggle positions in a
 * selection set. That set drives the title bar count and the edit buttons, and the presenter runs
 * rename, download, share and delete on it.
 */
package com.baidu.netdisA.cloudimage.ui;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ScrollView;

import com.baidu.netdisA.BaseActivity;
import com.baidu.netdisA.NetDiskApplication;
import com.baidu.netdisA.R;
import com.baidu.netdisA.account.AccountUtils;
import com.baidu.netdisA.base.network.NetworkStateChecker;
import com.baidu.netdisA.cloudfile.io.model.FileWrapper;
import com.baidu.netdisA.cloudfile.storage.db.CloudFileContract;
import com.baidu.netdisA.cloudfile.storage.db.CloudFiles;
import com.baidu.netdisA.cloudfile.storage.state.DiffState;
import com.baidu.netdisA.kernel.storage.db.cursor.ObjectCursor;
import com.baidu.netdisA.kernel.storage.db.cursor.ObjectCursorLoader;
import com.baidu.netdisA.module.pullrefresh.PullToRefreshGridView;
import com.baidu.netdisA.preview.image.PreviewBeanLoaderParams;
import com.baidu.netdisA.statistics.NetdiskStatisticsLogForMutilFields;
import com.baidu.netdisA.ui.cloudfile.presenter.NetdiskFilePresenter;
import com.baidu.netdisA.ui.view.INetdiskImageView;
import com.baidu.netdisA.ui.widget.BaseFragment;
import com.baidu.netdisA.ui.widget.EmptyView;
import com.baidu.netdisA.ui.widget.titlebar.CommonTitleBar;
import com.baidu.netdisA.ui.widget.titlebar.ITitleBarSelectedModeListener;

import java.util.ArrayList;
import java.util.HashSet;

public class LatestImageFragment extends BaseFragment implements LoaderManager.LoaderCallbacks<ObjectCursor<FileWrapper>>,
    AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener, INetdiskImageView,
    ITitleBarSelectedModeListener {

    private static final String TAG = "LatestImageFragment";

    private static final int MODE_NORMAL = 0; // 图片浏览模式

    private static final int MODE_SYNC = 2; // 多选编辑模式

    /**
     * Only MODE_NORMAL and MODE_SYNC are used, and setChoiceMode passes the same value straight to
     * the grid.
     */
    private int mChoiceMode = MODE_NORMAL;

    LatestImageAdapter mAdapter;

    NetdiskFilePresenter mPresenter;

    PullToRefreshGridView mGridView;

    private Button mRenameButton;

    private Button mDownloadButton;

    Button mShareButton;

    private Button mDeleteButton;

    private View mEditBarView;

    /**
     * Starts true and is set true again when the loader returns no rows; onDiffFinished only
     * re-evaluates empty versus grid while it is true.
     */
    boolean mIsLocalLoadFinish = true;

    /**
     * Set by onDiffFinished and onGetDirectoryFinished; an empty local load shows the empty view
     * only once this is true, and otherwise asks the presenter for data.
     */
    private boolean mIsServerLoadFinish;

    /**
     * Set in onDestroy so a later diff callback leaves the views alone.
     */
    private boolean mIsDestroyed = false;

    private ScrollView mEmptyScrollView;

    private EmptyView mEmptyView;
    
    final LatestImageHandler mHandler = new LatestImageHandler(this);

    /**
     * Selected grid positions in multi-select mode; a set, so selecting an already selected
     * position removes it instead of duplicating it.
     */
    private final HashSet<Integer> mSelectedItems = new HashSet<Integer>();

    /**
     * Reused list handed to the presenter; it is cleared and refilled on every request, so a
     * caller must not rely on an earlier copy.
     */
    private ArrayList<Integer> mSelectedItemsPosition;
    
    /**
     * Set in onCreateLoader and reused by item clicks so previews run over the same query as the
     * grid.
     */
    private Uri mUri;

    private CommonTitleBar getTitleBar() {
        return ((BaseActivity) getActivity()).getTitleBar();
    }

    /**
     * An empty state shows the no-image tip with a refresh control, runs a network check and hides
     * the grid; otherwise the grid replaces the empty container.
     */
    private void refreshViewStatus(boolean empty) {
        if (empty) {
            mEmptyScrollView.setVisibility(View.VISIBLE);
            mEmptyView.setLoadNoData(R.string.tip_no_latest_image);
            mEmptyView.setRefreshVisibility(View.VISIBLE);
            new NetworkStateChecker(NetDiskApplication.getAppContext()).checkNetworkWithTips();
            mGridView.setVisibility(View.GONE);
        } else {
            mEmptyScrollView.setVisibility(View.GONE);
            mGridView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Wires each edit bar button to its listener and hides the move and copy buttons, which this
     * screen does not use.
     */
    private void setupBottomBar(View root) {
        mRenameButton = (Button) root.findViewById(R.id.rename_button);
        mRenameButton.setOnClickListener(new RenameClickListener(this));
        mDownloadButton = (Button) root.findViewById(R.id.download_button);
        mDownloadButton.setOnClickListener(new DownloadClickListener(this));
        mShareButton = (Button) root.findViewById(R.id.share_button);
        mShareButton.setOnClickListener(new ShareClickListener(this));
        mDeleteButton = (Button) root.findViewById(R.id.delete_button);
        mDeleteButton.setOnClickListener(new DeleteClickListener(this));
        root.findViewById(R.id.move_button).setVisibility(View.GONE);
        root.findViewById(R.id.copy_button).setVisibility(View.GONE);
    }

    @Override
    public void cancelEditMode() {
        setChoiceMode(MODE_NORMAL);
    }

    @Override
    public int getAdapterCount() {
        return mAdapter.getCount();
    }

    @Override
    public Handler getHandler() {
        return mHandler;
    }

    @Override
    public FileWrapper getItem(int position) {
        return (FileWrapper) mAdapter.getFileAt(position).create();
    }

    @Override
    public ArrayList<Integer> getSelectedItemsPosition() {
        // Copies the current selection into the reused list; the order follows the hash set's
        // iteration, not the order of selection.
        if (null == mSelectedItemsPosition) {
            mSelectedItemsPosition = new ArrayList<Integer>();
        } else {
            mSelectedItemsPosition.clear();
        }
        mSelectedItemsPosition.addAll(mSelectedItems);
        return mSelectedItemsPosition;
    }

    /**
     * 路径选择后回调
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // Cancelled results return before the switch, so the intent is read only for other result
        // codes.
        if (resultCode == Activity.RESULT_CANCELED) {
            return;
        }

        switch (requestCode) {
            case 1:
                // Request 1 returns a chosen path in SELECT_PATH; an empty or missing path leaves
                // the selection where it is.
                String path = intent.getStringExtra("SELECT_PATH");
                if (!TextUtils.isEmpty(path)) {
                    mPresenter.moveSelectedTo(path);
                }
                break;
            case 2:
                if (Activity.RESULT_OK == resultCode) {
                    // Request 2 on success posts message 1091 to this fragment's handler instead
                    // of acting inline.
                    mHandler.sendMessage(mHandler.obtainMessage(1091));
                }
                break;
            case 351:
                if (resultCode == Activity.RESULT_OK && mPresenter != null) {
                    // Request 351 on success lets the presenter carry out its pending delete, if a
                    // presenter exists.
                    mPresenter.deletePending();
                }
                break;

        }
    }

    @Override
    public boolean onBackKeyPressed() {
        // Returning true tells the caller the back press was used to leave multi-select mode; in
        // normal mode false is returned.
        boolean result = false;
        switch (mChoiceMode) {
            case MODE_NORMAL:
                break;
            case MODE_SYNC:
                setChoiceMode(MODE_NORMAL);
                result = true;
                break;
        }
        return result;
    }

    @Override
    public void onCancelClick() {
        setChoiceMode(MODE_NORMAL);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getLoaderManager().initLoader(0, null, this);
        mPresenter = new NetdiskFilePresenter(this);
    }

    @Override
    public Loader<ObjectCursor<FileWrapper>> onCreateLoader(int id, Bundle args) {
        // Builds the category-3 URI for the value from getBduss and keeps it in mUri, so previews
        // query the same rows.
        mUri = CloudFiles.buildCategoryUri(3,
                AccountUtils.getInstance().getBduss());
        ObjectCursorLoader<FileWrapper> loader = new ObjectCursorLoader<FileWrapper>(getActivity()
                .getApplicationContext(), mUri,
                CloudFileContract.Query.PROJECTION, null, null, CloudFiles.DEFAULT_SORT_ORDER,
                FileWrapper.FACTORY);
        // Reloads caused by content changes are spaced at least 500 ms apart.
        loader.setUpdateThrottle(500);
        return loader;
    }

    @Override    
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        return inflater.inflate(R.layout.fragment_latest_image_content, null, false);
    }

    @Override
    public void onDeleteFailed(int taskId) {

    }

    @Override
    public void onDeleteSuccess(int taskId) {
        // The selection is dropped after any delete; an empty grid also leaves multi-select mode,
        // otherwise the count and buttons are refreshed for zero selected.
        mSelectedItems.clear();
        if (mAdapter.isEmpty()) {
            setChoiceMode(MODE_NORMAL);
        } else {
            updateBottomEditView();
        }
    }

    @Override
    public void onDestroy() {
        mIsDestroyed = true;
        super.onDestroy();
    }

    @Override
    public void onDiffFinished(int requestId, Bundle args) {
        // Set first, so a later empty local load shows the empty view instead of calling the
        // presenter again.
        mIsServerLoadFinish = true;
        // Views are touched only while the fragment lives and its activity is not finishing; the
        // empty container is hidden, and refreshViewStatus shows it again only if the local load
        // is done and the adapter has no rows.
        if (!mIsDestroyed && !getActivity().isFinishing()) {
            mEmptyScrollView.setVisibility(View.GONE);
            if (mIsLocalLoadFinish) {
                refreshViewStatus(mAdapter.isEmpty());
            }
            setRefreshComplete(true);
        }
    }

    @Override
    public void onGetDirectoryFinished() {
        mIsServerLoadFinish = true;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Normal mode logs two statistics events and opens a preview at the tapped position with
        // the grid's URI, projection and sort order; multi-select mode toggles the position
        // instead.
        if (mChoiceMode == MODE_NORMAL) {
            NetdiskStatisticsLogForMutilFields.getInstance().log("CLOUD_IMAGE_LASTEST_IMAGE_TAB_PREVIEW");

            NetdiskStatisticsLogForMutilFields.getInstance().log("NETDISK_TAB_CLOUD_IMAGE_PREVIEW");

            // 根据点击的position打开图片预览组件
            if (((LatestImageAdapter) parent.getAdapter()).getFileCursor() != null) {
                PreviewBeanLoaderParams previewBeanLoaderParams = new PreviewBeanLoaderParams(mUri,
                        CloudFileContract.Query.PROJECTION, CloudFiles.DEFAULT_SORT_ORDER, position, 1);
                mPresenter.openPreview(position, previewBeanLoaderParams);
            }
        } else {
            selectItem(position);
        }
    }
    
    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        // Entering multi-select first switches the grid mode, then checks and selects the pressed
        // cell; a long press while already selecting does nothing but is still consumed.
        if (mChoiceMode != MODE_SYNC) {
            this.setChoiceMode(MODE_SYNC);
            mGridView.setCurrentItemChecked(position);
            selectItem(position);
        }
        return true;
    }

    @Override
    public void onLoadFinished(Loader<ObjectCursor<FileWrapper>> loader, ObjectCursor<FileWrapper> cursor) {
        // swapCursor returns the old cursor rather than closing it, leaving its lifetime to the
        // loader.
        mAdapter.swapCursor(cursor);
        int count = (cursor == null ? 0 : cursor.getCount());
        // An empty result sets the local flag. If the server has already answered, the empty view
        // is shown; otherwise the presenter lists the directory, or calls refreshDirectory(false)
        // when DiffState reports a diff result.
        if (count == 0) {
            mIsLocalLoadFinish = true;
            new StringBuilder("refreshAdapter mIsServerLoadFinish:").append(mIsServerLoadFinish);
            if (mIsServerLoadFinish) {
                refreshViewStatus(true);
            } else {
                if (!DiffState.isDiffResult()) {
                    mPresenter.listCurrentDirectory();
                } else {
                    mPresenter.refreshDirectory(false);
                }
            }
        } else {
            refreshViewStatus(false);
        }     
    }

    @Override
    public void onLoaderReset(Loader<ObjectCursor<FileWrapper>> loader) {
        mAdapter.swapCursor(null);
    }

    @Override
    public void onRenameSuccess(int taskId) {
        setChoiceMode(MODE_NORMAL);
    }

    @Override
    public void onResume() {
        super.onResume();
        mGridView.requestLayout();
    }

    @Override
    public void onSelectAllClick() {
        // Acts as a toggle: if every row is selected it clears all, otherwise it adds positions 0
        // to count−1. Example: 5 rows with 3 selected selects all 5; a second press with 5 of 5
        // clears them.
        if (mSelectedItems.size() == mAdapter.getCount()) {
            mSelectedItems.clear();
            mGridView.setAllItemChecked(false);
        } else {
            for(int i = 0; i < mAdapter.getCount(); i++) {
                mSelectedItems.add(i);
            }
            mGridView.setAllItemChecked(true);
        }

        updateBottomEditView();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setupBottomBar(view);
        mGridView = (PullToRefreshGridView) view.findViewById(R.id.cloud_image_grid_view);
        // The grid and its adapter are created here, so any method that uses mGridView or mAdapter
        // needs the view to exist first.
        mAdapter = new LatestImageAdapter(getActivity(), mGridView);
        mEditBarView = view.findViewById(R.id.edit_bar);
        mGridView.setAdapter(mAdapter);
        mGridView.setOnItemClickListener(this);
        mGridView.setOnItemLongClickListener(this);
        mGridView.setKeyOfRefreshCompleteTime("pull_to_refresh_time");
        mGridView.setOnRefreshListener(new LatestImageRefreshListener(this));
        // The grid stays hidden behind the loading message until a load result or a diff callback
        // decides what to show.
        mGridView.setVisibility(View.GONE);
        mEmptyScrollView = (ScrollView) view.findViewById(R.id.empty_view_container);
        mEmptyScrollView.setVisibility(View.VISIBLE);
        mEmptyView = (EmptyView) view.findViewById(R.id.empty_view);
        mEmptyView.setLoading(R.string.data_loading_tip);
        mEmptyView.setRefreshListener(new RetryLoadListener(this));
    }

    /**
     * Toggles one position: 4 not in the set is added, and 4 already in it is removed. The adapter
     * is then notified so the cells rebind.
     */
    public void selectItem(int position) {
        if (!mSelectedItems.contains(position)) {
            mSelectedItems.add(position);
        } else {
            mSelectedItems.remove(position);
        }
        updateBottomEditView();
        mAdapter.notifyDataSetChanged();
    }

    public int getSelectedSectionCount() {
        return 0;
    }

    /**
     * 切换编辑模式
     */
    public void setChoiceMode(int mode) {

        // The same mode returns early, so the animation and the clearing of the selection do not
        // repeat.
        if (mChoiceMode == mode) {
            return;
        }

        mChoiceMode = mode;
        mGridView.setChoiceMode(mode);
        final CommonTitleBar titleBar = getTitleBar();
        // Entering multi-select shows and animates the edit bar and disables pull-to-refresh;
        // leaving it restores the normal title bar, hides the bar, clears both selection holders
        // and re-enables pull-to-refresh.
        if (mChoiceMode == MODE_SYNC) {
            mEditBarView.setVisibility(View.VISIBLE);
            titleBar.switchToEditMode();
            Animation animation = AnimationUtils.loadAnimation(getActivity(), R.anim.editbarin);
            mEditBarView.startAnimation(animation);
            mGridView.setPullToRefreshEnabled(false);
        } else {
            titleBar.switchToNormalMode();
            mEditBarView.setVisibility(View.GONE);
            mSelectedItems.clear();
            if (mSelectedItemsPosition != null) {
                mSelectedItemsPosition.clear();
            }
            mGridView.setPullToRefreshEnabled(true);
        }
    }

    @Override
    public boolean isViewMode() {
        return mChoiceMode == MODE_NORMAL;
    }

    @Override
    public void setRefreshComplete(boolean succeed) {
        mGridView.onRefreshComplete(succeed);
    }
    
    public void updateBottomEditView() {
        int selectedNum = mSelectedItems.size();
        // The total is the cursor's row count, so a cursor must already be loaded. Rename needs
        // exactly one selected item; delete, download and share need at least one. Example: 2
        // selected of 10 passes 2 and 10 to the title bar and disables rename.
        int totalNum = mAdapter.getFileCursor().getCount();
        getTitleBar().setSelectedNum(selectedNum, totalNum);
        mRenameButton.setEnabled(selectedNum == 1);
        mDeleteButton.setEnabled(selectedNum > 0);
        mDownloadButton.setEnabled(selectedNum > 0);
        mShareButton.setEnabled(selectedNum > 0);
    }
}
