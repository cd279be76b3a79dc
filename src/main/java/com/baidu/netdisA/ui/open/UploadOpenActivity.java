/*
 * Lets the user pick a cloud folder as the upload destination for a list of local files passed in
 * the launching intent. The intent also carries a conflict strategy, a session id and callback
 * params. Each visited directory gets its own cursor loader, whose id is the hash of the
 * lower-cased path with a trailing separator. A directory-list request and a periodic diff run
 * alongside the loaders, and their results come back through weak-reference result receivers on
 * one main-thread Handler. mCurrentPath is the shared state: browseTo, browseBack and the click
 * handlers move it, and onLoadFinished accepts only the loader whose id matches it. Select may
 * first show a privilege guide, then starts the transfer and finishes; cancel, or backing out past
 * the root, broadcasts an error reason instead.
 */
package com.baidu.netdisA.ui.open;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.util.Log;
import android.util.Pair;
import android.util.SparseArray;
import android.view.View;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListAdapter;

import com.baidu.netdisA.BaseActivity;
import com.baidu.netdisA.R;
import com.baidu.netdisA.account.AccountUtils;
import com.baidu.netdisA.account.IPrivilegeChangedGuideCallback;
import com.baidu.netdisA.account.PrivilegeChangedGuideHelper;
import com.baidu.netdisA.account.ui.PrivilegeChangedGuideActivity;
import com.baidu.netdisA.base.service.ServiceHelper;
import com.baidu.netdisA.base.utils.FileType;
import com.baidu.netdisA.cloudfile.job.CloudFileOperator;
import com.baidu.netdisA.cloudfile.storage.db.CloudFiles;
import com.baidu.netdisA.cloudfile.storage.state.DiffState;
import com.baidu.netdisA.cloudfile.storage.state.SortRulePrefs;
import com.baidu.netdisA.cloudfile.utils.CloudFileUtils;
import com.baidu.netdisA.kernel.file.FileUtils;
import com.baidu.netdisA.kernel.net.exception.RemoteExceptionInfo;
import com.baidu.netdisA.kernel.storage.db.SafeCursorLoader;
import com.baidu.netdisA.kernel.util.CollectionUtils;
import com.baidu.netdisA.kernel.util.WeakRefResultReceiver;
import com.baidu.netdisA.localfile.utility.FilterType;
import com.baidu.netdisA.open.service.CallbackParams;
import com.baidu.netdisA.statistics.NetdiskStatisticsLogForMutilFields;
import com.baidu.netdisA.transfer.transmitter.util.CountdownTimer;
import com.baidu.netdisA.ui.account.AccountErrorHandler;
import com.baidu.netdisA.ui.cloudfile.presenter.CreateFolderHelper;
import com.baidu.netdisA.ui.localfile.baseui.AbstractFileNetListAdapter;
import com.baidu.netdisA.ui.localfile.baseui.FolderItemClickListener;
import com.baidu.netdisA.ui.widget.EmptyView;
import com.baidu.netdisA.ui.widget.FolderPathLayout;
import com.baidu.netdisA.ui.widget.ListViewEx;
import com.baidu.netdisA.ui.widget.titlebar.CommonTitleBar;
import com.baidu.netdisA.ui.widget.titlebar.ICommonTitleBarClickListener;
import com.baidu.netdisA.util.ToastHelper;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;

public class UploadOpenActivity extends BaseActivity
        implements LoaderManager.LoaderCallbacks<Cursor>, View.OnClickListener, AdapterView.OnItemClickListener,
        IPrivilegeChangedGuideCallback, FolderItemClickListener, ICommonTitleBarClickListener {

    private static final String TAG = "UploadOpenActivity";
    /**
     * Bundle key that browseTo and browseBack use to pass the directory to onCreateLoader.
     */
    private static final String DIRECTORY = "DIRECTORY";

    private EmptyView mEmptyView;
    private ListViewEx mListView;
    private FolderPathLayout mFolderPathLinearLayout; // 文件夹路径
    private AbstractFileNetListAdapter mListAdapter;
    private GetDirectoryFileListResultReceiver mGetDirectoryFileListResultReceiver;
    private DiffResultReceiver mDiffResultReceiver;

    /**
     * Built in onCreate with a 15000 ms period, restarted after a folder is created, and cancelled
     * and nulled in onDestroy.
     */
    CountdownTimer timerHelper;


    /**
     * Set at the end of each browseTo; DiffResultReceiver logs the time elapsed since this value
     * when a diff succeeds.
     */
    long beginTime;
    /**
     * onBackPressed and showCreateFolder dismiss and clear this before doing anything else.
     */
    private Dialog mDialog = null;
    /**
     * Starts at the root. It does not always end with a separator, so every comparison with a
     * loader id goes through appendPathConnector first.
     */
    String mCurrentPath = "/";
    private Button mButtonSelect;
    private Button mButtonCancel;

    private OpenStorageHelper mProviderHelper;

    private ArrayList<String> mLocalPathList;
    /**
     * Read from the intent extras in onCreate and passed unchanged to startTransfer.
     */
    private int mConflictStrategy;

    private CreateDirectoryResultReceiver mCreateDirectoryResultReceiver;
    private CommonTitleBar mTitleManager;

    private final int delay = 15 * 1000;

    @Override
    protected int getLayoutId() {
        return R.layout.net_pick_activity_open;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // requestWindowFeature has to be called before window content is added, so it comes before
        // super.onCreate.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        Bundle extras = getIntent().getExtras();
        // Without extras, or with an empty file list, the activity finishes at once and no loader,
        // receiver or timer is created.
        if (extras == null) {
            finish();
        } else {
            mLocalPathList = extras.getStringArrayList("com.baidu.netdisA.extra.UPLOAD_FILES_LIST");
            if (CollectionUtils.isCollectionEmpty(mLocalPathList)) {
                finish();
            } else {
                // The Handler is created on the UI thread, so all three receivers deliver their
                // results on the main thread, where touching views is allowed.
                Handler handler = new Handler();
                mGetDirectoryFileListResultReceiver = new GetDirectoryFileListResultReceiver(this, handler);
                mDiffResultReceiver = new DiffResultReceiver(this, handler);
                mCreateDirectoryResultReceiver = new CreateDirectoryResultReceiver(this, handler);
                mConflictStrategy = extras.getInt("com.baidu.netdisA.extra.CONFLICT_STRATEGY");
                // Browsing starts at the root, and an initial diff is requested right away instead
                // of waiting for the first timer tick.
                browseTo(mCurrentPath, FilterType.EDirectory);
                // 定时刷新 diff
                timerHelper = new CountdownTimer(15000L, new UploadDiffListener(this));
                diff();
                mProviderHelper = new OpenStorageHelper();
            }
        }
    }

    private void onButtonCreateOkClicked() {
        // The new folder is created under the current directory, always given with a trailing
        // separator.
        String directPath = appendPathConnector(mCurrentPath);
        CreateFolderHelper createFolderHelper = new CreateFolderHelper(this, mCreateDirectoryResultReceiver,
                directPath, null, 0);
        createFolderHelper.showCreateFolderDialog();

    }

    /**
     * 对给定路径结尾追加路径分隔符
     *
     * @param path 给定文件夹路径
     * @return 转换后的路径
     */
    private String appendPathConnector(String path) {
        // A null path is returned as is. "/a" becomes "/a/", and "/a/" is unchanged.
        String ret = path;
        if (null != path && !path.endsWith(FileUtils.SEPARATOR)) {
            ret += FileUtils.SEPARATOR;
        }
        return ret;
    }

    /**
     * Get the parent path of the given path.
     * <p/>
     * Example: /One/Two/Three/ gives /One/Two/
     *
     * @param path path
     * @return The parent of the given path. null if path is the root path.
     */
    private String getParentPath(String path) {
        // Trace: "/One/Two" and "/One/Two/" both trim to "/One/Two", the last separator is at
        // index 4, giving "/One/". "/One" gives "/", and "/" gives null. A path with no separator
        // comes back unchanged.
        String parentPath = path;
        if (path.equalsIgnoreCase("/")) {
            parentPath = null;
        } else {
            parentPath = path;
            if (path.endsWith(FileUtils.SEPARATOR)) {
                parentPath = path.substring(0, path.length() - 1);
            }
            int index = parentPath.lastIndexOf(FileUtils.SEPARATOR);
            if (index != -1) {
                parentPath = parentPath.substring(0, index + 1);
            }
        }
        return parentPath;
    }

    /**
     * 设置进度条结束.
     */
    final void requestEnd() {
        // Runs when the current directory's cursor arrives and when a diff succeeds. It ends the
        // busy state that browseTo set up and re-enables the create and select controls.
        displayView();
        setCreateAndSelectEnable(true);
    }

    /**
     * 显示加载中状态, 隐藏列表和空视图
     */
    public void displayBusy() {

        // Hides both the list and the empty view. browseTo may then turn the empty view back on
        // with a loading message.
        mEmptyView.setVisibility(View.GONE);
        getCurrentShowListView().setVisibility(View.GONE);
    }

    public void displayView() {
        Log.i(TAG, "refreshAdapterStatus.mListAdapter.getCount:" + mListAdapter.getCount());
        // An empty adapter shows the "no data" empty view. The list itself is always made visible,
        // so the ListView's own empty-view handling decides what appears.
        if (mListAdapter.isEmpty()) {
            mEmptyView.setLoadNoData(R.string.empty_text_kong);
        } else {
            mEmptyView.setVisibility(View.GONE);
        }
        getCurrentShowListView().setVisibility(View.VISIBLE);

    }

    /**
     * 返回当前被显示的listview容器.
     *
     * @return listview容器
     */
    public ListViewEx getCurrentShowListView() {
        return mListView;
    }

    /**
     * 返回当前被显示listview容器的adapter.
     *
     * @return listview容器的adapter
     */
    public AbstractFileNetListAdapter getCurrentShowListViewAdapter() {
        return mListAdapter;
    }

    /**
     * 设置创建文件夹和移动到按钮状态.
     *
     * @param enable true - 可用状态, false - 不可用状态
     */
    private void setCreateAndSelectEnable(boolean enable) {
        // The title bar's right button is the create-folder action (see onRightButtonClicked). It
        // is disabled together with Select while a directory is loading.
        mTitleManager.setRightEnable(enable);
        mButtonSelect.setEnabled(enable);
    }

    @Override
    protected void initView() {
        if (mTitleManager == null) {
            mTitleManager = new CommonTitleBar(this);
        }

        mTitleManager.setTopTitleBarClickListener(this);
        mTitleManager.setCenterLabel(R.string.upload_select_add_wordings);
        mTitleManager.setRightLabel(R.string.cloud_move_file_create_document);

        mFolderPathLinearLayout = (FolderPathLayout) findViewById(R.id.folder_path_layout);
        mFolderPathLinearLayout.setFolderItemClickListener(this);

        // browseTo and displayView use these views and the adapter, so initView must have run
        // before the first browseTo in onCreate.
        mListView = (ListViewEx) findViewById(android.R.id.list);
        mEmptyView = (EmptyView) findViewById(R.id.pick_page_no_account_empty);
        mEmptyView.setEmptyText(R.string.empty_text_kong);
        mEmptyView.setVisibility(View.GONE);
        mListView.setEmptyView(mEmptyView);
        mListView.setOnItemClickListener(this);
        mListView.setAdapter(mListAdapter = new AbstractFileNetListAdapter(getApplicationContext()));
        mListView.setChoiceMode(AbsListView.CHOICE_MODE_SINGLE);
        mButtonSelect = (Button) findViewById(R.id.select);
        mButtonSelect.setOnClickListener(this);
        mButtonCancel = (Button) findViewById(R.id.cancel);
        mButtonCancel.setOnClickListener(this);
    }

    @Override
    public void onFolderItemClicked(View view, String path) {
        // Breadcrumb clicks navigate directly to the tapped ancestor without saving the current
        // scroll position.
        mCurrentPath = appendPathConnector(path);

        browseTo(mCurrentPath, FilterType.EDirectory);
    }

    @Override
    public void onRightButtonClicked() {
        onButtonCreateOkClicked();

    }

    final void browseTo(String aTargetDir, FilterType aFilterType) {
        // The trailing separator makes "/a" and "/a/" map to the same loader id.
        if (!aTargetDir.endsWith(FileUtils.SEPARATOR)) {
            aTargetDir += FileUtils.SEPARATOR;
        }

        mListView.setVisibility(View.VISIBLE);


        mFolderPathLinearLayout.refreshViews(aTargetDir);


        displayBusy();

        // The loading text appears only when nothing is shown yet; otherwise the old rows stay in
        // the adapter until the new cursor is swapped in.
        if (mListAdapter.getCount() == 0) {
            mEmptyView.setLoading(R.string.loading_get_file_list);
        }
        setCreateAndSelectEnable(false);

        Bundle bundleUri = new Bundle();
        bundleUri.putString(UploadOpenActivity.DIRECTORY, aTargetDir);
        // Example: "/Docs" becomes "/Docs/", then "/docs/", and that string's hashCode is the id.
        // Directories whose names differ only in case share a loader.
        final int loaderId = aTargetDir.toLowerCase().hashCode();


        Log.d(TAG, "dir,id:" + aTargetDir + "," + loaderId);

        // initLoader reuses an existing loader with the same id and redelivers its last cursor, so
        // revisiting a directory shows cached rows immediately.
        getSupportLoaderManager().initLoader(loaderId, bundleUri, this);

        // With mCurrentPath "/a" and aTargetDir "/a/", both compare equal after a separator is
        // appended, so mCurrentPath keeps its form. With a different path, mCurrentPath is
        // replaced by aTargetDir.
        setCurrentPath(aTargetDir, "");
        beginTime = System.currentTimeMillis();

        // The server listing is requested only when DiffState reports no diff result. Otherwise
        // only the local loader supplies the rows.
        if (!DiffState.isDiffResult()) {
            sendPageListRequest(aTargetDir);
        }

        setBottomBtnText();

    }

    /**
     * Returns true when there is no parent left, which tells onBackPressed to leave the activity.
     * Trace: "/a/b/" destroys the loader for "/a/b/" and loads "/a/". From "/", the parent is
     * null, so the result is true.
     */
    boolean browseBack() {
        boolean ret = false;
        if (TextUtils.isEmpty(mCurrentPath)) {
            ret = true;
        } else {
            int loaderId = appendPathConnector(mCurrentPath).toLowerCase().hashCode();
            // The child's loader is destroyed, so a later visit creates a fresh loader instead of
            // reusing its cursor.
            getSupportLoaderManager().destroyLoader(loaderId);
            mCurrentPath = getParentPath(mCurrentPath);
            ret = TextUtils.isEmpty(mCurrentPath);
            if (!ret) {

                mFolderPathLinearLayout.refreshViews(mCurrentPath);
                setCreateAndSelectEnable(false);
                setBottomBtnText();
                Bundle bundleUri = new Bundle();
                bundleUri.putString(UploadOpenActivity.DIRECTORY, mCurrentPath);
                // getParentPath keeps the trailing separator, so this id matches the one
                // onLoadFinished computes for the parent, and the scroll position saved in
                // onItemClick can be restored.
                getSupportLoaderManager().initLoader(mCurrentPath.toLowerCase().hashCode(), bundleUri, this);

            }
        }

        return ret;
    }

    final void diff() {
        // The result goes to DiffResultReceiver. The timer built in onCreate is handed a listener
        // holding this activity.
        CloudFileOperator.diff(getApplicationContext(), mDiffResultReceiver);
    }

    private void sendPageListRequest(String aDirectory) {//发送请求文件列表接口
        CloudFileOperator.getDirectoryFileList(getApplicationContext(), mGetDirectoryFileListResultReceiver, aDirectory,
                true);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Clear saved list view position.
        mHistoryListViewPosition.clear();
        // Cancelling stops further timed diffs after the activity is gone.
        if (null != timerHelper) {
            timerHelper.cancel();
            timerHelper = null;
        }
    }

    @Override
    public void onBackButtonClicked() {
        onBackPressed();
    }

    @Override
    public void onBackPressed() {

        // An open dialog takes the back press first. Only when none is showing does back navigate
        // to the parent directory.
        if (null != mDialog && mDialog.isShowing()) {
            mDialog.dismiss();
            mDialog = null;
        } else {
            if (browseBack()) {
                // Leaving from the root tells the caller through the same "reason" broadcast that
                // the cancel button sends.
                sendError(-6);
                super.onBackPressed();
            }
        }
    }

    private void setCurrentPath(String path, String afterMove) {
        // The second argument is not read.
        String validPath = path.endsWith(FileUtils.SEPARATOR) ? appendPathConnector(mCurrentPath) : mCurrentPath;
        if (!validPath.equalsIgnoreCase(path)) {
            mCurrentPath = path;
        }

    }

    /**
     * 设置底部选择按钮的文字
     */
    private void setBottomBtnText() {
        mButtonSelect.setText(getString(R.string.pick_select_text, getCurrentDirectoryName()));
    }

    private String getCurrentDirectoryName() {
        String currentName = null;

        String target = mCurrentPath;

        // Two fixed app directories and the root show localized labels instead of their path
        // segment.
        if ("/apps".equals(target) || target.equalsIgnoreCase("/apps" + FileUtils.SEPARATOR)) {

            currentName = getResources().getString(R.string.file_listview_curDir_apps_name_documents);

        } else if ("/apps/album".equals(target) || target.equalsIgnoreCase("/apps/album" + FileUtils.SEPARATOR)) {

            currentName = getResources().getString(R.string.file_listview_curDir_apps_name_album);

        } else if (target.equalsIgnoreCase("/")) {
            currentName = getString(R.string.file_folder_view_root_folder_label);
        } else {
            // Otherwise the last path segment is used. Trace: "/a/b/" becomes "/a/b", the last
            // separator is at index 2, giving "b".
            target = (target.endsWith(FileUtils.SEPARATOR) ? target.substring(0, target.length() - 1) : target);
            int index = target.lastIndexOf(FileUtils.SEPARATOR);

            if (index != -1) {
                currentName = target.substring(index + 1, target.length());
            } else {
                currentName = target;
            }
        }
        return currentName;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        ListAdapter adapter = (ListAdapter) adapterView.getAdapter();
        Cursor cursor = (Cursor) adapter.getItem(position);

        // The current directory's scroll position is saved under its loader id before leaving it,
        // so onLoadFinished can restore it when the user comes back.
        pushHistoryListViewPosition(appendPathConnector(mCurrentPath).toLowerCase().hashCode());

        // Columns 2 and 3 of AbstractFileNetListAdapter.Query.PROJECTION are combined by
        // stripPrefix to produce the directory path to open.
        mCurrentPath = cursor.getString(2);
        mCurrentPath = CloudFileUtils.stripPrefix(mCurrentPath, cursor.getString(3));

        browseTo(mCurrentPath, FilterType.EAllFiles);

    }

    public void onPickDirectoryRelativeLayoutClicked(View view) {
        if (view != null && mListView != null && mListAdapter != null && view.getParent() != null) {
            // getPositionForView maps the tapped row view back to its adapter position. The range
            // check drops views that no longer map to a valid row. Unlike onItemClick, this path
            // saves no scroll position.
            int itemIndex = mListView.getPositionForView(view);

            if (itemIndex >= 0 && itemIndex < mListAdapter.getCount()) {
                Cursor cursor = (Cursor) mListAdapter.getItem(itemIndex);
                if (cursor != null) {
                    mCurrentPath = cursor.getString(2);
                    mCurrentPath = CloudFileUtils.stripPrefix(mCurrentPath, cursor.getString(3));

                    browseTo(mCurrentPath, FilterType.EDirectory);
                }
            }
        }
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle bundle) {
        // The bundle always comes from browseTo or browseBack and holds the directory under
        // DIRECTORY.
        String remoteDir = bundle.getString(DIRECTORY);
        CursorLoader loader = new SafeCursorLoader(getApplicationContext(),
                CloudFiles.buildDirectoryUri(remoteDir, AccountUtils.getInstance().getBduss()),
                AbstractFileNetListAdapter.Query.PROJECTION, null, null, new SortRulePrefs().getSortRule());
        // Limits how often content changes cause a new cursor delivery: at most once every 500 ms.
        loader.setUpdateThrottle(500);
        return loader;
    }

    @Override
    public void onLoadFinished(Loader<Cursor> cursorLoader, Cursor cursor) {
        int loaderId = cursorLoader.getId();
        // Loaders for previously visited directories stay alive until destroyed and can still
        // deliver. Only the loader whose id matches the current path is shown; the others are
        // ignored.
        int count = cursor == null ? 0 : cursor.getCount();
        if (!TextUtils.isEmpty(mCurrentPath)) {

            String targetDir = appendPathConnector(mCurrentPath);

            if (loaderId == targetDir.toLowerCase().hashCode()) {
                mListAdapter.swapCursor(cursor);
                requestEnd();

                Log.d(TAG, "onLoadFinished loader " + loaderId + " getCount:" + count);
                // 恢复之前保存的列表位置
                final Pair<Integer, Integer> pair = mHistoryListViewPosition.get(loaderId);
                // A saved position is used once and then removed. With none saved, the list jumps
                // to the top only when the directory changed, so a reload of the same directory
                // keeps its scroll.
                if (pair != null) {
                    mHistoryListViewPosition.remove(loaderId);
                    mListView.setSelectionFromTop(pair.first, pair.second);
                } else if (mLastLoaderId != loaderId) {
                    mListView.setSelection(0);
                }
                mLastLoaderId = loaderId;

            }
            Log.d(TAG, "id , aTargetDir.toLowerCase().hashCode() " + loaderId + "," + targetDir.toLowerCase().hashCode()
                    + ", aTargetDir:" + targetDir + " " + mHistoryListViewPosition);
        }

    }

    @Override
    public void onLoaderReset(Loader<Cursor> cursorLoader) {
        // Releases the adapter's cursor so it no longer references data from the reset loader.
        mListAdapter.swapCursor(null);
    }

    /**
     * Handles the folder-creation result. Code 2 passes any error to the account error handler,
     * and code 1 carries the new folder path under RESULT.
     */
    static class CreateDirectoryResultReceiver extends WeakRefResultReceiver<UploadOpenActivity> {

        public CreateDirectoryResultReceiver(UploadOpenActivity target, Handler handler) {
            super(target, handler);
        }

        @Override
        protected void onResult(@NonNull UploadOpenActivity target, int resultCode, Bundle resultData) {
            switch (resultCode) {
                case 2:
                    // Create folder failed
                    if (resultData.containsKey("com.baidu.netdisA.ERROR")) {
                        int errorCode = resultData.getInt("com.baidu.netdisA.ERROR");
                        new AccountErrorHandler().handleErrorCode(target, errorCode);

                        RemoteExceptionInfo exceptionInfo = resultData.getParcelable("com.baidu.netdisA.ERROR_INFO");
                        new AccountErrorHandler().handleErrorInfo(target, exceptionInfo);

                    }
                    target.showCreateFolder(false);
                    break;
                case 1:

                    target.showCreateFolder(true);
                    // After a successful create, the screen moves into the new folder and the diff
                    // timer restarts its countdown.
                    target.mCurrentPath = resultData.getString("com.baidu.netdisA.RESULT");
                    target.browseTo(target.mCurrentPath, FilterType.EAllFiles);
                    // reset timer
                    target.timerHelper.restart();

                    break;
                default:
                    break;
            }

        }

    }

    final void showCreateFolder(boolean createOK) {
        // Any dialog is closed before the toast, whose text is chosen by the flag.
        if (mDialog != null) {
            mDialog.dismiss();
            mDialog = null;
        }
        ToastHelper.showToast(createOK ? R.string.create_folder_alert_specialchars : R.string.create_folder_alert_exist_yet);
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.cancel:
                sendError(-6);
                finish();
                break;
            case R.id.select:
                // The set is non-empty exactly when at least one listed path is a media file.
                HashSet<Byte> livenessList = new HashSet<Byte>();

                if (mLocalPathList != null && !mLocalPathList.isEmpty()) {
                    for (String path : mLocalPathList) {
                        if (!TextUtils.isEmpty(path) && FileType.isMediaFile(path)) {
                            livenessList.add((byte) 52);
                            if (livenessList.size() >= 2) {
                                break;
                            }
                        }
                    }
                }
                // When the guide helper decides to show a guide, the upload is deferred.
                // onGuideFinish resumes it if the returned status is 1.
                if (!livenessList.isEmpty()
                        && new PrivilegeChangedGuideHelper().showGuideIfNeeded(livenessList, false, this)) {
                    return;
                }

                onButtonSelectPathClicked();
                break;
            default:
                break;
        }
    }

    private void onButtonSelectPathClicked() {

        Intent intent = getIntent();
        String sessionId = intent.getStringExtra("SESSION_ID");
        mProviderHelper.startTransfer(getApplicationContext(), mLocalPathList, mCurrentPath, sessionId,
                mConflictStrategy, null);

        CallbackParams callbackParams = intent.getParcelableExtra("CALLBACK_PARAMS");
        NetdiskStatisticsLogForMutilFields.getInstance().logEvent("open_click_file_upload", callbackParams.packageName);
        finish();

    }

    public static final String SELECT_PATH = "SELECT_PATH";
    public static final String STYLE_TYPE = "STYLE_TYPE";

    /**
     * Packs SELECT_PATH and STYLE_TYPE into the extras and starts this activity for a result under
     * the given request code.
     */
    public static void startActivityForResult(Activity activity, String originPath, int styleType, int requestCode) {

        Intent intent = new Intent(activity, UploadOpenActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString(SELECT_PATH, originPath);
        bundle.putInt(STYLE_TYPE, styleType);
        intent.putExtras(bundle);
        activity.startActivityForResult(intent, requestCode);


    }

    /**
     * Builds the extras that onCreate and onButtonSelectPathClicked read: the file list, conflict
     * strategy, session id and callback params.
     */
    public static Intent getIntent(Context context, String callerId, CallbackParams callbackParams,
                                   ArrayList<String> files, int conflict) {
        return new Intent(context, UploadOpenActivity.class).putExtra("SESSION_ID", callerId)
                .putExtra("CALLBACK_PARAMS", callbackParams)
                .putStringArrayListExtra("com.baidu.netdisA.extra.UPLOAD_FILES_LIST", files)
                .putExtra("com.baidu.netdisA.extra.CONFLICT_STRATEGY", conflict);
    }

    /**
     * Only failures (code 2) are acted on. Network errors are skipped silently, and other errors
     * go to the account error handler. Success needs no handling here.
     */
    static class GetDirectoryFileListResultReceiver extends WeakRefResultReceiver<UploadOpenActivity> {

        GetDirectoryFileListResultReceiver(UploadOpenActivity target, Handler handler) {
            super(target, handler);
        }

        @Override
        protected void onResult(@NonNull UploadOpenActivity target, int resultCode, Bundle resultData) {

            switch (resultCode) {
                case 2:
                    if (!ServiceHelper.hasNetworkError(resultData)) {
                        if (resultData.containsKey("com.baidu.netdisA.ERROR")) {
                            int errorCode = resultData.getInt("com.baidu.netdisA.ERROR");
                            new AccountErrorHandler().handleErrorCode(target, errorCode);

                            RemoteExceptionInfo exceptionInfo = resultData.getParcelable("com.baidu.netdisA.ERROR_INFO");
                            new AccountErrorHandler().handleErrorInfo(target, exceptionInfo);
                        }
                    }
                    break;
                default:
                    break;
            }
        }

    }

    private void sendError(int resultCode) {
        // The broadcast repeats the caller's action and all original extras, adding the given code
        // under "reason".
        Intent intent = getIntent();
        Intent result = new Intent(intent.getAction()).putExtras(intent.getExtras()).putExtra("reason", resultCode);
        LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(result);
    }

    /**
     * Maps a loader id to a pair of (first visible position, top offset in pixels) for restoring
     * scroll when returning to that directory.
     */
    private final SparseArray<Pair<Integer, Integer>> mHistoryListViewPosition = new SparseArray<Pair<Integer, Integer>>();

    /**
     * The loader id last shown. onLoadFinished compares against it to tell a reload from a
     * directory change.
     */
    private int mLastLoaderId = 0;

    /**
     * Save current list view position onto the stack.
     *
     * @param aLoaderId id of the loader showing the current directory
     */
    private void pushHistoryListViewPosition(int aLoaderId) {
        // The first child's top is negative when that row is partly scrolled off. Restoring it
        // with setSelectionFromTop puts the list back at the exact pixel offset. With no children,
        // the offset is 0.
        int index = mListView.getFirstVisiblePosition();
        int top = 0;
        View v = mListView.getChildAt(0);
        if (v != null) {
            top = v.getTop();
        }

        mHistoryListViewPosition.put(aLoaderId, new Pair<Integer, Integer>(index, top));
    }

    @Override
    public void onGuideFinish(int privilegeStatus) {
        // Only status 1 continues the upload. Any other status leaves the user on the picker.
        if (privilegeStatus == 1 && mLocalPathList != null) {
            onButtonSelectPathClicked();
        }
    }

    @Override
    public void onShowGuide(HashSet<Byte> livenessList) {
        // The guide activity is not started once this activity is finishing.
        if (!isFinishing()) {
            PrivilegeChangedGuideActivity.startUploadDialogActivity(this, livenessList, this);
        }
    }

    /**
     * Code 1 ends the busy state and logs how long the diff took since beginTime. Code 2 shows a
     * network toast, or passes the error to the account handlers; the generic list-error toast
     * appears only when neither handler takes the error and the code is not 31034, or when no
     * error code is present.
     */
    static class DiffResultReceiver extends WeakRefResultReceiver<UploadOpenActivity> {


        /**
         * Used only to format the log timestamp. "hh" gives 12-hour time.
         */
        private final SimpleDateFormat mDateFormat = new SimpleDateFormat("yyyy-MM-dd  hh:mm:ss");

        DiffResultReceiver(UploadOpenActivity target, Handler handler) {
            super(target, handler);
        }

        @Override
        protected void onResult(@NonNull UploadOpenActivity target, int resultCode, Bundle resultData) {
            switch (resultCode) {
                case 1:
                    target.requestEnd();
                    long endTime = System.currentTimeMillis();
                    String time = mDateFormat.format(new Date(endTime));
                    Log.d(TAG, "processPageListResult all end- begin time:" + time + " time:"
                            + (endTime - target.beginTime));
                    break;
                case 2:
                    if (ServiceHelper.hasNetworkError(resultData)) {
                        ToastHelper.showToast(R.string.file_service_earse_tip);
                    } else {
                        if (resultData.containsKey("com.baidu.netdisA.ERROR")) {
                            int errorCode = resultData.getInt("com.baidu.netdisA.ERROR");
                            RemoteExceptionInfo exceptionInfo = resultData.getParcelable("com.baidu.netdisA.ERROR_INFO");
                            if (!new AccountErrorHandler().handleErrorCode(target, errorCode)
                                    && !new AccountErrorHandler().handleErrorInfo(target, exceptionInfo)
                                    && 31034 != errorCode) {
                                ToastHelper.showToast(R.string.file_service_list_error);
                            }

                        } else {
                            ToastHelper.showToast(R.string.file_service_list_error);
                        }

                    }
                    break;
                default:
                    break;
            }
        }
    }

}
