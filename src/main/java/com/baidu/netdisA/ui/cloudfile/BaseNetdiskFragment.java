/*
 * A cloud-file list screen that shows one directory, category or search result through a
 * loader-backed cursor adapter, and lets the user browse, open files and multi-select them.
 * Navigation keeps the current path in mCurrentPath, parent paths in historyPath and matching
 * scroll positions in a second stack; showDirFile builds a content URI and a path- or
 * category-derived loader id, starts the loader and asks NetdiskFilePresenter to fetch from the
 * server. The empty-state view appears only once both the local cursor load and the server
 * callback have finished, tracked by two flags. Edit mode switches the list to multiple choice and
 * keeps adapter positions in selectedItems, mirrored in the title bar count. The fragment also
 * listens for version-check results and registers screen on/off and tab-switch receivers, which
 * are unregistered in onDestroy.
 */
package com.baidu.netdisA.ui.cloudfile;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.database.CursorIndexOutOfBoundsException;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.util.Pair;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ScrollView;

import com.baidu.netdisA.BaseActivity;
import com.baidu.netdisA.NetDiskApplication;
import com.baidu.netdisA.R;
import com.baidu.netdisA.account.AccountUtils;
import com.baidu.netdisA.base.imageloader.ImageLoaderManager;
import com.baidu.netdisA.base.network.NetworkStateChecker;
import com.baidu.netdisA.base.utils.AppUtils;
import com.baidu.netdisA.base.utils.FileType;
import com.baidu.netdisA.cloudfile.CloudFileLoader;
import com.baidu.netdisA.cloudfile.io.model.FileWrapper;
import com.baidu.netdisA.cloudfile.storage.db.CloudFileContract;
import com.baidu.netdisA.cloudfile.storage.db.CloudFiles;
import com.baidu.netdisA.cloudfile.storage.db.SearchFiles;
import com.baidu.netdisA.cloudfile.storage.state.DiffState;
import com.baidu.netdisA.cloudfile.storage.state.SortRulePrefs;
import com.baidu.netdisA.cloudfile.utils.CloudFileUtils;
import com.baidu.netdisA.kernel.device.network.NetWorkUtils;
import com.baidu.netdisA.kernel.file.FileUtils;
import com.baidu.netdisA.kernel.net.exception.RemoteExceptionInfo;
import com.baidu.netdisA.kernel.storage.config.ConfigStore;
import com.baidu.netdisA.kernel.storage.db.cursor.ObjectCursor;
import com.baidu.netdisA.kernel.storage.db.cursor.ObjectCursorLoader;
import com.baidu.netdisA.open.NormalAmount;
import com.baidu.netdisA.preview.image.PreviewBeanLoaderParams;
import com.baidu.netdisA.safebox.storage.SafeBoxFileDao;
import com.baidu.netdisA.safebox.storage.SafeBoxFilesUri;
import com.baidu.netdisA.safebox.storage.SafeBoxSearchUri;
import com.baidu.netdisA.statistics.NetdiskStatisticsLog;
import com.baidu.netdisA.statistics.NetdiskStatisticsLogForMutilFields;
import com.baidu.netdisA.transfer.file.TransferFileChecker;
import com.baidu.netdisA.ui.MainActivity;
import com.baidu.netdisA.ui.account.AccountErrorHandler;
import com.baidu.netdisA.ui.account.OtherLoginActivity;
import com.baidu.netdisA.ui.cloudfile.presenter.NetdiskFilePresenter;
import com.baidu.netdisA.ui.cloudfile.view.INetdiskFileView;
import com.baidu.netdisA.ui.manager.DialogHelper;
import com.baidu.netdisA.ui.preview.FileOpenHelper;
import com.baidu.netdisA.ui.preview.ImagePreviewLauncher;
import com.baidu.netdisA.ui.preview.VideoPlayerLauncher;
import com.baidu.netdisA.ui.preview.unzip.CloudUnzipManager;
import com.baidu.netdisA.ui.safebox.SafeBoxPresenter;
import com.baidu.netdisA.ui.versionupdate.ICheckUpdateResult;
import com.baidu.netdisA.ui.versionupdate.VersionUpdatePresenter;
import com.baidu.netdisA.ui.widget.BaseFragment;
import com.baidu.netdisA.ui.widget.EmptyView;
import com.baidu.netdisA.ui.widget.IBackKeyListener;
import com.baidu.netdisA.ui.widget.PullWidgetListView;
import com.baidu.netdisA.ui.widget.titlebar.CommonTitleBar;
import com.baidu.netdisA.ui.widget.titlebar.ICommonTitleBarClickListener;
import com.baidu.netdisA.ui.widget.titlebar.ITitleBarSelectedModeListener;
import com.baidu.netdisA.util.ScreenChangeReceiver;
import com.baidu.netdisA.versionupdate.VersionComparator;
import com.baidu.netdisA.versionupdate.io.model.Version;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Locale;
import java.util.Stack;

public class BaseNetdiskFragment extends BaseFragment implements LoaderManager.LoaderCallbacks<ObjectCursor<FileWrapper>>,
        AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener, INetdiskFileView,
        CloudUnzipManager.OnCloudUnzipFinishListener, ICheckUpdateResult,
        IBackKeyListener, ICommonTitleBarClickListener, ITitleBarSelectedModeListener {

    public static final String TAG = "BaseNetdiskFragment";

    /**
     * Stored app versions that trigger a one-time diff-state reset in isNeedReset.
     */
    private static final String EXCEPTION_VERION_3_2_0 = "3.2.0";

    private static final String EXCEPTION_VERION_3_2_1 = "3.2.1";

    public static final String CATEGORY_EXTRA = "category_extra";

    /**
     * 用于搜索结果跳转
     */
    public static final String SEARCH_RESULT_EXTRA = "search_result_extra";

    /**
     *用于传递用户在首页搜索时搜索的scope
     */
    public static final String SEARCH_TYPE_EXTRA = "search_type_extra";

    protected static final String EXTRA_URI = "com.baidu.netdisA.EXTRA_URI";
    /**
     * 用于在保险箱展开文件夹
     */
    public static final String DIR_PATH_SAFE_BOX_EXTRA = "dir_path_safe_box_extra";
    public static final String IN_SAFE_BOX_EXTRA = "in_safe_box_extra";
    /**
     * Minimum gap in milliseconds between two handled item clicks, and between two handled
     * title-bar back clicks.
     */
    private static final long ITEM_CLICK_INTERVAL = 500;

    public EmptyView mEmptyView;

    protected ImageView mBottomEmptyView;

    private View mContentView;

    /**
     * 当前列表数据的Uri
     */
    protected Uri mUri;
    protected ScrollView mEmptySrcollView;
    /**
     * 当前目录路径
     */
    protected String mCurrentPath = "/";

    /**
     * 父目录路径列表
     */
    protected Stack<String> historyPath = new Stack<String>();

    /**
     * Saved scroll positions, one per entry in historyPath, each holding (first visible position,
     * top offset of the first child) so returning to a parent directory can restore where the user
     * was.
     */
    private final Stack<Pair<Integer, Integer>> mHistoryListViewPosition = new Stack<Pair<Integer, Integer>>();

    protected PullWidgetListView mListView;

    protected MyNetdiskAdapter mCursorAdapter;

    protected boolean isViewMode = true;

    public NetdiskFilePresenter mPresenter;

    protected HashSet<Integer> selectedItems = new HashSet<Integer>();

    protected CommonTitleBar mTitleBar;

    /** 当前显示的分类类型，0为全部. */
    protected int mCategory = 0;

    /** 当前显示的分类名称. */
    protected String[] titleArray = null;

    protected View mEmptyOperationHeader;

    private boolean needRefreshAfterCancelOptions = false;

    protected boolean mRenameEnabled;

    // zip cases
    protected CloudUnzipManager mCloudUnzipManager;
    private String mCurrentUnzipPath = "/";

    /** 是否搜索结果跳转过来 */
    protected boolean isFromSearch = false;
    /** 搜索类型 */
    protected int mSearchType;

    /** 从其它页面返回，界面需要从头开始显示，置为true. */
    private boolean mIsEnterDir;

    // =======================刷新，排序，删除需要的字段===================== //
    protected String mSort;

    private VersionUpdatePresenter mVersionUpdatePresenter;

    /**
     * Set when the presenter reports the server fetch finished; reset by showDirFile. Paired with
     * mIsLocalLoadFinish so the empty view is shown only after both sides are done.
     */
    private boolean mIsServerLoadFinish;

    private boolean mIsLocalLoadFinish;

    /**
     * Scroll position waiting to be applied; set by popHistoryPosition and consumed by the next
     * onLoadFinished, so the restore happens after the parent directory's rows are bound.
     */
    private Pair<Integer, Integer> mListViewPosition;

    /**
     * Root-directory cursor taken from the cloud file service so the root list can show at once;
     * while it is held, showDirFile skips the loading placeholder. Closed when the root loader
     * delivers its own cursor or when the view is destroyed.
     */
    private Cursor mRootCache;

    /**
     * When true, the next showDirFile lists the directory even if a diff result is pending, then
     * clears itself.
     */
    private boolean mIsNeedList = false;

    private ScreenChangeReceiver mScreenChangeReceiver;

    protected boolean mIsInSafeBox = false;

    private long onClickBackTime;

    /**
     * Time of the last handled item click in view mode, used to drop rapid repeat clicks.
     */
    long mLastItemClickTime = 0;

    /**
     * Returns true only when a stored "apk_version" exists, the "is_first_install" flag is false,
     * the stored version differs from the running app version, and the stored version is one of
     * the two listed. For example, stored "3.2.1" with any newer running version gives true, and
     * onCreate then clears the diff state.
     */
    public static boolean isNeedReset(Context context) {
        String oldVersion = ConfigStore.getInstance().getString("apk_version");
        boolean isNeedReset = false;
        if (ConfigStore.getInstance().hasKey("apk_version")
                && !ConfigStore.getInstance().getBoolean("is_first_install")
                && !oldVersion.equals(AppUtils.getAppVersionName(context))) {
            if(oldVersion.equals(EXCEPTION_VERION_3_2_0) || oldVersion.equals(EXCEPTION_VERION_3_2_1)){
                isNeedReset = true;
            }
        }

        return isNeedReset;
    }

    protected boolean isRootDir() {
        return mCurrentPath.equals("/");
    }

    /**
     * Closes the root cache cursor if open, ignoring any close error, and always drops the
     * reference so showDirFile treats the cache as gone.
     */
    private void cleanRootCache() {
        if(mRootCache != null) {
            try {
                if(!mRootCache.isClosed()){
                    mRootCache.close();
                }
            } catch(Exception e) {
            }
            mRootCache = null;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        // In safe-box mode the starting path comes from the arguments; if that string is absent
        // the path becomes null, and showDirFile later replaces an empty path with the safe-box
        // token.
        Bundle args = getArguments();
        if(args != null){
            if(args.containsKey(IN_SAFE_BOX_EXTRA)){
                mIsInSafeBox = args.getBoolean(IN_SAFE_BOX_EXTRA, false);
                mCurrentPath = args.getString(DIR_PATH_SAFE_BOX_EXTRA);
            }
        }

        // Must run before any loading starts, so the first showDirFile does not rely on diff state
        // left from one of the listed older versions.
        if (isNeedReset(getActivity())) {
            DiffState.clearDiff();
        }

        mPresenter = new NetdiskFilePresenter(this);

        mCloudUnzipManager = (CloudUnzipManager) getService("cloud_unzip");

        // With no arguments the fragment shows all files (category 0); a missing search type
        // defaults to 1, which showDirFile maps to the ordinary search URI.
        int category;
        if (args != null) {
            category = args.getInt(CATEGORY_EXTRA, 0);
            isFromSearch = args.getBoolean(SEARCH_RESULT_EXTRA, false);
            mSearchType = args.getInt(SEARCH_TYPE_EXTRA, 1);
        } else {
            category = 0;
        }
        setCurrentCategory(category);

        NetdiskStatisticsLog.logEventWithParam("apigetlist_net_CNNIC", NetWorkUtils.getNetworkName(NetDiskApplication.getAppContext()));

        TransferFileChecker.check(getActivity().getApplicationContext());

        // Shows the first-login dialog once after another-account login; the static flags are
        // cleared first so a later fragment instance does not show it again.
        if (OtherLoginActivity.mOtherAccountLogin && OtherLoginActivity.mFirstLogin == 1) {
            OtherLoginActivity.mOtherAccountLogin = false;
            OtherLoginActivity.mFirstLogin = 0;
            showFristLogin();
        }
    }

    private void showFristLogin() {
        DialogHelper dialogHelper = new DialogHelper();
        // The disk name is left empty when the account has no OS type; otherwise the OS name and
        // user name fill the two placeholders of the hint string.
        String cloudDiskNane = TextUtils.isEmpty(AccountUtils.getInstance().getOsType()) ? "" : AccountUtils.getInstance().getOsName();
        String hintString = String.format(getString(R.string.cloud_other_user_login), cloudDiskNane, AccountUtils.getInstance().getUserName());
        dialogHelper.createSimpleDialog(getActivity(), getString(R.string.cloud_first_login), hintString,
                getString(R.string.ok)).setCancelable(false);
        dialogHelper.setListener(new DialogListener(this));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        super.onCreateView(inflater, container, savedInstanceState);

        mContentView = inflater.inflate(R.layout.netdisk_fragment_main, null, false);

        return mContentView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {

        super.onViewCreated(view, savedInstanceState);
        // Order matters: initView binds the list and adapter, initParam loads the category titles
        // used by getCategoryTitleName, and only then can updateTitleBar build a title.
        initView(view);
        initParam();
        initListener();
        updateTitleBar();
    }

    protected void initView(View view) {

        mEmptySrcollView = (ScrollView) view.findViewById(R.id.empty_scroll);
        mEmptyOperationHeader = view.findViewById(R.id.img_operation_button);

        mEmptyView = (EmptyView) view.findViewById(R.id.empty_view);
        mEmptyView.setRefreshListener(new RefreshClickListener(this));
        // The empty container starts hidden; showDirFile and refreshAdapterStatus decide when it
        // appears.
        mEmptySrcollView.setVisibility(View.GONE);

        mBottomEmptyView = (ImageView) view.findViewById(R.id.img_empty_bottom);

        mListView = (PullWidgetListView) view.findViewById(R.id.main_list);

        initListHeaderView();

        mListView.setOnItemClickListener(this);
        mListView.setOnItemLongClickListener(this);
        mListView.setKeyOfRefreshCompleteTime("pull_to_refresh_time");

        setListAdapter();
        // Sort rule is read before the first load because onCreateLoader passes mSort as the
        // query's sort order.
        mSort = new SortRulePrefs().getSortRule();

        initRefreshListener();

        Handler handler = new Handler();
        // The initial load is posted 10 ms later on the current thread's handler, so it runs after
        // view creation returns instead of inside it.
        handler.postDelayed(new LoadFilesRunnable(this), 10);


    }

    protected void initListAdapter(){
        mCursorAdapter = new MyNetdiskAdapter(this, mListView);
    }

    protected void initListHeaderView() {

    }

    protected void initParam() {

        titleArray = getResources().getStringArray(R.array.title_category);

    }

    protected void initListener(){

        initTitleBarListener();

        // The screen on/off receiver goes to the activity and the tab-switch receiver goes to the
        // local broadcast manager; onDestroy unregisters each from the same place.
        final IntentFilter filter = new IntentFilter();
        filter.addAction("android.intent.action.SCREEN_OFF");
        filter.addAction("android.intent.action.SCREEN_ON");
        mScreenChangeReceiver = new ScreenChangeReceiver();
        getActivity().registerReceiver(mScreenChangeReceiver, filter);

        mSwitchTabReceiver = new EditModeReceiver(this);
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(mSwitchTabReceiver,
                new IntentFilter("com.baidu.netdisA.ui.MainActivity.ACTION_SWITCH_TAB"));

    }

    /**
     * Uses the same id formula as showDirFile (category number, or the lower-cased current path's
     * hash code) so the loader for what is on screen is the one destroyed.
     */
    protected void destroyLoaderAndCursor() {
        int loaderId;
        if (mCategory > 0) {
            loaderId = mCategory;
        } else {
            loaderId = mCurrentPath.toLowerCase(Locale.getDefault()).hashCode();
        }
        getLoaderManager().destroyLoader(loaderId);
    }

    private void setTop() {
        if (mCursorAdapter.getCount() > 0) {
            mListView.setSelection(0);
        }
    }

    @Override
    public Loader<ObjectCursor<FileWrapper>> onCreateLoader(int id, Bundle args) {
        Uri uri = (Uri) args.getParcelable(EXTRA_URI);
        ObjectCursorLoader<FileWrapper> loader = new ObjectCursorLoader<FileWrapper>(
                getApplicationContext(), uri, CloudFileContract.Query.PROJECTION, null, null, mSort,
                FileWrapper.FACTORY);
        loader.setUpdateThrottle(400);
        return loader;
    }

    /**
     * Falls back to the application-wide context when the fragment is detached, so loaders and
     * launchers can still get a context.
     */
    final Context getApplicationContext() {
        Activity activity = getActivity();

        return (activity == null) ? NetDiskApplication.getAppContext() : activity.getApplicationContext();
    }

    @Override
    public void onLoadFinished(Loader<ObjectCursor<FileWrapper>> loader, ObjectCursor<FileWrapper> cursor) {
        int shouldDeleteItem = loader.getId();
        final int rootCacheId = mCurrentPath.toLowerCase(Locale.getDefault()).hashCode();
        final int itemNum = cursor == null ? 0 : cursor.getCount();
        if (getCurrentCategory() > 0) {
            if (shouldDeleteItem == getCurrentCategory()) {
                refreshAdapter(cursor);
                updateSelectModeOnDataChange(itemNum);
            }
        } else if (shouldDeleteItem == rootCacheId) {
            refreshAdapter(cursor);
            updateSelectModeOnDataChange(itemNum);
            cleanRootCache();
        }

        // Applied after the id check, so a saved parent-directory scroll position is consumed by
        // the first finished load.
        if(mListViewPosition != null) {
            mListView.setSelectionFromTop(mListViewPosition.first, mListViewPosition.second);
            mListViewPosition = null;
        }
    }

    @Override
    public void onLoaderReset(Loader<ObjectCursor<FileWrapper>> loader) {
        mCursorAdapter.changeCursor(null);
    }

    // 为了保证adapter绑定的是最新的数据，需要重新设置cursor
    private void refreshAdapter(Cursor cursor) {

        mCursorAdapter.swapCursor(cursor);
        final int count = cursor == null ? 0 : cursor.getCount();
        mIsLocalLoadFinish = true;
        if (count == 0) {
            if (mIsServerLoadFinish) {
                refreshAdapterStatus(true);
            }
        } else {
            refreshAdapterStatus(false);
        }
    }

    /*
     * 处理数据更改时选中的列表
     *
     * 编辑模式下，当前目录没有文件时调用cancelEditMode，否则移除超出文件数的选中项并更新编辑界面
     *
     * @param itemNum 当前目录文件数
     */
    private void updateSelectModeOnDataChange(final int itemNum) {
        // Only acts in edit mode. For example, with 3 rows now and selectedItems {1, 4}, position
        // 4 is removed and {1} stays; with 0 rows edit mode is cancelled.
        if (!isViewMode()) {
            if (itemNum == 0) {
                cancelEditMode();
            } else {
                Iterator<Integer> it = selectedItems.iterator();
                while (it.hasNext()) {
                    int pos = it.next();
                    if (pos >= itemNum) {
                        it.remove();
                    }
                }
                updateEditView();
            }
        }
    }

    /**
     * Counts the rows the adapter reports as enabled, which is the total shown in the title bar's
     * "selected of total".
     */
    protected int getOperableCount() {
        int operableCount = 0;
        if (mCursorAdapter != null) {
            final int count = mCursorAdapter.getCount();
            for (int i = 0; i < count; i++) {
                if (mCursorAdapter.isEnabled(i)) {
                    operableCount++;
                }
            }
        }
        return operableCount;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        // List positions include header rows, so the header count is subtracted to get the cursor
        // position.
        position = position - mListView.getHeaderViewsCount();
        if (isViewMode) {
            // Debounce: with a 500 ms interval, clicks at 1000 and 1300 ms handle only the first.
            long currentTime = System.currentTimeMillis();
            if(currentTime - mLastItemClickTime < ITEM_CLICK_INTERVAL)
            {
                return;
            }
            mLastItemClickTime = currentTime;
            ObjectCursor<FileWrapper> cursor;
            Adapter adapter = adapterView.getAdapter();
            // The list wraps the adapter in a HeaderViewListAdapter when headers exist, so the
            // cursor is read from the wrapped adapter in that case.
            if(adapter instanceof HeaderViewListAdapter){
                cursor = ((MyNetdiskAdapter) ((HeaderViewListAdapter) adapter).getWrappedAdapter()).getCursor();
            }else{
                cursor = ((MyNetdiskAdapter) adapter).getCursor();
            }
            if (cursor != null) {
                viewItem(cursor, position);
            }
        } else if(mCursorAdapter.isEnabled(position)){
            selectItem(position);
        }
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> adapterView, View view, int position, long id) {
        // A long press enters edit mode with the pressed row selected; in edit mode it is consumed
        // without effect.
        if (isViewMode) {
            position = position - mListView.getHeaderViewsCount();
            showEditModeView(position);
        }
        return true;
    }

    /**
     * 根据文件信息决定打开方式
     *
     * @param cursor 文件列表cursor
     */
    protected void viewItem(ObjectCursor<FileWrapper> cursor, int position) {

        // Reads values by fixed column index from the cursor moved to the clicked row; column 3 is
        // passed to isDirectory, 11 is the name, 9 the full path and 15 the category. The display
        // path is the full path with stripPrefix applied using the name.
        cursor.moveToPosition(position);
        final boolean isDirectory = CloudFileContract.isDirectory(cursor.getInt(3));
        final String fileName = cursor.getString(11);
        final String actualFilePath = cursor.getString(9);
        String displayFilePath = CloudFileUtils.stripPrefix(actualFilePath, fileName);
        final int fileCategory = cursor.getInt(15);

        if (isDirectory) {
            openDir(displayFilePath, fileName);
        } else {
            //统计主页或保险箱预览打开文件次数
            countPreview(fileCategory, displayFilePath);
            final FileWrapper fileInfo = (FileWrapper) cursor.create();
            // Checks run in order: image by name, then category 1 or a video name, then zip by
            // path, and anything else opens through FileOpenHelper with a list of sibling paths.
            if (FileType.isImage(fileName)) {
                viewImage(position, fileInfo.getSize());
            } else if (fileCategory == 1
                    || FileType.isVideo(fileName)) {
                playVideo(fileInfo, actualFilePath, displayFilePath);
            } else if (FileType.isZip(actualFilePath)) {
                openZip(fileInfo, actualFilePath);
            } else {
                NetdiskStatisticsLog.logFileOpen(displayFilePath);
                FileOpenHelper helper = new FileOpenHelper();
                ArrayList<String> paths = getServerPaths(cursor, fileCategory);
                helper.openFileWithSubPaths(fileInfo, getActivity(), paths);
            }
        }
    }

    /**
     * 获取当前目录列表下的文件路径，数量不超过NormalAmount的值
     *
     * @param cursor 文件列表cursor
     * @param fileCategory 文件类型，为0时不按类型过滤
     */
    private ArrayList<String> getServerPaths(ObjectCursor<FileWrapper> cursor, int fileCategory) {
        // Walks forward from the cursor's current row (the clicked row when called from viewItem)
        // and collects at most NormalAmount paths. When a category is given, rows of other
        // categories are skipped; continue in a do-while still runs moveToNext. A missing category
        // column counts as 0. For example, with limit 2 and rows of categories 3,5,3,3 starting at
        // the first, the result holds rows 1 and 3.
        NormalAmount normalAmount = new NormalAmount();
        int limit = normalAmount.getValue();
        int count = 0;
        ArrayList<String> serverPaths = new ArrayList<String>();
        do {
            if (fileCategory != 0) {
                int columnIndex = cursor.getColumnIndex("file_category");
                int category = columnIndex == -1 ? 0 : cursor.getInt(columnIndex);
                if (fileCategory != category) {
                    continue;
                }
            }
            if (count++ < limit) {
                serverPaths.add(cursor.getString(9));
            } else {
                break;
            }
        } while (cursor.moveToNext());
        return serverPaths;
    }

    public void countPreview(int fileCategory, String displayFilePath) {

        // The event name depends on whether the list is in view or edit mode.
        String event = isViewMode ? "open_file" : "multiple_choice_open_file";
        // 统计打开与多选打开文件的次数
        if (!TextUtils.isEmpty(displayFilePath)) {
            NetdiskStatisticsLogForMutilFields.getInstance().logEvent(event);
            // Every non-empty path logs the base event; categories 2 and 4 also log the category
            // and the lower-cased extension.
            switch (fileCategory) {
            case 2:
            case 4:
                NetdiskStatisticsLogForMutilFields.getInstance().logEvent(event, String.valueOf(fileCategory), FileUtils.getExtensionWithoutDot(displayFilePath).toLowerCase());
                break;
            default:
                break;
            }

        }

    }

    /**
     * 生成图片预览的BundleLoaderParams，并启动图片浏览界面。
     */
    protected void viewImage(int position, long sizeLong) {
        // Search results count as "in search" only when mSearchType is 0. That case and the safe
        // box pass 8 as the last parameter; everything else passes 4.
        boolean isInSearch = (isFromSearch && mSearchType == 0);
        PreviewBeanLoaderParams loaderParams = new PreviewBeanLoaderParams(mUri, CloudFileContract.Query.PROJECTION,
                mSort, position, (isInSearch || mIsInSafeBox) ? 8 : 4);
        ImagePreviewLauncher imagePreviewLauncher = new ImagePreviewLauncher();
        imagePreviewLauncher.openImagePreview(getActivity(), loaderParams);
    }

    protected void playVideo(FileWrapper fileInfo, String fullPathName, String displayFilePath) {
        NetdiskStatisticsLog.logFileOpen(displayFilePath);
        VideoPlayerLauncher videoPlayerLauncher = new VideoPlayerLauncher();
        // The callback gets the same file and launcher so playback can continue after the plugin
        // install flow.
        videoPlayerLauncher.playNormalVideo(getApplicationContext(), fileInfo, new VideoPluginInstallCallback(this, fileInfo, videoPlayerLauncher));
    }

    protected void openZip(FileWrapper fileInfo, String fullPathName) {
        final long fileSize = fileInfo.getSize();
        String md5 = fileInfo.getServerMD5();
        // The zip is always opened at its root separator, whatever directory the list is showing.
        String mCurrentBrowsingPath = FileUtils.SEPARATOR;

        NetdiskStatisticsLog.logEvent("preview_zip_files");
        FileOpenHelper helper = new FileOpenHelper();
        Intent intent = helper.buildUnzipShowIntent(getActivity(), 1, fullPathName,
                mCurrentBrowsingPath, fileSize, "netdisk", null, 0L, 0L,
                null, md5);
        startActivity(intent);

        NetdiskStatisticsLogForMutilFields.getInstance().logEvent("cloud_unzip_open_file_list");
        NetdiskStatisticsLogForMutilFields.getInstance().logEvent("netdisk_cloud_unzip_open_file_list");
    }

    /**
     * Saves the scroll position and current path before changing directory, so back() can pop both
     * together. At root, "/" plus "docs" gives "/docs"; otherwise "/docs" plus the separator plus
     * "a" gives "/docs/a".
     */
    protected void openDir(String path, String defaultName) {
        pushHistoryListViewPosition();
        historyPath.push(mCurrentPath);
        if (isRootDir()) {
            mCurrentPath = mCurrentPath + FileUtils.getFileNameOrDefault(path, defaultName);
        } else {
            mCurrentPath = mCurrentPath + FileUtils.SEPARATOR + FileUtils.getFileNameOrDefault(path, defaultName);
        }
        enterDir(mCurrentPath);
        updateTitleBar();
    }

    /**
     * Pops history until the path equals toPath or the root is reached, popping one saved scroll
     * position per step so the next finished load restores the matching position. The current
     * loader is destroyed first so its cursor is not bound to the new directory.
     */
    protected void openDir(String toPath) {

        mListView.setVisibility(View.GONE);
        if (mCursorAdapter.getCount() > 0) {
            mListView.setSelection(0);
        }
        mIsEnterDir = true;
        destroyLoaderAndCursor();

        // 弹出目录栈，回到之前的目录
        while (!mCurrentPath.equals(toPath) && !mCurrentPath.equals("/")) {
            mCurrentPath = historyPath.pop();
            popHistoryPosition();
        }
        showDirFile(mCurrentPath);
        updateTitleBar();
    }

    /**
     * Sets mIsEnterDir after starting the load, so the first non-empty result jumps to the top.
     */
    protected void enterDir(String toPath) {
        showDirFile(toPath);
        mIsEnterDir = true;
        setTop();
    }

    /**
     * Hook for subclasses; returning true makes back() treat the key as handled and do nothing
     * else.
     */
    protected boolean processBack() {
        return false;
    }

    /**
     * Returns false when it stayed inside the fragment (edit mode cancelled or a parent directory
     * shown) and true when a subclass handled it or the screen was left.
     */
    public boolean back() {

        // 如果在子目录，弹出目录
        // delegate loaderback process to child fragments
        if (processBack()) {
            return true;
        } else {
            if (!isViewMode) {
                // 返回功能取消编辑模式
                cancelEditMode();
                updateTitleBar();
                return false;
            }
            // Destroys the current loader before popping the path, because its id is derived from
            // mCurrentPath.
            if (historyPath.size() > 0) {

                mListView.setVisibility(View.GONE);
                if (mCursorAdapter.getCount() > 0) {
                    mListView.setSelection(0);
                }
                mIsEnterDir = true;
                destroyLoaderAndCursor();
                mCurrentPath = historyPath.pop();
                popHistoryPosition();
                if (mIsInSafeBox) {
                    backInSafeBox(mCurrentPath);
                } else {
                    showDirFile(mCurrentPath);
                }
                updateTitleBar();
                return false;
            } else {
                // 退出网盘
                MainActivity mainActivity = (MainActivity) getActivity().getParent();
                if (mainActivity != null) {
                    mainActivity.back();
                } else {
                    getActivity().finish();
                }
                return true;
            }
        }
    }

    protected void refresh() {
        mPresenter.refreshCurrent();
    }

    protected void getMyNetdiskFiles() {
        showDirFile(mCurrentPath);
    }

    /**
     * Only when no root cache is shown does the list hide behind a loading message. An empty path
     * becomes the safe-box token in safe-box mode or "/" otherwise. The loader id is taken before
     * the separator is appended, matching destroyLoaderAndCursor and onLoadFinished.
     */
    protected void showDirFile(String toPath) {
        updateVersion();
        if (mRootCache == null) {
            mEmptySrcollView.setVisibility(View.VISIBLE);
            mListView.setVisibility(View.GONE);
            if(mEmptyView != null){
                mEmptyView.setLoading(R.string.load_remote_file);
            }
        }
        final String bduss = AccountUtils.getInstance().getBduss();
        int loaderId;
        if(TextUtils.isEmpty(toPath)){
            if(mIsInSafeBox){
                toPath = new SafeBoxPresenter(getActivity()).getSafeBoxToken();
            }else{
                toPath = "/";
            }
        }
        if (mCategory > 0) {
            loaderId = mCategory;
        } else {
            loaderId = toPath.toLowerCase(Locale.getDefault()).hashCode();
        }
        Bundle args = new Bundle();
        // URI choice: category URI for non-search categories, search URI for search results (type
        // 1 ordinary, otherwise safe-box search), otherwise a directory URI with a trailing
        // separator, e.g. "/docs" becomes "/docs/".
        if (mCategory > 0 && !isFromSearch) {
            args.putParcelable(EXTRA_URI, CloudFiles.buildCategoryUri(mCategory, bduss));
        } else if (isFromSearch) {
            if(mSearchType == 1) {
                args.putParcelable(EXTRA_URI, SearchFiles.buildSearchUri(AccountUtils.getInstance().getBduss()));
            }else{
                args.putParcelable(EXTRA_URI, SafeBoxSearchUri.buildSearchUri2(AccountUtils.getInstance().getBduss()));
            }
        } else {
            if(!toPath.endsWith(FileUtils.SEPARATOR)){
                toPath += FileUtils.SEPARATOR;
            }
            if(mIsInSafeBox){
                args.putParcelable(EXTRA_URI, SafeBoxFilesUri.buildDirectoryFilesUri2(toPath, bduss));
            }else{
                args.putParcelable(EXTRA_URI, CloudFiles.buildDirectoryFilesUri(toPath, bduss));
            }
        }
        mUri = (Uri) args.getParcelable(EXTRA_URI);
        // Both flags are reset before the loader starts; initLoader reuses an existing loader with
        // the same id, so a cached directory may call onLoadFinished right away.
        mIsServerLoadFinish = false;
        mIsLocalLoadFinish = false;
        getLoaderManager().initLoader(loaderId, args, this);

        if(mIsInSafeBox){
            mPresenter.openSafeBox();
        }else{
            // A pending diff result triggers refreshDirectory(true) unless a list was explicitly
            // requested through setIsNeedList; that request is consumed here.
            if (DiffState.isDiffResult() && !mIsNeedList) {
                mPresenter.refreshDirectory(true);
            } else {
                mIsNeedList = false;
                mPresenter.listCurrentDirectory();
            }
        }
    }

    /**
     * Records the first visible position and its pixel offset; an empty list stores offset 0.
     */
    private void pushHistoryListViewPosition() {
        int position = mListView.getFirstVisiblePosition();
        View view = mListView.getChildAt(0);
        int top = view == null ? 0 : view.getTop();
        mHistoryListViewPosition.push(new Pair<Integer, Integer>(position, top));
    }

    /**
     * Does nothing when no position was saved, so navigation not paired with a push leaves any
     * pending restore unchanged.
     */
    protected void popHistoryPosition() {
        if(mHistoryListViewPosition.size() > 0) {
            mListViewPosition = mHistoryListViewPosition.pop();
        }
    }


    /**
     * 处理顶部的返回点击事件
     */
    @Override
    public void onBackButtonClicked() {
        long curTime = System.currentTimeMillis();
        // Same 500 ms debounce as item clicks, so a double tap does not pop two directories.
        if(curTime - onClickBackTime < ITEM_CLICK_INTERVAL){
            return;
        }
        onClickBackTime = curTime;
        back();
    }

    /**
     * 处理顶部右键点击事件
     */
    @Override
    public void onRightButtonClicked() {

    }

    /**
     * 处理顶部全选事件
     */
    @Override
    public void onSelectAllClick() {
        selectAll();
    }

    /**
     * 处理选择模式下的取消
     */
    @Override
    public void onCancelClick() {
        back();
    }

    protected void initTitleBarListener() {
        // Assumes the hosting activity is a BaseActivity that owns the shared title bar.
        mTitleBar = ((BaseActivity) getActivity()).getTitleBar();
        mTitleBar.setTopTitleBarClickListener(this);
        mTitleBar.setSelectedModeListener(this);
    }

    private void initRefreshListener() {

        PullDownRefreshListener mPullDownRefreshListener = new PullDownRefreshListener(this);

        mListView.setOnRefreshListener(mPullDownRefreshListener);

    }

    @Override
    public void onGetDirectoryFinished() {
        mIsServerLoadFinish = true;
        if(mIsLocalLoadFinish) {
            boolean isEmpty;
            if(mIsInSafeBox){
                SafeBoxFileDao safeBoxFileDao = new SafeBoxFileDao(AccountUtils.getInstance().getBduss());
                int count = safeBoxFileDao.queryFileCount(getContext(), mCurrentPath);
                isEmpty = count == 0 ;
            }else{
                isEmpty = mCursorAdapter.isEmpty();
            }
            refreshAdapterStatus(isEmpty);
        }
    }

    @Override
    public void onDiffFinished(int version, Bundle bundle) {
        // Ignores results arriving after the activity is gone or finishing, since the views may no
        // longer be usable.
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }
        mIsServerLoadFinish = true;
        if(mIsLocalLoadFinish) {
            refreshAdapterStatus(mCursorAdapter.isEmpty());
        }
        // Only version 1 stops the pull-to-refresh animation here.
        if (version == 1) {
            setRefreshComplete(true);
        }
    }

    /**
     * Empty shows the no-data message with its refresh button and a network check hint; non-empty
     * shows the list and, once after entering a directory, scrolls to the top. In edit mode the
     * title count is updated either way.
     */
    protected void refreshAdapterStatus(boolean isEmpty) {
        if (isEmpty) {
            // 没有选择模式的概念
            if (mEmptyView != null) {
                mEmptyView.setLoadNoData(R.string.net_disk_cloud_file_directory_is_empty);
                mEmptyView.setRefreshVisibility(View.VISIBLE);
            }
            mEmptySrcollView.setVisibility(View.VISIBLE);

            NetworkStateChecker networkStateChecker = new NetworkStateChecker(getApplicationContext());
            networkStateChecker.checkNetworkWithTips();
            mListView.setVisibility(View.GONE);
        } else {
            mEmptySrcollView.setVisibility(View.GONE);
            mListView.setVisibility(View.VISIBLE);
            if (mIsEnterDir) {
                mIsEnterDir = false;
                setTop();
            }
        }

        if (!isViewMode) {
            mTitleBar.setSelectedNum(selectedItems.size(), getOperableCount());
        }
    }

    @Override
    public void setRefreshComplete(boolean success) {
        mListView.onRefreshComplete(success);
    }

    /**
     * The adapter is created by initListAdapter so subclasses can supply their own. A root cache
     * cursor is taken only for the all-files root outside search, and it is bound at once so the
     * list appears before the loader finishes.
     */
    protected void setListAdapter() {
        initListAdapter();
        mListView.setAdapter(mCursorAdapter);
        mCursorAdapter.setActionListener(new MultipleClickListener(this));
        if(!isFromSearch && mCategory == 0 && isRootDir()) {
            CloudFileLoader cloudFileService = (CloudFileLoader) getService("cloud_file_service");
            mRootCache = cloudFileService.takeCursor();
            if(mRootCache != null) {
                refreshAdapter(mRootCache);
            }
        }
    }

    public void showAction(View view) {
        // Expects the clicked view to carry its adapter position as an Integer tag.
        int position = (Integer) view.getTag();
        showEditModeView(position);
    }

    /**
     * Disables pull-to-refresh and hides the parent's tabs while selecting. A negative position
     * enters edit mode without selecting a row; otherwise the row is checked at position plus
     * header count and added once to selectedItems.
     */
    public void showEditModeView(int position) {
        // 禁止下拉刷新动画
        mListView.setIsRefreshable(false);

        if (getActivity() != null) {
            MainActivity mainActivity = (MainActivity) getActivity().getParent();
            if (mainActivity != null) {
                mainActivity.hideTabs();
            }
        }
        changeListToEditMode();

        if (position >= 0) {
            final int headerViewsCount = mListView.getHeaderViewsCount();

            mListView.setCurrentItemChecked(position + headerViewsCount);
            setEditModeTitle();
            if (!selectedItems.contains(position)) {
                selectedItems.add(position);
            }
        }
        if (!selectedItems.isEmpty()) {
            setEditButtonsEnable(true);
        }
        mTitleBar.switchToEditMode();
        mTitleBar.setSelectedNum(selectedItems.size(), getOperableCount());
    }

    private void setEditModeTitle(){
        mTitleBar.setBackLayoutVisible(true);
    }



    protected void setEditButtonsEnable(boolean enabled) {
    }

    protected void setAllItemChecked() {
        mListView.setAllItemChecked(true);
    }

    /**
     * Flips isViewMode to false, which switches item clicks from opening to selecting.
     */
    protected void changeListToEditMode() {
        NetdiskStatisticsLogForMutilFields.getInstance().logEvent("NetDisk_Btn_Mutil_Selected_Click");

        mListView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
        setEditButtonsEnable(false);
        mBottomEmptyView.setVisibility(View.GONE);
        isViewMode = false;
        mTitleBar.setBackLayoutVisible(true);
    }

    @Override
    public void cancelEditMode() {
        // 恢复下拉刷新动画
        mListView.setIsRefreshable(true);
        FragmentActivity activity = getActivity();
        if (activity != null) {
            MainActivity mainActivity = (MainActivity) activity.getParent();
            if (mainActivity != null) {
                mainActivity.showTabs();
            }
        }

        mListView.clearChoices();
        mListView.setChoiceMode(ListView.CHOICE_MODE_NONE);
        isViewMode = true;

        updateTitleBar();
        mTitleBar.switchToNormalMode();
        selectedItems.clear();
    }

    protected void updateTitleBar(){

    }

    @TargetApi(11)

    @Override
    public ArrayList<Integer> getSelectedItemsPosition() {
        final SparseBooleanArray mSparseArray = mListView.getCheckedItemPositions();
        if (mSparseArray == null) {
            return null;
        }
        ArrayList<Integer> selectedList = new ArrayList<Integer>();
        final int headerViewsCount = mListView.getHeaderViewsCount();
        final int itemCount = mCursorAdapter.getCount() + headerViewsCount;
        for (int i = 0; i < itemCount; i++) {
            if (mSparseArray.get(i)) {
                int currentPosition = i - headerViewsCount;
                if (currentPosition >= 0) {
                    selectedList.add(currentPosition);
                }
            }
        }
        return selectedList;
    }

    @Override
    public boolean isViewMode() {
        return isViewMode;
    }

    /**
     * Pull-to-refresh entry: refreshes only when the network check passes; otherwise the refresh
     * animation ends as failed.
     */
    final void reFreshListView() {
        NetworkStateChecker checker = new NetworkStateChecker(getActivity().getApplicationContext());
        if (checker.checkNetworkWithTips()) {
            NetdiskStatisticsLog.logEvent("apiget_all");
            NetdiskStatisticsLog.logEvent("use_pull_refresh");
            refresh();
        } else {
            mListView.onRefreshComplete(false);
        }
    }

    /**
     * Jumps to the oldest entry of historyPath (the top-level directory) and clears the history
     * before loading it.
     */
    protected void showDir() {
        if (historyPath.size() > 0) {
            mCurrentPath = historyPath.firstElement();
            historyPath.clear();
        }
        showDirFile(mCurrentPath);
    }

    /**
     * Toggles the position in selectedItems; remove is given the boxed Integer, so it removes the
     * element rather than an index.
     */
    protected void selectItem(int position) {
        if (!selectedItems.contains(position)) {
            selectedItems.add(position);
        } else {
            selectedItems.remove(position);
        }
        updateEditView();
    }

    @Override
    public String getCurrentPath() {
        return mCurrentPath;
    }

    @Override
    public void onSuccess(String newPath) {
        if (mCategory == 0) {
            historyPath.push(mCurrentPath);
            mCurrentPath = newPath;
            pushHistoryListViewPosition();
        } else {
            // zip cases
            mCurrentUnzipPath = newPath;
        }
        showDirFile(newPath);
        updateTitleBar();
    }

    @Override
    public void onFailed() {
    }

    /**
     * An empty selection resets the title and counts; one selected item enables rename, two or
     * more disable it.
     */
    protected void updateEditView() {
        if(selectedItems.isEmpty()){
            updateTitleBar();
            deselectAll();
        }else{
            if (selectedItems.size() == 1) {
                setEditButtonsEnable(true);
                mRenameEnabled = true;
            } else {
                setEditButtonsEnable(true);
                mRenameEnabled = false;
            }
            setEditModeTitle();
            mTitleBar.setSelectedNum(selectedItems.size(), getOperableCount());
        }

    }

    @Override
    public boolean onBackKeyPressed() {
        back();
        return true;
    }

    @Override
    public int getAdapterCount() {
        return mCursorAdapter.getCount();
    }

    @Override
    public Handler getHandler() {
        return null;
    }

    /**
     * A changed category sets a flag so onResume reloads when at the top level, then the view
     * returns to the top-level directory.
     */
    public void switchCategory(int category) {
        final boolean changeCategory = category != getCurrentCategory();

        setCurrentCategory(category);

        if (changeCategory) {
            needRefreshAfterCancelOptions = true;
        }

        enterDir();
        updateTitleBar();
    }

    /**
     * 有父目录时回到最顶层目录后进入
     */
    private void enterDir() {
        // Collapses the history to its first element, so a category switch always starts from the
        // top-level directory.
        if(historyPath.size() > 0){
            mCurrentPath =  historyPath.firstElement();
            historyPath.clear();
        }
        enterDir(mCurrentPath);
    }

    /**
     * Category titles come from the resource array indexed by category number; category 0 shows
     * the current directory's display name.
     */
    protected String getCategoryTitleName() {
        int category = getCurrentCategory();
        return category > 0 ? titleArray[category] : CloudFileUtils
                .getDisplayName(mCurrentPath);
    }

    public void setCurrentCategory(int category) {
        mCategory = category;
    }

    @Override
    public int getCurrentCategory() {
        return mCategory;
    }

    /**
     * Toggles: when every enabled row is selected, all are cleared and unchecked; otherwise all
     * enabled rows are checked and added, and rename is turned off.
     */
    private void selectAll() {

        if (isAllItemSelected()) {

            // 全不选的情况，恢复非选择模式的按钮
            mRenameEnabled = true;
            updateTitleBar();
            deselectAll();
            mListView.setAllItemChecked(false);
        } else {
            mTitleBar.setSelectedNum(getOperableCount(), getOperableCount());
            setAllItemChecked();
            mRenameEnabled = false;

            selectSupportItem();
            setEditModeTitle();
            setEditButtonsEnable(true);
        }
    }

    private void deselectAll() {
        selectedItems.clear();
        mTitleBar.setSelectedNum(0, getOperableCount());
        setEditButtonsEnable(false);
    }

    /**
     * Compares selectedItems size with the enabled-row count; view mode and an empty list both
     * give false.
     */
    protected boolean isAllItemSelected() {

        if(isViewMode){
            return false;
        }
        int count = mCursorAdapter.getCount();
        if (count == 0) {
            return false;
        } else {
            int checkableCount = 0;
            for (int i = 0; i < count; i++) {
                if (mCursorAdapter.isEnabled(i)) {
                    checkableCount++;
                }
            }
            return selectedItems.size() == checkableCount;
        }
    }

    protected void selectSupportItem() {
        int count = mCursorAdapter.getCount();
        for (int i = 0; i < count; i++) {
            if (mCursorAdapter.isEnabled(i)) {
                selectedItems.add(i);
            }
        }

    }

    /**
     * Returns null when the position is outside the cursor's rows instead of throwing.
     */
    @Override
    public FileWrapper getItem(int position) {
        FileWrapper fileWrapper = null;
        try {
            fileWrapper = (FileWrapper) mCursorAdapter.getItem(position).create();
        } catch (CursorIndexOutOfBoundsException e) {
        }

        return fileWrapper;
    }

    /**
     * Registers for a version-check result only when no check is in progress.
     */
    private void updateVersion() {
        if (!VersionComparator.isChecking()) {
            if (mVersionUpdatePresenter == null) {
                mVersionUpdatePresenter = new VersionUpdatePresenter();
            }
            mVersionUpdatePresenter.registerResultCallback(this, getApplicationContext());
        }
    }

    @Override
    public void receiveResult(int resultCode, Bundle bundle) {
        if(VersionComparator.isChecking()){
            return;
        }
        switch (resultCode) {
        case 1:
            VersionComparator.setChecking(true);
            bundle.setClassLoader(Version.class.getClassLoader());
            Version version = (Version) bundle.getParcelable("com.baidu.netdisA.RESULT");
            if (version != null && VersionComparator.isNewerVersion(version.version,
                    version.versionCode)) {
                if(version.forceUpdate == 1){
                    VersionComparator.handleForceUpdate();
                }
                if (mVersionUpdatePresenter != null) {
                    mVersionUpdatePresenter.showUpdateDialog(MyNetdiskActivity.getTopActivity(), version);
                }
            }
            break;
        case 2:

            if (bundle.containsKey("com.baidu.netdisA.ERROR")) {
                int errorNo = bundle.getInt("com.baidu.netdisA.ERROR");
                new AccountErrorHandler().handleError(MyNetdiskActivity.getTopActivity(), errorNo);
                // 如果检测服务接口exception有辅助错误信息，则解析相关错误信息
                RemoteExceptionInfo exceptionInfo = (RemoteExceptionInfo) bundle.getParcelable("com.baidu.netdisA.ERROR_INFO");
                new AccountErrorHandler().handleErrorInfo(MyNetdiskActivity.getTopActivity(), exceptionInfo);
            }
            VersionComparator.setChecking(false);
            break;

        default:
            break;
        }

    }

    @Override
    public void onMoveFinished(int count) {
        selectedItems.clear();
        cancelEditMode();
    }

    private BroadcastReceiver mSwitchTabReceiver;

    @Override
    public void onOpenSourceFile() {

    }

    @Override
    public void onRenameSuccess(int count) {
        cancelEditMode();
        updateTitleBar();
    }

    @Override
    public void onDeleteFailed(int count) {

    }

    @Override
    public void onDeleteSuccess(int count) {
        refreshAfterDelete();
    }

    /**
     * After a delete, edit mode is left only if the directory became empty; otherwise the
     * selection stays.
     */
    private void refreshAfterDelete() {
        if (mCursorAdapter.isEmpty()) {
            cancelEditMode();
        }
    }

    @Override
    public void handleCannotMoveFiles(HashSet<Integer> fileIndexes) {
    }

    public int getSelectedSectionCount() {
        return 0;
    }

    public String getZipFilePath() {
        return null;
    }

    protected void setIsNeedList(boolean isNeedList) {
        mIsNeedList = isNeedList;
    }

    @Override
    public void onPause() {
        super.onPause();
        if (mListView != null) {
            mListView.resetScrollState();
        }
    }

    /**
     * Reloads after a category change only when no directory history exists, then clears the
     * request either way.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (needRefreshAfterCancelOptions) {
            if(historyPath.size() == 0){
                showDirFile(mCurrentPath);
            }
            needRefreshAfterCancelOptions = false;
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The root cache must be closed with the view, since the adapter that used it goes away
        // too.
        cleanRootCache();
    }

    @Override
    public void onDestroy() {
        // Destroys the loader before unregistering the receivers registered in initListener.
        destroyLoaderAndCursor();
        ImageLoaderManager.getInstance().clearMemoryCache();
        getActivity().unregisterReceiver(mScreenChangeReceiver);
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(mSwitchTabReceiver);
        super.onDestroy();
    }

    @Override
    public View findViewById(int id) {
        return mContentView.findViewById(id);
    }

    /**
     * Reloads a safe-box directory without calling the presenter. The URI path gets a trailing
     * separator, while the loader id is taken from the path as given so it matches
     * onLoadFinished's check on mCurrentPath.
     */
    private void backInSafeBox(String path) {
        String bduss = AccountUtils.getInstance().getBduss();
        String dirPath = path;
        if(TextUtils.isEmpty(dirPath)){
            dirPath = "/";
        }
        if(!dirPath.endsWith(FileUtils.SEPARATOR)){
            dirPath += FileUtils.SEPARATOR;
        }
        Bundle args = new Bundle();
        args.putParcelable(EXTRA_URI, SafeBoxFilesUri.buildDirectoryFilesUri2(dirPath, bduss));
        // loader id 与 showDirFile 一致，取未补分隔符的路径
        int loaderId =  path.toLowerCase(Locale.getDefault()).hashCode();
        mUri = (Uri) args.getParcelable(EXTRA_URI);
        getLoaderManager().initLoader(loaderId, args, this);
    }
}
