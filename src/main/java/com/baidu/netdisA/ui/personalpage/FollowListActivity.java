package com.baidu.netdisA.ui.personalpage;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;

import com.baidu.netdisA.BaseActivity;
import com.baidu.netdisA.R;
import com.baidu.netdisA.share.personalpage.io.model.UserInfo;
import com.baidu.netdisA.share.personalpage.service.PersonalPageService;
import com.baidu.netdisA.ui.personalpage.subscribe.ISubscribeChangeCallback;
import com.baidu.netdisA.ui.personalpage.subscribe.SubscribeChangeNotifier;
import com.baidu.netdisA.ui.personalpage.widget.PersonalHomeTitleBarListener;
import com.baidu.netdisA.ui.widget.EmptyView;
import com.baidu.netdisA.ui.widget.PullDownFooterView;
import com.baidu.netdisA.ui.widget.PullWidgetListView;
import com.baidu.netdisA.ui.widget.titlebar.TitleBarViewHolder;
import com.baidu.netdisA.util.ToastHelper;

import java.text.MessageFormat;

/**
 * Lists the users followed by the UserInfo passed under PARAM_USERINFO, 15 per page, and reloads
 * from page 0 whenever a subscription change is reported.
 */
public class FollowListActivity
    extends BaseActivity
    implements ISubscribeChangeCallback
{
  private static final int LOADER_ID = 0;
  private static final int PAGE_SIZE = 15;
  public static final String PARAM_USERINFO = "param_userinfo";
  private static final String TAG = "FollowListActivity";
  FollowListAdapter mAdapter;
  int mCurrentPage;
  UserInfo mCurrentUserInfo;
  View mEmptyLayout;
  EmptyView mEmptyView;
  View mEmtpyViewHeader;
  PullDownFooterView mFooterView;
  PullWidgetListView mListViewFollow;
  private View mListViewHeader;
  SubscribeChangeNotifier mSubscribePresenter;
  private TitleBarViewHolder mTitleBar;

  private void initEmptyView()
  {
    this.mEmptyLayout = findViewById(2131558604);
    this.mEmptyView = ((EmptyView)this.mEmptyLayout.findViewById(2131558538));
    this.mEmtpyViewHeader = this.mEmptyLayout.findViewById(2131558605);
    this.mEmtpyViewHeader.setOnClickListener(new NoFollowersHeaderClickListener(this));
    this.mEmptyLayout.setVisibility(View.VISIBLE);
    this.mEmptyView.setLoading(2131166643);
    // The list stays hidden until the first page arrives; the result receiver then shows either
    // the list or the empty layout.
    this.mListViewFollow.setVisibility(View.GONE);
    this.mEmptyView.setRefreshListener(new RefreshFollowListClickListener(this));
  }

  private void initListView()
  {
    this.mListViewFollow = ((PullWidgetListView)findViewById(2131558603));
    this.mListViewHeader = getLayoutInflater().inflate(R.layout.follow_list_hot_user_header, null);
    this.mListViewFollow.addHeaderView(this.mListViewHeader);
    // The adapter needs mCurrentUserInfo, so this must run after the extra is read in onCreate.
    this.mAdapter = new FollowListAdapter(this, this, this.mCurrentUserInfo);
    this.mListViewFollow.setAdapter(this.mAdapter);
    this.mListViewFollow.setKeyOfRefreshCompleteTime("pull_to_refresh_time_fans");
    initListViewListener();
  }

  private void initListViewData()
  {
    getFollowListFromServer(true);
    // Loader id 0 must match destroyLoader(0) in onDestroy.
    getSupportLoaderManager().initLoader(0, new Bundle(), new FollowListLoaderCallbacks(this));
  }

  private void initListViewListener()
  {
    this.mListViewHeader.setOnClickListener(new FollowListHotUserClickListener(this));
    this.mListViewFollow.setOnRefreshListener(new FollowListRefreshListener(this));
    this.mFooterView = ((PullDownFooterView)getLayoutInflater().inflate(2130903249, null));
    this.mFooterView.setOnFooterViewClickListener(new FollowListFooterClickListener(this));
    this.mListViewFollow.addFooterView(this.mFooterView);
    this.mListViewFollow.setOnPullListener(new FollowListPullListener(this));
    this.mListViewFollow.setOnItemClickListener(new FollowListItemClickListener(this));
  }

  private void initTitleData()
  {
    String title = MessageFormat.format(getString(2131167039), new Object[] { this.mCurrentUserInfo.name });
    this.mTitleBar.setTitle(title);
  }

  private void initTitleView()
  {
    this.mTitleBar = new TitleBarViewHolder(this);
    this.mTitleBar.setClickListener(new PersonalHomeTitleBarListener(this));
  }

  final void getFollowListFromServer(boolean isPullDown)
  {
    // a pull-down reload starts again from the first page
    if (isPullDown)
      this.mCurrentPage = 0;
    // The offset is 15 * mCurrentPage, so page 2 asks for 15 items from offset 30. Only the result
    // receiver advances mCurrentPage, and only on success.
    PersonalPageService.requestStringRange(getContext(), new FollowListActivity$GetFollowListResultReceiver(this, new Handler(), isPullDown), this.mCurrentUserInfo.uk, 15 * this.mCurrentPage, 15);
  }

  @Override
  protected int getLayoutId()
  {
    // The layout is set by setContentView in onCreate instead of through getLayoutId.
    return 0;
  }

  @Override
  protected void initView()
  {
  }

  final void navigate(Class<?> activityClass)
  {
    Intent intent = new Intent(this, activityClass);
    startActivity(intent);
  }

  @Override
  public void onChange()
  {
    // No reload is requested once the activity is finishing.
    if (!isFinishing())
      getFollowListFromServer(true);
  }

  @Override
  protected void onCreate(Bundle savedInstanceState)
  {
    // hide the window title
    requestWindowFeature(1);
    super.onCreate(savedInstanceState);
    setContentView(2130903069);
    initTitleView();
    this.mCurrentUserInfo = ((UserInfo)getIntent().getParcelableExtra("param_userinfo"));
    // Without user info the activity stops setting up, so every later field stays null. onDestroy
    // relies on those null checks.
    if (this.mCurrentUserInfo == null)
    {
      ToastHelper.showLongToast(2131166756);
      return;
    }
    initTitleData();
    // Order matters. initEmptyView hides mListViewFollow, so the list must exist first. The
    // request goes out last because its receiver uses the footer and the empty views.
    initListView();
    initEmptyView();
    initListViewData();
    this.mSubscribePresenter = new SubscribeChangeNotifier(this);
    this.mSubscribePresenter.register(getContext());
  }

  @Override
  protected void onDestroy()
  {
    super.onDestroy();
    // This is null when onCreate returned early.
    if (this.mSubscribePresenter != null)
      this.mSubscribePresenter.unregister(getContext());
    getSupportLoaderManager().destroyLoader(0);
    // The page cache is cleared only when a user was actually shown.
    if (this.mCurrentUserInfo != null)
    {
      ClearPageCacheTask clearPageCacheTask = new ClearPageCacheTask(this);
      Void[] params = new Void[0];
      clearPageCacheTask.execute(params);
    }
    if (this.mTitleBar != null)
      this.mTitleBar.release();
  }
}
