/*
 * Shows one user's personal page: a header with profile and relationship state, a paged list of
 * that user's shares, and a load-more footer. Service requests for the share list, user info,
 * relation check and follow changes report back through result receivers. Those receivers update
 * the header, the footer and the page counter. Share rows reach the adapter through a cursor
 * loader, which starts once the first share-list request succeeds. Pulling down reloads from
 * offset zero, while pulling up or tapping the footer fetches the next page of 25. A broadcast
 * subscription change reloads everything, and following or unfollowing also writes the new
 * relation to the local database.
 */
package com.baidu.netdisA.ui.personalpage.feedcard;

import android.content.Context;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.TextView;

import com.baidu.netdisA.NetDiskApplication;
import com.baidu.netdisA.R;
import com.baidu.netdisA.account.AccountUtils;
import com.baidu.netdisA.cloudfile.io.model.CloudFile;
import com.baidu.netdisA.kernel.device.network.NetWorkUtils;
import com.baidu.netdisA.kernel.net.exception.RemoteExceptionInfo;
import com.baidu.netdisA.kernel.storage.db.cursor.ObjectCursor;
import com.baidu.netdisA.kernel.storage.db.cursor.ObjectCursorLoader;
import com.baidu.netdisA.kernel.util.WeakRefResultReceiver;
import com.baidu.netdisA.share.personalpage.io.model.RelationTypeEnum;
import com.baidu.netdisA.share.personalpage.service.PersonalPageService;
import com.baidu.netdisA.share.personalpage.storage.db.FeedUri;
import com.baidu.netdisA.share.personalpage.storage.db.PersonalPageContract;
import com.baidu.netdisA.share.personalpage.storage.db.PersonalPageDataWriter;
import com.baidu.netdisA.transfer.task.DownloadTaskManager;
import com.baidu.netdisA.ui.account.AccountErrorHandler;
import com.baidu.netdisA.ui.personalpage.FeedDetailActivity;
import com.baidu.netdisA.ui.personalpage.download.CloudFileTaskGenerator;
import com.baidu.netdisA.ui.personalpage.download.DownloadFileInfoGenerator;
import com.baidu.netdisA.ui.personalpage.download.config.DownloadProcessorFactory;
import com.baidu.netdisA.ui.personalpage.subscribe.ISubscribeChangeCallback;
import com.baidu.netdisA.ui.personalpage.subscribe.SubscribeChangeNotifier;
import com.baidu.netdisA.ui.personalpage.widget.PullDownHeaderListView;
import com.baidu.netdisA.ui.personalpage.widget.PullDownPersonalHomeHeaderView;
import com.baidu.netdisA.ui.transfer.FlowAlertAddTaskListener;
import com.baidu.netdisA.ui.transfer.IM3u8DlinkFileDownloadDialogCallback;
import com.baidu.netdisA.ui.widget.BaseFragment;
import com.baidu.netdisA.ui.widget.EmptyView;
import com.baidu.netdisA.ui.widget.PullDownCircleProgressBar;
import com.baidu.netdisA.ui.widget.PullDownFooterView;
import com.baidu.netdisA.ui.widget.RotateImageView;
import com.baidu.netdisA.util.ToastHelper;

public class PersonalPageListFragment extends BaseFragment implements
        LoaderManager.LoaderCallbacks<ObjectCursor<MatrixCursor>>, View.OnClickListener,
        AdapterView.OnItemClickListener, ISubscribeChangeCallback,
        PullDownHeaderListView.IPullDownRefreshListener
{
    private static final String TAG = "PersonalPageListFragment";

    public static final String PERSONAL_PAGE_LIST_TYPE = "personal_page_list_type";

    /**
     * Loader id for the share-list cursor. GetShareListResultReceiver starts the loader with the
     * literal 3, which must stay equal to this value.
     */
    private static final int PERSONAL_PAGE_LIST_LOADER_ID = 3;

    /**
     * Number of shares asked for per request. The request offset is mCurrentPage times this value,
     * and GetShareListResultReceiver compares the returned count with the literal 25.
     */
    private static final int PAGE_SIZE = 25;

    /**
     * Read from the intent extra param_uk. Every share-list, user-info and relation request uses
     * it, and so do the loader URI and the database relation update.
     */
    String mUk;

    private static final int USERINFO_LOADER_ID = 2;

    PullDownHeaderListView mListView;

    private PullDownCircleProgressBar mCircleProgress;

    private RotateImageView mRotateRefreshingImageView;

    private EmptyView mEmptyView;

    PullDownPersonalHomeHeaderView mPersonalHomeHeaderView;

    PullDownFooterView mFooterView;

    private FeedListAdapter mFeedListAdapter;

    SubscribeChangeNotifier mSubscribePresenter;

    /**
     * Pages fetched successfully since the last reset. It is zero after resetPage and is
     * incremented only on a successful share-list result.
     */
    int mCurrentPage;

    /**
     * Set on the first successful share-list result, so the list loader is initialised only once.
     */
    boolean mInitLoader = false;

    private TextView mTipsView;

    /**
     * From the intent extra param_category, default 0. It is only passed to the relation update in
     * updateSubscribeDb.
     */
    private int mCategory;

    /**
     * From the intent extra param_from_wap, default false. It is passed along with each user-info
     * request.
     */
    private boolean mIsFromWap = false;

    IOnTitleStateChangeListener mTitleStateChangeListener;

    final IM3u8DlinkFileDownloadDialogCallback mCallback = new DlinkDownloadCallback(this);

    /**
     * 构造方法
     */
    public static PersonalPageListFragment newInstance()
    {
        return new PersonalPageListFragment();
    }

    /**
     * Returns the same plain instance as newInstance. Neither method takes arguments, because the
     * fragment reads its settings from the host activity's intent.
     */
    public static PersonalPageListFragment newInstanceMessage()
    {
        return new PersonalPageListFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        mLayoutView = initPersonalHomepageListFregmentView(inflater);
        NoImageSetting.getInstance().refresh();
        // Registered with this fragment as the callback, so subscription changes reach onChange.
        // onDestroy unregisters it.
        mSubscribePresenter = new SubscribeChangeNotifier(this);
        mSubscribePresenter.register(getContext());
        return mLayoutView;
    }

    @Override
    public void onDestroy()
    {
        // Subscription callbacks stop first, so onChange cannot start new requests during
        // teardown. Both loaders live on the activity's loader manager rather than the fragment's,
        // so they are destroyed explicitly before the background cache clear runs.
        mSubscribePresenter.unregister(getContext());
        clean();
        getActivity().getSupportLoaderManager().destroyLoader(PERSONAL_PAGE_LIST_LOADER_ID);
        new ClearCacheTask(this).execute(new Void[0]);
        super.onDestroy();
    }

    public void setTitleStateChangeListener(IOnTitleStateChangeListener titleStateChangeListener)
    {
        this.mTitleStateChangeListener = titleStateChangeListener;
    }

    private View initPersonalHomepageListFregmentView(LayoutInflater inflater)
    {
        // Intent extras are read before any request below, since refreshRelationShip,
        // refreshShareList and setUserInfo all use mUk.
        mUk = getActivity().getIntent().getStringExtra("param_uk");
        mCategory = getActivity().getIntent().getIntExtra("param_category", 0);
        mIsFromWap = getActivity().getIntent().getBooleanExtra("param_from_wap", false);
        TextUtils.isEmpty(mUk);
        mLayoutView = inflater.inflate(R.layout.personal_page_home, null, false);
        mTipsView = (TextView)mLayoutView.findViewById(R.id.personal_page_tips);
        mListView = (PullDownHeaderListView)mLayoutView.findViewById(R.id.list_view);
        mCircleProgress = (PullDownCircleProgressBar)mLayoutView
                .findViewById(R.id.circle_progress);
        mRotateRefreshingImageView = (RotateImageView)mLayoutView
                .findViewById(R.id.rotate_progress);
        mListView.setCircleProgress(mCircleProgress);
        mListView.setRotateProgressView(mRotateRefreshingImageView);
        // The header and footer must exist before refreshRelationShip and refreshShareList run,
        // because both call into mPersonalHomeHeaderView. mFooterView is also hidden further down.
        initPersonalHomeHeaderView(inflater);
        initPersonalHomeFooterView(inflater);

        mFeedListAdapter = new FeedListAdapter(this, getActivity());
        mListView.setAdapter(mFeedListAdapter);
        mEmptyView = (EmptyView)findViewById(R.id.empty_image);
        mListView.setOnItemClickListener(this);
        mListView.setOnRefreshListener(this);
        refreshRelationShip();
        mListView.setRefreshable(true);
        mListView.setOnScrollListener(new FeedScrollListener(this));
        // Sends the first-page request. The empty view shows a loading state and the footer stays
        // hidden until the result receiver and onLoadFinished change them.
        refreshShareList(true);
        mEmptyView.setVisibility(View.VISIBLE);
        mEmptyView.setLoading(R.string.loading);
        mFooterView.setVisibility(View.GONE);
        setUserInfo(mUk);
        return mLayoutView;
    }

    private void initPersonalHomeHeaderView(LayoutInflater inflater)
    {
        mPersonalHomeHeaderView = (PullDownPersonalHomeHeaderView)inflater.inflate(
                R.layout.personal_page_home_headerview, null);
        // Passing null with false sets no sticky header view for this list.
        mListView.setHeaderStickyView(null, false);
        mPersonalHomeHeaderView.setOnHomePageHeadViewClickListener(new PersonalHeaderClickHandler(
                this));
        // The header takes list position 0, which onItemClick skips.
        mListView.addHeaderView(mPersonalHomeHeaderView);
    }

    private void initPersonalHomeFooterView(LayoutInflater inflater)
    {
        mFooterView = (PullDownFooterView)inflater.inflate(R.layout.pull_down_footer_view, null);
        mFooterView.setOnFooterViewClickListener(new FooterLoadMoreListener(this));
        mListView.addFooterView(mFooterView);
    }

    /**
     * Drops the user-info loader, checks the relation again and restarts paging from offset zero.
     * User info is not requested again here.
     */
    public void refreshShareFromWap()
    {
        clean();
        refreshRelationShip();
        refreshShareList(true);
    }

    /**
     * Destroys only the user-info loader, so the next setUserInfo creates a fresh one. The list
     * loader is left in place.
     */
    private void clean()
    {
        getActivity().getSupportLoaderManager().destroyLoader(USERINFO_LOADER_ID);
    }

    private void setUserInfo(String uk)
    {
        // initLoader reuses a loader that already has this id. Only after clean destroys it is a
        // new one created. getUserInfo is sent on every call.
        getActivity().getSupportLoaderManager().initLoader(USERINFO_LOADER_ID, null,
                new UserInfoLoaderCallbacks(this));
        PersonalPageService.getUserInfo(getContext(), null, uk, mIsFromWap);
    }

    /**
     * When mUk matches the account's personal page uk, the header gets style 3 locally and no
     * relation request is sent. Otherwise CheckRelationResultReceiver sets the style. The null
     * check keeps equals from being called on a null value.
     */
    private void refreshRelationShip()
    {
        if (AccountUtils.getInstance().getPersonalPageUk() != null
                && AccountUtils.getInstance().getPersonalPageUk().equals(mUk))
        {
            mPersonalHomeHeaderView.setRelationshipStyle(3);
        }
        else
        {
            getPersonalRelationShip();
        }
    }

    /**
     * Requests one page at offset mCurrentPage * PAGE_SIZE. With isFirst the counter is reset, so
     * the offset is 0. After two successful loads, a call with false asks for offset 50, 25 items.
     * The counter advances only in GetShareListResultReceiver, so two calls made before a result
     * ask for the same offset.
     */
    private void refreshShareList(boolean isFirst)
    {
        if (isFirst)
        {
            resetPage();
            mListView.showHeaderRefreshing(true);
        }
        // A header whose relation load failed gets another relation check on each list refresh.
        if (mPersonalHomeHeaderView.isGetError())
        {
            refreshRelationShip();
        }
        // The receiver gets a Handler bound to the calling thread's looper. The isFirst flag tells
        // it which refresh indicator to reset.
        PersonalPageService.getAllCategoryShareList(getContext(), new GetShareListResultReceiver(
                this, new Handler(), isFirst), mUk, mCurrentPage * PAGE_SIZE, PAGE_SIZE);
    }

    @Override
    public void onClick(View paramView)
    {
        // Every clicked view except the feed item button plays the scale animation. Clearing any
        // earlier animation first lets a repeated click restart it, and
        // FeedActionAnimationListener is given the clicked view.
        if (paramView.getId() != R.id.feed_item_btn)
        {
            Animation animation = AnimationUtils.loadAnimation(getContext(), R.anim.scale_feed_item_btn);
            paramView.clearAnimation();
            paramView.setAnimation(animation);
            animation.setAnimationListener(new FeedActionAnimationListener(this, paramView));
            animation.start();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id)
    {
        // Position 0 is the profile header, not a feed row.
        if (position != 0)
        {
            showInfo(position);
        }
    }

    private void resetPage()
    {
        mCurrentPage = 0;
    }

    /**
     * Ignored while the footer already shows a load in progress, which keeps one next-page request
     * in flight at a time. When offline, only a toast is shown and the page counter is unchanged.
     */
    final void handlePullUpRefresh()
    {
        if (!mFooterView.isRefreshing())
        {
            Context context = NetDiskApplication.getAppContext();
            boolean connected = NetWorkUtils.isConnected(context);
            if (connected)
            {
                refreshShareList(false);
                mFooterView.showFooterRefreshing();
            }
            else
            {
                ToastHelper.showLongToast(R.string.net_error_no_connection);
            }
        }
    }

    @Override
    public Loader<ObjectCursor<MatrixCursor>> onCreateLoader(int id, Bundle args)
    {
        // The URI combines the signed-in account's bduss with mUk, so the loader reads the cached
        // share list for this account and this page owner.
        Uri uri = FeedUri.buildSharelistUri(AccountUtils.getInstance().getBduss(), mUk);
        ObjectCursorLoader loader = new ObjectCursorLoader(getActivity().getApplicationContext(), uri,
                PersonalPageContract.FeedlistQuery.projection, null, null, null, FeedCursorCreator.getInstance());
        // Limits reloads on content change notifications to at most one every 500 ms.
        loader.setUpdateThrottle(500);
        return loader;
    }

    @Override
    public void onLoadFinished(Loader<ObjectCursor<MatrixCursor>> loader, ObjectCursor<MatrixCursor> data)
    {
        // A null result hides the footer and leaves the adapter's current cursor in place.
        if (data == null)
        {
            mFooterView.setVisibility(View.GONE);
            return;
        }
        new StringBuilder("onLoadFinished::").append(data.getCount());
        // The adapter is swapped only when the cursor has a first row. A cursor with zero rows
        // keeps the old rows in the adapter and only switches the empty view to the no-shares
        // message.
        if (data.moveToFirst())
        {
            new StringBuilder("cursor.getCount()::").append(data.getCount());
            mFeedListAdapter.swapCursor(data.create());
            mFeedListAdapter.notifyDataSetChanged();
        }
        if ((data.create() != null) && (((MatrixCursor)data.create()).getCount() == 0))
        {
            mEmptyView.setVisibility(View.VISIBLE);
            mEmptyView.setLoadNoData(R.string.share_none_tip);
        }
        else
        {
            // A non-empty result hides the empty view and makes the footer visible.
            mEmptyView.setVisibility(View.GONE);
            mFooterView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onLoaderReset(Loader loader)
    {
        // Removes the adapter's cursor when the loader's data is reset.
        mFeedListAdapter.swapCursor(null);
    }

    final void updateSubscribeDb(boolean subscribe)
    {
        // Skipped when the fragment is no longer attached, since the write needs a Context.
        if (!isAdded() || isDetached() || getContext() == null)
        {
            return;
        }
        PersonalPageDataWriter dataWriter = new PersonalPageDataWriter(AccountUtils.getInstance().getBduss());
        // Subscribing writes FOLLOW and unsubscribing writes NO_RELATION. The row is keyed by mUk
        // and mCategory under the current account's bduss.
        RelationTypeEnum relation = RelationTypeEnum.NO_RELATION;
        if (subscribe)
        {
            relation = RelationTypeEnum.FOLLOW;
        }
        dataWriter.updateRelationByUk(getContext(), mUk, mCategory, relation.valueOf());
    }

    @Override
    public void onChange()
    {
        // Runs when a subscription change is broadcast. It is ignored once the activity is gone or
        // finishing; otherwise it reloads the first page and the user info.
        if (getActivity() == null || getActivity().isFinishing())
            return;
        refreshShareList(true);
        setUserInfo(mUk);
    }

    /**
     * Sends a relation check for mUk. CheckRelationResultReceiver applies the answer to the header
     * through a Handler on the calling thread.
     */
    final void getPersonalRelationShip()
    {
        Handler handler = new Handler();
        Context context = getContext();
        CheckRelationResultReceiver resultReceiver =
                new CheckRelationResultReceiver(this, handler);
        PersonalPageService.checkRelation(context, resultReceiver, mUk);
    }

    final void doDownload(int fileCount, int isDir, String dlink, String fileName, long size,
            String shareId, String userName, String shareUk, String path, int taskType,
            String albumId, String fsId)
    {
        CloudFile cloudFile = new CloudFile();
        cloudFile.dlink = dlink;
        // Long.parseLong throws NumberFormatException if fsId is null or not a decimal number,
        // before any download starts.
        cloudFile.id = Long.parseLong(fsId);
        cloudFile.size = size;
        cloudFile.path = path;
        cloudFile.filename = fileName;
        // Both generators carry the share owner's uk, the share id, the album id and the task
        // type. The factory combines them with a transfer record listener for the current bduss
        // and a flow-alert listener, and startDownload receives the factory together with the
        // file.
        DownloadFileInfoGenerator fileInfoGenerator = new DownloadFileInfoGenerator(getActivity(), shareUk,
                shareId, albumId, 0L, taskType, 1);
        CloudFileTaskGenerator taskGenerator = new CloudFileTaskGenerator(shareUk, shareId, albumId, taskType);
        String userKey = AccountUtils.getInstance().getBduss();
        DownloadProcessorFactory factory = new DownloadProcessorFactory(fileInfoGenerator, taskGenerator,
                new TransferRecordListener(this, userKey), new FlowAlertAddTaskListener());
        ((DownloadTaskManager)getService("download_service"))
                .startDownload(cloudFile, factory, null, 0);
        // After the download is handed off, the share link count is reported and a started toast
        // is shown.
        PersonalPageService.countShareLinks(getActivity(), null, shareUk, shareId);
        ToastHelper.showLongToast(R.string.download_started);
    }

    final void showInfo(int position)
    {
        Context context = NetDiskApplication.getAppContext();
        // The network check comes first, so an offline tap shows a toast and never reads the
        // cursor.
        if (!NetWorkUtils.isConnected(context))
        {
            getContext();
            ToastHelper.setAndShowLongToast(R.string.net_error_no_connection);
            return;
        }

        // Looked up through mListView.getAdapter() with the raw click position, which counts the
        // header as 0. A null row ends the tap without any message.
        Cursor item = (Cursor)mListView.getAdapter().getItem(position);
        if (item == null)
        {
            return;
        }

        // Columns are read by name from the current row, and the path comes from column path_0.
        String albumId = item.getString(item.getColumnIndex("album_id"));
        int fileCount = item.getInt(item.getColumnIndex("file_count"));
        String feedId = item.getString(item.getColumnIndex("feed_id"));
        String authorUk = item.getString(item.getColumnIndex("uk"));
        String shareId = item.getString(item.getColumnIndex("shareid"));
        String path = item.getString(item.getColumnIndex("path_0"));
        String username = item.getString(item.getColumnIndex("username"));
        String title = item.getString(item.getColumnIndex("title"));
        FeedDetailActivity.startFeedDetailActivity(getActivity(), feedId, authorUk, 0,
                shareId, albumId, fileCount, path, username, title);
    }

    @Override
    public void onPullDownRefresh()
    {
        // Pull-down reloads the first page and also requests user info again.
        refreshShareList(true);
        setUserInfo(mUk);
    }

    @Override
    public void onPullUpRefresh()
    {
        handlePullUpRefresh();
    }

    /**
     * Handles the follow result. On resultCode 1 it broadcasts the subscription change, checks the
     * relation again so the header shows the server's answer, and records FOLLOW locally. Any
     * other code only shows a failure toast.
     */
    static class AddFollowResultReceiver extends WeakRefResultReceiver<PersonalPageListFragment>
    {

        AddFollowResultReceiver(PersonalPageListFragment context, Handler handler)
        {
            super(context, handler);
        }

        protected void onResult(@NonNull PersonalPageListFragment context, int resultCode, Bundle resultData)
        {
            if (resultCode == 1)
            {
                context.mSubscribePresenter.sendChangeBroadcast(context.getContext());
                context.getPersonalRelationShip();
                context.updateSubscribeDb(true);
            }
            else
            {
                ToastHelper.showLongToast(R.string.add_subscribe_fail);
            }
        }
    }

    /**
     * On success it sets the header style from the integer under the RESULT key. On failure it
     * sets the fixed style -10086 instead of a server value.
     */
    static class CheckRelationResultReceiver extends WeakRefResultReceiver<PersonalPageListFragment>
    {

        CheckRelationResultReceiver(PersonalPageListFragment context, Handler handler)
        {
            super(context, handler);
        }

        @Override
        protected void onResult(@NonNull PersonalPageListFragment context,
                                int resultCode, Bundle resultData)
        {
            if (resultCode == 1)
            {
                int result = resultData.getInt("com.baidu.netdisA.RESULT");
                context.mPersonalHomeHeaderView.setRelationshipStyle(result);
            }
            else
            {
                context.mPersonalHomeHeaderView.setRelationshipStyle(-10086);
            }
        }
    }

    /**
     * Handles every share-list page result. mIsPullDown records whether the request was a
     * first-page load, which decides whether the header refresh indicator or the footer is reset.
     */
    static class GetShareListResultReceiver extends WeakRefResultReceiver<PersonalPageListFragment>
    {
        private final boolean mIsPullDown;

        GetShareListResultReceiver(PersonalPageListFragment context,
                                                            Handler handler, boolean isPullDown)
        {
            super(context, handler);
            mIsPullDown = isPullDown;
        }

        protected void onResult(@NonNull PersonalPageListFragment context, int resultCode, Bundle resultData)
        {
            // Results that arrive after the activity has finished are dropped, so no view is
            // touched.
            if (context.getActivity() == null || context.getActivity().isFinishing())
                return;
            boolean isSuccess = resultCode == 1;
            if (isSuccess)
            {
                // The list loader starts only on the first successful fetch, using id 3, which
                // equals PERSONAL_PAGE_LIST_LOADER_ID.
                if (!context.mInitLoader)
                {
                    context.mInitLoader = true;
                    context.getActivity().getSupportLoaderManager()
                            .initLoader(3, null, context);
                }
                int count = resultData.getParcelableArrayList("com.baidu.netdisA.RESULT").size();
                // A page shorter than 25 items is taken as the last page, and the footer is
                // hidden. For example, 12 results hide it, while 25 keep it visible for another
                // page.
                if (count < 25)
                {
                    context.mFooterView.showFooterRefreshMore();
                    context.mFooterView.setVisibility(View.GONE);
                }
                else
                {
                    context.mFooterView.showFooterRefreshMore();
                    context.mFooterView.setVisibility(View.VISIBLE);
                }
                // Advanced only here, so the next pull-up requests offset mCurrentPage * 25.
                context.mCurrentPage++;
                if (mIsPullDown)
                {
                    context.mListView.pullDownRefreshComplete();
                }
                else
                {
                    if (count <= 0)
                    {
                        context.mFooterView.showFooterAddFollow();
                    }
                    context.mFooterView.showFooterRefreshMore();
                }
            }
            else
            {
                // Network failures get a connection toast. Other errors go to AccountErrorHandler
                // first, and the generic failure toast appears only if the handler did not handle
                // them. mCurrentPage stays unchanged, so a retry asks for the same offset.
                if (PersonalPageService.hasNetworkError(resultData))
                {
                    ToastHelper.showLongToast(R.string.net_error_no_connection);
                }
                else
                {
                    RemoteExceptionInfo errorInfo =
                            resultData.getParcelable("com.baidu.netdisA.ERROR_INFO");
                    if (!new AccountErrorHandler()
                            .handleError(context.getActivity(), errorInfo))
                    {
                        ToastHelper.showLongToast(R.string.personal_page_share_list_failed);
                    }
                }
                if (mIsPullDown)
                {
                    context.mListView.pullDownRefreshComplete();
                }
                else
                {
                    context.mFooterView.showFooterRefreshMore();
                }
            }
        }
    }

    /**
     * Callback for title text and title visibility. The fragment keeps the instance given to
     * setTitleStateChangeListener in mTitleStateChangeListener.
     */
    public interface IOnTitleStateChangeListener
    {
        void setTitle(String title);
        void setTitleVisible(boolean isVisible);
    }

    /**
     * Handles the unfollow result. On resultCode 1 it broadcasts the change, sets the header to
     * style -1 directly without another relation check, and records NO_RELATION locally. Any other
     * code only shows a failure toast.
     */
    static class RemoveFollowResultReceiver extends WeakRefResultReceiver<PersonalPageListFragment>
    {

        RemoveFollowResultReceiver(PersonalPageListFragment context, Handler handler)
        {
            super(context, handler);
        }

        protected void onResult(@NonNull PersonalPageListFragment context, int resultCode, Bundle resultData)
        {
            if (resultCode == 1)
            {
                context.mSubscribePresenter.sendChangeBroadcast(context.getContext());
                context.mPersonalHomeHeaderView.setRelationshipStyle(-1);
                context.updateSubscribeDb(false);
            }
            else
            {
                ToastHelper.showLongToast(R.string.toast_cancel_follow_fail);
            }
        }
    }
}
