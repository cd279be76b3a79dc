/*
 * Lists cloud files for an outside open request and routes each tapped item by the intent action.
 * Folders open, and preview requests launch a file dialog. Single-choice link requests ask the
 * presenter for download links and then finish. Other actions enter multi-select edit mode.
 * onCreate parses the launching intent first, since its categories feed both the loader's where
 * clause and the adapter. The stored sort rule is checked on resume, and a sort menu choice
 * reloads the list through refreshListBySort. Any child screen that returns RESULT_OK makes the
 * host activity finish with RESULT_OK too.
 */
package com.baidu.netdisA.ui.open;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewStub;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.baidu.netdisA.NetDiskApplication;
import com.baidu.netdisA.R;
import com.baidu.netdisA.base.network.NetworkStateChecker;
import com.baidu.netdisA.base.utils.FileType;
import com.baidu.netdisA.cloudfile.io.model.FileWrapper;
import com.baidu.netdisA.cloudfile.storage.state.SortRulePrefs;
import com.baidu.netdisA.cloudfile.storage.db.CloudFileContract;
import com.baidu.netdisA.cloudfile.storage.db.CloudFileContract.Query;
import com.baidu.netdisA.cloudfile.utils.CloudFileUtils;
import com.baidu.netdisA.kernel.storage.db.cursor.ObjectCursor;
import com.baidu.netdisA.kernel.storage.db.cursor.ObjectCursorLoader;
import com.baidu.netdisA.kernel.util.CollectionUtils;
import com.baidu.netdisA.open.IDLinkAmount;
import com.baidu.netdisA.open.service.CallbackParams;
import com.baidu.netdisA.statistics.NetdiskStatisticsLogForMutilFields;
import com.baidu.netdisA.ui.preview.OpenFileDialog;
import com.baidu.netdisA.ui.cloudfile.BaseNetdiskFragment;
import com.baidu.netdisA.ui.widget.PopupMenu;
import com.baidu.netdisA.ui.widget.PopupMenuItem;

import java.util.ArrayList;

public class NetdiskOpenFragment extends BaseNetdiskFragment implements View.OnClickListener {

    public static final String TAG = "NetdiskOpenFragment";

    /**
     * Value of the CHOOSE_TYPE extra that marks a single-choice request; parseIntent sets
     * mIsSingle only when the extra equals it.
     */
    public static final int CHOOSE_TYPE_SINGLE = 1;

    /**
     * Request codes for child screens. onActivityResult treats all four alike and closes this
     * activity with RESULT_OK when the child returns RESULT_OK.
     */
    public static final int REQUEST_CODE_OPEN_CATEGORY = 0;
    public static final int REQUEST_CODE_OPEN_FILE_DIALOG = 1;
    public static final int REQUEST_CODE_OPEN_SEARCH = 2;
    public static final int REQUEST_CODE_OPEN_DIR = 3;

    private LinearLayout bottomBarView;

    private Button buttonConfirm;

    /**
     * Sort menu currently shown, rebuilt on each sort click. It is dismissed on pause, and
     * dismissed and cleared on a configuration change.
     */
    private PopupMenu mSortPopupMenu;

    protected String mAction;

    protected String mSessionId;

    protected CallbackParams mCallbackParams;

    /**
     * File categories the caller accepts. When null or empty, no category where clause is built,
     * and isOperable returns false for every file.
     */
    protected ArrayList<Integer> mCategories;

    /**
     * True when the CHOOSE_TYPE extra equals CHOOSE_TYPE_SINGLE. With the link action, it makes a
     * tap fetch links and finish instead of entering edit mode.
     */
    private boolean mIsSingle;

    /**
     * Upper bound on how many server paths getServerPaths collects for one link request.
     */
    private IDLinkAmount mDLinkAmount;

    protected View mOperationBarHeader;

    protected ImageView mButtonSort;

    protected ImageView mButtonSearch;

    /**
     * Receives message 5008 when the stored sort rule differs from mSort.
     */
    protected Handler mMutiHandler = new SortHandler(this);

    /**
     * 检查是否需要刷新列表
     */
    private void checkListSortRule() {
        // An empty mSort skips the check. Otherwise a mismatch with the rule stored in preferences
        // posts message 5008 to the handler.
        if(!TextUtils.isEmpty(mSort) && !mSort.equals(new SortRulePrefs().getSortRule())) {
            mMutiHandler.sendMessage(mMutiHandler.obtainMessage(5008));
        }
    }
    
    /**
     * Joins one equality per accepted category with or, then adds isdir=1 so folders stay listed
     * for navigation. For example, categories [3, 4] give file_category=3 or file_category=4 or
     * isdir=1. Returns null when no categories are set.
     */
    private String getSelections() {
        String where = null;
        if (CollectionUtils.isNotEmpty(mCategories)) {
            StringBuilder builder = new StringBuilder();
            for (Integer category : mCategories) {
                builder.append("file_category").append("=").append(category.intValue()).append(" or ");
            }

            where = builder.append("isdir").append("=").append(1).toString();
        }
        return where;
    }

    /**
     * Starts with the tapped path, then reads column 9 of each following row until the list holds
     * mDLinkAmount.getValue() entries or the cursor ends. With a value of 3 and a tap on row 5,
     * rows 6 and 7 are added. A value of 1 or less returns only the tapped path, because count
     * starts at 1. The cursor is left moved forward.
     */
    private ArrayList<String> getServerPaths(Cursor cursor, String firstItemServerPath) {
        int count = 1;
        ArrayList<String> serverPaths = new ArrayList<String>();
        serverPaths.add(firstItemServerPath);
        while (cursor.moveToNext()) {
            if (count >= mDLinkAmount.getValue()) {
                break;
            }

            serverPaths.add(cursor.getString(9));
            count++;
        }

        return serverPaths;
    }

    /**
     * Leaves only sort and search active in both the empty-list header and the operation bar. The
     * bar is added as a non-selectable list header, so list positions must be offset by
     * getHeaderViewsCount to reach adapter positions.
     */
    private void initFileListHeader(Context context) {
        mEmptyOperationHeader.setVisibility(View.VISIBLE);
        View buttonCancel = mEmptyOperationHeader.findViewById(R.id.empty_image_button_cancel);
        buttonCancel.setVisibility(View.GONE);
        View buttonSelectExit = mEmptyOperationHeader.findViewById(R.id.empty_image_button_select_exit);
        buttonSelectExit.setOnClickListener(this);
        View buttonSelect = mEmptyOperationHeader.findViewById(R.id.empty_image_button_select);
        buttonSelect.setVisibility(View.GONE);
        View buttonCreateDir = mEmptyOperationHeader.findViewById(R.id.empty_image_button_create_dir);
        buttonCreateDir.setVisibility(View.GONE);
        View buttonSearch = mEmptyOperationHeader.findViewById(R.id.empty_image_button_search);
        buttonSearch.setOnClickListener(this);
        LinearLayout fileListHeader = (LinearLayout)LayoutInflater.from(context).inflate(R.layout.file_list_operation_bar, null);
        mOperationBarHeader = fileListHeader.findViewById(R.id.content_operation_layout);
        ImageView downloadButtonAll = (ImageView) fileListHeader.findViewById(R.id.content_operation_bar_image_button_download_all);
        downloadButtonAll.setVisibility(View.GONE);
        mButtonSort = (ImageView) fileListHeader.findViewById(R.id.content_operation_bar_image_button_sort);
        ImageView buttonCreateDirectory = (ImageView) fileListHeader.findViewById(R.id.content_operation_bar_image_button_create_directory);
        buttonCreateDirectory.setVisibility(View.GONE);
        ImageView buttonUpload = (ImageView) fileListHeader.findViewById(R.id.content_operation_bar_image_button_upload);
        buttonUpload.setVisibility(View.GONE);
        mButtonSearch = (ImageView) fileListHeader.findViewById(R.id.content_operation_bar_image_button_search);

        mButtonSort.setOnClickListener(this);
        mButtonSearch.setOnClickListener(this);

        mListView.addHeaderView(fileListHeader, null, false);
    }

    @Override
    public void onClick(View view) {
        // Both search buttons open search. The sort button and the empty header's select-exit
        // button both open the sort menu.
        int id = view.getId();
        switch (id) {
        case R.id.empty_image_button_select_exit:
        case R.id.content_operation_bar_image_button_sort:
            onButtonSortClick(view);
            break;
        case R.id.empty_image_button_search:
        case R.id.content_operation_bar_image_button_search:
            onButtonSearchClick();
            break;
        }
    }

    @Override
    public void onRightButtonClicked() {

    }

    /**
     * Counts non-folder rows, since only files can be selected here; returns 0 when no adapter
     * exists yet.
     */
    @Override
    public int getOperableCount() {
        int count = 0;

        if (mCursorAdapter != null) {
            int size = mCursorAdapter.getCount();
            for (int i = 0; i < size; i++) {
                if (!isDirectory(i)) {
                    count++;
                }
            }
        }

        return count;
    }

    @Override
    protected void initListHeaderView() {
        initFileListHeader(getActivity());
    }

    @Override
    protected void initView(View contentView) {
        super.initView(contentView);

        ViewStub bottomBarStub = (ViewStub) contentView.findViewById(R.id.view_stub_container_for_license);
        bottomBarStub.setLayoutResource(R.layout.bottom_bar_for_license);
        bottomBarStub.inflate();

        setupBottomBar();

        mBottomEmptyView.setVisibility(View.GONE);
    }

    /**
     * True only in edit mode, and only when the selection size equals the number of file rows.
     * Folders are left out because selectItem never adds them. An empty list gives false.
     */
    @Override
    protected boolean isAllItemSelected() {
        boolean isAllSelected = false;

        if (!isViewMode) {
            int size = mCursorAdapter.getCount();
            if (size == 0) {
                isAllSelected = false;
            } else {
                int fileSize = 0;
                for (int i = 0; i < size; i++) {
                    if (!isDirectory(i)) {
                        fileSize++;
                    }
                }

                isAllSelected = (selectedItems.size() == fileSize);
            }
        }

        return isAllSelected;
    }

    /**
     * Takes an adapter position, without the header offset, and tests that row's isdir column.
     */
    private boolean isDirectory(int position) {
        Cursor cursor = (Cursor) mCursorAdapter.getItem(position);
        return CloudFileContract.isDirectory(cursor
                .getInt(cursor.getColumnIndex("isdir")));
    }

    /**
     * True when the category is in mCategories. With none set, no file is operable, so
     * openPreviewForOpen does nothing.
     */
    private boolean isOperable(int category) {
        if (CollectionUtils.isCollectionEmpty(mCategories)) {
            return false;
        }

        for (int cate : mCategories) {
            if (cate == category) {
                return true;
            }
        }

        return false;
    }

    private void onButtonSortClick(View view) {
        showRankPopMenu(view);
    }

    protected void onButtonSearchClick() {
        // Reuses the launching intent with its target class changed in place, so its action and
        // extras reach the search screen.
        Intent intent = getActivity().getIntent();
        intent.setClass(getActivity(), SearchOpenActivity.class);
        startActivityForResult(intent, REQUEST_CODE_OPEN_SEARCH);
    }

    /**
     * 显示排序菜单
     *
     */
    private void showRankPopMenu(View anchor) {
        // Builds a fresh two-item menu, as wide as the anchor. Stored sort type 0 checks the
        // descending item and any other type checks the ascending one. Item ids 0 and 1 identify
        // the two items to the listener.
        mSortPopupMenu = new PopupMenu(getActivity());
        mSortPopupMenu.setDividerEnabled(true);
        mSortPopupMenu.setItemBackground(0);
        mSortPopupMenu.setTextAppearance(R.style.BodySmallSecondary);
        mSortPopupMenu.setItemWidth(anchor.getMeasuredWidth());

        if (new SortRulePrefs().getSortType() == 0) {
            mSortPopupMenu.addItemWithState(new PopupMenuItem(mSortPopupMenu, 0, getString(R.string.time_order_desc)), true, true);
            mSortPopupMenu.addItem(new PopupMenuItem(mSortPopupMenu, 1, getString(R.string.time_order_asc)));
        } else {
            mSortPopupMenu.addItem(new PopupMenuItem(mSortPopupMenu, 0, getString(R.string.time_order_desc)));
            mSortPopupMenu.addItemWithState(new PopupMenuItem(mSortPopupMenu, 1, getString(R.string.time_order_asc)), true, true);
        }

        mSortPopupMenu.setOnMenuItemClickListener(new SortMenuListener(this));
        mSortPopupMenu.show(anchor);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
        case REQUEST_CODE_OPEN_CATEGORY:
        case REQUEST_CODE_OPEN_FILE_DIALOG:
        case REQUEST_CODE_OPEN_SEARCH:
        case REQUEST_CODE_OPEN_DIR:{
            // Only RESULT_OK closes the screen; any other result leaves the list open.
            switch (resultCode) {
            case Activity.RESULT_OK: {
                getActivity().setResult(Activity.RESULT_OK);
                getActivity().finish();
                break;
            }
            default:
                break;
            }
            break;
        }
        default:
            break;
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // The next sort click builds a new menu, so the old one is dropped here.
        if (mSortPopupMenu != null) {
            mSortPopupMenu.dismiss();
            mSortPopupMenu = null;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Parses the intent so later callbacks, such as setListAdapter and onCreateLoader, see the
        // action, categories and path.
        parseIntent(getActivity().getIntent());
    }

    @Override
    public Loader<com.baidu.netdisA.kernel.storage.db.cursor.ObjectCursor<FileWrapper>> onCreateLoader(int id, Bundle bundle) {
        // 经过openAPI过滤选中的文件的过滤条件：where file_category=3 or isdir=1

        Uri uri = bundle.getParcelable("com.baidu.netdisA.EXTRA_URI");
        new StringBuilder("onCreateLoader baseImagePreviewBeanLoader uri:").append(uri).append(", mSort :").append(mSort);

        // Rows are filtered by accepted category while folders are kept, sorted by mSort, and
        // built as FileWrapper objects through the factory.
        String where = getSelections();
        ObjectCursorLoader loader = new ObjectCursorLoader<>(
                NetDiskApplication.getAppContext(), uri,
                CloudFileContract.Query.PROJECTION, where, null,
                mSort, FileWrapper.FACTORY);
        loader.setUpdateThrottle(400);
        return loader;
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        // List positions include header views, so the header count is subtracted before asking the
        // adapter. Returning true consumes every long click.
        int realPosition = position - mListView.getHeaderViewsCount();
        if (isViewMode && ((NetdiskOpenAdapter)mCursorAdapter).canEnterEdit(realPosition)) {
            showEditModeView(realPosition);
        }

        return true;
    }

    @Override
    public void onPause() {
        super.onPause();
        if (mSortPopupMenu != null) {
            mSortPopupMenu.dismiss();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Resume is where a change to the stored sort rule is noticed.
        checkListSortRule();
    }

    @Override
    protected void refreshAdapterStatus(boolean isEmpty) {
        super.refreshAdapterStatus(isEmpty);
        // An empty result shows the no-data view with a refresh control, hides the list, and runs
        // the network check, which may show a tip.
        if (isEmpty) {
            mEmptyView.setLoadNoData(R.string.no_data);
            mEmptyView.setRefreshVisibility(View.VISIBLE);
            mEmptySrcollView.setVisibility(View.VISIBLE);
            new NetworkStateChecker(NetDiskApplication.getAppContext()).checkNetworkWithTips();
            mListView.setVisibility(View.GONE);
        }
    }

    /**
     * Loaders are keyed by the hash of the lowercased path, and in category mode by the hash of
     * "/". Destroying every visited path's loader before showDirFile makes the list reload in the
     * new order instead of reusing old cursors.
     */
    protected void refreshListBySort(int orderRule) {
        mSort = new SortRulePrefs().getSortRuleName(orderRule);

        LoaderManager loaderManager = getLoaderManager();
        int size = historyPath.size();
        for (int i = 0; i < size; i++) {
            loaderManager.destroyLoader(historyPath.get(i).toLowerCase().hashCode());
        }

        if (mCategory > 0) {
            loaderManager.destroyLoader("/".hashCode());
        }

        destroyLoaderAndCursor();
        showDirFile(mCurrentPath);
    }

    @Override
    protected void selectItem(int position) {
        // Toggles a file's adapter position in selectedItems; folder taps are ignored.
        if (!isDirectory(position)) {
            Integer pos = Integer.valueOf(position);
            if (!selectedItems.contains(pos)) {
                selectedItems.add(pos);
            } else {
                selectedItems.remove(pos);
            }
            updateEditView();
        }
    }

    @Override
    public void selectSupportItem() {
        // Adds each file row's adapter position, but checks the list item at that position plus
        // the header count.
        int size = mCursorAdapter.getCount();
        for (int i = 0; i < size; i++) {
            if (!isDirectory(i)) {
                selectedItems.add(Integer.valueOf(i));
                mListView.setCurrentItemChecked(mListView.getHeaderViewsCount() + i);
            }
        }
    }

    @Override
    protected void setAllItemChecked() {
    }

    @Override
    protected void setEditButtonsEnable(boolean enable) {
        buttonConfirm.setEnabled(enable);
    }

    @Override
    protected void setListAdapter() {
        // The adapter flag is 1 for preview, 2 for single-choice link requests, and 0 otherwise.
        // It needs mAction and mIsSingle, which parseIntent sets.
        int flag = 0;
        if ("com.baidu.netdisA.action.PREVIEW".equals(mAction)) {
            flag = 1;
        } else if ("com.baidu.netdisA.action.GET_DLINK".equals(mAction)
                && mIsSingle) {
            flag = 2;
        }

        mCursorAdapter = new NetdiskOpenAdapter(this, mListView, mCategories, flag);
        mListView.setAdapter(mCursorAdapter);
        mCursorAdapter.setActionListener(new MultipleClickListener(this));
    }

    @Override
    protected void showDirFile(String path) {
        super.showDirFile(path);

        // The avatar header shows only at the root folder outside category mode.
        mTitleBar.showAvatar(isRootDir() && mCategory == 0);
    }

    @Override
    protected void updateTitleBar() {
        // Both branches set the same category title. It is set once any path has been visited, or
        // when the current category is 0 or more; otherwise the label is left unchanged.
        mTitleBar.setBackLayoutVisible(true);
        if (historyPath.size() > 0) {
            mTitleBar.setCenterLabel(getCategoryTitleName());
        } else if (getCurrentCategory() >= 0) {
            mTitleBar.setCenterLabel(getCategoryTitleName());
        }
    }

    @Override
    protected void viewItem(ObjectCursor cursor, int position) {
        // Read by fixed index, so these reads depend on the column order of
        // CloudFileContract.Query.PROJECTION.
        int fileType = cursor.getInt(3);
        String fileName = cursor.getString(11);

        String serverPath = cursor.getString(9);
        // The parent path is the server path with the file name removed.
        String parentPath = CloudFileUtils.stripPrefix(serverPath, fileName);
        final boolean isDirectory = CloudFileContract.isDirectory(fileType);
        if (isDirectory) {
            openDir(parentPath, fileName);
        } else if ("com.baidu.netdisA.action.PREVIEW".equals(mAction)) {
            openPreviewForOpen(cursor, getActivity());
        } else if ("com.baidu.netdisA.action.GET_DLINK".equals(mAction) && mIsSingle) {
            // Sends the tapped path plus up to mDLinkAmount minus one following paths, then
            // finishes at once with RESULT_OK.
            mPresenter.requestDownloadLink(mSessionId, mCallbackParams, getServerPaths(cursor, serverPath));

            // 统计应用内打开的音频文件
            if (FileType.isMusic(fileName)) {
                NetdiskStatisticsLogForMutilFields.getInstance().logEvent("open_click_music", mCallbackParams.packageName);
            }

            getActivity().setResult(Activity.RESULT_OK);
            getActivity().finish();
        } else {
            // Multi-choice requests put the tapped row into edit mode.
            showEditModeView(position);
        }
    }

    private void openPreviewForOpen(Cursor cursor, Context context) {
        // Files outside the accepted categories are ignored without notice. The launching intent,
        // still carrying its original extras, is retargeted to the file dialog and gains path,
        // size, fid, md5 and name. The dialog's RESULT_OK later finishes this screen.
        if (isOperable(cursor.getInt(cursor.getColumnIndex("file_category")))) {
            String filename = cursor.getString(cursor.getColumnIndex("file_name"));
            long size = cursor.getLong(cursor.getColumnIndex("file_size"));
            String path = CloudFileUtils.stripPrefix(cursor.getString(cursor.getColumnIndex("server_path")), filename);
            String md5 = cursor.getString(cursor.getColumnIndex("file_md5"));
            String parent_path = cursor.getString(cursor.getColumnIndex("parent_path"));
            String fid = cursor.getString(cursor.getColumnIndex("fid"));

            Intent intent = getActivity().getIntent();
            intent.setClass(getActivity(), OpenFileDialog.class);
            Bundle bundle = intent.getExtras();
            bundle.putString("remote_path", path);
            bundle.putString("parent_path", parent_path);
            bundle.putLong("size", size);
            bundle.putString("fid", fid);
            bundle.putString("server_md5", md5);
            bundle.putString("file_name", filename);
            intent.putExtras(bundle);
            startActivityForResult(intent, REQUEST_CODE_OPEN_FILE_DIALOG);

            // 应用内打开统计
            String srcDomain = mCallbackParams.packageName;
            NetdiskStatisticsLogForMutilFields.getInstance().logEvent("open_single_file_download_request", srcDomain);
        }
    }

    private void parseIntent(Intent intent) {
        // Without extras, no field is set. mCurrentPath keeps its current value when
        // EXTRA_DIR_PATH is absent. mIsSingle is false when CHOOSE_TYPE is missing, since getInt
        // then returns 0.
        Bundle bundle = intent.getExtras();
        if (bundle != null) {
            mAction = intent.getAction();
            mSessionId = bundle.getString("SESSION_ID");
            mCallbackParams = (CallbackParams) bundle
                    .getParcelable("CALLBACK_PARAMS");
            mCategories = bundle.getIntegerArrayList("com.baidu.netdisA.extra.CATEGORIES");
            mCategory = bundle.getInt("category_extra");
            mCurrentPath = bundle.getString(OpenDirActivity.EXTRA_DIR_PATH, mCurrentPath);
            mIsSingle = CHOOSE_TYPE_SINGLE == bundle.getInt("CHOOSE_TYPE");
            mDLinkAmount = (IDLinkAmount) bundle.getParcelable("DLINK_AMOUNT");
        }
    }

    private void setupBottomBar() {
        // Runs after initView inflates the license stub, because both views live in that inflated
        // layout.
        bottomBarView = (LinearLayout) this.findViewById(R.id.bottom_bar_view);
        bottomBarView.setVisibility(View.GONE);

        buttonConfirm = (Button) this.findViewById(R.id.bottom_bar_button_confirm);
        buttonConfirm.setOnClickListener(new ConfirmClickListener(this));
    }

    @Override
    public void cancelEditMode() {
        super.cancelEditMode();
        // Hides the bar without animation, unlike entering edit mode, which slides it in.
        bottomBarView.setVisibility(View.GONE);
    }

    @Override
    protected void changeListToEditMode() {
        super.changeListToEditMode();

        Animation animationIn = AnimationUtils.loadAnimation(getActivity(), R.anim.bottom_bar_in);
        bottomBarView.setVisibility(View.VISIBLE);
        bottomBarView.startAnimation(animationIn);
    }
}
