/*
 * Lists recommended "new follow" users for the signed-in account from a content URI, loaded
 * through a single loader and ordered newest _id first. Tapping a row opens that user's info page.
 * A row's follow button reaches onClickToAddFollow through the adapter, and the adapter shows a
 * spinner for that uk until AddFollowPresenter reports back. A long press switches the list into
 * multi-choice mode, which shows an edit bar whose delete button runs DeleteSelectedRunnable on
 * its own thread. Selection is tracked by uk in mSelectedItems, and mChoiceMode mirrors the list's
 * choice mode so that setChoiceMode can skip repeated switches.
 */
package com.baidu.netdisA.ui.cloudp2p;

import android.app.Activity;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.app.LoaderManager.LoaderCallbacks;
import android.support.v4.content.Loader;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.baidu.netdisA.BaseActivity;
import com.baidu.netdisA.NetDiskApplication;
import com.baidu.netdisA.R;
import com.baidu.netdisA.account.AccountUtils;
import com.baidu.netdisA.cloudp2p.provider.CloudP2PProviderHelper;
import com.baidu.netdisA.cloudp2p.provider.PeopleUris;
import com.baidu.netdisA.cloudp2p.service.CloudP2pServiceLauncher;
import com.baidu.netdisA.kernel.device.network.NetWorkUtils;
import com.baidu.netdisA.kernel.net.exception.RemoteExceptionInfo;
import com.baidu.netdisA.kernel.storage.db.SafeCursorLoader;
import com.baidu.netdisA.kernel.util.CollectionUtils;
import com.baidu.netdisA.statistics.NetdiskStatisticsLogForMutilFields;
import com.baidu.netdisA.ui.account.AccountErrorHandler;
import com.baidu.netdisA.ui.cloudp2p.presenter.AddFollowPresenter;
import com.baidu.netdisA.ui.cloudp2p.presenter.IAddFollowView;
import com.baidu.netdisA.ui.widget.EmptyView;
import com.baidu.netdisA.ui.widget.ListViewEx;
import com.baidu.netdisA.ui.widget.titlebar.ICommonTitleBarClickListener;
import com.baidu.netdisA.ui.widget.titlebar.ITitleBarSelectedModeListener;
import com.baidu.netdisA.ui.widget.titlebar.CommonTitleBar;
import com.baidu.netdisA.util.ToastHelper;

import java.util.HashSet;
import java.util.Set;

public class NewFollowRecommendActivity extends BaseActivity implements
        LoaderCallbacks<Cursor>, View.OnClickListener, AdapterView.OnItemClickListener,
        AdapterView.OnItemLongClickListener, NewFollowRecommendAdapter.OnNewFollowClickListener, IAddFollowView,
        ICommonTitleBarClickListener, ITitleBarSelectedModeListener {

    private static final String TAG = "NewFollowRecommendActivity";
    /**
     * There is only one loader, so onCreateLoader ignores the id it is given.
     */
    private static int LOADER_ID = 0x00;
    private ListViewEx mNewFollowList;
 // Adapter for new follow list view
    private NewFollowRecommendAdapter mNewFollowAdapter;

    // Choice mode
    private int mChoiceMode = ListView.CHOICE_MODE_NONE;

    // Delete button
    private Button mBtnDelete;

    // Edit bar layout
    private LinearLayout mEditBarView;

    // The empty view
    private EmptyView mEmptyView;
    
    /** Selected items */
    Set<Long> mSelectedItems;
    
    /**
     * The presenter is given this activity as its IAddFollowView. Its results come back through
     * onAddFollowFinished and onAddFollowCancel.
     */
    private AddFollowPresenter mAddFollowPresenter = new AddFollowPresenter(this);
    @Override
    public Activity getActivity() {
        return this;
    }
    
    /**
     * Start deleting selected items
     */
    private void deleteSelected() {
        NetdiskStatisticsLogForMutilFields.getInstance().logEvent("delete_follow_in_new_follow_page");
        Thread deleteThread = new Thread(new DeleteSelectedRunnable(
                NewFollowRecommendActivity.this));
        deleteThread.start();
    }
    
    /**
     * Toggles the uk of the row at an adapter position, which is already adjusted for header
     * views. With isSelectAllOption true, a row that is already selected stays selected, so
     * select-all only ever adds. Each call updates the delete button and the title bar's selected
     * count.
     */
    private void selectItem(int position, boolean isSelectAllOption) {
        Cursor cursor = (Cursor) mNewFollowAdapter.getItem(position);
        final long userKey = cursor.getLong(cursor.getColumnIndex("uk"));
        
        if (mSelectedItems.contains(userKey)) {
            if (!isSelectAllOption) {
                mSelectedItems.remove(userKey);
            }
        } else {
            mSelectedItems.add(userKey);
        }
        
        setBottomBtnEnble();
        mTitleBar.setSelectedNum(mSelectedItems.size(), mNewFollowAdapter.getCount());
    }
    /**
     * Select or deselect all items
     */
    private void selectOrDeselectAll() {
        int headerViewCount = mNewFollowList.getHeaderViewsCount();
        // The set is treated as "all selected" when its size equals the row count. For example,
        // with 5 rows and 5 uks selected, everything is cleared; with 4 selected, every row is
        // selected.
        if (mSelectedItems.size() == mNewFollowAdapter.getCount()) {
            
            mSelectedItems.clear();
            for (int i = 0; i < mNewFollowAdapter.getCount(); i++) {
                // List positions include header views while adapter positions do not. With 1
                // header, adapter row 0 is list item 1.
                mNewFollowList.setItemChecked(i + headerViewCount, false); 
            }
            
            mTitleBar.setSelectedNum(mSelectedItems.size(), mNewFollowAdapter.getCount());
        } else {
            for (int i = 0; i < mNewFollowAdapter.getCount(); i++) {
                selectItem(i, true);
                mNewFollowList.setItemChecked(i + headerViewCount, true);
            }
        }
        
        setBottomBtnEnble();
    }
    
    /**
     * The delete button is enabled only while at least one row is selected.
     */
    private void setBottomBtnEnble() {
        if (mSelectedItems.size() > 0)
            mBtnDelete.setEnabled(true);
        else
            mBtnDelete.setEnabled(false);
    }
    
    /**
     * Set choice mode of the new follow list
     * 
     * @param choiceMode One of the ListView's CHOICE_MODE_* constants
     */
    private void setChoiceMode(int choiceMode) {
        // The guard makes repeated calls with the current mode do nothing, so the edit bar is not
        // re-animated and the selection is not cleared twice.
        if (mChoiceMode != choiceMode) {
            mChoiceMode = choiceMode;
            mNewFollowList.setChoiceMode(choiceMode);

            if (mChoiceMode == ListView.CHOICE_MODE_MULTIPLE) {
                mEditBarView.setVisibility(View.VISIBLE);
                setBottomBtnEnble();
                // Bottom padding equal to the edit bar's height keeps the last rows from being
                // covered by the bar.
                mNewFollowList.setPadding(0, 0, 0, getResources().getDimensionPixelSize(
                        R.dimen.new_follow_edit_bar_height));
                Animation showAnim = AnimationUtils.loadAnimation(this, 2130968585);
                mEditBarView.startAnimation(showAnim);
                mTitleBar.switchToEditMode();
                mTitleBar.setSelectedNum(0, mNewFollowAdapter.getCount());
            } else {
                // Leaving multi-choice mode drops the whole selection, so re-entering starts from
                // zero.
                mSelectedItems.clear();
                mTitleBar.switchToNormalMode();
                mEditBarView.setVisibility(View.GONE);
                mNewFollowList.setPadding(0, 0, 0, 0);
            }
        }
    }
    /**
     * Set up bottom bar
     */
    private void setupBottomBar() {
        mEditBarView = (LinearLayout) findViewById(R.id.layout_edit_bar);
        mBtnDelete = (Button) findViewById(R.id.btn_delete_all);
        
        mBtnDelete.setOnClickListener(this);
    }
    
    @Override
    protected int getLayoutId() {
        return R.layout.activity_new_follow_recommend;
    }
    
    @Override
    protected void initView() {
        // The selection set is created here, and the other methods assume it is non-null.
        mSelectedItems = new HashSet<Long>();
        
        // A title bar is created here only if one does not already exist.
        if (null == mTitleBar) {
            mTitleBar = new CommonTitleBar(this);
        }
        mTitleBar.setCenterLabel(R.string.new_follow_recommend_title);
        mTitleBar.setTopTitleBarClickListener(this);
        mTitleBar.setSelectedModeListener(this);
        
        mEmptyView = (EmptyView) findViewById(R.id.recommend_empty_page_view);
        setupBottomBar();
        mNewFollowList = (ListViewEx) findViewById(R.id.new_follow_recommend_list_view);
        mNewFollowAdapter = new NewFollowRecommendAdapter(getContext(), mNewFollowList);
        mNewFollowAdapter.setOnNewFollowClickListener(this);
        mNewFollowList.setAdapter(mNewFollowAdapter);
        //注册长按监听事件
        mNewFollowList.setOnItemLongClickListener(this);
        //注册点击监听事件
        mNewFollowList.setOnItemClickListener(this);
    }
    
    @Override
    public void onAddFollowCancel(long uk) {
        mNewFollowAdapter.removeLoadingItem(uk);
    }
    
    @Override
    public void onAddFollowFinished(int operations, Bundle response, long uk) {
        mNewFollowAdapter.removeLoadingItem(uk);
        if (operations != 1 && !CloudP2pServiceLauncher.handleNetworkError(response)) {
            RemoteExceptionInfo errorInfo = (RemoteExceptionInfo) response.getParcelable("com.baidu.netdisA.ERROR_INFO");
            boolean errorHandled = (new AccountErrorHandler()).handleRemoteError(
                    this, errorInfo);
            if (!errorHandled) {
                if (response.getInt("com.baidu.netdisA.ERROR") == 2138) {
                    ToastHelper.showLongToast(R.string.recommend_follow_limit);
                } else {
                    ToastHelper.showLongToast(R.string.recommend_follow_failed);
                }
            }
        }
    }
    
    @Override
    public void onBackButtonClicked() {
        finish();
    }
    
    @Override
    public void onCancelClick() {
        setChoiceMode(ListView.CHOICE_MODE_NONE);
    }
    
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_delete_all:
                deleteSelected();
                break;
            default:
                break;
        }
    }
    @Override
    public void onClickToAddFollow(final long uk, String uname, final String remark) {
       
        // Without a connection, only a toast is shown and the row is never put into the loading
        // state.
        if (!NetWorkUtils.isConnected(NetDiskApplication.getAppContext())) {
            ToastHelper.showLongToast(R.string.privacy_no_network);
        } else {
            mAddFollowPresenter.addFollow(uk, remark, uname, uname);
            // Marks the row as loading so the adapter swaps its follow button for a spinner until
            // a finish or cancel callback removes the uk.
            mNewFollowAdapter.addLoadingItem(uk);
            NetdiskStatisticsLogForMutilFields.getInstance().logEvent("add_follow_in_new_follow_page");
        }
    }
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The window feature is requested before super.onCreate, because features must be
        // requested before any content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        CloudP2PProviderHelper providerHelper = new CloudP2PProviderHelper(AccountUtils
                .getInstance().getBduss());
        providerHelper.clearUnsentStatus();

        LoaderManager lm = getSupportLoaderManager();
        lm.initLoader(LOADER_ID, null, this);
    }
    
    
    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        String bduss = AccountUtils.getInstance().getBduss();
        Uri uri = PeopleUris.buildNewFollowUri(bduss);
        SafeCursorLoader loader = new SafeCursorLoader(NewFollowRecommendActivity.this, uri, 
                null, null, null, "_id desc");
        return loader;
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
    
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        final Adapter adapter = parent.getAdapter();
        Cursor cursor = (Cursor) adapter.getItem(position);
        // The cursor is read from the parent's adapter at the raw list position. Then position is
        // shifted by the header count, because selectItem indexes mNewFollowAdapter directly.
        position = position - mNewFollowList.getHeaderViewsCount();
        if (mChoiceMode == ListView.CHOICE_MODE_NONE) {
            if (null != cursor) {
                Long uk = cursor.getLong(
                        cursor.getColumnIndex("uk"));
                
                int sourceType = cursor.getInt(cursor.getColumnIndex("source"));
                // A uk of 0 does nothing. Rows with source 4 open the user page for a result,
                // passing the remark as the name; other rows open it with the uk alone.
                if (uk != 0) {
                    if (sourceType == 4) {
                        String userName = cursor.getString(cursor
                                .getColumnIndex("remark"));
                        UserInfoActivity.startUserInfoActivityForResult(
                                NewFollowRecommendActivity.this, uk, userName, userName);
                    } else {
                        UserInfoActivity.startUserInfoActivity(this, uk);
                    }
                }
            }
        } else {
            selectItem(position, false);
        }
    }
    
    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position,
            long id) {
        // While multi-choice mode is already active, the long press is consumed and does nothing
        // more.
        if (mChoiceMode == ListView.CHOICE_MODE_MULTIPLE) {
            return true;
        }
        setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
        mTitleBar.switchToEditMode();
        // Replays the long-pressed row as a click so that, now in multi-choice mode, onItemClick
        // selects it.
        parent.performItemClick(view, position, id);
        
        return true;
    }
    
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // In multi-choice mode, Back cancels the selection instead of leaving the activity.
        if (KeyEvent.KEYCODE_BACK == event.getKeyCode()
                && event.getAction() == KeyEvent.ACTION_DOWN) {
            if (mChoiceMode == ListView.CHOICE_MODE_MULTIPLE) {
                onCancelClick();
                return true;
            }
        }
        
        return super.onKeyDown(keyCode, event);
    }
    
    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
        // A reload with nothing selected returns the list to normal mode. If rows are still
        // selected, edit mode is kept.
        if (CollectionUtils.isCollectionEmpty(mSelectedItems)) {
            setChoiceMode(ListView.CHOICE_MODE_NONE);
        }
        
        if (data != null){
            mNewFollowAdapter.swapCursor(data);
            // An empty cursor shows the empty view and hides the list. Any rows swap them back.
            if (data.getCount() <= 0) {
                mEmptyView.setLoadNoData(R.string.new_follow_no_data);
                mNewFollowList.setVisibility(View.GONE);
            } else {
                mNewFollowList.setVisibility(View.VISIBLE);
                mEmptyView.setVisibility(View.GONE);
            }
        }
    }
    
    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
        // Passing null releases the old cursor so the adapter holds no reference to it after the
        // reset.
        mNewFollowAdapter.swapCursor(null);
    }
    
    @Override
    public void onResume() {
        super.onResume();
 
    }
    
    @Override
    public void onRightButtonClicked() {
    }
    
    @Override
    public void onSelectAllClick() {
        selectOrDeselectAll();
    }
}
