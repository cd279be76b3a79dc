package com.baidu.netdisA.cloudimage.ui.timeline;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.netdisA.BaseActivity;
import com.baidu.netdisA.NetDiskApplication;
import com.baidu.netdisA.R;
import com.baidu.netdisA.account.AccountUtils;
import com.baidu.netdisA.base.network.NetworkStateChecker;
import com.baidu.netdisA.cloudfile.io.model.FileWrapper;
import com.baidu.netdisA.cloudfile.storage.db.CloudFileCursor;
import com.baidu.netdisA.cloudimage.CloudImageFileWrapper;
import com.baidu.netdisA.cloudimage.storage.db.CloudImageContract;
import com.baidu.netdisA.cloudimage.storage.db.CloudImageUris;
import com.baidu.netdisA.cloudimage.ui.CloudImagePresenter;
import com.baidu.netdisA.kernel.storage.config.PersonalConfigStore;
import com.baidu.netdisA.preview.image.PreviewBeanLoaderParams;
import com.baidu.netdisA.ui.MainActivity;
import com.baidu.netdisA.ui.cloudfile.presenter.NetdiskFilePresenter;
import com.baidu.netdisA.ui.view.INetdiskImageView;
import com.baidu.netdisA.ui.widget.BaseFragment;
import com.baidu.netdisA.ui.widget.EmptyView;
import com.baidu.netdisA.ui.widget.PinnedHeaderGridItemListView;
import com.baidu.netdisA.ui.widget.titlebar.CommonTitleBar;
import com.baidu.netdisA.ui.widget.titlebar.ITitleBarSelectedModeListener;
import com.baidu.netdisA.util.ToastHelper;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

/**
 * Besides being a fragment, it serves as the list's scroll listener for the pinned header, as the
 * data-status view for CloudImagePresenter, as the INetdiskImageView that NetdiskFilePresenter
 * queries for selected items, and as the title bar's selection-mode listener.
 */
public class TimelineFragment extends BaseFragment implements
        AbsListView.OnScrollListener, CloudImagePresenter.IGetDataStatusView, INetdiskImageView, ITitleBarSelectedModeListener {

    /**
     * Registered with LocalBroadcastManager for two actions in onCreate and unregistered in
     * onDestroy, so it lives as long as the fragment instance rather than its view.
     */
    private BroadcastReceiver mBroadcastReceiver;

    private static final String TAG = "TimelineFragment";
    /**
     * The cache loader uses id 2 and the full loader id 1; setChoiceMode looks up id 2 first and
     * falls back to id 1.
     */
    private static final int TIMELINE_CACHE_LOADER_ID = 2;

    public static final int REQUEST_CODE_GET_ALBUM_BACKUP_SETTTINGS = 1;
    public static final int REQUEST_CODE_GET_CLUSTER_INFO = 3;
    public static final int REQUEST_CODE_SELECT_IMAGE = 4;
    /**
     * Result code that the settings and cluster screens must return for onActivityResult to act;
     * it is 1, unlike Activity.RESULT_OK (-1), which the other two request branches check instead.
     */
    public static final int RESULT_CODE = 1;

    /**
     * Argument keys: newInstance always stores the country and stores the lower levels only when
     * non-empty, and onCreate reads any of them only if the country key is present.
     */
    public static final String EXTRA_COUNTRY = "com.baidu.netdisA.intent.extra.EXTRA_COUNTRY";
    public static final String EXTRA_PROVINCE = "com.baidu.netdisA.intent.extra.EXTRA_PROVINCE";
    public static final String EXTRA_CITY = "com.baidu.netdisA.intent.extra.EXTRA_CITY";
    public static final String EXTRA_DISTRICT = "com.baidu.netdisA.intent.extra.EXTRA_DISTRICT";
    public static final String EXTRA_STREET = "com.baidu.netdisA.intent.extra.EXTRA_STREET";
    public static final String EXTRA_IS_OPEN_ALBUM_BACKUP = "com.baidu.netdisA.intent.extra.EXTRA_IS_OPEN_ALBUM_BACKUP";
    public static final String EXTRA_CLUSTER_TYPE = "com.baidu.netdisA.intent.extra.EXTRA_CLUSTER_TYPE";
    public static final String EXTRA_CLUSTER_INFO = "com.baidu.netdisA.intent.extra.EXTRA_CLUSTER_INFO";
    public static final String EXTRA_CLOUD_IMAGE_TO_ALBUM_SETTINGS = "com.baidu.netdisA.intent.extra.EXTRA_CLOUD_IMAGE_TO_ALBUM_SETTINGS";

    /**
     * Location filter; the most specific non-empty level chooses the URI builders, and an empty
     * country means the whole-library timeline.
     */
    private String mCountry;
    private String mProvince;
    private String mCity;
    private String mDistrict;
    private String mStreet;

    /**
     * Found only in location mode, so these stay null when isForLocation() is false.
     */
    TextView mLocationdDetailView;
    TextView mLocationdImageCountView;
    TextView mTipsView;

    /**
     * True while the cache loader is being set up so that buildClusterUri and buildTimelineUri
     * pick the cache URIs; initTimelineLoader sets it back to false and restartTimelineLoader
     * keeps whatever value it has.
     */
    private boolean mIsLoadCache;
    // 筛选模式变量定义
    boolean mIsSelectAndPreviewMode;
    /**
     * 选中的图片的位置
     */
    HashSet<Integer> mSelectedItemPositions;
    /**
     * Only its size is reported, through getSelectedSectionCount.
     */
    Set<Integer> mSelectedSectionPositions = new HashSet<Integer>();
    TimelineListAdapter mAdapter;
    PinnedHeaderGridItemListView mListView;
    /**
     * Shown by stopLoading only when the first diff has not finished, rows exist and the network
     * is up; startLoading hides it.
     */
    TextView mTimelineDiffingTip;

    private EmptyView mEmptyView;
    private View mEmptyViewNotOpenAlbumBackup;
    private View mEmptyViewOpenedAlbumBackup;
    /**
     * Null unless the stored prepare status differed from 2 when the view was created;
     * handleDataStatus does nothing while it is null.
     */
    private ViewStub mDataNotReadyView;
    /**
     * Returned from getHandler and used by onActivityResult to post a message.
     */
    private TimelineHandler mHandler;
    CloudImagePresenter mCloudImagePresenter;
    NetdiskFilePresenter mNetdiskFilePresenter;

    private static final int UPDATE_THROTTLE = 100;

    private OnTimelineClusterTypeChangeListener mOnTimelineClusterTypeChangeListener;

    /** 时光轴图片选中变化监听器引用 */
    OnTimelineSelectionChangedListener mOnTimelineSelectionChangedListener;

    TimelinePresenter mTimelinePresenter;

    /**
     * 0, 1 and 2 select the year, month and day summary URIs when no province is set; any other
     * value makes buildClusterUri throw. onCreate starts it at 2.
     */
    int mCurrentClusterType;
    /**
     * Target cluster from the cluster screen, paired with mListViewNeedScroll;
     * scrollListViewToDestTimelineClusterInfo clears the flag when it runs.
     */
    TimelineClusterInfo mDestTimelineClusterInfo;
    boolean mListViewNeedScroll;
    /**
     * Set by startLoading; until then stopLoading leaves the views untouched.
     */
    private boolean isStartLoading;

    private Button mRenameButton ;
    private Button mDeleteButton;
    private Button mDownloadButton;
    Button mShareButton;
    private int mChoiceMode;
    private View mEditBarView;

    private static final int TIMELINE_LOADER_ID = 1;


    /**
     * These shorter overloads pass null for the missing lower levels, which the full overload then
     * leaves out of the bundle.
     */
    public static TimelineFragment newInstance(String country, String province) {
        return newInstance(country, province, null);
    }

    public static TimelineFragment newInstance(String country, String province, String city) {
        return newInstance(country, province, city, null);
    }

    public static TimelineFragment newInstance(String country, String province, String city, String district) {
        return newInstance(country, province, city, district, null);
    }

    /**
     * Example: newInstance("A", "B") stores the country and the province only. The country is
     * stored even if null or empty, so onCreate's containsKey check passes and the absent lower
     * keys read back as null.
     */
    public static TimelineFragment newInstance(String country, String province, String city, String district, String street) {
        TimelineFragment fragment = new TimelineFragment();

        Bundle args = new Bundle();
        args.putString(EXTRA_COUNTRY, country);
        if (!TextUtils.isEmpty(province)) {
            args.putString(EXTRA_PROVINCE, province);
        }
        if (!TextUtils.isEmpty(city)) {
            args.putString(EXTRA_CITY, city);
        }
        if (!TextUtils.isEmpty(district)) {
            args.putString(EXTRA_DISTRICT, district);
        }
        if (!TextUtils.isEmpty(street)) {
            args.putString(EXTRA_STREET, street);
        }
        fragment.setArguments(args);

        return fragment;
    }

    /**
     * 格式化地点信息_国家信息
     */
    final String formatLocationDetail() {
        // Joins the non-empty levels with the separator string; for country A, province B, city B
        // and district C the result is A, sep, B, sep, C, since a city equal to the province is
        // skipped. With an empty country and a province set, the text starts with the separator.
        StringBuilder sb = new StringBuilder();

        if (!TextUtils.isEmpty(mCountry)) {
            sb.append(mCountry);
        }
        if (!TextUtils.isEmpty(mProvince)) {
            sb.append(getString(R.string.loaction_middle_ground)).append(mProvince);
        }
        if (!TextUtils.isEmpty(mCity) && !mCity.equals(mProvince)) {
            sb.append(getString(R.string.loaction_middle_ground)).append(mCity);
        }
        if (!TextUtils.isEmpty(mDistrict)) {
            sb.append(getString(R.string.loaction_middle_ground)).append(mDistrict);
        }
        if (!TextUtils.isEmpty(mStreet)) {
            sb.append(getString(R.string.loaction_middle_ground)).append(mStreet);
        }

        return sb.toString();
    }

    @Override
    public void setRefreshComplete(boolean needLoadData) {
    }

    private void initTimelineCacheLoader() {
        // The flag is set before initLoader because the URIs for this loader read it. If id 2
        // already exists, initLoader reuses that loader rather than building a new one.
        mIsLoadCache = true;
        getLoaderManager().initLoader(TIMELINE_CACHE_LOADER_ID, null, buildClusterLoaderCallbacks());
    }
 
    final void initTimelineLoader() {
        // Same as the cache loader but with the flag cleared, so the non-cache URIs are used for
        // id 1.
        mIsLoadCache = false;
        getLoaderManager().initLoader(TIMELINE_LOADER_ID, null, buildClusterLoaderCallbacks());
    }

    private void restartTimelineLoader() {
        // restartLoader drops the existing id-1 loader and builds one from the current cluster
        // type, location and flag; changeClusterType relies on this to reload.
        getLoaderManager().restartLoader(TIMELINE_LOADER_ID, null, buildClusterLoaderCallbacks());
    }

    private void destroyLoader() {
        // Only id 1 is destroyed here; called from onDestroy.
        getLoaderManager().destroyLoader(TIMELINE_LOADER_ID);
    }

    final TimelineCursorLoader buildClusterLoader() {
        // The loader queries a summary URI for the section headers and a file URI for the photos.
        TimelineCursorLoader loader = new TimelineCursorLoader(getActivity(), buildClusterUri(),
                buildTimelineUri());
        // A loader built before onViewCreated (as the cache loader from onCreate is) gets
        // notification off; otherwise it follows isViewMode, matching what setChoiceMode sets on
        // existing loaders.
        if (mListView == null) {
            loader.setNotifiable(false);
        } else {
            loader.setNotifiable(isViewMode());
        }

        return loader;
    }

    private Uri buildClusterUri() {
        // The account value from getBduss scopes every URI built here. Example: city X with no
        // district or street gives buildCityDaySummaryUri(user, country, province, X); a country
        // with no province falls through to the cluster-type switch.
        String userId = AccountUtils.getInstance().getBduss();
        Uri uri;

        if (!TextUtils.isEmpty(mStreet)) {
            uri = CloudImageUris.buildStreetDaySummaryUri(userId, mCountry, mProvince, mCity, mDistrict, mStreet);
        } else if (!TextUtils.isEmpty(mDistrict)) {
            uri = CloudImageUris.buildDistrictDaySummaryUri(userId, mCountry, mProvince, mCity, mDistrict);
        } else if (!TextUtils.isEmpty(mCity)) {
            uri = CloudImageUris.buildCityDaySummaryUri(userId, mCountry, mProvince, mCity);
        } else if (!TextUtils.isEmpty(mProvince)) {
            uri = CloudImageUris.buildProvinceDaySummaryUri(userId, mCountry, mProvince);
        } else {
            switch (mCurrentClusterType) {
                case 0:
                    uri = CloudImageUris.buildYearSummaryUri(userId);
                    break;
                case 1:
                    uri = CloudImageUris.buildMonthSummaryUri(userId);
                    break;
                case 2:
                    // Only day clustering without a location has a cache variant; year and month
                    // ignore mIsLoadCache.
                    uri = mIsLoadCache ? CloudImageUris.buildCacheDaySummaryUri(userId) : CloudImageUris.buildDaySummaryUri(userId);
                    break;
                default:
                    // Reached for any cluster type other than 0, 1 or 2 while no province is set.
                    throw new IllegalArgumentException("时光轴聚类类型错误：" + mCurrentClusterType);
            }
        }

        return uri;
    }

    private Uri buildTimelineUri() {
        // Mirrors buildClusterUri level by level but ignores the cluster type; viewPicture uses it
        // too, so the preview reads the same rows as the grid.
        String userId = AccountUtils.getInstance().getBduss();
        Uri uri;

        if (!TextUtils.isEmpty(mStreet)) {
            uri = CloudImageUris.buildStreetUri(userId, mCountry, mProvince, mCity, mDistrict, mStreet);
        } else if (!TextUtils.isEmpty(mDistrict)) {
            uri = CloudImageUris.buildDistrictUri(userId, mCountry, mProvince, mCity, mDistrict);
        } else if (!TextUtils.isEmpty(mCity)) {
            uri = CloudImageUris.buildCityUri(userId, mCountry, mProvince, mCity);
        } else if (!TextUtils.isEmpty(mProvince)) {
            uri = CloudImageUris.buildCountryProvinceUri(userId, mCountry, mProvince);
        } else {
            uri = mIsLoadCache ? CloudImageUris.buildCacheUri(userId) : CloudImageUris.buildCloudImageFilesUri(userId);
        }

        return uri;
    }

    private LoaderManager.LoaderCallbacks<Pair<Cursor, Cursor>> buildClusterLoaderCallbacks() {
        // A new callbacks object holding this fragment is made on each call.
        return new ClusterLoaderCallbacks(this);
    }

    private CommonTitleBar getTitleBar() {
        // Casts the host activity, so a host that is not a BaseActivity throws ClassCastException.
        return ((BaseActivity) getActivity()).getTitleBar();
    }

    // 判断当前是否为非多选模式
    @Override
    public boolean isViewMode() {
        // Needs mListView, so it must not run before onViewCreated; buildClusterLoader checks for
        // null before calling it.
        return mListView.getChoiceMode() == ListView.CHOICE_MODE_NONE;
    }

    private void initBroadcastReceiver() {
        IntentFilter intentFilter = new IntentFilter("com.baidu.netdisA.action.ACTION_CLOUD_IMAGE_TAB_DISPLAY");
        intentFilter.addAction("com.baidu.netdisA.action.SELECT");
        mBroadcastReceiver = new TimelineFragmentReceiver(this);
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(mBroadcastReceiver, intentFilter);
    }

    private void destroyBroadcaseReceiver() {
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(mBroadcastReceiver);
    }

    @Override
    public boolean onBackKeyPressed() {
        // 多选模式下点返回键，退出多选模式
        if (mListView.getChoiceMode() == ListView.CHOICE_MODE_MULTIPLE) {
            setChoiceMode(ListView.CHOICE_MODE_NONE);
            return true;
        }

        return false;
    }

    boolean isForLocation() {
        // Location mode is decided by the country alone.
        return !TextUtils.isEmpty(mCountry);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // 默认按日聚类
        mCurrentClusterType = 2;
        // Location fields and the cluster type are set before initTimelineCacheLoader because the
        // loader's URIs are built from them.
        Bundle args = getArguments();
        if (args != null && args.containsKey(EXTRA_COUNTRY)) {
            mCountry = args.getString(EXTRA_COUNTRY);
            mProvince = args.getString(EXTRA_PROVINCE);
            mCity = args.getString(EXTRA_CITY);
            mDistrict = args.getString(EXTRA_DISTRICT);
            mStreet = args.getString(EXTRA_STREET);
        }

        // The cache loader starts here, before the list exists, so buildClusterLoader creates it
        // with notification off.
        initTimelineCacheLoader();
        mTimelinePresenter = new TimelinePresenter();
        mTimelinePresenter.setView(new TimelineFragmentLoadCallback(this));
        initBroadcastReceiver();
        mHandler = new TimelineHandler(this);
        mNetdiskFilePresenter = new NetdiskFilePresenter(this);
        mCloudImagePresenter = new CloudImagePresenter(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        // Inflated with a null parent and not attached; the container does not supply layout
        // params for the root.
        return inflater.inflate(R.layout.activity_timeline, null, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // 地点信息
        if (isForLocation()) {
            View layoutLocation = view.findViewById(R.id.layout_location);
            layoutLocation.setVisibility(View.VISIBLE);

            mLocationdDetailView = (TextView) view.findViewById(R.id.textview_location);
            mLocationdImageCountView = (TextView) view.findViewById(R.id.textview_image_count);
        }

        mListView = (PinnedHeaderGridItemListView) view.findViewById(R.id.grid_list_view);
        mListView.setKeyOfRefreshCompleteTime("pull_to_refresh_timeline");
        mAdapter = new TimelineListAdapter(this);

        // The select-and-preview flag is passed only here, so setSelectAndPreviewMode must be
        // called before the view is created to take effect, including adding the item-check
        // listener.
        mAdapter.setSelectAndPreviewMode(mIsSelectAndPreviewMode);
        mAdapter.setOnTimelineCLusterClickListener(new ClusterClickHandler(this));
        mAdapter.setOnTimelineItemLongClickListener(new ItemLongClickHandler(this));
        mAdapter.setOnTimelineItemClickListener(new ItemClickHandler(this));
        mAdapter.setOnDataChangedFinishListener(new DataChangedListener(this));
        if (mIsSelectAndPreviewMode) {
            mAdapter.setOnTimelineItemCheckListener(new ItemCheckListener(this));
        }

        mListView.setAdapter(mAdapter);
        mListView.setOnScrollListener(this);

        View headerView = LayoutInflater.from(getActivity())
                .inflate(R.layout.layout_timeline_header, mListView, false);
        // The pinned header is repositioned from onScroll.
        mListView.setPinnedHeaderView(headerView);
        mListView.setOnRefreshListener(new PullRefreshListener(this));


        // Must be assigned before initEmptyView, which calls startLoading and hides this tip.
        mTimelineDiffingTip = (TextView) view.findViewById(R.id.text_timeline_diffing_tip);
        mTipsView = (TextView) view.findViewById(R.id.tv_selection_tips);

        mEditBarView = view.findViewById(R.id.rl_bottom_bar);

        // setBottomBar runs before any selection can begin, because updateBottomEditView enables
        // the buttons it finds.
        setBottomBar(view);
        initEmptyView(view);
        initDataNotReadyView(view);
    }

    private void initGuideView(View view) {
        // The guide is shown only while the stored flag is false; the flag is saved before
        // inflating so it appears once. When already shown, mGuideView is left as it was.
        boolean showGuide = PersonalConfigStore.getInstance().getBoolean("cloud_image_timeline_date_click_guide");
        if (!showGuide) {
            PersonalConfigStore.getInstance().putBoolean("cloud_image_timeline_date_click_guide", true);
            PersonalConfigStore.getInstance().apply();


            ViewStub guideView = (ViewStub) view.findViewById(R.id.stub_cloud_image_guide);
            guideView.inflate();

            mGuideView = (TimelineGuideView) view.findViewById(R.id.view_guide);
        }
    }

    final void startClusterClickGuide() {
        // Depends on getView(), so it must run while the view exists; mGuideView stays null when
        // the guide was already shown.
        initGuideView(getView());
        if (mGuideView != null) {
            mGuideView.startAnimation();
        }
    }

    final void startItemLongClickGuide() {
        // Marks the long-click guide as shown, then fades the selection tip in with an animation.
        PersonalConfigStore.getInstance().putBoolean("cloud_image_timeline_item_long_click_guide", true);
        PersonalConfigStore.getInstance().apply();

        mTipsView.setVisibility(View.VISIBLE);
        mTipsView.setText(getString(R.string.timeline_selection_tips));
        Animation animation = AnimationUtils.loadAnimation(getActivity(), R.anim.timeline_tips);
        mTipsView.setAnimation(animation);

        TipsHideAnimationListener listener = new TipsHideAnimationListener(this);

        if (animation != null) {
            animation.startNow();
            animation.setAnimationListener(listener);
        }
    }

    @Override
    public void onStop() {
        super.onStop();

        // Each onStop starts a new thread running DbUpdateRunnable with this fragment.
        new Thread(new DbUpdateRunnable(this)).start();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Hides the tip and releases the guide so neither stays on screen after leaving.
        mTipsView.setVisibility(View.GONE);

        hideGuideView();
    }

    @Override
    public void onResume() {
        super.onResume();

        // Requests timeline data on every resume and then refreshes the not-ready overlay.
        mTimelinePresenter.requestData(getActivity());
        handleDataStatus();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        destroyLoader();
        destroyBroadcaseReceiver();
    }

    final boolean isFirstDiffFinished() {
        // Reads a stored flag; stopLoading uses it to decide whether the diffing tip appears.
        return PersonalConfigStore.getInstance().getBoolean("is_diff_cloud_image_success");
    }

    final void startLoading() {
        // Hides the list behind the loading empty state and arms stopLoading; changeClusterType
        // calls this before reloading.
        mTimelineDiffingTip.setVisibility(View.GONE);
        displayEmptyView(false, true);
        isStartLoading = true;
    }

    final void stopLoading(int count) {
        // Example: count 10, first diff unfinished and network up shows the tip and the list;
        // count 0 shows the not-opened-backup layout when the photo_auto_backup preference is
        // false, else the no-data message.
        if (isStartLoading) {
            boolean isNetworkAvailable = new NetworkStateChecker(
                    NetDiskApplication.appContext).isNetworkAvailable();
            boolean needShowDiffingTip = !isFirstDiffFinished() && (count > 0) && isNetworkAvailable;
            mTimelineDiffingTip.setVisibility(needShowDiffingTip ? View.VISIBLE : View.GONE);
            if (count > 0) {
                hideEmptyView();
            } else {
                displayEmptyView(
                        !PersonalConfigStore.getInstance().getBoolean("photo_auto_backup", false),
                        false);
            }
        }
    }

    private void initEmptyView(View view) {
        // Two empty layouts: one for album backup not opened, with a retry action, and a default
        // one whose refresh goes to EmptyClickListener.
        mEmptyViewNotOpenAlbumBackup = view.findViewById(R.id.layout_empty_view_not_open_album_backup);
        EmptyView emptyViewNotOpenAlbumBackup = (EmptyView) view.findViewById(R.id.empty_view_not_open_album_backup);
        emptyViewNotOpenAlbumBackup.setRefreshVisibility(View.VISIBLE);
        emptyViewNotOpenAlbumBackup.setRefreshListener(new RetryLoadClickListener(this));

        mEmptyViewOpenedAlbumBackup = view.findViewById(R.id.layout_empty_view_opened_album_backup);
        mEmptyView = (EmptyView) view.findViewById(R.id.empty_view_default);

        mEmptyView.setRefreshVisibility(View.VISIBLE);
        mEmptyView.setRefreshListener(new EmptyClickListener(this));
        // Ends in the loading state, so the list stays hidden until stopLoading reports rows.
        startLoading();
    }

    private void displayEmptyView(boolean showOpenAlbumBackUp, boolean showTimelineDefaultEmpty) {
        // Hides the list; true shows the not-opened-backup layout, false shows the default layout
        // with either loading text or the no-data text and its refresh button.
        mListView.setVisibility(View.GONE);

        if (showOpenAlbumBackUp) {
            mEmptyViewOpenedAlbumBackup.setVisibility(View.GONE);
            mEmptyViewNotOpenAlbumBackup.setVisibility(View.VISIBLE);
        } else {
            mEmptyViewOpenedAlbumBackup.setVisibility(View.VISIBLE);
            mEmptyViewNotOpenAlbumBackup.setVisibility(View.GONE);

            if (showTimelineDefaultEmpty) {
                mEmptyView.setLoading(R.string.cloud_image_timeline_loading);
            } else {
                mEmptyView.setLoadNoData(R.string.cloud_image_timeline_nodata);
                mEmptyView.setRefreshVisibility(View.VISIBLE);
            }
        }
    }

    private void hideEmptyView() {
        // Shows the list and hides both empty layouts.
        mListView.setVisibility(View.VISIBLE);
        mEmptyViewOpenedAlbumBackup.setVisibility(View.GONE);
        mEmptyViewNotOpenAlbumBackup.setVisibility(View.GONE);
    }

    public void initDataNotReadyView(View view) {
        int status = PersonalConfigStore.getInstance().getInt("cloud_image_prepare_status", 0);
        // The overlay stub is inflated only for a stored status other than 2; after inflation,
        // setVisibility on the stub reaches the inflated view.
        if (status != 2) {
            mDataNotReadyView = (ViewStub) view.findViewById(R.id.stub_data_not_ready);
            mDataNotReadyView.inflate();

            view.findViewById(R.id.iv_wait_to_try).setOnClickListener(new WaitToTryClickListener(this));
            EmptyView timelineNotReady = (EmptyView) view.findViewById(R.id.empty_view_timeline_not_ready);
            timelineNotReady.setRefreshVisibility(View.VISIBLE);
            timelineNotReady.setRefreshButtonText(R.string.open_album_backup_settings);
            timelineNotReady.setRefreshListener(new AlbumBackupSettingClickListener(this));
        }
    }

    public void handleDataStatus() {
        // Asks the presenter for a fresh status (not a manual click, so no toast) and meanwhile
        // sets the overlay from the stored status; the answer arrives in onGetDataStatus.
        if (mDataNotReadyView != null) {
            mCloudImagePresenter.requestDataStatus(getActivity(), false);
            int status = PersonalConfigStore.getInstance().getInt("cloud_image_prepare_status", 0);
            if (status == 2) {
                mDataNotReadyView.setVisibility(View.GONE);
            } else {
                mDataNotReadyView.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * 切换聚类类型
     *
     * @param clusterType 聚类类型
     */
    public void changeClusterType(int clusterType) {
        // The type is stored before restartTimelineLoader because buildClusterUri reads it.
        // Multi-select is left first since the selection holds row positions of the old cursor.
        startLoading();
        mCurrentClusterType = clusterType;
        mAdapter.setClusterType(clusterType);

        // 不处于非多选模式，则切换为非多选模式
        if (mListView.getChoiceMode() != ListView.CHOICE_MODE_NONE) {
            setChoiceMode(ListView.CHOICE_MODE_NONE);
        }
        restartTimelineLoader();
    }

    /**
     * 隐藏时光轴引导，若未显示，则忽略
     */
    public void hideGuideView() {
        // Safe to call when the guide was never shown, because mGuideView stays null then.
        if (mGuideView != null) {
            mGuideView.relase();
        }
    }

    @Override
    public void onGetDirectoryFinished() {
    }

    void selectItem(int index, int sectionIndex) {
        // Toggles one photo. Example: index 5 unselected in section 1 is added, section 1's
        // selectedCount goes up by one, and the listener gets the set size and the cursor row
        // count. Nothing happens outside multi-select, where the set is null.
        TimelineSection section = mAdapter.getSection(sectionIndex);
        if (mSelectedItemPositions != null) {
            if (mSelectedItemPositions.contains(index)) {
                mSelectedItemPositions.remove(index);
                if (section != null) {
                    section.selectedCount--;
                }
            } else {
                mSelectedItemPositions.add(index);
                if (section != null) {
                    section.selectedCount++;
                }
            }
            mAdapter.notifyDataSetChanged();
            updateBottomEditView();

            // 如果有图片选择监听器，则通知之
            if (mOnTimelineSelectionChangedListener != null) {
                int selectionSize = mSelectedItemPositions.size();
                // Needs the adapter's cursor to be loaded.
                int totalCount = mAdapter.getCursor().getCount();
                mOnTimelineSelectionChangedListener.onSelectionChanged(selectionSize, totalCount);
            }
        }
    }

    public void setChoiceMode(int choiceMode) {
        // Delegates with fromActivity false, so the title bar, tabs and edit bar change too.
        setChoiceMode(choiceMode, false);
    }

    /**
     * fromActivity skips the title bar, tab and edit bar changes and only switches list, adapter
     * and loader state. Both the cache loader and the full loader are muted when present. The
     * parent activity may be absent, in which case the tabs are left alone.
     */
    public void setChoiceMode(int choiceMode, boolean fromActivity) {
        // A missing title bar throws even when fromActivity is true.
        CommonTitleBar titleBar = getTitleBar();
        if (titleBar == null) {
            throw new NullPointerException("切换多选模式，需要传入title bar");
        }

        mListView.setChoiceMode(choiceMode);
        // getParent is non-null only when this activity is embedded in another; the cast throws if
        // that parent is not a MainActivity.
        MainActivity mainActivity = (MainActivity) getActivity().getParent();

        // The reference comparison below keeps the same loader from being toggled twice when id 2
        // is absent and both lookups return the id-1 loader.
        Loader<?> mCursorLoader = getLoaderManager().getLoader(TIMELINE_CACHE_LOADER_ID);
        if (mCursorLoader == null) {
            mCursorLoader = getLoaderManager().getLoader(TIMELINE_LOADER_ID);
        }
        Loader<?> mTimelineLoader = getLoaderManager().getLoader(TIMELINE_LOADER_ID);

        // The mode is read back from the list rather than from the argument.
        if (mListView.getChoiceMode() == ListView.CHOICE_MODE_MULTIPLE) {
            // Each entry into multi-select starts from an empty set; a non-null set is what marks
            // selection as active for selectItem and getSelectedItemsPosition.
            mSelectedItemPositions = new HashSet<Integer>();
            if (!fromActivity) {
                if (mainActivity != null) {
                    mainActivity.hideTabs();
                }
                titleBar.switchToEditMode();
                updateBottomEditView();

                mEditBarView.setVisibility(View.VISIBLE);
                Animation animation = AnimationUtils.loadAnimation(getActivity(), R.anim.edit_bar_in);
                mEditBarView.startAnimation(animation);
            }
            // Pull-to-refresh is off while selecting and restored on exit.
            mListView.setIsRefreshable(false);

            // The picker (fromActivity) selects from the start and must still show photos that
            // arrive, so its loaders keep notifying.
            if (!fromActivity) {
                ((TimelineCursorLoader) mCursorLoader).setNotifiable(false);
                if (mTimelineLoader != null && mTimelineLoader != mCursorLoader) {
                    ((TimelineCursorLoader) mTimelineLoader).setNotifiable(false);
                }
            }

            mAdapter.setSelectedMode(true);
            mAdapter.notifyDataSetChanged();
        // 切换至非多选模式
        } else {
            // Clearing to null ends the selection; the adapter is refreshed only if a selection
            // existed.
            if (mSelectedItemPositions != null) {
                mSelectedItemPositions = null;
                mAdapter.notifyDataSetChanged();
            }
            if (!fromActivity) {
                if (mainActivity != null) {
                    mainActivity.showTabs();
                }
                titleBar.switchToNormalMode();
                mEditBarView.setVisibility(View.GONE);
                // The title is restored to match location mode.
                if (isForLocation()) {
                    titleBar.setCenterLabel(R.string.info_title);
                } else {
                    titleBar.setCenterLabel(R.string.title_timeline);
                }
            }
            mListView.setIsRefreshable(true);

            if (!fromActivity) {
                ((TimelineCursorLoader) mCursorLoader).setNotifiable(true);
                if (mTimelineLoader != null && mTimelineLoader != mCursorLoader) {
                    ((TimelineCursorLoader) mTimelineLoader).setNotifiable(true);
                }
            }

            mAdapter.setSelectedMode(false);
            mAdapter.notifyDataSetChanged();
        }
    }

    /**
     * 添加时光轴聚类类型变化监听器
     *
     * @param listener 时光轴聚类类型变化监听器
     */
    public void setOnTimelineClusterTypeChangeListener(OnTimelineClusterTypeChangeListener listener) {
        mOnTimelineClusterTypeChangeListener = listener;
    }

    /**
     * 设置选中变化监听器
     *
     * @param listener 时光轴选中变化监听器
     */
    public void setOnTimelineSelectionChangedListener(OnTimelineSelectionChangedListener listener) {
        mOnTimelineSelectionChangedListener = listener;
    }

    /**
     * 设置筛选模式
     *
     * @param selectAndPreviewMode 筛选模式
     */
    public void setSelectAndPreviewMode(boolean selectAndPreviewMode) {
        mIsSelectAndPreviewMode = selectAndPreviewMode;
    }

    final void viewPicture(int index, String path) {
        // The preview reads the same URI as the grid and gets the index, the select-and-preview
        // flag and the current selection.
        Uri uri = buildTimelineUri();

        PreviewBeanLoaderParams params = new PreviewBeanLoaderParams(uri,
                CloudImageContract.CloudImageFileQuery.PROJECTION, null, index, 2);
        mNetdiskFilePresenter.openPreviewPage(index, params, mIsSelectAndPreviewMode, mSelectedItemPositions, REQUEST_CODE_SELECT_IMAGE);
    }

    @Override
    public void onGetDataStatus(int status, boolean fromManualClick) {
        // Only status 2 hides the overlay; any other status shows a toast only when the user
        // asked.
        if (status == 2) {
            if (mDataNotReadyView != null) {
                mDataNotReadyView.setVisibility(View.GONE);
            }
        } else {
            if (fromManualClick) {
                ToastHelper.showLongToast(R.string.cloud_image_waiting_tips);
            }
        }
    }

    /**
     * {@inheritDoc}
     */

    /**
     * Scrolls the list to the row of the cluster picked in the cluster screen, once: the request
     * flag is cleared here.
     */
    void scrollListViewToDestTimelineClusterInfo(TimelineClusterInfo clusterInfo) {
        // The request is consumed before the null checks, so a failed attempt is not retried.
        mListViewNeedScroll = false;
        if (clusterInfo == null || mListView == null || mAdapter == null) {
            return;
        }
        mListView.setSelection(mAdapter.getSelection(clusterInfo));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // The settings screen's result decides which empty layout shows; the extra defaults to
        // false, giving the not-opened layout.
        if (requestCode == REQUEST_CODE_GET_ALBUM_BACKUP_SETTTINGS) {
            if (resultCode == RESULT_CODE) {
                boolean isAutoBackup = data.getBooleanExtra(EXTRA_IS_OPEN_ALBUM_BACKUP, false);
                displayEmptyView(!isAutoBackup, false);
            }
        } else if (requestCode == REQUEST_CODE_GET_CLUSTER_INFO) {
            if (resultCode == RESULT_CODE) {
                data.getSerializableExtra(EXTRA_CLUSTER_INFO);
                mDestTimelineClusterInfo = (TimelineClusterInfo) data.getSerializableExtra(EXTRA_CLUSTER_INFO);
                mListViewNeedScroll = true;

                // 获取Intent传来的聚类类型
                int clusterType = data.getIntExtra(EXTRA_CLUSTER_TYPE, 0);
                changeClusterType(clusterType);

                if (mOnTimelineClusterTypeChangeListener != null) {
                    mOnTimelineClusterTypeChangeListener.onClusterTypeChanged(clusterType);
                }
            }
        } else if (requestCode == 2) {
            if (Activity.RESULT_OK == resultCode) {
                mHandler.sendMessage(mHandler.obtainMessage(1091));
            }
        } else if (requestCode == 351
                && resultCode == Activity.RESULT_OK) {
            if (mNetdiskFilePresenter != null) {
                mNetdiskFilePresenter.deletePending();
            }
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // Only the pinned-header list is handled; its header is updated with the first visible
        // position minus one.
        if (view instanceof PinnedHeaderGridItemListView) {
            ((PinnedHeaderGridItemListView) view).configureHeaderView(firstVisibleItem - 1);
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    @Override
    public Handler getHandler() {
        return mHandler;
    }

    @Override
    public void onDeleteSuccess(int deletedCount) {
    }

    @Override
    public void onDeleteFailed(int code) {
    }

    @Override
    public void onRenameSuccess(int code) {
        // A finished rename leaves multi-select.
        setChoiceMode(AbsListView.CHOICE_MODE_NONE);
    }

    @Override
    public void onDiffFinished(int i, Bundle bundle) {
    }

    @Override
    public void onSelectAllClick() {
        if ( mAdapter.getCursor() != null) {
            boolean shouldSelectAll = mSelectedItemPositions.size() != mAdapter.getCursor().getCount();
            if (shouldSelectAll) {
                for (int i = 0; i < mAdapter.getCursor().getCount(); i++) {
                    mSelectedItemPositions.add(i);
                }
            } else {
                mSelectedItemPositions.clear();
            }
            int sectionCount = mAdapter.getCount();
            for (int i = 0; i < sectionCount; i++) {
                TimelineSection section = mAdapter.getSection(i);
                boolean isSectionAllSelected = mAdapter.isSectionSelected(i);
                // Only sections whose all-selected state differs are rewritten; example: selecting
                // all sets each partly selected section's selectedCount to its totalCount.
                if (section != null && (shouldSelectAll != isSectionAllSelected)) {
                    if (shouldSelectAll) {
                        section.selectedCount = section.totalCount;
                    } else {
                        section.selectedCount = 0;
                    }
                }
            }
            mAdapter.notifyDataSetChanged();
            updateBottomEditView();

            // 如果有图片选择监听器，则通知之
            if (mOnTimelineSelectionChangedListener != null) {
                int selectionSize = mSelectedItemPositions.size();
                int totalCount = mAdapter.getCursor().getCount();
                mOnTimelineSelectionChangedListener.onSelectionChanged(selectionSize, totalCount);
            }
        }
    }

    final void updateBottomEditView() {
        // Example: one selected photo enables all four buttons; two disable rename only; none
        // disable all four. Needs a non-null selection and a loaded cursor.
        int selectedPos = mSelectedItemPositions.size();
        int totalCount = mAdapter.getCursor().getCount();
        getTitleBar().setSelectedNum(selectedPos, totalCount);

        mRenameButton.setEnabled(selectedPos == 1);
        mDeleteButton.setEnabled(selectedPos > 0);
        mDownloadButton.setEnabled(selectedPos > 0);
        mShareButton.setEnabled(selectedPos > 0);
    }

    @Override
    public void onCancelClick() {
        // The cancel button leaves multi-select only when it is active.
        if (mListView.getChoiceMode() == ListView.CHOICE_MODE_MULTIPLE) {
            setChoiceMode(ListView.CHOICE_MODE_NONE);
        }
    }

    @Override
    public void cancelEditMode() {
        setChoiceMode(ListView.CHOICE_MODE_NONE);
    }

    public int getSelectedSectionCount() {
        return mSelectedSectionPositions == null ? 0 : mSelectedSectionPositions.size();
    }

    /**
     * Returns the live set, which is null outside multi-select.
     */
    public HashSet<Integer> getSelectedItemPositions() {
        return mSelectedItemPositions;
    }

    @Override
    public ArrayList<Integer> getSelectedItemsPosition() {
        ArrayList<Integer> selectedItemsPosition;
        if (mSelectedItemPositions == null) {
            selectedItemsPosition = new ArrayList<Integer>(0);
        } else {
            selectedItemsPosition = new ArrayList<Integer>(mSelectedItemPositions.size());
            for (Integer itemPosition : mSelectedItemPositions) {
                selectedItemsPosition.add(itemPosition);
            }
        }

        return selectedItemsPosition;
    }

    @Override
    public FileWrapper getItem(int position) {
        // Moves the adapter's own cursor to the position and wraps that row; out of range returns
        // null.
        FileWrapper cloudImageFileWrapper = null;
        Cursor cursor = mAdapter.getCursor();
        if (cursor.moveToPosition(position)) {
            CloudFileCursor fileCursor = new CloudFileCursor(cursor, CloudImageFileWrapper.FACTORY);
            cloudImageFileWrapper = (FileWrapper) fileCursor.create();
        }
        return cloudImageFileWrapper;
    }

    @Override
    public int getAdapterCount() {
        // Counts cursor rows (photos), which differs from mAdapter.getCount() that
        // onSelectAllClick iterates as sections.
        return mAdapter.getCursor().getCount();
    }

    private void setBottomBar(View view) {
        // Binds the four edit-bar buttons to their click listeners; the copy button and the
        // increase layout are hidden.
        mRenameButton = (Button) view.findViewById(R.id.btn_rename);
        mRenameButton.setOnClickListener(new FilePresenterActionClickListener(this));
        mDownloadButton = (Button) view.findViewById(R.id.btn_download);
        mDownloadButton.setOnClickListener(new FilePresenterResetClickListener(this));


        mShareButton = (Button) view.findViewById(R.id.btn_share);
        mShareButton.setOnClickListener(new ShareClickListener(this));
        mDeleteButton = (Button) view.findViewById(R.id.btn_delete);
        mDeleteButton.setOnClickListener(new RefreshAfterActionClickListener(this));
        View mCopyButton = view.findViewById(R.id.btn_copy);
        mCopyButton.setVisibility(View.GONE);
        View mIncreaseLayout = view.findViewById(R.id.rl_increase);
        mIncreaseLayout.setVisibility(View.GONE);
    }

    /**
     * Null until initGuideView inflates the guide; startClusterClickGuide and hideGuideView check
     * for that.
     */
    private TimelineGuideView mGuideView;

}
