/*
 * Lists the files of a message for a person or group conversation, either as the detail screen or
 * as the share-link save screen. A cursor loader reads rows from a local content URI while service
 * calls fetch pages from the server. loadDataListFromServer chooses a root or sub-directory call,
 * the result receiver stores the paging fields and restarts the loader, and onLoadFinished swaps
 * the cursor and updates selection, footer, title bar and empty view. Paging lives in mPage,
 * mCursorPage, mHasMore and mValueCount. Opening a directory pushes the current fsid onto
 * mParentDirIdStack and saves its paging in mPageInfoMap, and backToParent restores both.
 */
package com.baidu.netdisA.ui.cloudp2p;

import android.content.ContentUris;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.support.v4.util.LongSparseArray;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.netdisA.BaseActivity;
import com.baidu.netdisA.R;
import com.baidu.netdisA.account.AccountUtils;
import com.baidu.netdisA.base.utils.FileType;
import com.baidu.netdisA.cloudfile.io.model.CloudFile;
import com.baidu.netdisA.cloudfile.io.model.Quota;
import com.baidu.netdisA.cloudfile.job.CloudFileOperator;
import com.baidu.netdisA.cloudfile.storage.db.CloudFileContract;
import com.baidu.netdisA.cloudfile.utils.CloudFileUtils;
import com.baidu.netdisA.cloudp2p.network.model.FileDetailBean;
import com.baidu.netdisA.cloudp2p.network.model.PageInfoBean;
import com.baidu.netdisA.cloudp2p.provider.PeopleUris;
import com.baidu.netdisA.cloudp2p.service.CloudP2pServiceLauncher;
import com.baidu.netdisA.kernel.device.util.DisplayHelper;
import com.baidu.netdisA.kernel.file.FileUtils;
import com.baidu.netdisA.kernel.storage.db.SafeCursorLoader;
import com.baidu.netdisA.preview.image.PreviewBeanLoaderParams;
import com.baidu.netdisA.statistics.NetdiskStatisticsLogForMutilFields;
import com.baidu.netdisA.ui.cloudp2p.presenter.IMboxDownloadCallBack;
import com.baidu.netdisA.ui.cloudp2p.presenter.MboxObjectOperatorPresenter;
import com.baidu.netdisA.ui.preview.FileOpenHelper;
import com.baidu.netdisA.ui.preview.ImagePreviewLauncher;
import com.baidu.netdisA.ui.widget.BaseFragment;
import com.baidu.netdisA.ui.widget.ColorfulProgressView;
import com.baidu.netdisA.ui.widget.EmptyView;
import com.baidu.netdisA.ui.widget.PullDownFooterView;
import com.baidu.netdisA.ui.widget.PullWidgetListView;
import com.baidu.netdisA.ui.widget.titlebar.CommonTitleBar;
import com.baidu.netdisA.util.ToastHelper;

import java.util.ArrayList;
import java.util.Stack;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Mbox 文件详情、分享页、转存列表页Fragment。
 *
 */
public class MboxDetailListFragment extends BaseFragment implements
        LoaderManager.LoaderCallbacks<Cursor>,
        View.OnClickListener,
        AdapterView.OnItemClickListener,
        IMboxDownloadCallBack {

    /**
     * Argument key where newInstance stores the from type that initParam reads back.
     */
    public static final String KEY_FROM_TYPE = "from_type";

    /**
     * Request code for the save screen; onActivityResult answers it by calling backToParent.
     */
    public static final int REQUEST_CODE_SAVE = 1;

    /**
     * Detail list: it loads from the server on creation and reacts to item clicks and selection.
     */
    public static final int FROM_TYPE_DETAIL = 1;

    /**
     * Share-link list: it starts no load on creation, never shows the footer, and limits root rows
     * to the fsids passed in the arguments.
     */
    public static final int FROM_TYPE_SHARELINK = 2;

    /**
     * Read from the arguments; it supplies the uks, name, message id, time, status and group id
     * sent with every service call.
     */
    private FileDetailBean mDetailBean;
    
    /**
     * Paging restored from the arguments, in share-link mode only.
     */
    private PageInfoBean mPageInfoBean;

    /**
     * The arguments bundle, also passed to the download presenter and to the save screen.
     */
    private Bundle mBundle;
    
    /**
     * Sender uk; when it equals the logged-in uk the save button is hidden.
     */
    private long mFormUk;

    /** from type */
    int mFromType;

    /** 分类全选参数 */
    private int mCategorySortParam = -1;
    /**
     * Category-ranked ORDER BY built by initSortByString. When it is null, queries use _id order
     * with a page LIMIT.
     */
    private String mSortBy = null;

    /** 当前页码 */
    int mPage = 1;
    
    /** 协议翻页参数 */
    int mCursorPage = 1;
    
    /** 是否存在下一页 */
    int mHasMore = 0;
    
    /** 总数 */
    int mValueCount = 0;

    /** 当前正在查看目录fsid */
    long mFsid = 0;

    /** 记录跳入子目录之前的页数 */
    LongSparseArray<PageInfoBean> mPageInfoMap;

    /** 列表 */
    PullWidgetListView mListView;

    /**
     * Wraps the loader cursor and also holds the selection used for download, save, the quota bar
     * and the title bar counts.
     */
    MboxDetailListAdapter mAdapter;

    /** LV的空View */
    EmptyView mBodyEmptyView;

    /** 上拉加载更多 */
    PullDownFooterView mFooterView;

    private Button mBtnDownload;
    private Button mBtnSave;
    private LinearLayout mEditBarView;
    private TextView mLoading;
    /**
     * Fsids of the directories above the current one. An empty stack is the start level for
     * checkIsRootDir.
     */
    private Stack<Long> mParentDirIdStack;

    /** 用户剩余空间 */
    ColorfulProgressView mUserQuota;
    /**
     * Set by the quota receiver; updateRemainSpace returns early while it is null.
     */
    Quota mQuota;

    /** 拿到总空间和已用空间 */
    final MboxDetailListFragment$GetQuotaResultReceiver mGetQuotaResultReceiver =
            new MboxDetailListFragment$GetQuotaResultReceiver(this, new Handler());

    /** 是否正在加载列表 */
    boolean isLoadingData = false;

    /** 是否全部加载完毕 */
    boolean isLoadAllData = false;

    /** 是否全选所有数据 */
    boolean isSelectAllData = false;

    /** 判断列表是否在刷新 */
    boolean mRefreshView;

    public static final String TAG = "MboxDetailListFragment";

    /**
     * The only loader id. The receivers restart the loader with a literal 0, so the two values
     * must stay equal.
     */
    private static final int LOADER_ID = 0;

    // 每页数目
    private static final int PAGE_SIZE = 50;

    /**
     * Minimum interval in milliseconds between cursor reloads, passed to setUpdateThrottle.
     */
    private static final int UPADATE_THROTTLE = 500;

    /** 正常状态 */
    private int mChoiceMode = ListView.CHOICE_MODE_NONE;

    /**
     * Opening mode read from fromShareMode. 0 is plain browsing; any other value makes the list
     * selectable from the start and picks adapter type 3 or 4.
     */
    private int mCurrentMode = ListView.CHOICE_MODE_NONE;

    /**
     * Category order used after the preferred category and directories in initSortByString; the
     * entry at index i gets rank i + 3.
     */
    private static final int[] SORTED_LIST = {1, 3, 2, 4, 7, 5, 6};

    /** 某些情况如对方分享的某个文件不存在时,显示空列表 */
    boolean isShareFileNotExit = false;

    /** query uri */
    private Uri mUri;

    /** 用来刷新uri */
    private Uri mLoaderUri;

    /** 好友还是群聊，true代表好友 */
    private boolean isPeople;

    /** 选择监听器 */
    private OnArticleSelectedListener mSelectedListener;

    /**
     * The from type is written into the caller's bundle, which then becomes the fragment's
     * arguments, so the caller's bundle is changed.
     */
    public static MboxDetailListFragment newInstance(Bundle intent,
                                                     int fromType) {
        MboxDetailListFragment frag = new MboxDetailListFragment();
        intent.putInt(KEY_FROM_TYPE, fromType);
        frag.setArguments(intent);
        return frag;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Created first because initLoader below calls onCreateLoader, which reads the stack
        // through checkIsRootDir.
        mParentDirIdStack = new Stack<>();
        mPageInfoMap = new LongSparseArray<>();
        // Order matters: initParam sets mFromType, mCurrentMode and mUri, which initView uses to
        // pick the adapter type and the loader uses to query.
        initParam();
        initView(inflater, container);
        initUserQuota();
        getLoaderManager().initLoader(LOADER_ID, null, this);
        // Only the detail list asks the server on creation. The share-link list shows stored rows
        // and hides the title bar's right layout.
        if (mFromType == FROM_TYPE_DETAIL) {
            loadDataListFromServer(GET_DATA_STYLE_PULLDOWN);
        } else {
            if (getTitleBar() != null) {
                getTitleBar().setRightLayoutVisible(false);
            }
        }
        return mLayoutView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        getLoaderManager().destroyLoader(LOADER_ID);
    }

    /**
     * 初始化底部编辑栏
     */
    private void initBottomBar() {
        mEditBarView = (LinearLayout) findViewById(R.id.edit_bar);
        mBtnDownload = (Button) findViewById(R.id.btn_download);
        mBtnSave = (Button) findViewById(R.id.btn_save);
        mLoading = (TextView) findViewById(R.id.loading);

        mBtnDownload.setOnClickListener(this);
        mBtnSave.setOnClickListener(this);

        // 显示底部按钮
        showBottomBar(false);
    }

    /**
     * 初始化监听
     */
    private void initListener() {
        mListView.setOnItemClickListener(this);
        mListView.setOnRefreshListener(new PullDownRefreshListener(this));
        // Inflated here but attached to the list only by showFooterView.
        mFooterView = (PullDownFooterView)
                getActivity().getLayoutInflater().inflate(
                        R.layout.listview_footer_refresh_layout,
                        null);
        mFooterView
                .setOnFooterViewClickListener(new FooterClickListener(this));
        mListView.setOnPullListener(new PullListener(this));
        mListView.setSelection(0);
        // A share-link list starts without the pull-down spinner because no server load is started
        // for it.
        if (mFromType == FROM_TYPE_SHARELINK) {
            mListView.onRefreshComplete(false);
            showFooterView();
        } else {
            mListView.showHeaderRefreshing();
        }
    }

    private void initParam() {

        mBundle = getArguments();
        mFromType = mBundle.getInt(KEY_FROM_TYPE);
        mDetailBean = (FileDetailBean) mBundle.getParcelable("extra_bean");
        mFormUk = mDetailBean.mFromUk;
        // Fsids that restrict share-link root queries; see getFsidSelection.
        fsidList = mBundle.getLongArray("key_file_fsids");

        // A missing key gives 0, the plain browse mode.
        mCurrentMode = mBundle.getInt("fromShareMode");

        // The starting directory; a missing key gives 0.
        mFsid = getArguments().getLong("key_file_fsid");

        new StringBuilder("init mFsid: ").append(mFsid);
        mCategorySortParam = mDetailBean.mCategorySort;
        // A positive category sort turns on load-all, so server calls request every row and the
        // list uses the ranked order with no page LIMIT.
        if (mCategorySortParam > 0) {
            initSortByString();
            isLoadAllData = true;
        }

        if (mFromType == FROM_TYPE_DETAIL) {
            // Precondition: the detail list must be hosted by MboxMsgFileDetailActivity, and the
            // share-link list by MboxShareLinkActivity, or these casts throw ClassCastException.
            mUri = ((MboxMsgFileDetailActivity) getActivity()).getUri();
            if (mCurrentMode == ListView.CHOICE_MODE_NONE) {
                // 普通状态下不能点选
                mChoiceMode = ListView.CHOICE_MODE_NONE;
            }

        } else if (mFromType == FROM_TYPE_SHARELINK) {
            mUri = ((MboxShareLinkActivity) getActivity()).getUri();
            // When a page snapshot is present, the share-link list resumes with the paging the
            // detail screen had.
            mPageInfoBean = (PageInfoBean) getArguments().getParcelable("key_page_info");

            // 恢复当前页信息
            if (mPageInfoBean != null) {
                initPageInfo(mPageInfoBean);
                new StringBuilder("mPageInfoBean is  ").append(mPageInfoBean.toString());
            }
            new StringBuilder("MboxShareLinkActivity initParam mCursorpage : ").append(mCursorPage)
                    .append(" mHasMore: ").append(mHasMore).append(" mValueCount: ").append(mValueCount)
                    .append(" mPage: ").append(mPage);
        }

        // mUri 可能为空
        if (mUri != null) {
            // isPeople chooses person or group projections and service calls; it stays false when
            // mUri is null.
            isPeople = PeopleUris.isPeopleUri(mUri);
        }
        new StringBuilder("init param mUri:").append(mUri);
    }

    /**
     * 根据msg的类型拼接不同的分类排序语句
     */
    private void initSortByString() {
        // Builds a CASE rank so the chosen category sorts first, directories second, then the
        // listed categories, then everything else, with _id breaking ties.
        StringBuilder sb = new StringBuilder();
        // 指定 rank
        sb.append(" (CASE");
        // 把想要排在前面的种类放在前面
        sb.append(" WHEN category='").append(mCategorySortParam).append("' THEN ").append(1);
        // 文件夹排在第二位
        sb.append(" WHEN is_dir='").append("1").append("' THEN ").append(2);
        // Example with category 3: WHEN category='3' THEN 1, WHEN is_dir='1' THEN 2, then
        // categories 1, 3, 2, 4, 7, 5, 6 get ranks 3 to 9. The later category 3 branch is never
        // reached because CASE takes the first match.
        for (int i = 0; i < SORTED_LIST.length; i++) {
            // 给需要排序的字段指定 rank
            sb.append(" WHEN category='").append(SORTED_LIST[i]).append("' THEN ").append(i + 3);
        }
        // Unlisted categories rank 10 (7 + 3) and sort last.
        sb.append(" ELSE ").append(SORTED_LIST.length + 3).append(" END) ASC");
        sb.append(", ");
        sb.append("_id").append(" ASC");
        mSortBy = sb.toString();
        new StringBuilder("initSortByString mSortBy:").append(mSortBy);
    }

    private void initUserQuota() {
        mUserQuota = (ColorfulProgressView) findViewById(R.id.user_quota);
        mUserQuota.setHeight(DisplayHelper.dipToPx(getContext(), 20.0F));
        mUserQuota.setBgColor(getResources().getColor(R.color.cloud_quota_bg_color));

        // Quota is fetched only for a logged-in user in save mode; in every other case the bar is
        // hidden.
        if (AccountUtils.getInstance().isLogin()) {
            FragmentActivity activity = getActivity();
            boolean isSaveMode = false;
            if (activity instanceof MboxShareLinkActivity) {
                MboxShareLinkActivity mboxShareLinkActivity = (MboxShareLinkActivity) activity;
                isSaveMode = mboxShareLinkActivity.isSaveMode();
            } else if (activity instanceof MboxMsgFileDetailActivity) {
                MboxMsgFileDetailActivity mboxMsgFileDetailActivity = (MboxMsgFileDetailActivity) activity;
                isSaveMode = mboxMsgFileDetailActivity.isSaveMode();
            }
            if (isSaveMode) {
                // 转存时获取总空间和已用空间
                mUserQuota.setIsStatusGettingSapce(true);
                // The result arrives in mGetQuotaResultReceiver, which clears the getting-space
                // state set above.
                CloudFileOperator.getQuota(getContext(), mGetQuotaResultReceiver);
            } else {
                mUserQuota.setVisibility(View.GONE);
            }
        } else {
            mUserQuota.setVisibility(View.GONE);
        }

    }

    private void initView(LayoutInflater inflater, ViewGroup container) {
        mLayoutView = inflater.inflate(R.layout.mbox_msg_detail_list, container, false);
        mBodyEmptyView = (EmptyView) findViewById(R.id.bodyEmptyView);
        mListView = (PullWidgetListView) mLayoutView
                .findViewById(R.id.listview_detail_layout);
        int adapterType;
        // Adapter type mapping: detail list in mode 0 gives 1, mode 1 gives 3, any other mode
        // gives 4; a share-link list always gives 2.
        if (mFromType == FROM_TYPE_DETAIL) {
            if (mCurrentMode == 0) {
                mListView.setChoiceMode(ListView.CHOICE_MODE_NONE);
                adapterType = 1;
            } else if (mCurrentMode == 1) {
                adapterType = 3;
            } else {
                adapterType = 4;
            }
        } else {
            adapterType = 2;
        }

        // mSelectedListener is read only here, so setSelectedListener must be called before
        // onCreateView to reach the adapter.
        mAdapter = new MboxDetailListAdapter(this, mListView, mSelectedListener, adapterType);

        mListView.setIsShowUpdateTime(false);

        mListView.setAdapter(mAdapter);

        // initListener runs after the adapter is set and reads mFromType.
        initBottomBar();
        initListener();
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {

        // Starts from the base URI; the branches below may append a directory or file fsid.
        mLoaderUri = mUri;
        // 跟文件db有关的参数
        String selection = "status=? OR status=?";

        // Person-conversation columns. The FOR_ROOT variants add dlink_time and are used only for
        // root queries in the detail list.
        String[] CONVERSATION_DETAIL_FILE_PROJECTIONS = {
                "_id",
                "uk",
                "uname",
                "fsid",
                "path",
                "server_filename",
                "size",
                "server_ctime",
                "server_mtime",
                "local_ctime",
                "local_mtime",
                "is_dir",
                "thumbnail_url",
                "thumbnail_small_url",
                "msg_id",
                "ctime",
                "status",
                "conversation_uk",
                "dlink",
                "md5",
        };

        // Group columns, with group_id in place of conversation_uk.
        final String[] GROUP_DETAIL_FILE_PROJECTIONS = {
                "_id", // 0
                "group_id", // 1
                "fsid", // 2
                "path", // 3
                "server_filename", // 4
                "size", // 5
                "server_ctime", // 6
                "server_mtime", // 7
                "local_ctime", // 8
                "local_mtime", // 9
                "is_dir", // 10
                "thumbnail_url", // 11
                "thumbnail_small_url", // 12
                "msg_id", // 13
                "ctime", // 14
                "status", // 15
                "uk", // 16
                "uname", // 17
                "dlink", // 18
                "md5",// 19
        };

        final String[] CONVERSATION_DETAIL_FILE_PROJECTIONS_FOR_ROOT = {
                "_id",
                "uk",
                "uname",
                "fsid",
                "path",
                "server_filename",
                "size",
                "server_ctime",
                "server_mtime",
                "local_ctime",
                "local_mtime",
                "is_dir",
                "thumbnail_url",
                "thumbnail_small_url",
                "msg_id",
                "ctime",
                "status",
                "conversation_uk",
                "dlink",
                "dlink_time",
                "md5",
        };

        final String[] GROUP_DETAIL_FILE_PROJECTIONS_FOR_ROOT = {
                "_id",
                "group_id",
                "fsid",
                "path",
                "server_filename",
                "size",
                "server_ctime",
                "server_mtime",
                "local_ctime",
                "local_mtime",
                "is_dir",
                "thumbnail_url",
                "thumbnail_small_url",
                "msg_id",
                "ctime",
                "status",
                "uk",
                "uname",
                "dlink",
                "dlink_time",
                "md5",
        };

        String[] projections;

        // 是否在根目录
        if (checkIsRootDir()) {
            // Root level of a person conversation; the else branch further down handles groups the
            // same way.
            if (isPeople) {
                if (mFromType == FROM_TYPE_SHARELINK) {
                    projections = CONVERSATION_DETAIL_FILE_PROJECTIONS;
                    // Share-link root rows are limited to the passed fsids, e.g. fsids 11 and 12
                    // give (status=? OR status=?) AND fsid IN (11,12).
                    selection = "(status=? OR status=?) AND " + "fsid" + " IN "
                            + "(" + getFsidSelection() + ")";
                } else { // 普通mbox文件详情
                    if (mCurrentMode == 0) {
                        projections = CONVERSATION_DETAIL_FILE_PROJECTIONS_FOR_ROOT;
                        selection = "status=? OR status=?";
                    } else {
                        // In a selectable mode with a starting file fsid, the URI is narrowed to
                        // that fsid and the non-root columns are used.
                        long fileFsid = getArguments().getLong("key_file_fsid");
                        if (fileFsid != 0) {
                            mLoaderUri = ContentUris.withAppendedId(mUri, fileFsid);
                            projections = CONVERSATION_DETAIL_FILE_PROJECTIONS;
                        } else {
                            projections = CONVERSATION_DETAIL_FILE_PROJECTIONS_FOR_ROOT;
                        }
                        selection = "status=? OR status=?";
                    }
                }
            } else {
                if (mFromType == FROM_TYPE_SHARELINK) {
                    projections = GROUP_DETAIL_FILE_PROJECTIONS;
                    selection = "(status=? OR status=?) AND " + "fsid" + " IN "
                            + "(" + getFsidSelection() + ")";
                } else { // 普通mbox文件详情
                    if (mCurrentMode == 0) {
                        projections = GROUP_DETAIL_FILE_PROJECTIONS_FOR_ROOT;
                        selection = "status=? OR status=?";
                    } else {
                        long fileFsid = getArguments().getLong("key_file_fsid");
                        if (fileFsid != 0) {
                            mLoaderUri = ContentUris.withAppendedId(mUri, fileFsid);
                            projections = GROUP_DETAIL_FILE_PROJECTIONS;
                        } else {
                            projections = GROUP_DETAIL_FILE_PROJECTIONS_FOR_ROOT;
                        }
                        selection = "status=? OR status=?";
                    }
                }
            }

        } else { // 下钻下层目录时
            // Below the start level, the current directory's fsid is appended to the URI and the
            // plain status selection with arguments 1 and 0 is kept.
            projections = isPeople ? CONVERSATION_DETAIL_FILE_PROJECTIONS : GROUP_DETAIL_FILE_PROJECTIONS;
            mLoaderUri = ContentUris.withAppendedId(mUri, mFsid);
            new StringBuilder("mParentDirIdStack mFsid:").append(mFsid);
        }

        new StringBuilder("mLoaderUri:").append(mLoaderUri);

        String sortBy;
        // An empty sort string is handled the same as a null one.
        if (TextUtils.isEmpty(mSortBy)) {
            sortBy = null;
        } else {
            sortBy = mSortBy;
        }

        CursorLoader cursorLoader;
        if (mFromType == FROM_TYPE_SHARELINK) {
            // Without a category sort, rows are capped at mPage * 50, e.g. page 3 gives a LIMIT of
            // 150, so load-more shows every page fetched so far.
            if (sortBy == null) {
                cursorLoader = new SafeCursorLoader(getContext(),
                        mLoaderUri,
                        projections,
                        selection, new String[]{"1", "0"},
                        "_id ASC " + " LIMIT " + mPage * PAGE_SIZE);
            } else {

                cursorLoader = new SafeCursorLoader(getContext(),
                        mLoaderUri,
                        projections,
                        selection, new String[]{"1", "0"},
                        sortBy);
            }
        } else {
            if (sortBy == null) {
                // While select-all loads everything, no LIMIT is applied, so every stored row can
                // be selected.
                if (isSelectAllData && isLoadAllData) {
                    cursorLoader = new SafeCursorLoader(getContext(),
                            mLoaderUri,
                            projections,
                            selection, new String[]{"1", "0"},
                            "_id ASC ");
                } else {
                    cursorLoader = new SafeCursorLoader(getContext(),
                            mLoaderUri,
                            projections,
                            selection, new String[]{"1", "0"},
                            "_id ASC " + " LIMIT " + mPage * PAGE_SIZE);
                }
            } else {
                // 详情页查询时
                cursorLoader = new SafeCursorLoader(getContext(),
                        mLoaderUri,
                        projections,
                        selection, new String[]{"1", "0"},
                        sortBy);
            }

        }
        cursorLoader.setUpdateThrottle(UPADATE_THROTTLE);

        return cursorLoader;
    }

    /** 生成fsid selection sql语句 **/
    private long[] fsidList;

    /**
     * Joins fsidList with commas, e.g. {11, 12, 13} gives 11,12,13, and the substring cuts the
     * trailing comma. A null or empty list returns null.
     */
    private String getFsidSelection() {
        if (fsidList == null || fsidList.length == 0) {
            return null;
        }
        StringBuffer sb = new StringBuffer();
        long[] temps = fsidList;
        for (long temp : temps) {
            String tmp = temp + ",";
            sb.append(tmp);
        }

        String s = sb.toString();

        return s.substring(0, s.length() - 1);

    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor data) {

        if (data != null) {
            // An empty cursor in the detail list, at the root or after the missing-shared-file
            // error, hands over to the activity's empty view. The adapter keeps its previous
            // cursor.
            if (data.getCount() == 0 && mFromType == FROM_TYPE_DETAIL) {
                if (checkIsRootDir()) {
                    ((MboxMsgFileDetailActivity) getActivity()).showEmptyView();
                    return;
                }
                if (isShareFileNotExit) {
                    ((MboxMsgFileDetailActivity) getActivity()).showEmptyView();
                    return;
                }
            }

            mAdapter.swapCursor(data);

            // 数据加载完成时显示footerview
            if (!isLoadingData) {
                // The footer switches to its load-more state only when no server request is
                // pending.
                mFooterView.showFooterRefreshMore();
            }

            // Selection follow-up runs only in the detail list, only after loading finished, and
            // not in plain browse mode without multi-select.
            if (mFromType == FROM_TYPE_DETAIL && !isLoadingData
                    && !(mCurrentMode == ListView.CHOICE_MODE_NONE && mChoiceMode == ListView.CHOICE_MODE_NONE)) {
                // The load-all pass for select-all ends here: both flags are cleared and the
                // loading indicator is hidden.
                if (isSelectAllData && isLoadAllData) {
                    mAdapter.selectOrDeselectAll(false);
                    isSelectAllData = false;
                    isLoadAllData = false;
                    showLoadListView(false);
                } else {
                    // After a pull refresh, the selection is reset only when back on page 1. A
                    // load that is not a refresh passes true to selectOrDeselectAll instead.
                    if (mRefreshView) {
                        if (mPage == 1) {
                            mAdapter.resetSelectItem();
                        }
                    } else {
                        mAdapter.selectOrDeselectAll(true);
                    }

                    mRefreshView = false;
                }
            }

            updateTitleBar();

            // The empty view is held back while a request is pending, so an empty local cursor
            // does not show it before the server rows arrive.
            if (mAdapter.isEmpty() && !isLoadingData) {
                mListView.setVisibility(View.GONE);
                mBodyEmptyView.setVisibility(View.VISIBLE);
                mBodyEmptyView
                        .setEmptyText(R.string.netdisk_mbox_no_content_notice);
            } else {
                mListView.setVisibility(View.VISIBLE);
                mBodyEmptyView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Sends the loading state to the share-link activity, to this fragment's bottom bar in plain
     * browse mode, or to the detail activity otherwise.
     */
    private void showLoadListView(boolean show) {
        if (mFromType == FROM_TYPE_SHARELINK) {
            ((MboxShareLinkActivity) getActivity()).showLoadListView(show);
        } else {
            //　普通文件详情页面
            if (mCurrentMode == ListView.CHOICE_MODE_NONE) {
                showBottomBar(show);
            } else {
                ((MboxMsgFileDetailActivity) getActivity()).showLoadListView(show);
            }
        }
    }

    /**
     * Leaves select-all mode after a failed load. The loading indicator is turned off here.
     */
    final void resetSelectAllState() {
        // Does nothing unless both flags are set, so it can be called after any failure.
        if (isSelectAllData && isLoadAllData) {
            isSelectAllData = false;
            isLoadAllData = false;
            showLoadListView(false);
        }
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
        mAdapter.changeCursor(null);
    }

    /**
     * While loading, only the loading text shows. Afterwards download is always shown, and save
     * only for files sent by another user.
     */
    private void showBottomBar(boolean isLoading) {
        if (isLoading) {
            mLoading.setVisibility(View.VISIBLE);
            mBtnSave.setVisibility(View.GONE);
            mBtnDownload.setVisibility(View.GONE);
        } else {
            long uk = AccountUtils.getInstance().getUk();
            if (mFormUk == uk) {
                mBtnSave.setVisibility(View.GONE);
            } else {
                mBtnSave.setVisibility(View.VISIBLE);
            }
            mBtnDownload.setVisibility(View.VISIBLE);
            mLoading.setVisibility(View.GONE);
        }
    }

    /**
     * Snapshot of the paging and the current directory, the same shape clickDirctory saves in
     * mPageInfoMap.
     */
    public PageInfoBean getPageInfo() {
        return new PageInfoBean(mPage, mCursorPage, mHasMore, mValueCount, mFsid);
    }

    /** 检查是否在根目录 */
    final boolean checkIsRootDir() {
        boolean isRootDir = false;
        // The detail list is at its root when no parent is stacked. A share-link list opened
        // without a starting fsid uses the same rule; one opened at a directory is at its root
        // while mFsid equals that fsid.
        if (mFromType == FROM_TYPE_DETAIL) {
            isRootDir = mParentDirIdStack.isEmpty();
        } else {
            if (getArguments().getLong("key_file_fsid") == 0) {
                isRootDir = mParentDirIdStack.isEmpty();
            } else {
                isRootDir = getArguments().getLong("key_file_fsid") == mFsid;
            }
        }

        return isRootDir;
    }

    /** 清空页码信息 */
    private void clearPageInfo() {
        // Also zeroes mFsid, so callers must set the new directory afterwards, as clickDirctory
        // does.
        mPage = 1;
        mCursorPage = 1;
        mHasMore = 0;
        mValueCount = 0;
        mFsid = 0;
    }

    /**
     * 刷新数据
     *
     * @param style GET_DATA_STYLE_CLICKMORE 点击更多刷新加载数据 Page++
     *              GET_DATA_STYLE_SELECTALL 全选刷新数据 页码不变
     *              GET_DATA_STYLE_PULLDOWN header刷新数据 Page=1
     */
    private static final int GET_DATA_STYLE_PULLDOWN = 1;
    /**
     * Load-more: mPage is incremented before the request.
     */
    private static final int GET_DATA_STYLE_CLICKMORE = 2;
    /**
     * Select-all: paging is left as is, and isLoadAllData asks the service for every row.
     */
    private static final int GET_DATA_STYLE_SELECTALL = 3;

    /**
     * Calls are dropped while isLoadingData is true; the list result receiver clears the flag when
     * the result arrives.
     */
    final void loadDataListFromServer(int style) {
        // 有可能一次请求还没结束,下来加载更多数据，所以要判断
        if (!isLoadingData) {
            //clear page info
            if (style == GET_DATA_STYLE_PULLDOWN) {
                // A pull-down starts over, e.g. after three loaded pages mPage and mCursorPage
                // both return to 1.
                mPage = 1;
                mCursorPage = 1;
                mHasMore = 0;
                mValueCount = 0;
            } else if (style == GET_DATA_STYLE_CLICKMORE) {
                mPage++;
            }

            // A share-link list opened at a directory always uses the sub-directory call, even at
            // its own root.
            if (checkIsRootDir()) {
                if (mFromType == FROM_TYPE_DETAIL) {
                    loadDataInRootDir();
                } else {
                    if (getArguments().getLong("key_file_fsid") == 0) {
                        loadDataInRootDir();
                    } else {
                        loadDataInSubDir();
                    }
                }
            } else {
                loadDataInSubDir();
            }
            // Set after the call is started and cleared by the receiver's onResult.
            isLoadingData = true;

        }
    }

    /**
     * 在根目录里面刷新数据
     */
    private void loadDataInRootDir() {
        // The server page comes from mCursorPage, which the previous result set, not from mPage.
        if (isPeople) { // 好友单聊
            CloudP2pServiceLauncher
                    .listMsgFields(getActivity(), mResultReceiver,
                            mDetailBean.mFromUk, mDetailBean.mUname,
                            mDetailBean.mMsgId, mDetailBean.mTime, mDetailBean.mStatus,
                            mDetailBean.getToUK(), mCursorPage, PAGE_SIZE,
                            isLoadAllData, true);

        } else { // 群聊
            CloudP2pServiceLauncher.listGroupShareFile(getActivity(),
                    mResultReceiver, mDetailBean.mFromUk, mDetailBean.mUname,
                    mDetailBean.mGid, mDetailBean.mMsgId,
                    mDetailBean.mTime, mDetailBean.mStatus, mCursorPage, isLoadAllData, true);
        }
    }

    /**
     * 在子目录里面刷新数据
     */
    private void loadDataInSubDir() {
        // The sub-directory call for mFsid passes 1 with the person's to-uk and a 0 group id, or 2
        // with a 0 to-uk and the group id.
        if (isPeople) {
            // 目录分享好友单聊
            CloudP2pServiceLauncher.getDirectoryShareFiles(getActivity(),
                    mResultReceiver, mDetailBean.mFromUk, mDetailBean.mUname,
                    mDetailBean.mMsgId, mDetailBean.mTime, mDetailBean.mStatus,
                    mDetailBean.getToUK(), mCursorPage,
                    1,
                    0L,
                    mFsid, PAGE_SIZE, isLoadAllData);
        } else {
            // 目录分享群组
            CloudP2pServiceLauncher.getDirectoryShareFiles(getActivity(),
                    mResultReceiver, mDetailBean.mFromUk, mDetailBean.mUname,
                    mDetailBean.mMsgId, mDetailBean.mTime, mDetailBean.mStatus,
                    0L/* toUk */, mCursorPage,
                    2,
                    mDetailBean.mGid,
                    mFsid, PAGE_SIZE, isLoadAllData);
        }
    }

    /**
     * Results are posted through a Handler bound to the thread that builds the fragment.
     */
    private final MboxDetailListFragment$ReceiveResultReceiver mResultReceiver =
            new MboxDetailListFragment$ReceiveResultReceiver(this, new Handler());

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Cursor cursor = (Cursor) parent.getAdapter().getItem(position);
        if (cursor == null) {
            return;
        }

        int columnIndex = cursor.getColumnIndex("path");
        String path = cursor.getString(columnIndex);
        columnIndex = cursor.getColumnIndex("is_dir");
        boolean isDir = CloudFileContract.isDirectory(cursor.getInt(columnIndex));

        columnIndex = cursor.getColumnIndex("fsid");
        final long fsid = cursor.getLong(columnIndex);

        columnIndex = cursor.getColumnIndex("server_filename");
        String name = cursor.getString(columnIndex);

        columnIndex = cursor.getColumnIndex("dlink");
        String dlink = cursor.getString(columnIndex);

        columnIndex = cursor.getColumnIndex("size");
        long size = cursor.getLong(columnIndex);

        columnIndex = cursor.getColumnIndex("md5");
        String md5 = cursor.getString(columnIndex);

        new StringBuilder("path: ").append(path).append(" isDir: ").append(isDir).append(" fsid: ").append(fsid)
                .append(" name: ").append(name).append(" dlink: ").append(dlink).append(" size: ").append(size);

        // Position without header rows, e.g. row 3 with one header becomes index 2. Image paging
        // and selection use this index.
        int mviewPagerPosition = position - mListView.getHeaderViewsCount();

        // Clicks act only in the detail list; share-link rows ignore them.
        if (mFromType == FROM_TYPE_DETAIL) {

            if (mCurrentMode == ListView.CHOICE_MODE_NONE) {
                // Plain browsing: a directory opens, and a file opens by type as image, video, zip
                // or default.
                if (mChoiceMode == ListView.CHOICE_MODE_NONE) {
                    if (isDir) {
                        clickDirctory(fsid);
                    } else {
                        FileType type = FileType.fromFileName(name, false);
                        boolean isPeopleChat = PeopleUris.isPeopleUri(mUri);

                        if (type == FileType.IMAGE) {
                            viewImage(mviewPagerPosition);
                        } else if (type == FileType.VIDEO) {
                            if (isPeopleChat) {
                                ((MboxMsgFileDetailActivity) getActivity())
                                        .startVideoPlayer(mDetailBean.mFromUk,
                                                mDetailBean.getToUK(),
                                                mDetailBean.mMsgId,
                                                1,
                                                fsid, name, size, dlink, path);
                            } else {
                                ((MboxMsgFileDetailActivity) getActivity())
                                        .startVideoPlayer(mDetailBean.mFromUk,
                                                mDetailBean.mGid,
                                                mDetailBean.mMsgId,
                                                2, fsid,
                                                name, size, dlink, path);
                            }
                        } else if (FileType.isZipFile(path)) {

                            // The JSON holds the conversation scope: type single with both uks, or
                            // type group with the gid.
                            final String separator = FileUtils.SEPARATOR;
                            JSONObject height = new JSONObject();
                            try {
                                if (isPeopleChat) {
                                    height.put("type", "single");
                                    height.put("from_uk", mDetailBean.mFromUk);
                                    height.put("to_uk", mDetailBean.getToUK());
                                } else {
                                    height.put("type", "group");
                                    height.put("gid", mDetailBean.mGid);
                                }
                            } catch (JSONException e) {
                                e.getMessage();
                            }
                            final Intent i = new FileOpenHelper().buildUnzipShowIntent(
                                    getActivity(),
                                    1,
                                    path,
                                    separator,
                                    size,
                                    "mbox",
                                    String.valueOf(fsid),
                                    mDetailBean.mMsgId,
                                    mDetailBean.mFromUk,
                                    height.toString(),
                                    md5);
                            startActivity(i);

                            NetdiskStatisticsLogForMutilFields.getInstance().logEvent("cloud_unzip_open_file_list");
                            NetdiskStatisticsLogForMutilFields.getInstance().logEvent("mbox_cloud_unzip_open_file_list");
                        } else {
                            ((MboxMsgFileDetailActivity) getActivity()).openDefaultFile(dlink, size, name, String.valueOf(fsid));
                        }

                    }
                } else {
                    // In multi-select, the clicked file is passed to selectItem, which also
                    // refreshes the buttons.
                    CloudFile file = mAdapter.createFormCursor(cursor);
                    selectItem(mviewPagerPosition, fsid, file);
                }
            } else {
                // In selectable modes directories still open, and the selection map is cleared for
                // the new level.
                if (isDir) {
                    clickDirctory(fsid);
                    mAdapter.resetSelectMap();
                } else {
                    CloudFile file = mAdapter.createFormCursor(cursor);
                    selectItem(mviewPagerPosition, fsid, file);
                }
            }

        }
    }

    private void viewImage(int position) {
        // Reuses the loader's sort order and URI so that preview positions match list positions.
        CursorLoader loader = (CursorLoader) getLoaderManager().<Cursor>getLoader(LOADER_ID);
        String sortOrder = loader.getSortOrder();
        String whereStr = "status=? OR status=?";

        PreviewBeanLoaderParams params = new PreviewBeanLoaderParams(
                mLoaderUri,
                null,
                whereStr,
                new String[]{"1", "0"},
                sortOrder,
                position,
                5
        );

        new ImagePreviewLauncher().openShareImagePreview(getActivity(), mLoaderUri, params, mDetailBean);
    }

    private void selectItem(int position, long id, CloudFile file) {
        mAdapter.addSelectItem(position, id, file);
        mAdapter.notifyDataSetChanged();
        setBottomBar();
    }

    public void backToParent() {
        // Order of checks: a detail screen showing its empty view closes; multi-select is left
        // next; a share-link screen always closes; otherwise one directory level is popped, or the
        // activity closes at the root.
        if (mFromType == FROM_TYPE_DETAIL) {
            if (((MboxMsgFileDetailActivity) getActivity()).isShowEmptyView()) {
                getActivity().finish();
                return;
            }
            if (mChoiceMode == ListView.CHOICE_MODE_MULTIPLE) {
                setChoiceMode(ListView.CHOICE_MODE_NONE);
                updateTitleBar();
                setBottomBar();
                return;
            }
        } else if (mFromType == FROM_TYPE_SHARELINK) {
            getActivity().finish();
            return;
        }

        if (!checkIsRootDir()) {
            if (!mParentDirIdStack.isEmpty()) {

                // Restores the parent fsid and the paging saved when that directory was left, then
                // drops the entry. clickDirctory saves an entry for every fsid it pushes.
                mFsid = mParentDirIdStack.pop();
                new StringBuilder("pop fsid:::::::::::::").append(mFsid);

                initPageInfo(mPageInfoMap.get(mFsid));
                mPageInfoMap.remove(mFsid);
                new StringBuilder("mPageInfoMap size:::::::::::::").append(mPageInfoMap.size());
                showFooterView();
                mListView.onRefreshComplete(false);
                new StringBuilder("backToParent:::::::::::::").append(mFsid);
                new StringBuilder("backToParent::::::::::::: mCursorpage : ").append(mCursorPage).append(" mHasMore: ")
                        .append(mHasMore).append(" mValueCount: ").append(mValueCount).append(" mPage: ").append(mPage);
            }
            // Requeries with the restored mPage, so the LIMIT covers the pages shown before; no
            // server request is made.
            getLoaderManager().restartLoader(LOADER_ID, null, this);
        } else {
            getActivity().finish();
        }
    }

    /**
     * mFsid is left unchanged.
     */
    private void initPageInfo(PageInfoBean bean) {
        mPage = bean.getPage();
        mCursorPage = bean.getCursorPage();
        mHasMore = bean.getHasMore();
        mValueCount = bean.getValueCount();
    }

    private void clickDirctory(long fsid) {
        // 全选且数据全部加载时不处理
        if (isSelectAllData && isLoadAllData) {
            return;
        }
        // 保存当前页信息
        PageInfoBean currentInfo = new PageInfoBean(mPage, mCursorPage, mHasMore, mValueCount, mFsid);

        // The snapshot above is taken before clearPageInfo wipes these fields. contains keeps the
        // same fsid from being pushed twice.
        if (!mParentDirIdStack.contains(mFsid)) {
            mParentDirIdStack.push(mFsid);
            new StringBuilder("put stack: ").append(mFsid);

        }

        // An existing entry is kept, so the first paging saved for a directory wins.
        if (mPageInfoMap.indexOfKey(mFsid) < 0) {
            mPageInfoMap.put(mFsid, currentInfo);
            new StringBuilder("put map: ").append(currentInfo.toString());
        }

        clearPageInfo();
        mFsid = fsid; // 切换到新的目录

        // Cleared so the load below is not blocked by a request still running for the previous
        // directory. The receiver files that late result under its own fsid.
        isLoadingData = false;
        // The footer stays off until the new directory's result sets it through showFooterView.
        if (mListView.getFooterViewsCount() > 0) {
            mListView.removeFooterView(mFooterView);
        }
        // 先加载本地数据，并且显示下拉刷新的header
        getLoaderManager().restartLoader(LOADER_ID, null, this);
        // The local rows are requeried first and the spinner is shown while the server call below
        // runs.
        mListView.showHeaderRefreshing();
        loadDataListFromServer(GET_DATA_STYLE_PULLDOWN);
    }

    private void download() {

        // 判断是否有文件夹
        for (CloudFile cloudFile : mAdapter.getSelectValuesList()) {
            // Any selected directory stops the whole download with a toast.
            if (cloudFile.isDir == 1) {
                getContext();
                ToastHelper.showToast(R.string.netdisk_mbox_select_path_not_null);
                return;
            }
        }

        // 统一使用Bundle传参的方式
        new MboxObjectOperatorPresenter(getActivity(), this, mBundle).startDownload();
    }

    @Override
    public void finishActivity() {
        // Skips finishing when the fragment is detached or the activity is already finishing.
        if (getActivity() != null && !getActivity().isFinishing()) {
            getActivity().finish();
        }
    }

    @Override
    public ArrayList<CloudFile> getDownloadFileList() {
        // Copies the adapter's selection into a new list; updateRemainSpace also totals it.
        ArrayList<CloudFile> list = new ArrayList<CloudFile>();
        for (CloudFile item : mAdapter.getSelectValuesList()) {
            list.add(item);
        }

        return list;
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Any return from the save screen, whatever its result code, runs backToParent.
        if (REQUEST_CODE_SAVE == requestCode) {
            backToParent();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // 保存按钮点击处理
            case R.id.btn_save:
                saveFile();
                break;
            // 下载按钮点击处理
            case R.id.btn_download:
                download();
                break;
        }
    }

    /**
     * 转存
     */
    private void saveFile() {
        // Precondition: the host is the detail activity. The save screen receives the loader URI,
        // the arguments and the checked fsids, and its return is handled by onActivityResult.
        PageInfoBean bean = ((MboxMsgFileDetailActivity) getActivity()).getPageInfo();
        MboxShareLinkActivity.startMboxShareLinkActivity(
                getActivity(),
                mLoaderUri,
                mBundle,
                1,
                getCheckedFsids(), bean,
                REQUEST_CODE_SAVE);
    }

    /**
     * 获取选中item的fsid
     *
     * @return 选中的fsid数组
     */
    public long[] getCheckedFsids() {
        // A share-link list returns the fsids it was opened with. The detail list copies the
        // selected keys into an array sized by getSelectSize.
        if (mFromType == FROM_TYPE_SHARELINK) {
            return mBundle.getLongArray("key_file_fsids");
        }
        long fsids[] = new long[mAdapter.getSelectSize()];
        int iter = 0;
        for (long key : mAdapter.getSelectKeyList()) {
            fsids[iter++] = key;
        }
        return fsids;
    }

    /**
     * 获取当前目录的fsid
     */
    public long getCurrentFsid() {
        // At the start level the detail list always reports 0 and a share-link list reports its
        // starting fsid; below it, the current directory is returned.
        long fsid;
        if (mParentDirIdStack.isEmpty()) {
            fsid = mBundle.getLong("key_file_fsid");
            if (fsid == 0 || mFromType == FROM_TYPE_DETAIL) {
                fsid = 0;
            }
        } else {
            fsid = mFsid;
        }
        return fsid;
    }

    /**
     * 设置下载按钮的可用状态
     *
     * @param enabled 是否可用
     */
    private void setBottomBarState(boolean enabled) {
        mBtnDownload.setEnabled(enabled);
    }

    /**
     * 设置底部编辑(下载、转存)按钮执行状态
     */
    private void setBottomBar() {
        // In multi-select both buttons need at least one selected item; otherwise both stay
        // enabled.
        if (mChoiceMode == ListView.CHOICE_MODE_MULTIPLE) {
            mBtnDownload.setEnabled(!mAdapter.getSelectMap().isEmpty());
            mBtnSave.setEnabled(!mAdapter.getSelectMap().isEmpty());
        } else {
            mBtnDownload.setEnabled(true);
            mBtnSave.setEnabled(true);
        }
    }

    final void showFooterView() {
        if (mFromType == FROM_TYPE_SHARELINK) {
            mListView.removeFooterView(mFooterView);
        } else {
            // The footer shows while the total reaches the rows queried, e.g. 120 items on page 2
            // gives 120 >= 100 and the footer is shown; on page 3, 120 < 150 hides it. Load-all
            // mode never shows it.
            if (mValueCount >= mPage * PAGE_SIZE && !isLoadAllData) {
                // The count checks keep the footer from being added twice or removed when it is
                // absent.
                if (mListView.getFooterViewsCount() == 0) {
                    mListView.addFooterView(mFooterView);
                    mFooterView.setVisibility(View.VISIBLE);
                }
            } else {
                if (mListView.getFooterViewsCount() > 0) {
                    mListView.removeFooterView(mFooterView);
                }
            }
        }

    }

    /**
     * 全选按钮处理。
     */
    public void selectOrDeselctAll() {
        // 判断是否全选状态
        if (!mAdapter.isSelectAll() && mListView.getFooterViewsCount() != 0) {
            // 当数据正在加载时，不允许操作全选按钮
            if (isLoadingData) {
                return;
            }
            // 点击全选时，从服务端加载所有数据
            isSelectAllData = true;
            // Reached only while the footer is attached, meaning more pages remain. The selection
            // is applied in onLoadFinished after the full load.
            isLoadAllData = true;
            loadDataListFromServer(GET_DATA_STYLE_SELECTALL);
            showLoadListView(true);
        } else {
            // With no footer, or with everything already selected, no server call is made: the
            // flags are cleared and the adapter is called directly.
            isSelectAllData = false;
            isLoadAllData = false;
            mAdapter.selectOrDeselectAll(false);
            showBottomBar(false);

        }
        setBottomBar();
    }

    /**
     * Read only when onCreateView builds the adapter.
     */
    public void setSelectedListener(OnArticleSelectedListener listener) {
        mSelectedListener = listener;
    }

    public void updateTitleBar() {
        // Counts files through the adapter; the selectable-mode branch compares it with the
        // selection size.
        int total = mAdapter.computeFilesCount();
        if (mFromType != FROM_TYPE_SHARELINK) {
            CommonTitleBar titleBar = getTitleBar();
            if (titleBar != null) {
                // Plain browsing switches the title bar between edit and normal mode. Selectable
                // modes instead hide the right item for an empty list or toggle its label.
                if (mCurrentMode == ListView.CHOICE_MODE_NONE) {
                    if (mChoiceMode == ListView.CHOICE_MODE_MULTIPLE) {
                        titleBar.switchToEditMode();
                        titleBar.setSelectedNum(mAdapter.getSelectSize(), mAdapter.getCount());
                    } else {
                        titleBar.switchToNormalMode();
                    }
                } else {
                    // 重设是否显示右上角条目
                    if (total == 0) {
                        titleBar.setRightLayoutVisible(false);
                    } else {
                        titleBar.setRightLayoutVisible(true);
                        // Cancel shows only when a non-zero selection equals the total, e.g. 5 of
                        // 5; 4 of 5 shows select.
                        if (mAdapter.getSelectSize() != 0 && mAdapter.getSelectSize() == total) {
                            titleBar.setRightLabel(R.string.cancel);
                        } else {
                            titleBar.setRightLabel(R.string.select);
                        }
                    }
                }
            }
        }
    }

    public void switchToEditMode(int position) {
        // Allowed only from plain browsing in the detail list with no pending load. Header rows
        // are added back to the position for setItemChecked.
        if (!isLoadingData && mCurrentMode == ListView.CHOICE_MODE_NONE
                && mFromType == FROM_TYPE_DETAIL) {
            setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
            mListView.setItemChecked(position + mListView.getHeaderViewsCount(), true);
        }
    }

    /**
     * set choice mode
     *
     * @param mode 选择模式
     */
    public void setChoiceMode(int mode) {

        // When the list was opened in a selectable mode, the choice mode never changes and the
        // call only clears the selection.
        if (mCurrentMode != ListView.CHOICE_MODE_NONE) {
            mAdapter.resetSelectMap();
            mAdapter.notifyDataSetChanged();
            return;
        }

        // Entering multi-select shows the edit bar with an animation and pads the list by the
        // bar's height so the last rows stay reachable.
        if (mChoiceMode != mode) {
            mChoiceMode = mode;
            mListView.setChoiceMode(mChoiceMode);
            if (mChoiceMode == ListView.CHOICE_MODE_MULTIPLE) {
                mEditBarView.setVisibility(View.VISIBLE);
                mListView.setPadding(0, 0, 0,
                        getResources().getDimensionPixelSize(R.dimen.edit_bar_height));
                setBottomBarState(true);
                Animation animation = AnimationUtils.loadAnimation(getActivity(),
                        R.anim.translate_bottom_to_top);
                mEditBarView.startAnimation(animation);
            } else {
                mListView.setPadding(0, 0, 0, 0);
                mEditBarView.setVisibility(View.GONE);
                mAdapter.resetSelectMap();
            }
            updateTitleBar();
        }
    }

    /**
     * 根据用户的已用空间和总空间刷新进度条控件和提示语
     */
    public void updateRemainSpace() {
        // Nothing is shown until the quota result has arrived.
        if (mQuota == null) {
            return;
        }
        // 选中列表所有文件的总大小
        long selectedFileSize = CloudFileUtils.getTotalSize(getDownloadFileList());
        // 用户已用空间+手动选中的下载文件的大小
        long updatedUsedSpace = mQuota.used + selectedFileSize;
        // Example: total 100, used 60 and 50 selected give used 110, isFull true and a remaining
        // space of -10.
        boolean isFull = mQuota.total < updatedUsedSpace;
        long remainSpace = mQuota.total - updatedUsedSpace;
        mUserQuota.updateView(getRemainPercentage(updatedUsedSpace, mQuota.total), isFull,
                remainSpace, true);
    }

    /**
     * 根据已用空间和总空间返回百分比Arraylist
     *
     * @param used 已用空间
     * @param total 总空间
     * @return 百分比列表
     */
    private ArrayList<Float> getRemainPercentage(long used, long total) {
        ArrayList<Float> arr = new ArrayList<Float>(1);
        // Holds a single used-to-total ratio, e.g. 110 / 100 gives 1.1. Float division means a
        // zero total gives infinity or NaN instead of throwing.
        arr.add((float) used / total);
        return arr;
    }

    private CommonTitleBar getTitleBar() {
        // Precondition: the host activity is a BaseActivity.
        return ((BaseActivity) getActivity()).getTitleBar();
    }

}
