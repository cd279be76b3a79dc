/*
 * Shows the signed-in account's dynamic feed as a pull-to-refresh list and turns taps on feed
 * cards into a profile, download, save or detail screen. Network requests go through
 * PersonalPageService, and the Get*ResultReceiver classes call back into this fragment's
 * package-private fields and methods. The cursor loader then hands the stored feed rows to the
 * adapter. Paging state lives in mCurrentPage and mBefore: a full refresh resets both and asks for
 * offset 0, while a pull-up asks for offset mCurrentPage * 25, bounded by mBefore when it is set.
 * If no uk is known yet, the uk and then the user info are fetched before the list is requested.
 */
package com.baidu.netdisA.ui.personalpage.feedcard;

import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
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
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.netdisA.NetDiskApplication;
import com.baidu.netdisA.R;
import com.baidu.netdisA.account.AccountUtils;
import com.baidu.netdisA.base.utils.FileType;
import com.baidu.netdisA.cloudfile.io.model.CloudFile;
import com.baidu.netdisA.cloudfile.storage.db.CloudFileContract;
import com.baidu.netdisA.kernel.device.network.NetWorkUtils;
import com.baidu.netdisA.kernel.storage.config.PersonalConfigStore;
import com.baidu.netdisA.kernel.storage.db.cursor.ObjectCursor;
import com.baidu.netdisA.kernel.storage.db.cursor.ObjectCursorLoader;
import com.baidu.netdisA.module.sharelink.ShareLinkActivity;
import com.baidu.netdisA.share.personalpage.io.model.Feed;
import com.baidu.netdisA.share.personalpage.service.PersonalPageService;
import com.baidu.netdisA.share.personalpage.storage.db.FeedUri;
import com.baidu.netdisA.share.personalpage.storage.db.PersonalPageContract;
import com.baidu.netdisA.statistics.NetdiskStatisticsLogForMutilFields;
import com.baidu.netdisA.transfer.task.DownloadTaskManager;
import com.baidu.netdisA.ui.personalpage.FeedDetailActivity;
import com.baidu.netdisA.ui.personalpage.PersonalPageActivity;
import com.baidu.netdisA.ui.personalpage.download.CloudFileTaskGenerator;
import com.baidu.netdisA.ui.personalpage.download.DownloadFileInfoGenerator;
import com.baidu.netdisA.ui.personalpage.download.config.DownloadProcessorFactory;
import com.baidu.netdisA.ui.personalpage.subscribe.ISubscribeChangeCallback;
import com.baidu.netdisA.ui.personalpage.subscribe.SubscribeChangeNotifier;
import com.baidu.netdisA.ui.transfer.FlowAlertAddTaskListener;
import com.baidu.netdisA.ui.transfer.IM3u8DlinkFileDownloadDialogCallback;
import com.baidu.netdisA.ui.transfer.VideoDownloadPrompt;
import com.baidu.netdisA.ui.widget.BaseFragment;
import com.baidu.netdisA.ui.widget.EmptyView;
import com.baidu.netdisA.ui.widget.PullDownFooterView;
import com.baidu.netdisA.ui.widget.PullWidgetListView;
import com.baidu.netdisA.util.ToastHelper;

import java.util.ArrayList;
import java.util.Collections;

public class FeedListFragment extends BaseFragment
        implements LoaderManager.LoaderCallbacks<ObjectCursor<MatrixCursor>>, View.OnClickListener,
        AdapterView.OnItemClickListener, ISubscribeChangeCallback {
    /**
     * Used by initLoader when the view is built and by destroyLoader in onDestroy, so both calls
     * address the same loader.
     */
    private static final int FEEDLIST_LOADER_ID = 1;
    /**
     * The receivers compare a page's size with the literal 25, so a page of exactly this size
     * means more feeds may follow.
     */
    private static final int PAGE_SIZE = 25;
    private static final String TAG = "FeedListFragment";
    /**
     * feed_time of the oldest row shown, used as an upper bound for pull-up requests; 0 means no
     * bound, and a full refresh sets it back to 0.
     */
    long mBefore;
    /**
     * Count of pages already fetched, and the request offset is this times PAGE_SIZE: after two
     * pages the next request starts at 50. The receivers increment it.
     */
    int mCurrentPage;
    PullWidgetListView mFeedListView;
    PullDownFooterView mFooterView;
    /**
     * Set by refreshFeedListByClickRadioBtn and cleared by the pull-down receiver or by a failed
     * user-info request, so repeated taps do not stack requests.
     */
    boolean mIsRefreshing;
    /**
     * Shows the "new feeds" hint after a pull-down; onResume hides it again.
     */
    TextView mTipsView;

    /**
     * Handed to VideoDownloadPrompt so a confirmed video download can report back to this
     * fragment.
     */
    private final IM3u8DlinkFileDownloadDialogCallback mCallback
            = new FeedM3u8DownloadCallback(FeedListFragment.this);
    private FeedListAdapter mFeedListAdapter;

    private RelativeLayout mFeedListContainer;

    private LinearLayout mGuiderContainer;

    /**
     * True while the guide replaces the list; refresh() reloads only in that state.
     */
    private boolean mIsGuideViewVisible;

    /**
     * Created and registered once in onCreateView and unregistered in onDestroy; its onChange
     * callback triggers a full refresh.
     */
    private SubscribeChangeNotifier mSubscribePresenter;

    /**
     * Called by the pull-down receiver when at least one feed arrived, so the list replaces the
     * guide.
     */
    final void disapearGuideView() {
        mIsGuideViewVisible = false;
        ((View) mGuiderContainer.getParent()).setVisibility(View.GONE);
        mFeedListContainer.setVisibility(View.VISIBLE);
    }

    /**
     * Runs after the click animation. Everything it needs is read from tags on the clicked view,
     * so the tag keys here must match the ones set on the card views.
     */
    final void doClick(final View view) {
        final int id = view.getId();
        switch (id) {
            case R.id.feed_user_portrait_img:
                NetdiskStatisticsLogForMutilFields.getInstance().logEvent("PersonalPage_Dynamic_To_Others_Home_Click");
                final Intent intent = new Intent(getActivity(), PersonalPageActivity.class);
                intent.putExtra("param_uk", (String) view.getTag());
                startActivity(intent);
                break;
            case R.id.operate_btn_download:
                final Object objectFileCount = view.getTag(R.id.info_feed_filecount);
                // Tags that are missing count as 0, so such a view is treated as zero files and
                // not a directory, and it goes to the ShareLinkActivity branch.
                final int fileCount = objectFileCount == null ? 0 : (Integer) objectFileCount;
                final Object objectFileIsDir = view.getTag(R.id.info_feed_dir);
                final int isDir = objectFileIsDir == null ? 0 : (Integer) objectFileIsDir;
                final Object objectFileSize = view.getTag(R.id.info_feed_file_size);
                final long fileSize = objectFileSize == null ? 0L : (Long) objectFileSize;
                final String fileName = (String) view.getTag(R.id.info_feed_file_name);
                final String shareId = (String) view.getTag(R.id.info_feed_shareid);
                final String shareUk = (String) view.getTag(R.id.info_feed_user_iconurl);
                final String sharePath = (String) view.getTag(R.id.info_feed_path);
                final String userName = (String) view.getTag(R.id.info_feed_user_name);
                final String dlinkStr = (String) view.getTag(R.id.info_feed_dlink);
                final String albumId = (String) view.getTag(R.id.info_file_album_id);
                final String fid = (String) view.getTag(R.id.info_feed_file_fsid);
                NetdiskStatisticsLogForMutilFields.getInstance().logEvent("PersonalPage_Dynamic_Download_Click");
                // 文件时才需要判断是否有效的dlink
                if (!CloudFileContract.isDirectory(isDir) && TextUtils.isEmpty(dlinkStr)) {
                    ToastHelper.showLongToast(R.string.share_download_dlink_empty);
                    break;
                }
                // Only a feed of one file that is no directory is downloaded here. Everything else,
                // directories included, is handed to ShareLinkActivity with the download action.
                if (fileCount == 1 && !CloudFileContract.isDirectory(isDir)) {
                    final VideoDownloadPrompt videoDownloadPrompt
                            = new VideoDownloadPrompt(mCallback, dlinkStr, fileName, fileSize, albumId, shareUk,
                            sharePath, fid, shareId, Integer.valueOf(fileCount), Integer.valueOf(isDir), userName,
                            null);
                    // Videos first go through VideoDownloadPrompt, which reports through
                    // mCallback; other files start downloading at once with task type 1.
                    if (FileType.getFileType(fileName, false).equals(FileType.VIDEO)) {
                        videoDownloadPrompt.show(getActivity());
                    } else {
                        doDownload(fileCount, isDir, dlinkStr, fileName, fileSize, shareId, userName, shareUk,
                                sharePath, 1, albumId, fid);
                    }
                } else {
                    ShareLinkActivity.startShareLinkActivityFromPersonal(getActivity(), shareId, shareUk, userName,
                            null, "action.DOWNLOAD");
                }
                break;
            case R.id.operate_btn_share:
                NetdiskStatisticsLogForMutilFields.getInstance().logEvent("PersonalPage_Dynamic_Transfer_Click");
                ShareLinkActivity.startShareLinkActivityFromPersonal(getActivity(), (String) view
                                .getTag(R.id.info_feed_shareid), (String) view.getTag(R.id.info_feed_user_iconurl),
                        (String) view.getTag(R.id.info_feed_user_name), null, "action.SAVE");
                break;
            case R.id.operate_btn_record:
                // The record button's plain tag holds the item's list position as an Integer.
                showInfo((Integer) view.getTag());
                break;
            default:
                break;
        }
    }

    /**
     * Builds a CloudFile from the feed fields and starts a download through the "download_service"
     * DownloadTaskManager. The two generators and the listener are keyed on the share owner, the
     * share id and the current account. A null fid becomes id 0, while a fid that is not numeric
     * makes Long.parseLong throw NumberFormatException. After the task is queued the share link is
     * counted and a toast is shown.
     */
    final void doDownload(final int fileCount, final int isDir, final String dlinkStr, final String fileName,
                          final long fileSize, final String shareId, final String userName, final String shareUk,
                          final String path, final int taskType, final String albumId, final String fid) {
        final CloudFile cloudFile = new CloudFile();
        cloudFile.id = Long.parseLong(null != fid ? fid : "0");
        cloudFile.dlink = dlinkStr;
        cloudFile.filename = fileName;
        cloudFile.size = fileSize;
        cloudFile.path = path;

        final DownloadFileInfoGenerator cloudFileInfoGenerator = new DownloadFileInfoGenerator
                (getActivity(), shareUk, shareId, albumId, 0L, taskType, 1);
        final CloudFileTaskGenerator cloudFileTaskGenerator = new CloudFileTaskGenerator
                (shareUk, shareId, albumId, taskType);
        final String userId = AccountUtils.getInstance().getBduss();
        final DownloadProcessorFactory configFactory = new DownloadProcessorFactory(cloudFileInfoGenerator,
                cloudFileTaskGenerator, new FeedShareProcessListener(this, userId), new FlowAlertAddTaskListener());
        final DownloadTaskManager downloadService = (DownloadTaskManager) getService("download_service");
        downloadService.startDownload(cloudFile, configFactory, null,  0);
        PersonalPageService.countShareLinks(getActivity(), null, shareUk, shareId);
        ToastHelper.showLongToast(R.string.share_download_toast);
    }

    /**
     * Asks for the first page. The offset comes from mCurrentPage, which refreshFeedList(true) has
     * already reset to 0.
     */
    final void getDynamicFeedListFromServerWithPullDown() {
        PersonalPageService.getDynamicFeedList(getContext(),
                new GetPullDownFeedListResultReceiver(FeedListFragment.this, new Handler()),
                mCurrentPage * PAGE_SIZE, PAGE_SIZE);
    }

    /**
     * Pull-up without an explicit bound: it uses mBefore when set. Otherwise it sends a plain
     * offset request whose receiver gets showFooter = false, so an empty page there triggers a
     * bounded retry and does not end paging.
     */
    private void getDynamicFeedListFromServerWithPullUp() {
        if (mBefore != 0) {
            getDynamicFeedListFromServerWithPullUp(mBefore);
        } else {
            PersonalPageService.getDynamicFeedList(getContext(),
                    new GetPullUpFeedListResultReceiver(FeedListFragment.this, new Handler(), false),
                    mCurrentPage * PAGE_SIZE, PAGE_SIZE);
        }
    }

    /**
     * Requests feeds older than before. The receiver gets showFooter = true, so an empty first
     * page shows the add-follow footer and the retry chain ends.
     */
    final void getDynamicFeedListFromServerWithPullUp(final long before) {
        PersonalPageService.getDynamicFeedList(getContext(),
                new GetPullUpFeedListResultReceiver(FeedListFragment.this, new Handler(), true),
                mCurrentPage * PAGE_SIZE, PAGE_SIZE, before);
    }

    /**
     * Counts the fetched feeds that are newer than the newest row already cached. When the cache
     * is empty, every fetched feed counts. binarySearch needs the list sorted in the order
     * FeedTimeComparator defines.
     */
    final int getDynamicFeedListNewCount(final ArrayList<Feed> list) {
        final Cursor cursor = mFeedListAdapter.getCursor();
        int newCount;
        if (null != cursor && cursor.getCount() > 0) {
            cursor.moveToFirst();
            final long time = cursor.getLong(cursor.getColumnIndex("feed_time"));
            final Feed feed = new Feed();
            feed.feedTime = time;
            // the insertion point of the newest cached feed gives the number of newer feeds
            newCount = Collections.binarySearch(list, feed, new FeedTimeComparator(this));
            // A miss returns -(insertionPoint) - 1: -4 becomes 4 and then 3, meaning three feeds
            // come before the cached one. An exact hit returns its index directly.
            if (newCount < 0) {
                newCount = Math.abs(newCount);
                newCount--;
            }
        } else  {
            newCount = list.size();
        }
        return newCount;
    }

    /**
     * Ignored while the footer is already loading; when offline it only shows a toast and sends no
     * request.
     */
    final void handlePullUpRefresh() {
        if (!mFooterView.isRefreshing()) {
            if (!NetWorkUtils.isConnected(NetDiskApplication.getAppContext())) {
                ToastHelper.showLongToast(R.string.network_exception_message);
            } else {
                refreshFeedList(false);
                mFooterView.showFooterRefreshing();
            }
        }
    }

    /**
     * Inflates the layout, wires the list, footer, adapter and pull listener, starts the loader
     * and then calls refreshFeedList(true). The first network request is therefore sent while the
     * view is being created, and mFeedListView must be assigned before that call.
     */
    private View initFeedListFregmentView(final LayoutInflater inflater) {
        mLayoutView = inflater.inflate(R.layout.personalpage_feed_list_fragment, null, false);
        if (mLayoutView == null) {
            return null;
        }
        mFeedListContainer = (RelativeLayout) mLayoutView.findViewById(R.id.pull_container);
        mGuiderContainer = (LinearLayout) mLayoutView.findViewById(R.id.guider_container);
        EmptyView emptyView = (EmptyView) findViewById(R.id.guider_empty_view);
        emptyView.setRefreshVisibility(View.VISIBLE);
        emptyView.setRefreshListener(new FeedFollowEmptyClickListener(this));
        mTipsView = (TextView) mLayoutView.findViewById(R.id.header_refresh_text);
        mFeedListView = (PullWidgetListView) mLayoutView.findViewById(R.id.dt_listview);
        mFeedListView.setKeyOfRefreshCompleteTime("pull_to_refresh_time_dynamic");
        initFooterView(inflater);
        mFeedListView.setOnItemClickListener(FeedListFragment.this);
        mFeedListView.setOnPullListener(new FeedPullListener(this));
        mFeedListAdapter = new FeedListAdapter(FeedListFragment.this, getActivity());
        mFeedListView.setAdapter(mFeedListAdapter);
        // The loader belongs to the activity's LoaderManager, so it outlives this view and is
        // destroyed explicitly in onDestroy.
        getActivity().getSupportLoaderManager().initLoader(FEEDLIST_LOADER_ID, null, FeedListFragment.this);
        refreshFeedList(true);
        return mLayoutView;
    }

    private void initFooterView(final LayoutInflater inflater) {
        // The footer starts hidden and becomes visible once the loader delivers rows or a
        // pull-down result arrives.
        mFooterView = (PullDownFooterView) inflater.inflate(R.layout.pull_down_footer_view, null);
        mFooterView.setOnFooterViewClickListener(new FeedFooterClickListener(this));
        mFeedListView.addFooterView(mFooterView);
        mFooterView.setVisibility(View.GONE);
    }

    /**
     * Starts the uk lookup chain: GetUKResultReceiver then GetUserInfoResultReceiver, which
     * finally requests the first feed page.
     */
    private void initUserInfo() {
        PersonalPageService.getMyUk(getContext(),
                new GetUKResultReceiver(FeedListFragment.this, new Handler()));
    }

    public static FeedListFragment newInstance() {
        return new FeedListFragment();
    }

    private void resetBefore() {
        mBefore = 0L;
    }

    /**
     * Sets the bound to the oldest row on screen and resets the page, so the next pull-up asks for
     * feeds older than that row starting at offset 0. It does nothing while the adapter has no
     * cursor.
     */
    final void resetGetDynamicFeedListRequestParam() {
        final Cursor cursor = mFeedListAdapter.getCursor();
        if (null != cursor) {
            cursor.moveToLast();
            mBefore = cursor.getLong(cursor.getColumnIndex("feed_time"));
            resetPage();
        }
    }

    private void resetPage() {
        mCurrentPage = 0;
    }

    final void showGuideView() {
        mIsGuideViewVisible = true;
        ((View) mGuiderContainer.getParent()).setVisibility(View.VISIBLE);
        mFeedListContainer.setVisibility(View.GONE);
    }

    /**
     * position indexes the ListView's own adapter, which wraps the footer, and is the same index
     * that onItemClick receives. It reads the row's columns and opens FeedDetailActivity; when
     * offline it only toasts, and a null row is ignored.
     */
    private void showInfo(final int position) {
        if (!NetWorkUtils.isConnected(NetDiskApplication.getAppContext())) {
            getContext();
            ToastHelper.showToast(R.string.network_exception_message);
            return;
        }
        final Adapter adapter = mFeedListView.getAdapter();
        final Cursor cursor = (Cursor) adapter.getItem(position);
        if (null == cursor) {
            return;
        }
        final String albumId = cursor.getString(cursor.getColumnIndex("album_id"));
        final int shareType = cursor.getInt(cursor.getColumnIndex("file_count"));
        final String feedId = cursor.getString(cursor.getColumnIndex("feed_id"));
        final String firstUk = cursor.getString(cursor.getColumnIndex("uk"));
        final String firstFeedId = cursor.getString(cursor.getColumnIndex("shareid"));
        final String path = cursor.getString(cursor.getColumnIndex("path_0"));
        final String username = cursor.getString(cursor.getColumnIndex("username"));
        final String title = cursor.getString(cursor.getColumnIndex("title"));
        FeedDetailActivity.startFeedDetailActivity(getActivity(), feedId, firstUk, 1,
                firstFeedId, albumId, shareType, path, username, title);
    }

    private void showNetworkInavailableView() {
        final EmptyView emptyView = (EmptyView) mLayoutView.findViewById(R.id.empty);
        ((View) emptyView.getParent()).setVisibility(View.VISIBLE);
        findViewById(R.id.pull_container).setVisibility(View.GONE);
        emptyView.setRefreshListener(new FeedNoopClickListener(this));
        emptyView.setLoadError(R.string.follow_personal_network_exception);
        emptyView.setRefreshVisibility(View.VISIBLE);
    }

    /**
     * A subscription change reloads the whole list unless the activity is gone or finishing.
     */
    @Override
    public void onChange() {
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }
        refreshFeedList(true);
    }

    /**
     * Plays the click animation and lets FeedClickAfterAnimation run doClick when it ends. If the
     * animation cannot be loaded, the click is handled at once.
     */
    @Override
    public void onClick(final View view) {
        final Animation defaultAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.item_clicked_default);
        view.clearAnimation();
        view.setAnimation(defaultAnimation);
        final FeedClickAfterAnimation listener = new FeedClickAfterAnimation(this, view);
        if (defaultAnimation != null) {
            defaultAnimation.setAnimationListener(listener);
            defaultAnimation.start();
        } else {
            doClick(view);
        }
    }

    /**
     * Queries the current account's dynamic feed URI. The 500 ms throttle limits reloads when the
     * feed table changes in bursts.
     */
    @Override
    public Loader<ObjectCursor<MatrixCursor>> onCreateLoader(int id, Bundle args) {
        Uri uri = FeedUri.buildDynamicUri(AccountUtils.getInstance().getBduss());
        ObjectCursorLoader loader = new ObjectCursorLoader(getActivity().getApplicationContext(), uri,
                PersonalPageContract.FeedlistQuery.projection, null, null, null, FeedCursorCreator.getInstance());
        loader.setUpdateThrottle(500);
        return loader;
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        mLayoutView = initFeedListFregmentView(inflater);
        NoImageSetting.getInstance().refresh();
        // Guards against registering a second notifier when the view is created again.
        if (mSubscribePresenter == null) {
            mSubscribePresenter = new SubscribeChangeNotifier(this);
            mSubscribePresenter.register(getContext());
        }
        return mLayoutView;
    }

    /**
     * Unregisters first so no onChange arrives after the loader is destroyed.
     */
    @Override
    public void onDestroy() {
        mSubscribePresenter.unregister(getContext());
        getActivity().getSupportLoaderManager().destroyLoader(FEEDLIST_LOADER_ID);
        super.onDestroy();
    }

    @Override
    public void onItemClick(final AdapterView<?> parent, final View view, final int position, final long id) {
        // Position 0 is skipped; every other position goes to showInfo.
        if (position != 0) {
            showInfo(position);
        }
    }

    @Override
    public void onLoadFinished(Loader loader, ObjectCursor data) {
        if (data != null && data.moveToFirst()) {
            mFooterView.setVisibility(View.VISIBLE);
            final int feedTimeIndex = data.getColumnIndex("feed_time");
            final long feedTime = data.getLong(feedTimeIndex);
            // The first row's feed_time is stored as latest_dynamic_feed_time in
            // PersonalConfigStore.
            PersonalConfigStore.getInstance().putLong("latest_dynamic_feed_time", feedTime);
            PersonalConfigStore.getInstance().apply();
            new StringBuilder("cursor.getCount()::").append(data.getCount());
            // data.create() builds the cursor the adapter shows; the adapter gets that cursor, not
            // the ObjectCursor itself.
            mFeedListAdapter.swapCursor((Cursor) data.create());
            mFeedListAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onLoaderReset(Loader loader) {
        // Lets go of the loader's data when the loader is reset.
        mFeedListAdapter.swapCursor(null);
    }

    @Override
    public void onPause() {
        super.onPause();
        if (mFeedListView != null) {
            mFeedListView.resetScrollState();
        }
    }

    @Override
    public void onResume() {
        mTipsView.setVisibility(View.GONE);
        super.onResume();
    }

    /**
     * Reloads only while the guide is showing; a visible list is left as it is.
     */
    public void refresh() {
        if (mIsGuideViewVisible) {
            refreshFeedListByClickRadioBtn();
        }
    }

    /**
     * With clearAll the list scrolls to the top, shows the header spinner, clears page and bound,
     * and fetches the first page. Otherwise it continues with a pull-up. Without a uk, both modes
     * first run the uk lookup, which ends in a first-page fetch.
     */
    public void refreshFeedList(boolean clearAll) {
        if (clearAll) {
            resetPage();
            mFeedListView.setSelection(0);
            mFeedListView.showHeaderRefreshing();
        }
        final String uk = AccountUtils.getInstance().getPersonalPageUk();
        if (TextUtils.isEmpty(uk)) {
            initUserInfo();
        } else if (clearAll) {
            resetBefore();
            getDynamicFeedListFromServerWithPullDown();
        } else {
            getDynamicFeedListFromServerWithPullUp();
        }
    }

    /**
     * Logs the tap and refreshes only when no refresh from a tap is still pending.
     */
    public void refreshFeedListByClickRadioBtn() {
        if (!mIsRefreshing) {
            NetdiskStatisticsLogForMutilFields.getInstance().logEvent("Tab_PersonalPage_Dynamic_Refresh_Click");
            mIsRefreshing = true;
            refreshFeedList(true);
        }
    }
}
