/*
 * Lets the user pick a folder in the cloud file list or in the safe box and returns its path to
 * the caller as an activity result. Each visit to a folder starts a cursor loader over the local
 * file table, with an id from the hash of the lower-cased folder path, and in parallel asks the
 * service to refresh that folder from the server. Two flags record which side has finished, and
 * requestEnd shows the list and re-enables the create and select controls once the load counts as
 * complete. Going back destroys the child's loader and re-inits the parent's, and the parent's
 * scroll position, saved when the child was opened, is restored. Results from the file-list, diff
 * and create-folder services come back through three nested receivers that update the same
 * activity fields.
 */
package com.baidu.netdisA.ui.localfile.selectpath;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.text.TextUtils;
import android.util.Pair;
import android.util.SparseArray;
import android.view.View;
import android.view.Window;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;

import com.baidu.netdisA.BaseActivity;
import com.baidu.netdisA.R;
import com.baidu.netdisA.account.AccountUtils;
import com.baidu.netdisA.base.service.ServiceHelper;
import com.baidu.netdisA.base.service.ServiceParams;
import com.baidu.netdisA.cloudfile.job.CloudFileOperator;
import com.baidu.netdisA.cloudfile.storage.state.DiffState;
import com.baidu.netdisA.cloudfile.storage.state.SortRulePrefs;
import com.baidu.netdisA.cloudfile.storage.db.CloudFiles;
import com.baidu.netdisA.cloudfile.utils.CloudFileUtils;
import com.baidu.netdisA.kernel.file.FileUtils;
import com.baidu.netdisA.kernel.net.exception.RemoteExceptionInfo;
import com.baidu.netdisA.kernel.storage.db.SafeCursorLoader;
import com.baidu.netdisA.kernel.util.WeakRefResultReceiver;
import com.baidu.netdisA.localfile.utility.FilterType;
import com.baidu.netdisA.safebox.network.SafeBoxScheduler;
import com.baidu.netdisA.safebox.storage.SafeBoxFileDao;
import com.baidu.netdisA.safebox.storage.SafeBoxFilesUri;
import com.baidu.netdisA.statistics.NetdiskStatisticsLog;
import com.baidu.netdisA.transfer.transmitter.util.CountdownTimer;
import com.baidu.netdisA.ui.account.AccountErrorHandler;
import com.baidu.netdisA.ui.cloudfile.presenter.CreateFolderHelper;
import com.baidu.netdisA.ui.localfile.baseui.AbstractFileNetListAdapter;
import com.baidu.netdisA.ui.localfile.baseui.FolderItemClickListener;
import com.baidu.netdisA.ui.safebox.SafeBoxErrorHelper;
import com.baidu.netdisA.ui.safebox.SafeBoxPresenter;
import com.baidu.netdisA.ui.widget.EmptyView;
import com.baidu.netdisA.ui.widget.FolderPathLayout;
import com.baidu.netdisA.ui.widget.ListViewEx;
import com.baidu.netdisA.ui.widget.titlebar.CommonTitleBar;
import com.baidu.netdisA.ui.widget.titlebar.ICommonTitleBarClickListener;
import com.baidu.netdisA.util.ToastHelper;

import java.text.SimpleDateFormat;
import java.util.Date;

public class SelectFolderActivity extends BaseActivity implements LoaderManager.LoaderCallbacks<Cursor>, View.OnClickListener,
        AdapterView.OnItemClickListener, FolderItemClickListener, ICommonTitleBarClickListener {
    private static final String TAG = "SelectFolderActivity";

    /**
     * Extra key used both for the start path passed in and for the chosen path handed back in the
     * result intent.
     */
    public static final String SELECT_PATH = "SELECT_PATH";
    public static final String STYLE_TYPE = "STYLE_TYPE";
    /**
     * Style codes read from STYLE_TYPE; they pick the title, the select button's text, whether a
     * statistics event is counted, and the style value passed to the create-folder dialog.
     */
    public static final int UPLOAD_PATH_SELECT_STYLE_A = 100;
    public static final int UPLOAD_PATH_SELECT_STYLE_B = 101;
    public static final int FILE_MOVE_STYLE = 102;
    public static final int COPY_BY_USER_STYLE = 103;
    public static final String SELECT_FOLDER_BUNDLE = "select_folder_bundle";
    public static final String IS_UPLOAD_MODE = "IS_UPLOAD_MODE";
    private static final String DIRECTORY = "DIRECTORY";

    private int styleType = UPLOAD_PATH_SELECT_STYLE_A;
    private Button mButtonSelect;
    private Button mButtonCancel;
    private EmptyView mEmptyView;
    private ListViewEx mListView;
    private AbstractFileNetListAdapter mListAdapter;
    private Dialog mDialog = null;
    private FolderPathLayout folderPathLinearLayout;
    private CommonTitleBar mTitleManager;
    private SafeBoxPresenter mSafeBoxPresenter;

    final SimpleDateFormat sDateFormat = new SimpleDateFormat("yyyy-MM-dd  hh:mm:ss");
    String mCurrentPath = "/";
    private long beginTime;
    CountdownTimer timerHelper;
    /**
     * Countdown length for timerHelper in milliseconds: 15 * 1000 = 15000, that is 15 seconds.
     */
    private final int delay = 15 * 1000;

    /**
     * Both are set false on each browseTo. The server flag goes true when the file-list receiver
     * answers, or at once when a diff result exists or on a safe-box crumb click. The local flag
     * goes true when the current folder's loader delivers.
     */
    boolean mIsServerLoadFinish;
    boolean mIsLocalLoadFinish;
    /**
     * Id of the loader that last filled the list, so a reload of the same folder keeps the scroll
     * position while a switch to another folder jumps to the top.
     */
    private int mLastLoaderId = 0;
    /**
     * Saved scroll positions keyed by folder loader id: first is the first visible row, second is
     * that row's top offset in pixels; an entry is removed once it has been applied.
     */
    private final SparseArray<Pair<Integer, Integer>> mHistoryListViewPosition = new SparseArray<Pair<Integer, Integer>>();
    /**
     * Set in onCreate from the safe-box password check on the start path; it selects the safe-box
     * URI and request in every later load.
     */
    boolean mIsInSafeBox = false;
    protected int mCurrentTaskId;

    /**
     * Each receiver is built with a Handler created while the field initialisers run, so its
     * results are posted to the thread that constructs the activity.
     */
    final GetDirectoryFileListResultReceiver mGetDirectoryFileListResultReceiver =
            new GetDirectoryFileListResultReceiver(this, new Handler());
    final DiffResultReceiver mDiffResultReceiver =
            new DiffResultReceiver(this, new Handler(), beginTime);
    final CreateDirectoryResultReceiver mCreateDirectoryResultReceiver =
            new CreateDirectoryResultReceiver(this, new Handler());

    @Override
    protected void initView() {
    }

    /**
     * Opens a folder. It normalises the trailing separator, hides both list and empty view while
     * busy and locks the create and select controls. It then starts or re-attaches the folder's
     * loader and asks for the server listing. Only the lower-cased path feeds the id, so "/Docs/"
     * and "/docs/" share one loader.
     */
    final void browseTo(String aDir, FilterType aFilterType) {
        if (!aDir.endsWith(FileUtils.SEPARATOR)) {
            aDir = aDir + FileUtils.SEPARATOR;
        }
        mListView.setVisibility(View.VISIBLE);
        folderPathLinearLayout.refreshViews(aDir);
        displayBusy();

        mEmptyView.setLoading(R.string.loading);
        setCreateAndSelectEnable(false);

        // Both flags are reset before initLoader, because an existing loader hands back its cursor
        // inside initLoader and its local flag must not be cleared afterwards.
        mIsServerLoadFinish = false;
        mIsLocalLoadFinish = false;
        Bundle bundle = new Bundle();
        bundle.putString("DIRECTORY", aDir);
        int loaderID = aDir.toLowerCase().hashCode();
        // initLoader reuses a loader that already exists for this id instead of restarting it, so
        // a folder visited before shows its cached rows at once.
        getSupportLoaderManager().initLoader(loaderID, bundle, this);
        // setCurrentPath keeps mCurrentPath when it equals aDir apart from case and a trailing
        // separator.
        setCurrentPath(aDir, "");

        beginTime = System.currentTimeMillis();

        if (mIsInSafeBox) {
            sendSafeBoxListRequest(aDir);
        } else {
            // When a diff result is already present, the local table is taken as up to date, so
            // only the local load is awaited. A loader kept from an earlier visit has already
            // handed back its cursor in initLoader, so then the loading ends here.
            if (!DiffState.isDiffResult()) {
                sendPageListRequest(aDir);
            } else {
                mIsServerLoadFinish = true;
                if (mIsLocalLoadFinish) {
                    requestEnd();
                }
            }
        }

        // Runs after setCurrentPath so the button names the folder just opened.
        setBottomBtnText();
    }

    /**
     * Asks the safe-box scheduler for aDir's listing; the answer arrives in
     * mGetDirectoryFileListResultReceiver, the same receiver the cloud request uses.
     */
    public void sendSafeBoxListRequest(String aDir) {
        ServiceParams params = new ServiceParams(getApplicationContext(), mGetDirectoryFileListResultReceiver);
        SafeBoxScheduler.scheduleFileList(params, aDir);
    }

    /**
     * Crumb-click path inside the safe box. It does the same view reset and loader start as
     * browseTo, but sends no server request and sets the server flag true at once. The list
     * therefore ends as soon as the local loader delivers, even if it is empty. The empty view's
     * loading text is not set here.
     */
    private void folderClickedInSafeBox(String aDir){
        if(!aDir.endsWith(FileUtils.SEPARATOR)){
            aDir = aDir + FileUtils.SEPARATOR;
        }
        mListView.setVisibility(View.VISIBLE);
        folderPathLinearLayout.refreshViews(aDir);
        displayBusy();
        setCreateAndSelectEnable(false);

        mIsServerLoadFinish = true;
        mIsLocalLoadFinish = false;
        Bundle bundle = new Bundle();
        bundle.putString("DIRECTORY", aDir);
        int id = aDir.toLowerCase().hashCode();
        getSupportLoaderManager().initLoader(id, bundle, this);

        setCurrentPath(aDir, "");
        setBottomBtnText();
    }

    /**
     * Shows the list or the empty view and unlocks create and select. It is called by whichever of
     * the loader callback, the file-list receiver or the diff receiver finishes the load.
     */
    final void requestEnd() {
        displayView();
        setCreateAndSelectEnable(true);
    }

    public ListViewEx getCurrentShowListView() {
        return mListView;
    }

    public void displayBusy() {
        mEmptyView.setVisibility(View.GONE);
        getCurrentShowListView().setVisibility(View.GONE);
    }

    /**
     * In the safe box an empty adapter is checked against the safe-box table's folder count for
     * mCurrentPath; a non-zero count suppresses the no-data text.
     */
    public void displayView() {
        if (mListAdapter.isEmpty()) {
            boolean isEmpty = true;
            if (mIsInSafeBox) {
                int count = new SafeBoxFileDao(AccountUtils.getInstance().getBduss()).queryDirCount(getContext(), mCurrentPath);
                if (count != 0) {
                    isEmpty = false;
                }
            }
            if (isEmpty) {
                mEmptyView.setLoadNoData(R.string.no_data);
            }
        } else {
            mEmptyView.setVisibility(View.GONE);
        }
        getCurrentShowListView().setVisibility(View.VISIBLE);
    }

    public AbstractFileNetListAdapter getCurrentShowListViewAdapter() {
        return mListAdapter;
    }

    /**
     * Move style hides the back layout; every style gets the create-folder label on the right.
     */
    private void initTitleStyle() {
        if (styleType == FILE_MOVE_STYLE) {
            mTitleManager.setCenterLabel(R.string.path_select_title_file_move);
            mTitleManager.setBackLayoutVisible(false);
        } else if (styleType == COPY_BY_USER_STYLE) {
            mTitleManager.setCenterLabel(R.string.select_folder);
        } else {
            mTitleManager.setCenterLabel(R.string.path_select_title);
        }
        mTitleManager.setRightLabel(R.string.path_select_create_directory);
    }

    private void setCreateAndSelectEnable(boolean isEnable) {
        mTitleManager.setRightEnable(isEnable);
        mButtonSelect.setEnabled(isEnable);
    }

    /**
     * Move style uses a fixed label; upload style B formats a "located in" text with the folder
     * name; every other style formats a "select here" text with it.
     */
    private void setBottomBtnText() {
        if (styleType == FILE_MOVE_STYLE) {
            mButtonSelect.setText(getString(R.string.path_select_copy_move_here));
        } else if (styleType == UPLOAD_PATH_SELECT_STYLE_B) {
            String des = getCurrentDirectoryName();
            String textSelectHere = getString(R.string.select_folder_located_in, des);
            mButtonSelect.setText(textSelectHere);
        } else {
            String des = getCurrentDirectoryName();
            String textSelectHere = getString(R.string.select_folder_select_here, des);
            mButtonSelect.setText(textSelectHere);
        }
    }

    /**
     * Maps the current path to a display name. The two apps paths and the safe-box root get fixed
     * labels, the root gets the front label, and any other path gets its last segment. With "/" as
     * separator, "/docs/work/" loses its trailing separator to become "/docs/work", whose last
     * separator is at index 5, giving "work".
     */
    private String getCurrentDirectoryName() {
        String des = mCurrentPath;
        if (des.equals("/apps") || des.equalsIgnoreCase("/apps" + FileUtils.SEPARATOR)) {
            des = getResources().getString(R.string.transfer_list_private_network_disk_name);
        } else if (des.equals("/apps/album") || des.equalsIgnoreCase("/apps/album" + FileUtils.SEPARATOR)) {
            des = getResources().getString(R.string.atlum);
        } else if (des.equals(mSafeBoxPresenter.getSafeBoxToken()) || des.equalsIgnoreCase(mSafeBoxPresenter.getSafeBoxToken() + FileUtils.SEPARATOR)) {
            des = getResources().getString(R.string.file_gallery_safeBox_name);
        } else if (des.equalsIgnoreCase("/")) {
            des = getString(R.string.nav_front_name);
        } else {
            if (des.endsWith(FileUtils.SEPARATOR)) {
                des = des.substring(0, des.length() - 1);
            }
            int index = des.lastIndexOf(FileUtils.SEPARATOR);
            if (index != -1) {
                des = des.substring(index + 1, des.length());
            }
        }
        return des;
    }

    /**
     * 当用户点击返回按钮的时候通知上层
     */
    @Override
    public void onBackButtonClicked() {
        onBackPressed();
    }

    /**
     * An open dialog is closed first; otherwise the activity finishes only when browseBack reports
     * that no parent is left.
     */
    @Override
    public void onBackPressed() {
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
            mDialog = null;
        } else {
            if(browseBack()){
                super.onBackPressed();
            }
        }
    }

    /**
     * Moves one level up and returns true when there is nowhere to go, as from the root or the
     * safe-box root, whose parent is null. The child's loader is destroyed. If the parent's loader
     * still exists, initLoader re-delivers its cursor to onLoadFinished, which restores the scroll
     * position saved in onItemClick. Unlike browseTo, this does not reset the load flags or send a
     * server request.
     */
    boolean browseBack() {
        boolean isReturnFront = false;
        if (TextUtils.isEmpty(mCurrentPath)) {
            isReturnFront = true;
        } else {
            // Id of the folder being left, built with a trailing separator so it matches the id
            // browseTo used.
            int currentLoaderId = appendPathConnector(mCurrentPath).toLowerCase().hashCode();
            mCurrentPath = getParentPath(mCurrentPath);
            isReturnFront = TextUtils.isEmpty(mCurrentPath);
            if (!isReturnFront) {
                getSupportLoaderManager().destroyLoader(currentLoaderId);
                folderPathLinearLayout.refreshViews(mCurrentPath);
                // Create and select stay locked until onLoadFinished ends the load for the parent.
                setCreateAndSelectEnable(false);
                setBottomBtnText();

                Bundle bundle = new Bundle();
                bundle.putString("DIRECTORY", mCurrentPath);
                int loaderID = mCurrentPath.toLowerCase().hashCode();
                getSupportLoaderManager().initLoader(loaderID, bundle, this);
            }
        }

        return isReturnFront;
    }

    /**
     * Returns null for the root and, in the safe box, for the safe-box root; otherwise it keeps
     * everything up to the second-to-last separator. With "/" as separator, "/a/b/" becomes
     * "/a/b", the last "/" is at index 2, giving "/a/"; "/a/" gives "/".
     */
    private String getParentPath(String path) {
        if (path.equalsIgnoreCase("/")) {
            path = null;
        } else if (mIsInSafeBox &&
                (path.equals(mSafeBoxPresenter.getSafeBoxToken()) || path.equalsIgnoreCase(mSafeBoxPresenter.getSafeBoxToken() + FileUtils.SEPARATOR))) {
            path = null;
        } else {
            if (path.endsWith(FileUtils.SEPARATOR)) {
                path = path.substring(0, path.length() - 1);
            }
            int index = path.lastIndexOf(FileUtils.SEPARATOR);
            if (index != -1) {
                path = path.substring(0, index + 1);
            }
        }

        return path;
    }

    /**
     * Cancel finishes without setting a result; select hands the current path back.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_cancel_select:
                finish();
                break;

            case R.id.btn_select_this_folder:
                onButtonSelectPathClicked();
                break;
        }
    }

    @Override
    protected int getLayoutId() {
        return 0;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The title feature is removed before setContentView, as Android requires for
        // requestWindowFeature.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.local_file_folder_select);

        final Bundle extras = getIntent().getExtras();
        // Without extras there is neither a start path nor a style, so the activity closes at
        // once.
        if (extras == null) {
            finish();
            return;
        }
        String extraPath = extras.getString(SELECT_PATH);
        mSafeBoxPresenter = new SafeBoxPresenter(this);
        mIsInSafeBox = mSafeBoxPresenter.verifyPassword(extraPath);
        if (mTitleManager == null) {
            mTitleManager = new CommonTitleBar(this);
        }
        mTitleManager.setTopTitleBarClickListener(this);

        folderPathLinearLayout = (FolderPathLayout) findViewById(R.id.viewpath);
        folderPathLinearLayout.setFolderItemClickListener(this);

        if (mIsInSafeBox) {
            folderPathLinearLayout.setmIsInSafeBox(true);
            folderPathLinearLayout.setFirstItemText(R.string.file_gallery_safeBox_name);
        }
        mListView = (ListViewEx) findViewById(android.R.id.list);
        mEmptyView = (EmptyView) findViewById(R.id.emptyview);
        mEmptyView.setEmptyText(R.string.no_data);

        mEmptyView.setVisibility(View.GONE);
        mListView.setEmptyView(mEmptyView);
        mListView.setOnItemClickListener(this);

        mButtonSelect = (Button) findViewById(R.id.btn_select_this_folder);
        mButtonSelect.setOnClickListener(this);
        mButtonCancel = (Button) findViewById(R.id.btn_cancel_select);
        mButtonCancel.setOnClickListener(this);

        // A start path equal to the front label, or not beginning with the separator, falls back
        // to the root.
        if (getString(R.string.nav_front_name).equalsIgnoreCase(extraPath)) {
            extraPath = "/";
        } else if (!extraPath.startsWith(FileUtils.SEPARATOR)) {
            extraPath = "/";
        }

        styleType = extras.getInt(STYLE_TYPE, UPLOAD_PATH_SELECT_STYLE_A);
        initTitleStyle(); // init title

        // Create an empty adapter we will use to display the loaded data.
        mListAdapter = new AbstractFileNetListAdapter(getApplicationContext());
        mListView.setAdapter(mListAdapter);
        mListView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);

        // mCurrentPath is set before browseTo so setCurrentPath compares against the start path
        // itself.
        mCurrentPath = extraPath;
        browseTo(extraPath, FilterType.EDirectory);

        // The timer is created after the first browseTo and started only when a folder is created
        // outside the safe box; its expiry goes to SelectFolderTaskListener.
        timerHelper = new CountdownTimer(delay, new SelectFolderTaskListener(this));

        // Outside the safe box a diff of the cloud file table is also requested; its success ends
        // the load through DiffResultReceiver.
        if (!mIsInSafeBox) {
            diff();
        }
    }

    final void diff() {
        CloudFileOperator.diff(getApplicationContext(), mDiffResultReceiver);
    }

    /**
     * Builds a loader over the safe-box or cloud-files directory URI for the folder named in the
     * bundle, using the adapter's projection and the stored sort rule. The 500 ms throttle limits
     * how often table changes reach onLoadFinished.
     */
    @Override
    public Loader<Cursor> onCreateLoader(int aLoaderId, Bundle aBundle) {
        CursorLoader loader = null;
        String aDir = aBundle.getString(DIRECTORY);

        if (mIsInSafeBox) {
            loader = new SafeCursorLoader(getApplicationContext(),
                    SafeBoxFilesUri.buildDirectoryUri2(aDir, AccountUtils.getInstance().getBduss()),
                    AbstractFileNetListAdapter.Query.PROJECTION,
                    null, null,
                    new SortRulePrefs().getSortRule());
        } else {
            loader = new SafeCursorLoader(getApplicationContext(),
                    CloudFiles.buildDirectoryUri(aDir, AccountUtils.getInstance().getBduss()),
                    AbstractFileNetListAdapter.Query.PROJECTION,
                    null, null,
                    new SortRulePrefs().getSortRule());
        }
        loader.setUpdateThrottle(500);
        return loader;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops saved scroll positions and stops the countdown that a folder creation may have
        // started.
        mHistoryListViewPosition.clear();
        if (timerHelper != null) {
            timerHelper.stop();
        }
    }

    /**
     * Crumb click: the path gets a trailing separator and becomes current before loading. The safe
     * box only reloads the local table, while the cloud side also refreshes from the server.
     */
    @Override
    public void onFolderItemClicked(View view, String aDir) {
        aDir = appendPathConnector(aDir);
        mCurrentPath = aDir;
        if (mIsInSafeBox) {
            folderClickedInSafeBox(aDir);
        } else {
            browseTo(mCurrentPath, FilterType.EDirectory);
        }
    }

    /**
     * Opens a child row. The current folder's scroll position is saved under its loader id first,
     * so going back can restore it. Column 2 holds the path and column 3 is passed with it to
     * stripPrefix; the result is opened with browseTo.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        final Adapter adapter = parent.getAdapter();
        final Cursor cursor = (Cursor) adapter.getItem(position);
        String aTargetDir = appendPathConnector(mCurrentPath);
        if (!TextUtils.isEmpty(aTargetDir)) {
            pushHistoryListViewPosition(aTargetDir.toLowerCase().hashCode());
        }
        mCurrentPath = cursor.getString(2);
        mCurrentPath = CloudFileUtils.stripPrefix(mCurrentPath, cursor.getString(3));
        browseTo(mCurrentPath, FilterType.EAllFiles);
    }

    /**
     * Only the loader whose id matches the current folder fills the list; cursors from older
     * folders' loaders are ignored. A non-empty result ends the load at once, but an empty one
     * waits for the server, so "no data" does not show before the refresh.
     */
    @Override
    public void onLoadFinished(Loader<Cursor> aLoader, Cursor aCursor) {
        final int id = aLoader.getId();
        int size = 0;
        if (aCursor != null) {
            size = aCursor.getCount();
        }

        // mCurrentPath is null once browseBack has gone past the top level, and no cursor is
        // applied then.
        if (!TextUtils.isEmpty(mCurrentPath)) {
            mIsLocalLoadFinish = true;
            String aTargetDir = mCurrentPath;
            aTargetDir = appendPathConnector(aTargetDir);

            if (id == aTargetDir.toLowerCase().hashCode()) {
                mListAdapter.swapCursor(aCursor);
                if (size == 0) {
                    if (mIsServerLoadFinish) {
                        requestEnd();
                    }
                } else {
                    requestEnd();
                }
                // A saved position is applied once and then removed. Without one, a newly opened
                // folder starts at the top and a reload of the same folder keeps its place.
                Pair<Integer, Integer> lvPos = mHistoryListViewPosition.get(id);
                if (lvPos != null) {
                    mHistoryListViewPosition.remove(id);
                    mListView.setSelectionFromTop(lvPos.first, lvPos.second);
                } else if (mLastLoaderId != id) {
                    mListView.setSelection(0);
                }

                mLastLoaderId = id;
            }
        }
    }

    /**
     * 文件夹树结构中点击了某个文件夹的时候调用这个方法
     *
     * @param view 被点击的文件夹item的ImageView部分
     */
    public void onPickDirectoryRelativeLayoutClicked(View view) {
        // The row index is found from the clicked view and checked against the adapter count, so a
        // view no longer in the list is ignored; unlike onItemClick, this saves no scroll
        // position.
        if (view != null && mListView != null && mListAdapter != null && view.getParent() != null) {
            int index = mListView.getPositionForView(view);
            if (index < 0 || index >= mListAdapter.getCount()) {
                return;
            }

            Cursor cursor = (Cursor) mListAdapter.getItem(index);
            if (cursor != null) {
                mCurrentPath = cursor.getString(2);
                mCurrentPath = CloudFileUtils.stripPrefix(mCurrentPath, cursor.getString(3));
                browseTo(mCurrentPath, FilterType.EDirectory);
            }
        }
    }

    /**
     * Any reset clears the list, including the one browseBack causes by destroying the child's
     * loader before the parent's cursor arrives.
     */
    @Override
    public void onLoaderReset(Loader<Cursor> aLoader) {
        final int id = aLoader.getId();
        mListAdapter.swapCursor(null);
    }

    /**
     * Returns mCurrentPath without a trailing separator (a crumb, Back and a new folder keep one),
     * "/" for the root; the upload styles also count a statistics event.
     */
    private void onButtonSelectPathClicked() {
        String path = mCurrentPath;
        if (styleType == UPLOAD_PATH_SELECT_STYLE_A || styleType == UPLOAD_PATH_SELECT_STYLE_B) {
            NetdiskStatisticsLog.updateCount("fileupload_change_path");
        }
        appendPathConnector(path);
        // With "/" as separator, "/docs/" becomes "/docs", while "/" has length 1 and stays the
        // root.
        if (path.length() > 1 && path.endsWith(FileUtils.SEPARATOR)) {
            path = path.substring(0, path.length() - 1);
        }

        Intent res = new Intent();
        res.putExtra(SELECT_PATH, path);
        setResult(RESULT_OK, res);
        finish();
    }

    /**
     * Opens the create-folder dialog under the current folder. The style value passed is 0 for
     * both upload styles, 1 for move, 3 for copy and -1 otherwise. The outcome arrives in
     * mCreateDirectoryResultReceiver.
     */
    private void onButtonCreateOkClicked() {
        String aDirectoryPath = mCurrentPath;
        aDirectoryPath = appendPathConnector(aDirectoryPath);
        int styleCreateFolder = 0;
        if (styleType == FILE_MOVE_STYLE) {
            styleCreateFolder = 1;
        } else if (styleType == COPY_BY_USER_STYLE) {
            styleCreateFolder = 3;
        } else if (styleType != UPLOAD_PATH_SELECT_STYLE_A && styleType != UPLOAD_PATH_SELECT_STYLE_B) {
            styleCreateFolder = -1;
        }
        CreateFolderHelper createFolderHelper = new CreateFolderHelper(SelectFolderActivity.this, mCreateDirectoryResultReceiver, aDirectoryPath, null, styleCreateFolder);
        createFolderHelper.showCreateFolderDialog();
    }

    /**
     * Adds a trailing separator unless one is already there; null is returned unchanged.
     */
    private String appendPathConnector(String aPath) {
        if (aPath != null && !aPath.endsWith(FileUtils.SEPARATOR)) {
            aPath = aPath + FileUtils.SEPARATOR;
        }
        return aPath;
    }

    /**
     * Closes any dialog tracked in mDialog, then toasts whether the folder was created.
     */
    final void showCreateFolder(boolean resultForShow) {
        if (mDialog != null) {
            mDialog.dismiss();
            mDialog = null;
        }

        int msgRes = R.string.path_create_success;
        if (!resultForShow) {
            msgRes = R.string.path_create_failed;
        }

        ToastHelper.showToast(msgRes);
    }

    /**
     * Asks the service for dir's listing; the result reaches mGetDirectoryFileListResultReceiver,
     * which sets the server flag.
     */
    private void sendPageListRequest(String dir) {
        CloudFileOperator.getDirectoryFileList(getApplicationContext(), mGetDirectoryFileListResultReceiver, dir, true);
    }

    /**
     * Starts the picker with the start path and style in the extras; the chosen path comes back
     * under SELECT_PATH with RESULT_OK.
     */
    public static void startActivityForResult(Activity anActivity, String aPath, int aStyleType, int aRequestCode) {
        Intent target = new Intent(anActivity, SelectFolderActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString(SELECT_PATH, aPath);
        bundle.putInt(STYLE_TYPE, aStyleType);
        target.putExtras(bundle);
        anActivity.startActivityForResult(target, aRequestCode);
    }

    /**
     * 设置当前跳转的目录
     *
     * @param aDirectory 要跳转到的目录
     */
    private void setCurrentPath(String aDirectory, String aAlas) {
        // Compares case-insensitively after giving mCurrentPath the trailing separator that
        // aDirectory has. So "/Docs" stays current when aDirectory is "/docs/", and only a real
        // change replaces it.
        String path = mCurrentPath;
        if (aDirectory.endsWith(FileUtils.SEPARATOR) && !mCurrentPath.endsWith(FileUtils.SEPARATOR)) {
            path = mCurrentPath + FileUtils.SEPARATOR;
        }
        if (!path.equalsIgnoreCase(aDirectory)) {
            mCurrentPath = aDirectory;
        }
    }

    @Override
    public void onRightButtonClicked() {
        onButtonCreateOkClicked();
    }

    /**
     * Records the first visible row and its top offset so setSelectionFromTop can put the list
     * back exactly; with no child view the offset is 0.
     */
    private void pushHistoryListViewPosition(int aHashCode) {
        int index = mListView.getFirstVisiblePosition();
        View view = mListView.getChildAt(0);
        int top = 0;
        if (view != null) {
            top = view.getTop();
        }
        Pair<Integer, Integer> position = new Pair<Integer, Integer>(index, top);
        mHistoryListViewPosition.put(aHashCode, position);
    }

    /**
     * On code 1 the new folder's path from the result bundle becomes current and is opened, and
     * outside the safe box the countdown starts. On code 2 the account handlers see the error code
     * and remote info before the failure toast.
     */
    static class CreateDirectoryResultReceiver extends WeakRefResultReceiver<SelectFolderActivity> {

        CreateDirectoryResultReceiver(SelectFolderActivity activity, Handler handler) {
            super(activity, handler);
        }

        @Override
        protected void onResult(@NonNull SelectFolderActivity activity, int resultCode, Bundle resultData) {
            switch (resultCode) {
                case 1:
                    activity.showCreateFolder(true);
                    activity.mCurrentPath = resultData.getString("com.baidu.netdisA.RESULT");
                    // browseTo resets both load flags and asks the server again, so the new
                    // folder's listing is fetched fresh.
                    activity.browseTo(activity.mCurrentPath, FilterType.EAllFiles);
                    if (!activity.mIsInSafeBox) {
                        activity.timerHelper.start();
                    }
                    break;
                case 2:
                    if (resultData.containsKey("com.baidu.netdisA.ERROR")) {
                        int errorCode = resultData.getInt("com.baidu.netdisA.ERROR");
                        new AccountErrorHandler().handleErrorCode(activity, errorCode);
                        RemoteExceptionInfo info = resultData.getParcelable("com.baidu.netdisA.ERROR_INFO");
                        new AccountErrorHandler().handleRemoteException(activity, info);
                    }

                    activity.showCreateFolder(false);
                    break;
            }
        }
    }

    /**
     * Receives the diff outcome. Success ends the load directly, since the local table is then
     * current. On failure it toasts a network error, or a failure message once the account
     * handlers decline the error, except for the one error code excluded below.
     */
    static class DiffResultReceiver extends WeakRefResultReceiver<SelectFolderActivity> {

        private final long mBeginTime;

        DiffResultReceiver(SelectFolderActivity activity, Handler replyHandler, long aBeginTime) {
            super(activity, replyHandler);
            mBeginTime = aBeginTime;
        }

        @Override
        protected void onResult(@NonNull SelectFolderActivity activity, int resultCode, Bundle resultData) {
            switch (resultCode) {
                case 1: {
                    // we now know the server now has current files list, so just
                    // load local DB data
                    activity.requestEnd();
                    long endTime = System.currentTimeMillis();
                    String begin = activity.sDateFormat.format(new Date(endTime));
                }
                break;
                case 2: {
                    if (ServiceHelper.hasNetworkError(resultData)) {
                        ToastHelper.showToast(R.string.network_error);
                    } else if (resultData.containsKey("com.baidu.netdisA.ERROR")) {
                        int errorCode = resultData.getInt("com.baidu.netdisA.ERROR");
                        RemoteExceptionInfo info = resultData.getParcelable("com.baidu.netdisA.ERROR_INFO");
                        boolean isHandled = new AccountErrorHandler().handleErrorCode(activity, errorCode);
                        if (!isHandled) {
                            isHandled = new AccountErrorHandler().handleRemoteException(activity, info);
                        }
                        if (!isHandled && 31034 != errorCode) {
                            ToastHelper.showToast(R.string.create_directory_failed);
                        }
                    } else {
                        ToastHelper.showToast(R.string.create_directory_failed);
                    }
                }
                break;
                default:
                    break;
            }
        }
    }

    /**
     * Handles the answers to both the cloud and the safe-box listing requests. Whatever the code,
     * the server side counts as done, and the load ends if the local loader has already delivered.
     * Only code 2 without a network error leads to error handling, where the safe-box helper is
     * asked before the account handlers.
     */
    static class GetDirectoryFileListResultReceiver extends WeakRefResultReceiver<SelectFolderActivity> {
        GetDirectoryFileListResultReceiver(SelectFolderActivity activity, Handler handler) {
            super(activity, handler);
        }

        @Override
        protected void onResult(@NonNull SelectFolderActivity activity, int resultCode, Bundle resultData) {
            // Set before the switch so even a failed request unlocks the controls instead of
            // leaving the view busy.
            activity.mIsServerLoadFinish = true;
            if (activity.mIsLocalLoadFinish) {
                activity.requestEnd();
            }

            switch (resultCode) {
                case 2: {
                    if (!ServiceHelper.hasNetworkError(resultData)) {
                        if (resultData.containsKey("com.baidu.netdisA.ERROR")) {
                            int errorCode = resultData.getInt("com.baidu.netdisA.ERROR");
                            boolean isHandled = SafeBoxErrorHelper.handleErrorCode(activity, errorCode);
                            if (!isHandled) {
                                new AccountErrorHandler().handleErrorCode(activity, errorCode);
                                RemoteExceptionInfo info = resultData.getParcelable("com.baidu.netdisA.ERROR_INFO");
                                new AccountErrorHandler().handleRemoteException(activity, info);
                            }
                        }
                    }
                }
                break;
            }
        }
    }
}
