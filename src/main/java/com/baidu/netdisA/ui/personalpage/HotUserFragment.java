/*
 * Shows one hot-user category in a pull-to-refresh list whose rows come from a cursor loader over
 * HotUserUri, while PersonalPageService requests pages of 15 users from the server. Each page
 * result reaches GetHotUserResultReceiver, which sets the empty view and footer, starts or reuses
 * the loader for the current category and records that category in mIds; the loader's cursor then
 * fills HotUserAdapter. Pull-down requests from offset 0, pull-up from the current row count, and
 * a category switch reuses an already fetched category's loader or fetches anew. Follow and
 * unfollow results update the adapter row or clear its loading flag.
 */
package com.baidu.netdisA.ui.personalpage;

import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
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
import com.baidu.netdisA.kernel.util.WeakRefResultReceiver;
import com.baidu.netdisA.share.personalpage.io.model.RelationTypeEnum;
import com.baidu.netdisA.share.personalpage.service.PersonalPageService;
import com.baidu.netdisA.share.personalpage.storage.db.HotUserUri;
import com.baidu.netdisA.ui.personalpage.subscribe.SubscribeChangeNotifier;
import com.baidu.netdisA.ui.widget.BaseFragment;
import com.baidu.netdisA.ui.widget.EmptyView;
import com.baidu.netdisA.ui.widget.PullDownFooterView;
import com.baidu.netdisA.ui.widget.PullWidgetListView;
import com.baidu.netdisA.ui.widget.PullWidgetListView;
import com.baidu.netdisA.util.ToastHelper;

import java.util.ArrayList;

public class HotUserFragment extends BaseFragment implements LoaderManager.LoaderCallbacks<Cursor>,
        HotUserActivity.HotUserCategorySelectTaker, PullWidgetListView.IPullListener {
    /**
     * Page size sent to the service; GetHotUserResultReceiver compares result sizes with the
     * literal 15, so both must change together.
     */
    private static final int HOTUSER_LIMIT = 15;
    private static final String EXTRA_CATEGORY = "extra_category";
    private static final String EXTRA_URI = "extra_uri";
    private static final String TAG = "HotUserFragment";

    /**
     * Category on screen; it also serves as the loader id, so each category gets its own loader.
     */
    int mCategory;
    PullWidgetListView mHotUserList;
    PullDownFooterView mFooterView;
    HotUserAdapter mHotUserAdapter;
    /**
     * Categories whose fetch succeeded; each success appends again, so an id can repeat, and
     * onDestroy destroys the loader for every entry.
     */
    ArrayList<Integer> mIds;
    /**
     * Row count of the last loaded cursor, sent as the offset of the next pull-up; reset to 0 on
     * pull-down and on category change.
     */
    private int mCurrentUserNum;
    /**
     * True from a pull-down request until the pull-down receiver answers; onPullUp refuses to run
     * meanwhile.
     */
    boolean mIsPullDownRefresh;
    /**
     * Two receivers let a result tell a pull-down answer (true) from a pull-up answer (false).
     */
    private GetHotUserResultReceiver mPullDownResultReceiver;
    private GetHotUserResultReceiver mPullUpResultReceiver;
    /**
     * Per-position flags; a failed follow or unfollow deletes that position's entry before the
     * adapter redraws.
     */
    SparseBooleanArray mLoadingState;
    HotUserController mController;
    EmptyView mEmptyView;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The host activity must implement HotUserController, or this cast throws.
        mController = (HotUserController) getActivity();
        mController.registerActionTaker(this);
        // Created here, after onCreateView, so nothing during view creation may touch
        // mLoadingState or mController.
        mLoadingState = new SparseBooleanArray();
    }

    public static HotUserFragment newInstance(int category) {
        HotUserFragment fragment = new HotUserFragment();
        Bundle args = new Bundle();
        // The category rides in the arguments so it survives fragment re-creation; onCreateView
        // reads it back.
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
        // Loaders are destroyed for every recorded category, then the fragment unregisters from
        // the activity; mHotUserList must exist, so onCreateView must have run.
        destoryMyLoader();
        ((HotUserController) getActivity()).unregisterActionTaker();
        mHotUserList.setOnPullListener(null);
    }

    private void destoryMyLoader() {
        // Nothing is destroyed when isNotEmpty reports no recorded ids.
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
        // Order matters: initView creates the list and mEmptyView that initParams touches, and
        // initParams builds both receivers before its first request.
        initView(inflater);
        initParams();
        // Starts this category's loader at once, independently of the server request begun in
        // initParams.
        initListener(type);
        return mLayoutView;
    }

    private void initEmptyView() {
        mEmptyView = (EmptyView) findViewById(R.id.hotuser_empty_view);
        // The empty view starts in loading state; its retry button goes to
        // HotUserFragmentRetryListener.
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
        mPullDownResultReceiver = new GetHotUserResultReceiver(this, new Handler(), true);
        mPullUpResultReceiver = new GetHotUserResultReceiver(this, new Handler(), false);
        // The first request works like a pull-down from offset 0; the list stays hidden behind the
        // loading view until a result or a non-empty cursor arrives.
        getHotUserByType(false);
        mEmptyView.setLoading(R.string.loading);
        mHotUserList.setVisibility(View.GONE);
    }

    private void initListener(int type) {
        Bundle bundle = new Bundle();
        // Loader id is the category, and the category Uri goes in the bundle for onCreateLoader to
        // read.
        Uri uri = HotUserUri.buildCategoryUri(AccountUtils.getInstance().getBduss(), type);
        bundle.putParcelable(EXTRA_URI, uri);
        getLoaderManager().initLoader(type, bundle, this);
        mHotUserList.setOnItemClickListener(new HotUserItemClickListener(this));
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        // The Uri was put in the bundle by initListener or initHotUserLoader; no projection,
        // selection or sort order is given.
        Uri uri = args.getParcelable(EXTRA_URI);
        return new SafeCursorLoader(getContext(), uri, null, null, null, null);
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
        mHotUserAdapter.swapCursor(data);
        // A previous count of 0 means an initial load, pull-down or category change, so the list
        // jumps back to the top.
        if (mCurrentUserNum == 0) {
            mHotUserList.setSelection(0);
        }
        if (data != null) {
            // The new count becomes the next pull-up offset: 30 rows loaded means the next request
            // sends 30 with limit 15.
            mCurrentUserNum = data.getCount();
            // An empty category shows the no-hot-user message instead of the list.
            if(0 == mCurrentUserNum){
                mHotUserList.setVisibility(View.GONE);
                mEmptyView.setLoadNoData(R.string.load_no_hot_user);
            }else{
                mEmptyView.setVisibility(View.GONE);
                mHotUserList.setVisibility(View.VISIBLE);
            }
        } else {
            // A null cursor leaves the empty view as it was but still shows the list.
            mHotUserList.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
        mHotUserAdapter.swapCursor(null);
    }

    @Override
    public void onPullDown() {
        // Pull-down always refetches from offset 0, even while a pull-up is pending.
        getHotUserByType(false);
    }

    @Override
    public void onPullUp() {
        // Skipped while load-more runs, when the footer is hidden after a short last page, or
        // during a pull-down, so two requests never use the same offset.
        if (mFooterView.isRefreshing() || !mFooterView.isShown() || mIsPullDownRefresh) {
            return;
        }
        mFooterView.showFooterRefreshing();
        getHotUserByType(true);
    }

    /**
     * initLoader reuses an existing loader with the same id and its last data, ignoring the new
     * bundle, so a re-selected category shows its rows without a fresh query; the Uri uses the
     * current getBduss value.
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
            // The flag blocks pull-ups until the pull-down receiver clears it, and the offset is
            // zeroed before the request.
            mIsPullDownRefresh = true;
            mCurrentUserNum = 0;
            PersonalPageService.getHotUserList(getContext(), mPullDownResultReceiver, mCurrentUserNum, HOTUSER_LIMIT, mCategory);
        } else {
            // Pull-up sends the current row count as offset, for example 15 rows loaded sends 15
            // with limit 15.
            PersonalPageService.getHotUserList(getContext(), mPullUpResultReceiver, mCurrentUserNum, HOTUSER_LIMIT, mCategory);
        }
    }

    @Override
    public void performCategorySelect(int categoryId) {
        // Zeroing the count makes the next onLoadFinished scroll to the top; the previous
        // category's loader stays alive.
        mCategory = categoryId;
        mCurrentUserNum = 0;
        // A category already in mIds reuses its loader; any other shows the loading view and
        // fetches from offset 0.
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

    /**
     * Carries the category, uk and list position of the row being followed so the result can
     * update exactly that row.
     */
    static class AddFollowResultReceiver extends WeakRefResultReceiver<HotUserFragment> {
        private int mCategory;
        private String mUK;
        private int mPosition;

        AddFollowResultReceiver(HotUserFragment hotUserFragment,
                                Handler handler, int category, String uk, int position) {
            super(hotUserFragment, handler);
            mCategory = category;
            mUK = uk;
            mPosition = position;
        }

        @Override
        protected void onResult(@NonNull HotUserFragment hotuserFragment, int resultCode, Bundle resultData) {
            // Without an adapter there is nothing to update.
            if (hotuserFragment.mHotUserAdapter == null) {
                return;
            }
            // resultCode 1 means success: the controller is told its source activity needs
            // refreshing and the row becomes FOLLOW.
            if (resultCode == 1) {
                hotuserFragment.mController.setIsSourceActivityNeedRefresh(true);
                hotuserFragment.mHotUserAdapter.followUser(mCategory, mUK, RelationTypeEnum.FOLLOW, mPosition);
            } else {
                if (resultData.getBoolean("com.baidu.netdisA.ERROR_NETWORK")) {
                    ToastHelper.showLongToast(R.string.network_exception);
                }
                // On failure the row's loading flag is removed and the list redrawn; a network
                // error also shows a toast.
                hotuserFragment.mLoadingState.delete(mPosition);
                hotuserFragment.mHotUserAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Handles one server page result; mIsPullDown records which of the two request kinds it
     * answers.
     */
    static class GetHotUserResultReceiver extends WeakRefResultReceiver<HotUserFragment> {
        private boolean mIsPullDown;

        GetHotUserResultReceiver(HotUserFragment hotuserFragment, Handler handler, boolean isPulldown) {
            super(hotuserFragment, handler);
            mIsPullDown = isPulldown;
        }

        @Override
        protected void onResult(@NonNull HotUserFragment hotuserFragment, int resultCode, Bundle resultData) {
            // Results that arrive while the fragment is being destroyed are dropped.
            if(hotuserFragment == null || hotuserFragment.isDestroying()){
                return;
            }
            if (mIsPullDown) {
                // Only a pull-down answer clears the flag, re-enabling pull-up.
                hotuserFragment.mIsPullDownRefresh = false;
            }
            if (resultCode == 1) {
                hotuserFragment.mHotUserList.onRefreshComplete(true);
                // Only the size of the returned list is used here; the rows themselves are read
                // back through the loader.
                int i = resultData.getParcelableArrayList("com.baidu.netdisA.RESULT").size();
                if(0 == i){
                    hotuserFragment.mHotUserList.setVisibility(View.GONE);
                    hotuserFragment.mEmptyView.setLoadNoData(R.string.load_no_hot_user);
                }else{
                    hotuserFragment.mEmptyView.setVisibility(View.GONE);
                }
                // After every success the loader for the current category is started or reused and
                // the category added to mIds, so later selects can reuse it.
                hotuserFragment.initHotUserLoader(hotuserFragment);
                hotuserFragment.mIds.add(hotuserFragment.mCategory);
                // fewer than a full page of 15 means there is nothing more to load
                if (i < 15) {
                    hotuserFragment.mFooterView.showFooterRefreshMore();
                    hotuserFragment.mFooterView.setVisibility(View.GONE);
                    return;
                }
                // A full page keeps the footer visible so onPullUp can ask for the next page.
                hotuserFragment.mFooterView.showFooterRefreshMore();
                hotuserFragment.mFooterView.setVisibility(View.VISIBLE);
            } else {
                // A failed pull-up also returns the footer from refreshing to its load-more state.
                hotuserFragment.mHotUserList.onRefreshComplete(false);
                if (!mIsPullDown) {
                    hotuserFragment.mFooterView.showFooterRefreshMore();
                }
                // Network errors and other failures get different toast and empty-view messages.
                if (resultData.getBoolean("com.baidu.netdisA.ERROR_NETWORK")) {
                    ToastHelper.showLongToast(R.string.network_exception);
                    hotuserFragment.mEmptyView.setLoadError(R.string.net_error_defalt);
                }else{
                    ToastHelper.showLongToast(R.string.hotuser_get_fail);
                    hotuserFragment.mEmptyView.setLoadError(R.string.empty_fail);
                }

                // The empty view with retry replaces the list when nothing is loaded or this
                // category never succeeded; otherwise the rows already loaded stay visible.
                if(hotuserFragment.mHotUserAdapter.getCount() <= 0 || !hotuserFragment.mIds.contains(hotuserFragment.mCategory)){
                    hotuserFragment.mEmptyView.setVisibility(View.VISIBLE);
                    hotuserFragment.mEmptyView.setRefreshVisibility(View.VISIBLE);
                    hotuserFragment.mHotUserList.setVisibility(View.GONE);
                }else{
                    hotuserFragment.mHotUserList.setVisibility(View.VISIBLE);
                    hotuserFragment.mEmptyView.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * Unfollow counterpart of AddFollowResultReceiver, keyed by the same category, uk and
     * position.
     */
    static class RemoveFollowResultReceiver extends WeakRefResultReceiver<HotUserFragment> {
        private int mCategory;
        private String mUK;
        private int mPosition;

        RemoveFollowResultReceiver(HotUserFragment hotUserFragment, Handler handler, int category, String uk, int position) {
            super(hotUserFragment, handler);
            mCategory = category;
            mUK = uk;
            mPosition = position;
        }

        @Override
        protected void onResult(@NonNull HotUserFragment hotUserFragment, int resultCode, Bundle resultData) {
            if (hotUserFragment.mHotUserAdapter == null) {
                return;
            }
            if (resultCode == 1) {
                // Success sends a subscribe-change broadcast, where a follow instead sets the
                // controller's refresh flag, then marks the row NO_RELATION.
                new SubscribeChangeNotifier(null).sendChangeBroadcast(hotUserFragment.getContext());
                hotUserFragment.mHotUserAdapter.followUser(mCategory, mUK, RelationTypeEnum.NO_RELATION, mPosition);
            } else {
                if (resultData.getBoolean("com.baidu.netdisA.ERROR_NETWORK")) {
                    ToastHelper.showLongToast(R.string.network_exception);
                }
                hotUserFragment.mLoadingState.delete(mPosition);
                hotUserFragment.mHotUserAdapter.notifyDataSetChanged();
            }
        }
    }
}
