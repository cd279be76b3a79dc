package com.baidu.netdisA.ui.personalpage;

import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.baidu.netdisA.R;
import com.baidu.netdisA.account.AccountUtils;
import com.baidu.netdisA.kernel.storage.db.SafeCursorLoader;
import com.baidu.netdisA.kernel.util.CollectionUtils;
import com.baidu.netdisA.share.personalpage.service.PersonalPageService;
import com.baidu.netdisA.share.personalpage.storage.db.HotUserUri;
import com.baidu.netdisA.ui.widget.BaseFragment;
import com.baidu.netdisA.ui.widget.EmptyView;
import com.baidu.netdisA.ui.widget.PullDownFooterView;
import com.baidu.netdisA.ui.widget.PullWidgetListView;

import java.util.ArrayList;

/**
 * Shows the hot users of one category. Pages come from PersonalPageService, and rows are read from
 * a cursor loader whose id is the category number.
 */
public class HotUserFragment extends BaseFragment implements LoaderManager.LoaderCallbacks<Cursor>,
        HotUserActivity.HotUserCategorySelectTaker, PullWidgetListView.IPullListener {
    /**
     * This is the page size of every request. GetHotUserResultReceiver compares against the
     * literal 15, so both must change together.
     */
    private static final int HOTUSER_LIMIT = 15;
    private static final String EXTRA_CATEGORY = "extra_category";
    private static final String EXTRA_URI = "extra_uri";
    private static final String TAG = "HotUserFragment";

    int mCategory;
    PullWidgetListView mHotUserList;
    PullDownFooterView mFooterView;
    HotUserAdapter mHotUserAdapter;
    ArrayList<Integer> mIds;
    private int mCurrentUserNum;
    boolean mIsPullDownRefresh;
    /**
     * Separate receivers let each result know whether it answers a pull-down reload or a pull-up
     * page.
     */
    private HotUserFragment$GetHotUserResultReceiver mPullDownResultReceiver;
    private HotUserFragment$GetHotUserResultReceiver mPullUpResultReceiver;
    /**
     * Flags keyed by list position. The follow receivers delete a position's entry when their
     * request fails.
     */
    SparseBooleanArray mLoadingState;
    HotUserController mController;
    EmptyView mEmptyView;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The hosting activity must implement HotUserController, or this cast throws
        // ClassCastException.
        mController = (HotUserController) getActivity();
        mController.registerActionTaker(this);
        mLoadingState = new SparseBooleanArray();
    }

    public static HotUserFragment newInstance(int category) {
        HotUserFragment fragment = new HotUserFragment();
        Bundle args = new Bundle();
        args.putInt(EXTRA_CATEGORY, category);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        destoryMyLoader();
        ((HotUserController) getActivity()).unregisterActionTaker();
        mHotUserList.setOnPullListener(null);
    }

    /**
     * Destroys every loader whose id was recorded in mIds after a successful fetch.
     */
    private void destoryMyLoader() {
        if (CollectionUtils.isNotEmpty(mIds)) {
            int size = mIds.size();
            LoaderManager loaderManager = getLoaderManager();
            for (int i = 0; i < size; i++) {
                loaderManager.destroyLoader(mIds.get(i));
            }
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        int type = getArguments().getInt(EXTRA_CATEGORY);
        mCategory = type;
        mLayoutView = inflater.inflate(R.layout.fragment_hotuser, null, false);
        // The order matters. initView creates the list and mEmptyView, which initParams uses right
        // away, and initParams creates mIds before any result receiver can add to it.
        initView(inflater);
        initParams();
        initListener(type);
        return mLayoutView;
    }

    private void initEmptyView() {
        mEmptyView = (EmptyView) findViewById(R.id.hotuser_empty_view);
        mEmptyView.setLoading(R.string.loading);
        mEmptyView.setRefreshListener(new HotUserFragmentRetryListener(this));
    }

    private void initView(LayoutInflater inflater) {
        mHotUserList = (PullWidgetListView) findViewById(R.id.hotuser_listview);
        mHotUserList.setOnPullListener(this);
        mHotUserList.setKeyOfRefreshCompleteTime("last_get_hotuser_time");
        initFooterView(inflater);
        mHotUserAdapter = new HotUserAdapter(this, getContext());
        mHotUserList.setAdapter(mHotUserAdapter);
        initEmptyView();
    }

    private void initFooterView(LayoutInflater inflater) {
        mFooterView = (PullDownFooterView) inflater.inflate(R.layout.layout_hotuser_footer_view,
                null);
        mFooterView.setOnFooterViewClickListener(new HotUserFooterClickListener(this));
        mHotUserList.addFooterView(mFooterView);
    }

    private void initParams() {
        mIds = new ArrayList<Integer>();
        mPullDownResultReceiver = new HotUserFragment$GetHotUserResultReceiver(this, new Handler(), true);
        mPullUpResultReceiver = new HotUserFragment$GetHotUserResultReceiver(this, new Handler(), false);
        getHotUserByType(false);
        mEmptyView.setLoading(R.string.loading);
        mHotUserList.setVisibility(View.GONE);
    }

    private void initListener(int type) {
        Bundle bundle = new Bundle();
        // The cursor URI is keyed by getBduss() and the category, so each account and category
        // reads its own rows.
        Uri uri = HotUserUri.buildCategoryUri(AccountUtils.getInstance().getBduss(), type);
        bundle.putParcelable(EXTRA_URI, uri);
        // The loader id is the category number, the same value stored in mIds and passed to
        // destroyLoader.
        getLoaderManager().initLoader(type, bundle, this);
        mHotUserList.setOnItemClickListener(new HotUserItemClickListener(this));
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        // Every loader takes its URI from the bundle under EXTRA_URI.
        Uri uri = args.getParcelable(EXTRA_URI);
        return new SafeCursorLoader(getContext(), uri, null, null, null, null);
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
        mHotUserAdapter.swapCursor(data);
        // A count of 0 here means a reload or a category switch just reset the offset, so the list
        // scrolls back to the top.
        if (mCurrentUserNum == 0) {
            mHotUserList.setSelection(0);
        }
        if (data != null) {
            // This count is the offset for the next pull-up. For example, 30 rows means the next
            // request starts at 30 with limit 15.
            mCurrentUserNum = data.getCount();
            if(0 == mCurrentUserNum){
                mHotUserList.setVisibility(View.GONE);
                mEmptyView.setLoadNoData(R.string.load_no_hot_user);
            }else{
                mEmptyView.setVisibility(View.GONE);
                mHotUserList.setVisibility(View.VISIBLE);
            }
        } else {
            mHotUserList.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
        mHotUserAdapter.swapCursor(null);
    }

    @Override
    public void onPullDown() {
        getHotUserByType(false);
    }

    @Override
    public void onPullUp() {
        // Pull-up is skipped while a page is loading, while the footer is hidden after a short
        // page, or during a pull-down reload.
        if (mFooterView.isRefreshing() || !mFooterView.isShown() || mIsPullDownRefresh) {
            return;
        }
        mFooterView.showFooterRefreshing();
        getHotUserByType(true);
    }

    /**
     * initLoader reuses an existing loader with the same id, so an already loaded category
     * re-attaches to its cursor.
     */
    final void initHotUserLoader(HotUserFragment hotUserFragment) {
        Bundle bundle = new Bundle();
        Uri uri = HotUserUri.buildCategoryUri(AccountUtils.getInstance().getBduss(), hotUserFragment.mCategory);
        bundle.putParcelable(EXTRA_URI, uri);
        hotUserFragment.getLoaderManager().initLoader(hotUserFragment.mCategory, bundle, hotUserFragment);
    }

    // false reloads from the first user (pull down), true loads the next page (pull up)
    final void getHotUserByType(boolean isLoadMore) {
        if (!isLoadMore) {
            // The offset goes back to 0, and pull-up stays blocked until the pull-down receiver
            // clears this flag.
            mIsPullDownRefresh = true;
            mCurrentUserNum = 0;
            PersonalPageService.requestPageItems(getContext(), mPullDownResultReceiver, mCurrentUserNum, HOTUSER_LIMIT, mCategory);
        } else {
            // The next page starts at the row count the cursor last reported.
            PersonalPageService.requestPageItems(getContext(), mPullUpResultReceiver, mCurrentUserNum, HOTUSER_LIMIT, mCategory);
        }
    }

    @Override
    public void performCategorySelect(int categoryId) {
        mCategory = categoryId;
        mCurrentUserNum = 0;
        if (mIds.contains(categoryId)) {
            mEmptyView.setVisibility(View.GONE);
            initHotUserLoader(this);
            mHotUserList.setSelection(0);
        } else {
            mEmptyView.setLoading(R.string.loading);
            mHotUserList.setVisibility(View.GONE);
            getHotUserByType(false);
        }
    }
}
