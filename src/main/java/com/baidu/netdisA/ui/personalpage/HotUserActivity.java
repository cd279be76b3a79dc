/*
 * Shows hot-user categories in a list, with the users of one category in a fragment. initView
 * requests the category types from PersonalPageService. On success, GetHotUserTypeResultReceiver
 * starts loader 1 over the account's category URI, whose cursor fills HotUserCategoryAdapter, and
 * adds a HotUserFragment for the first category. A taker registered through HotUserController
 * receives category choices from takeAction, and setIsSourceActivityNeedRefresh broadcasts a
 * subscribe change when a refresh is first requested.
 */
package com.baidu.netdisA.ui.personalpage;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.view.View;
import android.widget.ListView;

import com.baidu.netdisA.BaseActivity;
import com.baidu.netdisA.R;
import com.baidu.netdisA.account.AccountUtils;
import com.baidu.netdisA.kernel.storage.db.SafeCursorLoader;
import com.baidu.netdisA.kernel.util.CollectionUtils;
import com.baidu.netdisA.kernel.util.WeakRefResultReceiver;
import com.baidu.netdisA.share.personalpage.io.model.HotUserType;
import com.baidu.netdisA.share.personalpage.service.PersonalPageService;
import com.baidu.netdisA.share.personalpage.storage.db.HotUserCategoryUri;
import com.baidu.netdisA.ui.personalpage.subscribe.SubscribeChangeNotifier;
import com.baidu.netdisA.ui.personalpage.widget.PersonalHomeTitleBarListener;
import com.baidu.netdisA.ui.widget.EmptyView;
import com.baidu.netdisA.ui.widget.titlebar.TitleBarViewHolder;
import com.baidu.netdisA.util.ToastHelper;
import java.util.ArrayList;

public class HotUserActivity extends BaseActivity
  implements LoaderManager.LoaderCallbacks<Cursor>, HotUserController
{
  private static final String EXTRA_URI = "extra_uri";
  private static final int LOADER_HOT_USER_CATEGORY = 1;
  private static final String TAG = "HotUserActivity";
  private static final int USER_TYPE_LIMIT = 50;
  private static final int USER_TYPE_START = 0;
  HotUserCategoryAdapter mCategoryAdapter;
  ListView mCategoryList;
  /**
   * Category shown in the fragment; the receiver sets it to the first returned type.
   */
  int mCurrentCategory;
  /**
   * Holds a single taker; registering another replaces it, and unregisterActionTaker clears it.
   */
  private HotUserCategorySelectTaker mDelegate;
  EmptyView mEmptyView;
  /**
   * Last refresh flag seen, kept so a broadcast goes out only on a change from false to true.
   */
  private boolean mIsSourceActivityNeedRefresh;
  GetHotUserTypeResultReceiver mReceiver;
  private TitleBarViewHolder mTitlebar;

  private void initListener()
  {
    this.mCategoryList.setOnItemClickListener(new HotUserCategoryItemClickListener(this));
  }

  private void initNetworkErrorLayout()
  {
    this.mEmptyView = ((EmptyView)findViewById(2131558538));
    this.mEmptyView.setRefreshListener(new HotUserRetryClickListener(this));
  }

  /**
   * Builds the intent with the application context and starts it from the given activity.
   */
  public static void startActivity(Activity activity)
  {
    Intent intent = new Intent(activity.getApplicationContext(), HotUserActivity.class);
    activity.startActivity(intent);
  }

  /**
   * Forwards a category choice to the registered taker and does nothing while none is registered.
   */
  final void takeAction(int category)
  {
    if (this.mDelegate != null)
      this.mDelegate.performCategorySelect(category);
  }

  @Override
  protected int getLayoutId()
  {
    return R.layout.activity_hot_user;
  }

  @Override
  protected void initView()
  {
    this.mTitlebar = new TitleBarViewHolder(this);
    this.mTitlebar.setClickListener(new PersonalHomeTitleBarListener(this));
    this.mTitlebar.setTitleResource(R.string.hot_user_title);
    this.mCategoryList = ((ListView)findViewById(2131558607));
    this.mCategoryAdapter = new HotUserCategoryAdapter(this, this);
    this.mCategoryList.setAdapter(this.mCategoryAdapter);
    // The first row is marked before any data arrives, which matches the fragment the receiver
    // adds for the first type.
    this.mCategoryAdapter.setSelectedIndex(0);
    initNetworkErrorLayout();
    initListener();
    this.mReceiver = new GetHotUserTypeResultReceiver(this, new Handler());
    PersonalPageService.getHotUserType(getApplicationContext(), this.mReceiver);
    // The loading text stays until the receiver hides the empty view or replaces it with a no-data
    // or error message.
    this.mEmptyView.setLoading(R.string.friend_list_loading);
  }

  @Override
  protected void onCreate(Bundle savedInstanceState)
  {
    // hide the window title
    requestWindowFeature(1);
    super.onCreate(savedInstanceState);
  }

  @Override
  public Loader<Cursor> onCreateLoader(int id, Bundle args)
  {
    SafeCursorLoader loader = null;
    // Only id 1 gets a loader, a cursor over the URI passed under extra_uri with no projection,
    // selection or sort order; any other id returns null.
    if (1 == id)
    {
      Uri uri = (Uri)args.getParcelable("extra_uri");
      loader = new SafeCursorLoader(this, uri, null, null, null, null);
    }
    return loader;
  }

  @Override
  protected void onDestroy()
  {
    super.onDestroy();
    getSupportLoaderManager().destroyLoader(1);
    this.mTitlebar.release();
  }

  /**
   * Hands the new cursor to the adapter; onLoaderReset passes null so the adapter drops the old
   * one.
   */
  @Override
  public void onLoadFinished(Loader<Cursor> loader, Cursor cursor)
  {
    this.mCategoryAdapter.swapCursor(cursor);
  }

  @Override
  public void onLoaderReset(Loader<Cursor> loader)
  {
    this.mCategoryAdapter.swapCursor(null);
  }

  @Override
  public void registerActionTaker(HotUserCategorySelectTaker taker)
  {
    this.mDelegate = taker;
  }

  @Override
  public void setIsSourceActivityNeedRefresh(boolean needRefresh)
  {
    // notify subscribers only once, when the flag first turns on
    if ((!this.mIsSourceActivityNeedRefresh) && (needRefresh))
      new SubscribeChangeNotifier(null).sendChangeBroadcast(getContext());
    // For example, the calls true, true, false, true send two broadcasts: one for the first true
    // and one for the true that follows the false.
    this.mIsSourceActivityNeedRefresh = needRefresh;
  }

  @Override
  public void unregisterActionTaker()
  {
    this.mDelegate = null;
  }

    static class GetHotUserTypeResultReceiver extends WeakRefResultReceiver<HotUserActivity>
    {
      public GetHotUserTypeResultReceiver(HotUserActivity activity, Handler handler)
      {
        super(activity, handler);
      }

      @Override
      protected void onResult(@NonNull HotUserActivity activity, int resultCode, Bundle resultData)
      {
        if ((activity == null) || (activity.isFinishing()))
          return;
        // On success the list is shown and the loader started before the types are checked, and
        // the categories are read from a URI built from the account's bduss.
        if (resultCode == 1)
        {
          activity.mCategoryList.setVisibility(View.VISIBLE);
          Bundle loaderArgs = new Bundle();
          loaderArgs.putParcelable("extra_uri", HotUserCategoryUri.buildCategoryUri(AccountUtils.getInstance().getBduss()));
          activity.getSupportLoaderManager().initLoader(1, loaderArgs, activity);
          ArrayList types = resultData.getParcelableArrayList("com.baidu.netdisA.RESULT");
          if (CollectionUtils.isNotEmpty(types))
          {
            // show the users of the first category
            HotUserType firstType = (HotUserType)types.get(0);
            FragmentTransaction transaction = activity.getSupportFragmentManager().beginTransaction();
            activity.mCurrentCategory = firstType.category;
            transaction.add(2131558608, HotUserFragment.newInstance(firstType.category));
            // commitAllowingStateLoss lets the add go through even if the result arrives after the
            // activity state has been saved.
            transaction.commitAllowingStateLoss();
            activity.mEmptyView.setVisibility(View.GONE);
            return;
          }
          // Success with no types shows the no-data text and adds no fragment.
          activity.mEmptyView.setLoadNoData(R.string.follow_list_no_data);
          return;
        }
        // On failure the toast and error text depend on the network flag; then the refresh control
        // is shown and the category list hidden.
        if (resultData.getBoolean("com.baidu.netdisA.ERROR_NETWORK"))
        {
          ToastHelper.showLongToast(R.string.privacy_no_network);
          activity.mEmptyView.setLoadError(R.string.load_failed_network);
        }
        else
        {
          ToastHelper.showLongToast(R.string.hot_user_load_failed);
          activity.mEmptyView.setLoadError(R.string.load_failed_tap_retry);
        }
        activity.mEmptyView.setRefreshVisibility(0);
        activity.mCategoryList.setVisibility(8);
      }
    }

    /**
     * Receives the category choices that takeAction forwards.
     */
    public interface HotUserCategorySelectTaker
    {
      public abstract void performCategorySelect(int category);
    }
}
