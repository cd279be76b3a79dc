/*
 * Lists recommended users for the current account from a cursor loader and lets the user follow
 * them, open their profile, or select several for deletion. The activity keeps a choice mode, 0
 * for plain taps and 2 for multiple selection, and mirrors it onto the list, the rows and a bottom
 * edit bar. A long press enters mode 2, after which taps toggle users by uk in mSelectedItems.
 * Emptying that set, a back press, or a reload with nothing selected returns to mode 0. Follow
 * requests go through AddFollowPresenter, whose results arrive in onAddFollowFinished, and
 * deletion runs DeleteSelectedTask on its own thread.
 */
package com.baidu.netdisA.ui.cloudp2p;

import android.app.Activity;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.LoaderManager.LoaderCallbacks;
import android.support.v4.content.Loader;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemLongClickListener;
import android.widget.Button;
import android.widget.LinearLayout;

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
import com.baidu.netdisA.ui.widget.titlebar.CommonTitleBar;
import com.baidu.netdisA.ui.widget.titlebar.ICommonTitleBarClickListener;
import com.baidu.netdisA.util.ToastHelper;

import java.util.HashSet;
import java.util.Set;

/**
 * 用户推荐列表
 */
public class RecommendActivity extends BaseActivity implements LoaderCallbacks<Cursor>, OnClickListener,
        OnItemClickListener, OnItemLongClickListener, RecommandAdapter.OnRecommandClickListener, IAddFollowView, ICommonTitleBarClickListener {

    private static int LOADER_ID = 0;
    private static final String TAG = "RecommandActivity";
    private RecommandAdapter mRecommandAdapter;
    private EmptyView mEmptyView;
    private ListViewEx mRecommandList;
    /**
     * Holds the uk of each selected row; keying by uk lets a selection outlast cursor reloads even
     * if row positions shift.
     */
    Set<Long> mSelectedItems;
    /**
     * 0 and 2 are passed unchanged to ListView.setChoiceMode, where they are the none and multiple
     * choice modes.
     */
    private int mChoiceMode = 0;
    private AddFollowPresenter mAddFollowPresenter = new AddFollowPresenter(this);

    private LinearLayout mEditBarView;
    private Button mBtnDelete;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_recommand;
    }

    @Override
    protected void initView() {
        mSelectedItems = new HashSet<Long>();

        if (mTitleBar == null)
            mTitleBar = new CommonTitleBar(this);

        if (mTitleBar == null)
            mTitleBar = new CommonTitleBar(this);
        mTitleBar.setCenterLabel(R.string.cloudp2p_recommand_title);

        mTitleBar.setTopTitleBarClickListener(this);

        mEmptyView = (EmptyView) findViewById(R.id.empty_view);

        setupBottomBar();

        mRecommandList = (ListViewEx) findViewById(R.id.recommand_list);
        mRecommandAdapter = new RecommandAdapter(getContext(), mRecommandList);
        mRecommandAdapter.setOnRecommandClickListener(this);
        mRecommandList.setAdapter(mRecommandAdapter);
        mRecommandList.setOnItemLongClickListener(this);
        mRecommandList.setOnItemClickListener(this);
    }

    @Override
    public void onClickToAddFollow(long uk, String name, String follow_from) {
        NetdiskStatisticsLogForMutilFields.getInstance().logEvent("cloudp2p_recommand_addfollow_click");
        if (!NetWorkUtils.isConnected(NetDiskApplication.getAppContext())) {
            ToastHelper.showLongToast(R.string.processor_cloudp2p_network_fail);//检测网络
        } else {
            mAddFollowPresenter.addFollow(uk, follow_from, name, name);
        }
    }

    @Override
    public void onAddFollowFinished(int code, Bundle result, final long uk) {
        // Only a code other than 1 that handleNetworkError did not already handle is reported
        // here. The account handler gets the first chance, then error 2138 gets its own toast and
        // any other error the generic one.
        if (code != 1 && (!CloudP2pServiceLauncher.handleNetworkError(result))) {
            RemoteExceptionInfo exceptionInfo = result.getParcelable("com.baidu.netdisA.ERROR_INFO");
            AccountErrorHandler accountErrorHandler = new AccountErrorHandler();
            if (!accountErrorHandler.handleError(this, exceptionInfo)) {
                int errCode = result.getInt("com.baidu.netdisA.ERROR");
                if (errCode == 2138) {
                    ToastHelper.showLongToast(R.string.alert_cannot_addfollow_the_guy);
                } else {
                    ToastHelper.showLongToast(R.string.alert_cannot_addfollow);
                }
            }
        }
    }

    @Override
    public void onAddFollowCancel(long uk) {

    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        return new SafeCursorLoader(this, PeopleUris.buildRecommendUri(AccountUtils.getInstance().getBduss()),
                null, null, null, "_id desc");
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {
        // A reload leaves selection mode only when nothing is selected, so a data change during
        // selection keeps the chosen uks. A null cursor leaves the adapter and views untouched.
        if (CollectionUtils.isCollectionEmpty(mSelectedItems))
            setChoiceMode(0);
        if (cursor != null) {
            mRecommandAdapter.swapCursor(cursor);
            if (cursor.getCount() <= 0) {
                mEmptyView.setLoadNoData(R.string.cloudp2p_nofollowerssharetip);
                mRecommandList.setVisibility(View.GONE);
            } else {
                mRecommandList.setVisibility(View.VISIBLE);
                mEmptyView.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
        mRecommandAdapter.swapCursor(null);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_delete:
                deleteSelected();
                break;
        }
    }

    @Override
    public void onBackButtonClicked() {
        finish();
    }

    @Override
    public void onRightButtonClicked() {

    }

    @Override
    public Activity getActivity() {
        return this;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        final Adapter adapter = parent.getAdapter();
        // The item is read through the parent's adapter with the raw position, which already
        // accounts for header views. The position is then reduced by the header count because
        // selectItem indexes mRecommandAdapter directly. For example, with one header a tap at
        // position 3 maps to adapter row 2 in both paths.
        final Cursor cursor = (Cursor) adapter.getItem(position);
        position -= mRecommandList.getHeaderViewsCount();
        if (mChoiceMode == 0) {
            NetdiskStatisticsLogForMutilFields.getInstance().logEvent("cloudp2p_recommand_userinfo_click");
            if (cursor != null) {
                Long uk = cursor.getLong(cursor.getColumnIndex("uk"));
                int source = cursor.getInt(cursor.getColumnIndex("source"));
                // A uk of 0 opens nothing. Contact rows pass their remark to the result-returning
                // profile screen; other sources open the plain profile.
                if (uk.longValue() != 0) {
                    if (source == RecommandAdapter.RECOMMAND_CONTACT) {
                        String remark = cursor.getString(cursor.getColumnIndex("remark"));
                        UserInfoActivity.startUserInfoActivityForResult(this, uk, remark, remark);
                    } else {
                        UserInfoActivity.startUserInfoActivity(this, uk);
                    }

                }
            }
        } else {
            selectItem(position);
        }
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        // Switching to mode 2 and re-dispatching the click makes the pressed row the first
        // selection. Returning true consumes the event so no plain click follows, and a long press
        // while already in mode 2 does nothing more.
        if (mChoiceMode != 2) {
            setChoiceMode(2);
            parent.performItemClick(view, position, id);
        }
        return true;
    }

    /**
     * Toggles the row's uk. When the set becomes empty the activity falls back to mode 0, which
     * also hides the bar; otherwise the delete button stays enabled.
     */
    private void selectItem(int position) {
        final Cursor cursor = (Cursor) mRecommandAdapter.getItem(position);
        final long uk = cursor.getLong(cursor.getColumnIndex("uk"));
        if (mSelectedItems.contains(uk)) {
            mSelectedItems.remove(uk);
        } else {
            mSelectedItems.add(uk);
        }

        if (mSelectedItems.isEmpty()) {
            setChoiceMode(0);
        } else {
            setBottomBarState(true);
        }
    }

    private void setupBottomBar() {
        mEditBarView = (LinearLayout) findViewById(R.id.edit_barview);

        mBtnDelete = (Button) findViewById(R.id.btn_delete);
        mBtnDelete.setOnClickListener(this);
    }

    private void setBottomBarState(boolean enable) {
        mBtnDelete.setEnabled(enable);
    }

    private void setChoiceMode(int mode) {
        // The equality guard keeps repeated calls from replaying the slide-in animation or
        // clearing the selection. Leaving mode 2 empties mSelectedItems, so no stale uks carry
        // into the next selection.
        if (mChoiceMode != mode) {
            mChoiceMode = mode;

            mRecommandList.setChoiceMode(mode);

            if (mChoiceMode == 2) {
                mEditBarView.setVisibility(View.VISIBLE);
                setBottomBarState(true);
                Animation bottomInAnimation = AnimationUtils.loadAnimation(this, R.anim.footerview_translate_in);
                mEditBarView.startAnimation(bottomInAnimation);
            } else {
                mSelectedItems.clear();
                mEditBarView.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back while selecting exits selection mode and is consumed instead of finishing the
        // activity.
        if (KeyEvent.KEYCODE_BACK == event.getKeyCode() && event.getAction() == KeyEvent.ACTION_DOWN) {
            if (mChoiceMode == 2) {
                onCancelClick();
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    private void onCancelClick() {
        // Checks the list's mode, which setChoiceMode keeps equal to mChoiceMode.
        if (mRecommandList.getChoiceMode() == 2) {
            setChoiceMode(0);
        }
    }

    private void deleteSelected() {
        // Runs the deletion on a new thread so it stays off the UI thread; the task is given this
        // activity.
        new Thread(new DeleteSelectedTask(this)).start();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Tears down the loader, then calls resetPendingStatus on a provider helper built for the
        // current account's bduss.
        getSupportLoaderManager().destroyLoader(LOADER_ID);
        new CloudP2PProviderHelper(AccountUtils.getInstance().getBduss()).resetPendingStatus();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before any content is added, so this call precedes
        // super.onCreate.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        getSupportLoaderManager().initLoader(LOADER_ID, null, this);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

}
