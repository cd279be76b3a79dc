/*
 * Shows one user's fans as a paged, pull-to-refresh list. It reads the user from the intent,
 * builds the title, list, footer and empty view, then requests the first page from
 * PersonalPageService and starts a loader. Server replies land in GetFansListResultReceiver, which
 * advances mCurrentPage and switches between the list and the empty view through the
 * package-visible fields here. Follow and unfollow replies reach mAdapter the same way.
 */
package com.baidu.netdisA.ui.personalpage;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.Window;

import com.baidu.netdisA.BaseActivity;
import com.baidu.netdisA.R;
import com.baidu.netdisA.share.personalpage.io.model.UserInfo;
import com.baidu.netdisA.share.personalpage.service.PersonalPageService;
import com.baidu.netdisA.ui.personalpage.widget.PersonalHomeTitleBarListener;
import com.baidu.netdisA.ui.widget.EmptyView;
import com.baidu.netdisA.ui.widget.PullDownFooterView;
import com.baidu.netdisA.ui.widget.PullWidgetListView;
import com.baidu.netdisA.ui.widget.titlebar.TitleBarViewHolder;
import com.baidu.netdisA.util.ToastHelper;

import java.text.MessageFormat;

public class FansListActivity extends BaseActivity {
    public static final String PARAM_USERINFO = "param_userinfo";
    private static final String TAG = "FansListActivity";
    /**
     * Number of fans requested each time; also the step between page offsets.
     */
    private static final int PAGE_SIZE = 15;
    private static final int LOADER_ID = 0;
    PullWidgetListView mListViewFans;
    EmptyView mEmptyView;
    FansListAdapter mAdapter;
    UserInfo mCurrentUserInfo;
    /**
     * Index of the next page to request: reset to 0 on pull-down and incremented by the result
     * receiver after each successful reply.
     */
    int mCurrentPage;
    PullDownFooterView mFooterView;
    private TitleBarViewHolder mTitleBar;

    @Override
    protected int getLayoutId() {
        return 0;
    }

    @Override
    protected void initView() {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // A window feature must be requested before content is added, so this comes before
        // setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fanslist);
        // The title bar is built before the user check, so onDestroy can always release it.
        initTitleView();
        mCurrentUserInfo = getIntent().getParcelableExtra(PARAM_USERINFO);
        // Without user info only the title bar is set up; the list, adapter, loader and requests
        // are never created.
        if (mCurrentUserInfo == null) {
            ToastHelper.showLongToast(R.string.network_error);
            return;
        }
        initTitleData();
        // The list view must exist before initEmptyView runs, because that method hides it.
        initListView();
        initEmptyView();
        initListViewData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        getSupportLoaderManager().destroyLoader(LOADER_ID);
        // Skipped when the activity had no user info, matching the early return in onCreate.
        if (mCurrentUserInfo != null) {
            new FansListLoadTask(this).execute();
        }
        mTitleBar.release();
    }

    private void initEmptyView() {
        mEmptyView = (EmptyView) findViewById(R.id.empty_view);
        mEmptyView.setRefreshListener(new FansListRetryListener(this));
        mEmptyView.setLoading(R.string.loading);
        // The list stays hidden until a successful reply makes it visible.
        mListViewFans.setVisibility(View.GONE);
    }

    private void initListView() {
        mListViewFans = (PullWidgetListView) findViewById(R.id.fans_list);
        mAdapter = new FansListAdapter(this, this, mCurrentUserInfo);
        mListViewFans.setAdapter(mAdapter);
        mListViewFans.setKeyOfRefreshCompleteTime("pull_to_refresh_time_fans");
        initListViewListener();
    }

    private void initListViewData() {
        getFansListFromServer(true);
        getSupportLoaderManager().initLoader(LOADER_ID, new Bundle(), new FansListLoaderCallbacks(this));
    }

    private void initListViewListener() {
        mListViewFans.setOnRefreshListener(new FansListRefreshListener(this));
        // The footer is inflated with no parent and attached through addFooterView below.
        mFooterView = (PullDownFooterView) getLayoutInflater().inflate(R.layout.pull_list_footer, null);
        mFooterView.setOnFooterViewClickListener(new FansListFooterClickListener(this));
        mListViewFans.addFooterView(mFooterView);
        mListViewFans.setOnPullListener(new FansListPullListener(this));
        mListViewFans.setOnItemClickListener(new FansListItemClickListener(this));
    }

    final void getFansListFromServer(boolean isPullDown) {
        if (isPullDown) {
            mCurrentPage = 0;
        }
        // The offset is page times page size: page 2 asks for 15 items from offset 30. A pull-down
        // always asks from offset 0.
        PersonalPageService.getFansList(getContext(), new GetFansListResultReceiver(this, new Handler(), isPullDown), mCurrentUserInfo.uk, mCurrentPage
                * PAGE_SIZE, PAGE_SIZE);
    }

    private void initTitleData() {
        String userName = MessageFormat.format(getString(R.string.my_fans), mCurrentUserInfo.name);
        mTitleBar.setTitle(userName);
    }

    private void initTitleView() {
        mTitleBar = new TitleBarViewHolder(this);
        mTitleBar.setClickListener(new PersonalHomeTitleBarListener(this));
    }
}
