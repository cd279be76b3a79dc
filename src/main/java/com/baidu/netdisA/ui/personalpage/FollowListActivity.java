/*
 * Shows the paged list of users that a given user follows, in a pull-to-refresh list with a
 * load-more footer. onCreate reads the UserInfo extra and builds the title, list and empty layout.
 * It then asks PersonalPageService for the first page and starts loader 0, and
 * GetFollowListResultReceiver advances mCurrentPage and switches between the list and the empty
 * layout. The follow and unfollow receivers update or unlock the adapter row at their position and
 * broadcast a change through SubscribeChangeNotifier, and onChange reloads from page zero.
 * onDestroy unregisters the notifier, destroys the loader and runs ClearPageCacheTask.
 */
package com.baidu.netdisA.ui.personalpage;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.view.View;

import com.baidu.netdisA.BaseActivity;
import com.baidu.netdisA.R;
import com.baidu.netdisA.account.AccountUtils;
import com.baidu.netdisA.kernel.util.CollectionUtils;
import com.baidu.netdisA.kernel.util.WeakRefResultReceiver;
import com.baidu.netdisA.share.personalpage.io.model.RelationTypeEnum;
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
import java.util.ArrayList;

public class FollowListActivity
    extends BaseActivity
    implements ISubscribeChangeCallback
{
  private static final int LOADER_ID = 0;
  /**
   * Rows per request; getFollowListFromServer passes the same 15 both as the limit and as the step
   * between offsets.
   */
  private static final int PAGE_SIZE = 15;
  public static final String PARAM_USERINFO = "param_userinfo";
  private static final String TAG = "FollowListActivity";
  FollowListAdapter mAdapter;
  /**
   * Pages loaded since the last reload, and so the next page to request; only a successful result
   * advances it.
   */
  int mCurrentPage;
  /**
   * User whose follow list is shown, read from the PARAM_USERINFO extra; it stays null when
   * onCreate stops early, which onDestroy checks for.
   */
  UserInfo mCurrentUserInfo;
  View mEmptyLayout;
  EmptyView mEmptyView;
  /**
   * Header inside the empty layout, made visible only when the listed user is the signed-in
   * account's own page.
   */
  View mEmtpyViewHeader;
  PullDownFooterView mFooterView;
  PullWidgetListView mListViewFollow;
  private View mListViewHeader;
  SubscribeChangeNotifier mSubscribePresenter;
  private TitleBarViewHolder mTitleBar;

  /**
   * Starts in the loading state, with the empty layout shown, the loading text set and the list
   * hidden until the first result. It reads mListViewFollow, so initListView must run first.
   */
  private void initEmptyView()
  {
    this.mEmptyLayout = findViewById(2131558604);
    this.mEmptyView = ((EmptyView)this.mEmptyLayout.findViewById(2131558538));
    this.mEmtpyViewHeader = this.mEmptyLayout.findViewById(2131558605);
    this.mEmtpyViewHeader.setOnClickListener(new NoFollowersHeaderClickListener(this));
    this.mEmptyLayout.setVisibility(View.VISIBLE);
    this.mEmptyView.setLoading(R.string.friend_list_loading);
    this.mListViewFollow.setVisibility(View.GONE);
    this.mEmptyView.setRefreshListener(new RefreshFollowListClickListener(this));
  }

  /**
   * The adapter is built with mCurrentUserInfo, so the user info must be read before this runs.
   */
  private void initListView()
  {
    this.mListViewFollow = ((PullWidgetListView)findViewById(2131558603));
    this.mListViewHeader = getLayoutInflater().inflate(R.layout.follow_list_hot_user_header, null);
    this.mListViewFollow.addHeaderView(this.mListViewHeader);
    this.mAdapter = new FollowListAdapter(this, this, this.mCurrentUserInfo);
    this.mListViewFollow.setAdapter(this.mAdapter);
    this.mListViewFollow.setKeyOfRefreshCompleteTime("pull_to_refresh_time_fans");
    initListViewListener();
  }

  /**
   * Requests the first page from the server and starts loader 0 with FollowListLoaderCallbacks;
   * onDestroy destroys the same loader id.
   */
  private void initListViewData()
  {
    getFollowListFromServer(true);
    getSupportLoaderManager().initLoader(0, new Bundle(), new FollowListLoaderCallbacks(this));
  }

  private void initListViewListener()
  {
    this.mListViewHeader.setOnClickListener(new FollowListHotUserClickListener(this));
    this.mListViewFollow.setOnRefreshListener(new FollowListRefreshListener(this));
    // The footer is kept in mFooterView so GetFollowListResultReceiver can hide it after an empty
    // page or put it into its retry state on failure.
    this.mFooterView = ((PullDownFooterView)getLayoutInflater().inflate(R.layout.pull_down_footer_view_2, null));
    this.mFooterView.setOnFooterViewClickListener(new FollowListFooterClickListener(this));
    this.mListViewFollow.addFooterView(this.mFooterView);
    this.mListViewFollow.setOnPullListener(new FollowListPullListener(this));
    this.mListViewFollow.setOnItemClickListener(new FollowListItemClickListener(this));
  }

  private void initTitleData()
  {
    // Fills the placeholder of the title pattern with the listed user's name.
    String title = MessageFormat.format(getString(R.string.follow_list_title), new Object[] { this.mCurrentUserInfo.name });
    this.mTitleBar.setTitle(title);
  }

  private void initTitleView()
  {
    this.mTitleBar = new TitleBarViewHolder(this);
    this.mTitleBar.setClickListener(new PersonalHomeTitleBarListener(this));
  }

  /**
   * Sends one page request with offset 15 times mCurrentPage. For example, after two loaded pages
   * mCurrentPage is 2, so 15 rows are asked for from offset 30, and a pull-down asks from offset
   * 0. The receiver keeps isPullDown to know whether to rework the empty layout.
   */
  final void getFollowListFromServer(boolean isPullDown)
  {
    // a pull-down reload starts again from the first page
    if (isPullDown)
      this.mCurrentPage = 0;
    PersonalPageService.getFollowList(getContext(), new GetFollowListResultReceiver(this, new Handler(), isPullDown), this.mCurrentUserInfo.uk, 15 * this.mCurrentPage, 15);
  }

  @Override
  protected int getLayoutId()
  {
    return 0;
  }

  @Override
  protected void initView()
  {
  }

  /**
   * Starts the given activity class with no extras.
   */
  final void navigate(Class<?> activityClass)
  {
    Intent intent = new Intent(this, activityClass);
    startActivity(intent);
  }

  /**
   * Called by SubscribeChangeNotifier when follow data changes; reloads from the first page unless
   * the activity is finishing.
   */
  @Override
  public void onChange()
  {
    if (!isFinishing())
      getFollowListFromServer(true);
  }

  @Override
  protected void onCreate(Bundle savedInstanceState)
  {
    // hide the window title
    requestWindowFeature(1);
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_follow_list);
    initTitleView();
    this.mCurrentUserInfo = ((UserInfo)getIntent().getParcelableExtra("param_userinfo"));
    // Without user info nothing else is built or registered, so those fields stay null;
    // onDestroy's null checks cover this.
    if (this.mCurrentUserInfo == null)
    {
      ToastHelper.showLongToast(R.string.privacy_no_network);
      return;
    }
    // Order matters: the title needs mCurrentUserInfo, initEmptyView hides the list that
    // initListView creates, and the request goes out only after both views exist for the receiver
    // to update.
    initTitleData();
    initListView();
    initEmptyView();
    initListViewData();
    // Registered after the views exist, so a reload from onChange finds them set up.
    this.mSubscribePresenter = new SubscribeChangeNotifier(this);
    this.mSubscribePresenter.register(getContext());
  }

  @Override
  protected void onDestroy()
  {
    super.onDestroy();
    if (this.mSubscribePresenter != null)
      this.mSubscribePresenter.unregister(getContext());
    getSupportLoaderManager().destroyLoader(0);
    if (this.mCurrentUserInfo != null)
    {
      // The page cache is cleared only when a user was loaded.
      ClearPageCacheTask clearPageCacheTask = new ClearPageCacheTask(this);
      Void[] params = new Void[0];
      clearPageCacheTask.execute(params);
    }
    if (this.mTitleBar != null)
      this.mTitleBar.release();
  }

    /**
     * Result of a follow request for the row at mPosition; owner and uk are handed back to the
     * adapter to mark that row.
     */
    static class AddFollowResultReceiver extends WeakRefResultReceiver<FollowListActivity>
    {
      private String mOwner;
      private int mPosition;
      private String mUK;

      AddFollowResultReceiver(FollowListActivity activity, Handler handler, String owner, String uk, int position)
      {
        super(activity, handler);
        this.mOwner = owner;
        this.mUK = uk;
        this.mPosition = position;
      }

      @Override
      protected void onResult(@NonNull FollowListActivity activity, int resultCode, Bundle resultData)
      {
        if (activity.mAdapter != null)
        {
          // A result code of 1 is handled as success: the change is broadcast first, then the row
          // is set to FOLLOW.
          if (resultCode == 1)
          {
            activity.mSubscribePresenter.sendChangeBroadcast(activity);
            FollowListAdapter adapter = activity.mAdapter;
            String owner = this.mOwner;
            String uk = this.mUK;
            RelationTypeEnum relationType = RelationTypeEnum.FOLLOW;
            int position = this.mPosition;
            adapter.followUser(owner, uk, relationType, position);
          }
          else
          {
            if (resultData.getBoolean("com.baidu.netdisA.ERROR_NETWORK"))
              ToastHelper.showLongToast(R.string.privacy_no_network);
            // On failure the row keeps its old relation; removing its loading-state entry and
            // redrawing ends that row's loading display.
            activity.mAdapter.loadingState.delete(this.mPosition);
            activity.mAdapter.notifyDataSetChanged();
          }
        }
      }
    }

    /**
     * Result of one page request; mIsPullDown tells whether it was a reload from page zero.
     */
    static class GetFollowListResultReceiver extends WeakRefResultReceiver<FollowListActivity>
    {
      private boolean mIsPullDown;

      GetFollowListResultReceiver(FollowListActivity activity, Handler handler, boolean isPullDown)
      {
        super(activity, handler);
        this.mIsPullDown = isPullDown;
      }

      @Override
      protected void onResult(@NonNull FollowListActivity activity, int resultCode, Bundle resultData)
      {
        if ((activity == null) || (activity.isFinishing()))
          return;
        if (resultCode == 1)
        {
          ArrayList users = resultData.getParcelableArrayList("com.baidu.netdisA.RESULT");
          // an empty page means there is nothing more to load
          if (CollectionUtils.isCollectionEmpty(users))
            activity.mFooterView.setVisibility(View.GONE);
          // The page counts as loaded even when it is empty, so the next request moves on to the
          // following offset.
          activity.mCurrentPage = (1 + activity.mCurrentPage);
          // Only a reload result chooses between the list and the empty layout; a load-more result
          // only moves the page and the footer.
          if (this.mIsPullDown)
          {
            activity.mListViewFollow.onRefreshComplete(true);
            if (CollectionUtils.isCollectionEmpty(users))
            {
              activity.mEmptyLayout.setVisibility(0);
              // The listed user's uk is compared with the account's personal-page uk, so the
              // own-page text and the clickable header appear only for the signed-in user.
              if (activity.mCurrentUserInfo.uk.equals(AccountUtils.getInstance().getPersonalPageUk()))
              {
                activity.mEmtpyViewHeader.setVisibility(0);
                activity.mEmptyView.setLoadNoData(R.string.follow_list_no_data_self);
              }
              else
              {
                activity.mEmtpyViewHeader.setVisibility(8);
                activity.mEmptyView.setLoadNoData(R.string.follow_list_no_data);
              }
              activity.mListViewFollow.setVisibility(8);
            }
            else
            {
              activity.mListViewFollow.setVisibility(0);
              activity.mEmptyLayout.setVisibility(8);
            }
          }
        }
        else
        {
          // On failure mCurrentPage is not advanced, so a retry asks for the same offset. The list
          // is hidden, the empty layout offers its refresh control and the footer shows its retry
          // state.
          if (resultData.getBoolean("com.baidu.netdisA.ERROR_NETWORK"))
          {
            ToastHelper.showLongToast(R.string.privacy_no_network);
            activity.mEmptyView.setLoadError(R.string.load_failed_network);
          }
          else
          {
            activity.mEmptyView.setLoadError(R.string.load_failed_tap_retry);
          }
          activity.mListViewFollow.setVisibility(8);
          activity.mEmptyLayout.setVisibility(0);
          activity.mEmptyView.setRefreshVisibility(0);
          activity.mFooterView.showFooterRefreshMore();
          activity.mListViewFollow.onRefreshComplete(false);
        }
      }
    }

    /**
     * Result of an unfollow request; it works like AddFollowResultReceiver, but success sets the
     * row to NO_RELATION.
     */
    static class RemoveFollowResultReceiver extends WeakRefResultReceiver<FollowListActivity>
    {
      private String mOwner;
      private int mPosition;
      private String mUK;

      RemoveFollowResultReceiver(FollowListActivity activity, Handler handler, String owner, String uk, int position)
      {
        super(activity, handler);
        this.mOwner = owner;
        this.mUK = uk;
        this.mPosition = position;
      }

      @Override
      protected void onResult(@NonNull FollowListActivity activity, int resultCode, Bundle resultData)
      {
        if (activity.mAdapter != null)
        {
          if (resultCode == 1)
          {
            activity.mSubscribePresenter.sendChangeBroadcast(activity);
            FollowListAdapter adapter = activity.mAdapter;
            String owner = this.mOwner;
            String uk = this.mUK;
            RelationTypeEnum relationType = RelationTypeEnum.NO_RELATION;
            int position = this.mPosition;
            adapter.followUser(owner, uk, relationType, position);
          }
          else
          {
            if (resultData.getBoolean("com.baidu.netdisA.ERROR_NETWORK"))
              ToastHelper.showLongToast(R.string.privacy_no_network);
            activity.mAdapter.loadingState.delete(this.mPosition);
            activity.mAdapter.notifyDataSetChanged();
          }
        }
      }
    }
}
