/*
 * Shows the shared files of one person, one group, or one category slice (a sharer, a month or a
 * file type), chosen by the ACTIVITY_STYLE argument. onCreateView calls initView, which reads the
 * arguments, derives mUri, mUk and mGid from the host activity's Uri, sets up the title, bottom
 * bar and list, and sends a server fetch through CloudP2pServiceLauncher. That fetch's result
 * reaches ObjectListInfoResultReceiver, which changes paging fields here and restarts the
 * file-list loader, so onLoadFinished shows rows from the local provider. For the group category
 * styles a second loader reads the group's creator to decide whether delete is offered. A long
 * press enters multi-select mode, where mSelectedItems (msg_id to uk) is kept in step with the
 * checked rows across reloads. Delete and save act on that map through service calls whose
 * receivers write back into this fragment's package-visible fields.
 */
package com.baidu.netdisA.ui.cloudp2p;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.ContentUris;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.ResultReceiver;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.baidu.netdisA.R;
import com.baidu.netdisA.account.AccountUtils;
import com.baidu.netdisA.base.utils.FileType;
import com.baidu.netdisA.cloudfile.storage.db.CloudFileContract;
import com.baidu.netdisA.cloudp2p.network.model.FileDetailBean;
import com.baidu.netdisA.cloudp2p.provider.FileUris;
import com.baidu.netdisA.cloudp2p.provider.GroupPeopleUris;
import com.baidu.netdisA.cloudp2p.provider.GroupMessageUris;
import com.baidu.netdisA.cloudp2p.provider.CategoryUris;
import com.baidu.netdisA.cloudp2p.provider.PeopleMessageUris;
import com.baidu.netdisA.cloudp2p.provider.PeopleCategoryUris;
import com.baidu.netdisA.cloudp2p.provider.PeopleUris;
import com.baidu.netdisA.cloudp2p.provider.UserFileUris;
import com.baidu.netdisA.cloudp2p.service.CloudP2pServiceLauncher;
import com.baidu.netdisA.kernel.storage.db.SafeCursorLoader;
import com.baidu.netdisA.preview.image.PreviewBeanLoaderParams;
import com.baidu.netdisA.statistics.NetdiskStatisticsLogForMutilFields;
import com.baidu.netdisA.statistics.NetdiskStatisticsLogForMutilFields.StatisticsKeys;
import com.baidu.netdisA.ui.manager.DialogHelper;
import com.baidu.netdisA.ui.preview.ImagePreviewLauncher;
import com.baidu.netdisA.ui.view.IPagerFragment;
import com.baidu.netdisA.ui.widget.BaseFragment;
import com.baidu.netdisA.ui.widget.EmptyView;
import com.baidu.netdisA.ui.widget.LoadingDialog;
import com.baidu.netdisA.ui.widget.PullDownFooterView;
import com.baidu.netdisA.ui.widget.PullWidgetListView;
import com.baidu.netdisA.ui.widget.titlebar.CommonTitleBar;
import com.baidu.netdisA.ui.widget.titlebar.ICommonTitleBarClickListener;
import com.baidu.netdisA.ui.widget.titlebar.ITitleBarSelectedModeListener;
import com.baidu.netdisA.util.ToastHelper;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * 共享文件列表页面.
 */
public class ShareFileFragment extends BaseFragment implements
        LoaderManager.LoaderCallbacks<Cursor>, View.OnClickListener, AdapterView.OnItemClickListener,
        AdapterView.OnItemLongClickListener, IPagerFragment, ICommonTitleBarClickListener, ITitleBarSelectedModeListener {

    /**
     * The constant ACTIVITY_MYSHAREFILE_SINGLE. 个人文件管理
     */
    public static final int ACTIVITY_MYSHAREFILE_SINGLE = 1;
    /**
     * The constant ACTIVITY_MYSHAREFILE_GROUP. 群文件管理
     */
    public static final int ACTIVITY_MYSHAREFILE_GROUP = 2;
    /** 文件管理页面里，群共享文件显示 */
    public static final int ACTIVITY_GROUP_SHAREPEOPLE = 3;
    /** 文件管理页面里，群共享文件时间显示 */
    public static final int ACTIVITY_GROUP_SHARETIME = 4;
    /** 文件管理页面里，群共享文件类别显示 */
    public static final int ACTIVITY_GROUP_FILETYPE = 5;
    /** 好友聊天详情页面里，好友共享文件显示 */
    public static final int ACTIVITY_PEOPLE_SHAREPEOPLE = 6;
    /** 好友聊天详情页面里，好友共享文件时间显示 */
    public static final int ACTIVITY_PEOPLE_SHARETIME = 7;
    /** 好友聊天详情页面里，好友共享文件类别显示 */
    public static final int ACTIVITY_PEOPLE_FILETYPE = 8;
    /** 会话详情里面查看全部文件. */
    public static final int ACTIVITY_CONVERSATION_SHAERFILE = 9;
    /** 页面样式 */
    public static final String ACTIVITY_STYLE = "activity_style";
    /** 按月分类个人聊天或群聊天文件 */
    public static final String CATEGORY_PARAM_CTIME = "category_param_ctime";
    /** 个人或群聊天分组分享人 */
    public static final String CATEGORY_PARAM_FROMUK = "category_param_fromuk";
    /** 个人或群聊天分组文件类型 */
    public static final String CATEGORY_PARAM_FILETYPE = "category_param_filetype";
    /** 页面标题 */
    public static final String CATEGORY_PARAM_TITLE = "category_param_title";

    public static final String TAG = "ShareFileFragment";

    /**
     * Besides naming the pull-down style, the value 1 is also written into mCurrentPage on
     * pull-down, which makes page one the reset page.
     */
    private static final int GET_DATA_STYLE_PULLDOWN = 1;
    private static final int GET_DATA_STYLE_CLICKMORE = 2;
    /** 群信息表loadid */
    private static final int GROUP_ROLE_LOADER_ID = 1;
    /** 群文件列表loadid */
    private static final int FILE_LIST_LOADER_ID = 0;

    /** 分页 */
    private static final int PAGE_SIZE = 25;
    /** 最多可选择的条数 */
    private static final int LIMIT_NUM = 100;
    /** UPADATE_THROTTLE. 数据刷新频率 */
    private static final int UPADATE_THROTTLE = 1000;
    /** 时间分块的pattern. */
    private static final String TIME_CATEGORY_PATTERN = "yyyyMM";

    /** 编辑模式选择列表 */
    private int mChoiceMode = ListView.CHOICE_MODE_NONE;
    /** 文件列表Uri */
    Uri mUri;
    /** 当前页 */
    int mCurrentPage = 1;
    private Button mBtnDelete;
    private Button mBtnSave;
    private EmptyView mBodyEmptyView;
    /** 获取好友共享数据的cursor */
    String mCursor = null;
    /** 服务器返回的字段，共享的数据是否有下一页 */
    int mHasMore = 0;
    /** 返回的总条数 */
    int mValueCount = 0;
    /** 群gid */
    long mGid = 0;
    /**
     * Taken from the origin Uri's id for the single, conversation and PEOPLE_* styles. It is
     * passed to diffShare, cancelShare, the people message Uri, and the people Uri used for image
     * previews.
     */
    private long mUk;
    /** 选中的文件 */
    private HashMap<Long, Long> mSelectedItems;
    /**
     * Used as the title only by the six GROUP_* and PEOPLE_* category styles (initTitle).
     */
    private String mTitle;
    /**
     * The sharer filter for the SHAREPEOPLE styles, used both in the category Uri and in the
     * server request.
     */
    private long mCategoryParamFromUk;
    /** 移动发布时间内容页，获取数据的时间 */
    private long mCategoryParamCtime;
    /**
     * Also used as an index into StatisticsKeys.FILE_TYPE_KEYS, and copied into
     * FileDetailBean.mCategorySort for the FILETYPE styles.
     */
    int mCategoryParamFileType;
    /** 页面样式 */
    int mActivityStyle = -1;
    /**
     * Paging anchor for the ACTIVITY_MYSHAREFILE_GROUP request. initParam sets it to the current
     * time, but the initial pull-down load resets it to 0 before it is sent. After each load,
     * onLoadFinished sets it to the ctime of the last row.
     */
    private long mLastMsgTime = 0;
    /** 编辑模式编辑栏 */
    private LinearLayout mEditBarView;
    /** The M share file adapter. */
    ShareFileAdapter mShareFileAdapter;
    /** 页面列表控件 */
    PullWidgetListView mObjectListListView;
    /** 页面顶部信息 */
    private CommonTitleBar mTitleBar;
    /** 标志是否在加载数据. */
    boolean isLoadData = false;

    /**
     * The Uri handed over by the host activity. It decides mIsPeople, and the group role loader
     * queries it directly.
     */
    private Uri mOriginUri;
    /**
     * Chooses the person path over the group path in cancelShare, onItemClick and the image
     * preview.
     */
    private boolean mIsPeople;

    /**
     * Shown while the batch-transfer status is queried. dismissProcessDialog closes it.
     */
    private Dialog mProgressDialog;
    /** 角色 */
    private int mRole = -1;
    /** 创建人id */
    private long mCreateUk;
    /** 删除共享文件提示框. */
    DialogHelper mDeleteShareFileDialog;
    /** Footer view. */
    PullDownFooterView mFooterView;
    /**
     * Set to true when the last selection change came from select-all (selectItem with
     * isSelectAllClick true). reSelectItemInMultipleMode then checks every reloaded row, including
     * rows that were not there before. A single tap or leaving edit mode sets it back to false.
     */
    private boolean isSelectAllByTitle = false;

    /**
     * Receiver for deleting shared file.
     */
    private final ResultReceiver mDelShareResultReceiver = new DelShareResultReceiver(this);

    /**
     * Receiver for batch transfer.
     */
    private final ResultReceiver mBatchTransferReceiver = new QueryBatchTransferResultReceiver(this);

    /**
     * 根据当前的打开文件计算预览cursorLoader参数.
     *
     * @param fileDetailBean the fileDetailBean
     * @return the pair
     */
    private Pair<String,String[]> buildSelectionPair(FileDetailBean fileDetailBean) {
        // Both stay null for a style not listed, so the pair (null, null) places no filter on the
        // preview query.
        String where = null;
        String[] whereArgs = null;

        switch (mActivityStyle) {
            case ACTIVITY_MYSHAREFILE_SINGLE:
            case ACTIVITY_MYSHAREFILE_GROUP:
            case ACTIVITY_GROUP_SHAREPEOPLE:
            case ACTIVITY_PEOPLE_SHAREPEOPLE:
                where = "category=? AND status!=? AND status!=? AND uk=?";

                // Arguments bind in order: category must equal "3", status must differ from "4"
                // and "3", and uk must equal the opened file's mFromUk. This limits the preview to
                // files from the same sharer.
                whereArgs = new String[]{"3", "4", "3", String.valueOf(fileDetailBean.mFromUk)};
                break;
            case ACTIVITY_GROUP_SHARETIME:
            case ACTIVITY_PEOPLE_SHARETIME:
                // For example, mCategoryParamCtime 201512 gives the range from the start of
                // December 2015 up to, but excluding, the start of January 2016, in the device's
                // time zone.
                Pair<Long, Long> timeRange = getTimeRange(String.valueOf(mCategoryParamCtime));
                where = "category=? AND status!=? AND status!=? AND ctime>=? AND ctime<?";

                whereArgs = new String[]{"3", "4", "3",
                        String.valueOf(timeRange.first), String.valueOf(timeRange.second)};
                break;
            case ACTIVITY_GROUP_FILETYPE:
            case ACTIVITY_PEOPLE_FILETYPE:
            case ACTIVITY_CONVERSATION_SHAERFILE:
                where = "category=? AND status!=? AND status!=?";
                whereArgs = new String[]{"3", "4", "3"};
                break;
            default:
                break;
        }
        return new Pair<>(where,whereArgs);
    }

    /**
     * 根据当前的打开文件重新计算 [0,pos]位置的cursorLoader参数.
     *
     * @param fileDetailBean the fileDetailBean
     * @return the pair
     */
    private Pair<String,String[]> buildSelectionPairForRecalculate(FileDetailBean fileDetailBean) {
        String where = null;
        String[] whereArgs = null;

        switch (mActivityStyle) {
            case ACTIVITY_MYSHAREFILE_SINGLE:
            case ACTIVITY_MYSHAREFILE_GROUP:
            case ACTIVITY_GROUP_SHAREPEOPLE:
            case ACTIVITY_PEOPLE_SHAREPEOPLE:
                where = "ctime>? AND category=? AND status!=? AND status!=? AND uk=?";

                // The extra leading ctime>? argument selects only rows newer than the opened file.
                // Under the preview's "ctime DESC" order, these are the rows that come before it.
                whereArgs = new String[]{String.valueOf(fileDetailBean.mTime), "3", "4", "3",
                        String.valueOf(fileDetailBean.mFromUk)};
                break;
            case ACTIVITY_GROUP_SHARETIME:
            case ACTIVITY_PEOPLE_SHARETIME:
                Pair<Long, Long> timeRange = getTimeRange(String.valueOf(mCategoryParamCtime));
                where = "ctime>? AND category=? AND status!=? AND status!=? AND ctime<?";

                // Only the month's upper bound is needed here. When the opened file lies in that
                // month, ctime>mTime already keeps rows inside the month from below.
                whereArgs = new String[]{String.valueOf(fileDetailBean.mTime), "3", "4", "3",
                        String.valueOf(timeRange.second)};
                break;
            case ACTIVITY_GROUP_FILETYPE:
            case ACTIVITY_PEOPLE_FILETYPE:
            case ACTIVITY_CONVERSATION_SHAERFILE:
                where = "ctime>? AND category=? AND status!=? AND status!=?";
                whereArgs = new String[]{String.valueOf(fileDetailBean.mTime), "3", "4", "3"};
                break;
            default:
                break;
        }
        return new Pair<>(where,whereArgs);
    }

    /**
     * 取消选中文件的共享.
     */
    final void cancelShare() {
        // With nothing selected, the dialog is closed and no request is sent, so
        // DelShareResultReceiver never runs for this case.
        long[] selectItemMsgId = getSelectedItemMsgId();
        if (selectItemMsgId == null || selectItemMsgId.length == 0) {
            mDeleteShareFileDialog.dismissDialog();
            return;
        }
        // A person conversation cancels by the conversation's mUk. Otherwise the group request is
        // used, and who can be deleted depends on mRole.
        if (mIsPeople) {
            CloudP2pServiceLauncher.cancelShare(getActivity(), mDelShareResultReceiver, mUk, 0,
                    selectItemMsgId);
        } else if (mRole == GroupPeopleUris.TYPE_ONE) {
            // 群主可删除所有人的共享
            CloudP2pServiceLauncher.deleteGroupMsgs(getActivity(), mDelShareResultReceiver, mGid, 0, 0L,
                    selectItemMsgId);
        } else {
            // Non-owners pass their own uk, while the owner branch above passes 0L. mRole is set
            // only when the group role loader finishes, and that loader runs only for the GROUP_*
            // category styles. In every other group style mRole stays -1, so this branch is taken.
            CloudP2pServiceLauncher.deleteGroupMsgs(getActivity(), mDelShareResultReceiver, mGid, 0,
                    AccountUtils.getInstance().getUk(), selectItemMsgId);
        }
        // One of two statistics events is logged, depending on whether exactly one message was
        // deleted. DelShareResultReceiver reports the outcome.
        if (selectItemMsgId.length == 1) {
            NetdiskStatisticsLogForMutilFields.getInstance().logEvent("cloudp2p_sharefile_delete_single_file");
        } else {
            NetdiskStatisticsLogForMutilFields.getInstance().logEvent("cloudp2p_sharefile_delete_multiple_file");
        }
    }

    /**
     * 获取某个月的时间范围.
     *
     * @param timeCategory the time category
     * @return the time range
     */
    private Pair<Long, Long> getTimeRange(String timeCategory) {
        SimpleDateFormat format = new SimpleDateFormat(TIME_CATEGORY_PATTERN);
        // Both bounds stay 0 if the text cannot be parsed, because the ParseException is caught
        // below and nothing else is set.
        long startTime = 0;
        long endTime = 0;

        try {

            // Parsing "yyyyMM" gives the first day of that month at midnight in the default time
            // zone, which becomes the inclusive start.
            Date parse = format.parse(timeCategory);
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(parse);
            startTime = calendar.getTimeInMillis();
            int month = calendar.get(Calendar.MONTH);
            int year = calendar.get(Calendar.YEAR);
            // December rolls over into January of the next year: "201512" gives an end at 1
            // January 2016. Any other month just adds one, so "201503" ends at 1 April 2015.
            if (month == Calendar.DECEMBER) {
                month = Calendar.JANUARY;
                year = year + 1;
            } else {
                month += 1;
            }
            // Only YEAR and MONTH change, so the day 1 and midnight from the parse carry over, and
            // the end is the exclusive start of the next month.
            calendar.set(Calendar.YEAR, year);
            calendar.set(Calendar.MONTH, month);
            endTime = calendar.getTimeInMillis();

        } catch (ParseException e) {
        }

        return new Pair<>(startTime, endTime);
    }

    /**
     * 初始化EmptyPage和LoadingPage.
     */
    private void initEmtyAndLoadingPage() {
        // Runs inside initView after mLayoutView is inflated, so the lookup searches the
        // fragment's own layout.
        mBodyEmptyView = (EmptyView) findViewById(R.id.empty_layout);

    }

    /**
     * 初始化页面列表
     */
    private void initListView() {

        mObjectListListView = (PullWidgetListView) findViewById(R.id.img_list_listview);
        // The adapter is given mActivityStyle, so initParam must run before this, as initView
        // arranges.
        mShareFileAdapter = new ShareFileAdapter(this, mActivityStyle, mObjectListListView);
        mShareFileAdapter.setOnClickListener(new ShareFileFragmentItemClickListener(this));
        mObjectListListView.setIsShowUpdateTime(false);
        mObjectListListView.setAdapter(mShareFileAdapter);
        initListViewListener();

    }

    private void initListViewListener() {
        mObjectListListView.setOnItemClickListener(this);
        mObjectListListView.setOnItemLongClickListener(this);

        mObjectListListView.setOnRefreshListener(new ShareFileFragmentRefreshListener(this));
        // The footer is inflated without being attached. onLoadFinished and
        // ObjectListInfoResultReceiver add or remove it depending on whether another page exists.
        mFooterView = (PullDownFooterView) getActivity().getLayoutInflater().inflate(R.layout.pulldown_network_footer, null);
        mFooterView.setOnFooterViewClickListener(new ShareFileFooterClickListener(this));

        mObjectListListView.setOnPullListener(new ShareFilePullListener(this));

        mObjectListListView.setSelection(0);
        // Shows the refresh header for the first load. ObjectListInfoResultReceiver ends it with
        // onRefreshComplete.
        mObjectListListView.showHeaderRefreshing();

    }

    /**
     * 初始化关联数据
     */
    @SuppressLint("UseSparseArrays")
    private void initParam() {

        // newInstance is where the arguments are expected to be set.
        Bundle args = getArguments();
        // A missing ACTIVITY_STYLE reads as 0, which matches no style constant. Every style switch
        // then takes its default branch, and onCreateLoader throws for the file-list loader.
        mActivityStyle = args.getInt(ACTIVITY_STYLE);

        mCategoryParamCtime = args.getLong(CATEGORY_PARAM_CTIME);
        mCategoryParamFromUk = args.getLong(CATEGORY_PARAM_FROMUK);
        mCategoryParamFileType = args.getInt(CATEGORY_PARAM_FILETYPE);
        mTitle = args.getString(CATEGORY_PARAM_TITLE);

        // The selection map is created here, before initListView and before any load callback can
        // touch it.
        mSelectedItems = new HashMap<>();
        mLastMsgTime = System.currentTimeMillis();

    }

    /**
     * 初始化Uri.
     */
    private void initUri() {
        Uri originUri = null;
        // The host activity is cast by style: CategoryFileListActivity for the conversation style,
        // ShareFileActivity for all others. Any other host causes a ClassCastException.
        if (mActivityStyle == ACTIVITY_CONVERSATION_SHAERFILE) {
            originUri = ((CategoryFileListActivity) getActivity()).getOriginUri();
        } else {
            originUri = ((ShareFileActivity) getActivity()).getUri();
        }

        if (originUri == null) {
            getActivity().finish();// 显然不符合条件，退出页面
        } else {
            String bduss = AccountUtils.getInstance().getBduss();
            mOriginUri = originUri;

            mIsPeople = PeopleUris.isPeopleUri(mOriginUri);
            switch (mActivityStyle) {
                case ACTIVITY_MYSHAREFILE_SINGLE:
                case ACTIVITY_CONVERSATION_SHAERFILE:
                    // The list Uri is the person Uri with a "files" segment appended, and the id
                    // parsed from the origin Uri becomes mUk.
                    mUri = originUri.buildUpon().appendPath("files").build();
                    mUk = ContentUris.parseId(originUri);
                    break;
                case ACTIVITY_MYSHAREFILE_GROUP:
                    mUri = FileUris.buildFilesUriFromBase(originUri);
                    List<String> segments = originUri.getPathSegments();
                    // The group id comes from the second path segment. For example, segments [x,
                    // 42, y] give 42.
                    mGid = Long.valueOf(segments.size() > 2 ? segments.get(1) : "");
                    break;
                case ACTIVITY_GROUP_SHAREPEOPLE:
                    // For the group category styles the origin Uri ends in the group id. The list
                    // Uri is then a category Uri built from that id, bduss and the matching
                    // category parameter.
                    mGid = ContentUris.parseId(originUri);
                    mUri = CategoryUris.fromUsersDetailUri(mGid, bduss, mCategoryParamFromUk);
                    break;
                case ACTIVITY_GROUP_SHARETIME:
                    mGid = ContentUris.parseId(originUri);
                    mUri = CategoryUris.monthDetailUri(mGid, bduss, mCategoryParamCtime);
                    break;
                case ACTIVITY_GROUP_FILETYPE:
                    mGid = ContentUris.parseId(originUri);
                    mUri = CategoryUris.fileTypesDetailUri(mGid, bduss, mCategoryParamFileType);
                    break;
                case ACTIVITY_PEOPLE_SHAREPEOPLE:
                    mUk = ContentUris.parseId(originUri);
                    mUri = PeopleCategoryUris.buildFromUsersDetailUri(mUk, bduss, mCategoryParamFromUk);
                    break;
                case ACTIVITY_PEOPLE_SHARETIME:
                    mUk = ContentUris.parseId(originUri);
                    mUri = PeopleCategoryUris.buildMonthsDetailUri(mUk, bduss, mCategoryParamCtime);
                    break;
                case ACTIVITY_PEOPLE_FILETYPE:
                    mUk = ContentUris.parseId(originUri);
                    mUri = PeopleCategoryUris.buildFileTypesDetailUri(mUk, bduss, mCategoryParamFileType);
                    break;
                default:
                    break;
            }
        }

    }

    /**
     * 设置当前用户的角色.
     *
     */
    private void initUserRole() {

        /** 是否群主 */
        if (AccountUtils.getInstance().getUk() == mCreateUk) {
            // Only the group creator gets role TYPE_ONE with both save and delete. Everyone else
            // gets TYPE_THREE with save only.
            mRole = GroupPeopleUris.TYPE_ONE;
            showBottomBar(true, true);
        } else {
            showBottomBar(true, false);
            mRole = GroupPeopleUris.TYPE_THREE;
        }
        // Redraws the rows after the role has changed.
        mShareFileAdapter.notifyDataSetChanged();
    }

    /**
     * 初始化主页面布局及参数
     *
     * @param inflater the inflater
     * @param container the container
     */
    private void initView(LayoutInflater inflater, ViewGroup container) {

        mLayoutView = inflater.inflate(R.layout.share_file_fragment, null, false);
        // 初始化数据和参数
        initParam();
        initUri();
        // 初始化标题栏
        initTitle();
        // 初始化底边栏
        setupBottomBar();
        // 初始化页面监听和参数
        initListView();
        // 初始化空列表
        initEmtyAndLoadingPage();
        // 加载数据
        loadObjectListFromServer(GET_DATA_STYLE_PULLDOWN);

    }

    /************************************ 数据与网络处理 ******************************************/

    /**
     * 获取相关列表，网络
     *
     * @param getDataStyle 拉取方式（1，下拉刷新；2，点击更多）
     */
    final void loadObjectListFromServer(int getDataStyle) {
        // While a request is outstanding, both pull-down and click-more are ignored.
        // ObjectListInfoResultReceiver clears the flag when the reply arrives.
        if (isLoadData) {
            return;
        }
        // A pull-down resets all paging state: page 1, group anchor 0, and server cursor null.
        if (getDataStyle == GET_DATA_STYLE_PULLDOWN) {
            mCurrentPage = GET_DATA_STYLE_PULLDOWN;
            mLastMsgTime = 0;
            mCursor = null;
        } else if (getDataStyle == GET_DATA_STYLE_CLICKMORE) {
            // Click-more only moves the page forward. For example, page 2 makes onCreateLoader use
            // LIMIT 50 once the receiver restarts the loader.
            mCurrentPage = mCurrentPage + 1;
        }

        switch (mActivityStyle) {
            case ACTIVITY_MYSHAREFILE_SINGLE:
            case ACTIVITY_CONVERSATION_SHAERFILE:
                // These two styles send only mUk. How many rows they show is set by the local
                // LIMIT in onCreateLoader.
                CloudP2pServiceLauncher.diffShare(getActivity(),
                    new ObjectListInfoResultReceiver(this, getDataStyle), mUk);
                break;
            case ACTIVITY_MYSHAREFILE_GROUP:
                // The group list sends PAGE_SIZE together with mLastMsgTime, the ctime of the last
                // row from the previous load.
                CloudP2pServiceLauncher.listGroupShare(getActivity(), new ObjectListInfoResultReceiver(this, getDataStyle), mGid,
                    PAGE_SIZE, 1, AccountUtils.getInstance().getUk(), 1, mLastMsgTime);
                break;
            case ACTIVITY_GROUP_SHAREPEOPLE:
                // In these calls, the first number is 2 for a group id and 1 for a person id. The
                // third is 1 when the month, 2 when the sharer, or 3 when the file type follows as
                // the value.
                CloudP2pServiceLauncher.getCategoryMsgDetail(getActivity(), new ObjectListInfoResultReceiver(this, getDataStyle), 2, mGid, 2,
                    mCategoryParamFromUk, 1, mCursor);
                break;
            case ACTIVITY_GROUP_SHARETIME:
                CloudP2pServiceLauncher.getCategoryMsgDetail(getActivity(), new ObjectListInfoResultReceiver(this, getDataStyle), 2, mGid, 1,
                    mCategoryParamCtime, 1, mCursor);
                break;
            case ACTIVITY_GROUP_FILETYPE:
                CloudP2pServiceLauncher.getCategoryMsgDetail(getActivity(), new ObjectListInfoResultReceiver(this, getDataStyle), 2, mGid, 3,
                    mCategoryParamFileType, 1, mCursor);
                break;
            case ACTIVITY_PEOPLE_SHAREPEOPLE:
                CloudP2pServiceLauncher.getCategoryMsgDetail(getActivity(), new ObjectListInfoResultReceiver(this, getDataStyle), 1, mUk, 2,
                    mCategoryParamFromUk, 1, mCursor);
                break;
            case ACTIVITY_PEOPLE_SHARETIME:
                CloudP2pServiceLauncher.getCategoryMsgDetail(getActivity(), new ObjectListInfoResultReceiver(this, getDataStyle), 1, mUk, 1,
                    mCategoryParamCtime, 1, mCursor);
                break;
            case ACTIVITY_PEOPLE_FILETYPE:
                CloudP2pServiceLauncher.getCategoryMsgDetail(getActivity(), new ObjectListInfoResultReceiver(this, getDataStyle), 1, mUk, 3,
                    mCategoryParamFileType, 1, mCursor);
                break;

            default:
                break;
        }
        // Set after the request is sent, so the guard at the top blocks overlapping loads until
        // the receiver resets the flag.
        isLoadData = true;

    }

    /**
     * The arguments must carry ACTIVITY_STYLE and the CATEGORY_PARAM_* keys, because initParam
     * reads them.
     */
    public static ShareFileFragment newInstance(Bundle args) {
        ShareFileFragment f = new ShareFileFragment();
        f.setArguments(args);
        return f;
    }

    /**
     * 查询选择的文件是否正在转存.
     */
    private void queryBatchTransferTask() {
        long[] selectItemMsgId = getSelectedItemMsgId();
        // More than LIMIT_NUM (100) selections, for example 101, stops with a toast and sends no
        // query.
        if (selectItemMsgId != null && selectItemMsgId.length > LIMIT_NUM) {
            ToastHelper.showToast(R.string.task_select_number_limit_message);
        } else if (checkShareFileIsMyself()) {
            ToastHelper.showToast(R.string.task_save_my_share_file_limit_message);
        } else {
            // 查询转存任务.
            showProcessDialog(getResources().getString(R.string.cloudp2p_cloudp2p_transfer_task_query_status_loading_message));// 显示Dialog
            // 查询转存任务运行情况，查询正在运行的任务.
            CloudP2pServiceLauncher.queryBatchTransferStatus(getActivity(), mBatchTransferReceiver, null, 1);
        }
    }

    /**
     * 重新选择item.
     */
    private void reSelectItemInMultipleMode() {

        // Called after each file-list load to rebuild the checked rows, because the cursor swap
        // can add, remove or reorder rows.
        if (mChoiceMode == ListView.CHOICE_MODE_NONE) {
            return;
        }

        if (mSelectedItems.size() <= 0 || mShareFileAdapter.getCount() <= 0) {
            return;
        }

        // Adapter index i is list position i + headerViewsCount. With one header, adapter row 0 is
        // checked at list position 1.
        int headerViewsCount = mObjectListListView.getHeaderViewsCount();
        ArrayList<Long> newMsgIds = new ArrayList();
        for (int i = 0; i < mShareFileAdapter.getCount(); i++) {
            Cursor cursor = (Cursor) mShareFileAdapter.getItem(i);
            long msgId = cursor.getLong(cursor.getColumnIndex("msg_id"));
            long uk = cursor.getLong(cursor.getColumnIndex("uk"));
            newMsgIds.add(msgId);
            // After select-all, every row in the new cursor is selected and checked, so rows that
            // arrived with the reload join the selection.
            if (isSelectAllByTitle) {
                // 处理全选功能，匹配不存在就要添加
                if (!mSelectedItems.containsKey(msgId)) {
                    mSelectedItems.put(msgId, uk);
                }
                mObjectListListView.setItemChecked(i + headerViewsCount, true);
            } else {
                if (mSelectedItems.containsKey(msgId)) {
                    mObjectListListView.setItemChecked(i + headerViewsCount, true);
                } else {
                    mObjectListListView.setItemChecked(i + headerViewsCount, false);
                }
            }
        }
        // 删除不存在的msgid
        ArrayList<Long> needRemovedMsgIds = new ArrayList();
        // Stale ids are gathered first and removed afterwards, so the map is not changed while its
        // entrySet iterator is still open.
        Iterator<Map.Entry<Long, Long>> iterator = mSelectedItems.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<Long, Long> entry = iterator.next();
            long next = entry.getKey();
            if (!newMsgIds.contains(next)) {
                needRemovedMsgIds.add(next);
            }
        }
        for (long keyId : needRemovedMsgIds) {
            mSelectedItems.remove(keyId);
        }

        // The delete and save buttons and the title counter are refreshed from the pruned
        // selection.
        if (mSelectedItems.isEmpty()) {
            mBtnDelete.setEnabled(false);
        } else {
            mBtnDelete.setEnabled(true);
        }
        mBtnSave.setEnabled(getSaveBtnEnable());
        mTitleBar.setSelectedNum(mSelectedItems.size(),mShareFileAdapter.getCount());

    }

    /**
     * 选择或取消选择item
     *
     * @param position item下标
     * @param isSelectAllClick the is select all click
     */
    final void selectItem(int position, boolean isSelectAllClick) {

        // position is an adapter index, not a list position. Callers subtract the header count
        // first.
        Cursor cursor = (Cursor) mShareFileAdapter.getItem(position);
        long msgId = cursor.getLong(cursor.getColumnIndex("msg_id"));
        long uk = cursor.getLong(cursor.getColumnIndex("uk"));

        // An unselected row is added. A selected row is removed only for a normal tap, so
        // select-all never deselects anything.
        if (!mSelectedItems.containsKey(msgId)) {
            mSelectedItems.put(msgId, uk);
        } else {
            if (!isSelectAllClick) {
                mSelectedItems.remove(msgId);
            }
        }

        if (mSelectedItems.isEmpty()) {
            mBtnDelete.setEnabled(false);
        } else {
            mBtnDelete.setEnabled(true);
        }
        mBtnSave.setEnabled(getSaveBtnEnable());

        mTitleBar.setSelectedNum(mSelectedItems.size(),mShareFileAdapter.getCount());
        // Records whether the latest change came from select-all. Any single tap clears it.
        isSelectAllByTitle = isSelectAllClick;

    }

    /**
     * 设置删除按钮的状态.
     *
     * @param enable 是否可用
     */
    private void setBottomBarState(boolean enable) {
        mBtnDelete.setEnabled(enable);
    }

    /**
     * 维护保存和删除按钮.
     */
    private void setupBottomBar() {
        mEditBarView = (LinearLayout) findViewById(R.id.edit_bar);
        mBtnDelete = (Button) findViewById(R.id.btn_delete);
        mBtnSave = (Button) findViewById(R.id.btn_save);

        mBtnDelete.setOnClickListener(this);
        mBtnSave.setOnClickListener(this);

        // Lists of the user's own shares start with delete only, and every other style starts with
        // save only. For the group category styles, initUserRole later switches to save plus
        // delete for the creator.
        switch (mActivityStyle) {
            case ACTIVITY_MYSHAREFILE_SINGLE:
            case ACTIVITY_MYSHAREFILE_GROUP:
                showBottomBar(false, true);
                break;
            case ACTIVITY_GROUP_SHAREPEOPLE:
            case ACTIVITY_GROUP_SHARETIME:
            case ACTIVITY_GROUP_FILETYPE:
            case ACTIVITY_PEOPLE_SHAREPEOPLE:
            case ACTIVITY_PEOPLE_SHARETIME:
            case ACTIVITY_PEOPLE_FILETYPE:
            case ACTIVITY_CONVERSATION_SHAERFILE:
                showBottomBar(true, false);
                break;
            default:
                break;
        }
    }

    /**
     * 显示或隐藏保存和删除按钮.
     *
     * @param showSaveBtn 是否显示保存按钮
     * @param showDeleteBtn 是否显示删除按钮
     */
    private void showBottomBar(boolean showSaveBtn, boolean showDeleteBtn) {
        if (showSaveBtn) {
            mBtnSave.setVisibility(View.VISIBLE);
        } else {
            mBtnSave.setVisibility(View.GONE);
        }
        if (showDeleteBtn) {
            mBtnDelete.setVisibility(View.VISIBLE);
        } else {
            mBtnDelete.setVisibility(View.GONE);
        }
    }

    /**
     * showDeleteShareFileAlertDialog，删除共享文件提示对话框.
     */
    private void showDeleteShareFileAlertDialog() {

        // The same 100-item limit applies here as for saving.
        if (mSelectedItems != null && mSelectedItems.size() > LIMIT_NUM) {
            ToastHelper.showToast(R.string.task_delete_share_file_number_limit_message);
            return;
        }

        // One helper is reused. Its confirm dialog is rebuilt on every call, and
        // DelShareResultReceiver dismisses it when the reply arrives.
        if (mDeleteShareFileDialog == null) {
            mDeleteShareFileDialog = new DialogHelper();
        }

        mDeleteShareFileDialog.createConfirmDialogFromRes(getActivity(), R.string.task_del_share_file_dialog_info_title,
            R.string.task_del_share_file_dialog_info_content, R.string.task_delete, R.string.task_str_cancel);

        mDeleteShareFileDialog.switchToContent();

        mDeleteShareFileDialog.setListener(new ShareFileDeleteDialogListener(this));

    }

    /**
     * 显示空页面.
     */
    final void showEmptyView() {

        // Pull-to-refresh is turned off and the title bar leaves edit mode. The empty view's own
        // refresh button becomes the way to reload.
        mObjectListListView.setVisibility(View.GONE);
        mObjectListListView.setIsRefreshable(false);
        mTitleBar.switchToNormalMode();
        mBodyEmptyView.setVisibility(View.VISIBLE);
        mBodyEmptyView.setRefreshVisibility(View.VISIBLE);
        mBodyEmptyView.setRefreshListener(new ShareFileRefreshClickListener(this));

        // The user's own share lists and other people's lists use different empty messages.
        if (mActivityStyle == ACTIVITY_MYSHAREFILE_SINGLE || mActivityStyle == ACTIVITY_MYSHAREFILE_GROUP) {
            mBodyEmptyView.setEmptyText(R.string.activity_cloudp2p_sharefile_fragment_empty_listshow);
        } else {
            mBodyEmptyView.setEmptyText(R.string.activity_cloudp2p_nosharefile_fragment_empty_listshow);
        }
    }

    /**
     * 转存时，有任务正在执行,提出提示框
     *
     * @param count the count
     */
    final void showHasRunningTaskDialog(int count) {
        DialogHelper dialogHelper = new DialogHelper();
        // count is inserted into the has-running message as its format argument.
        dialogHelper.createSimpleDialog(getActivity(), getResources().getString(R.string.cloudp2p_cloudp2p_transfer_task_has_running_title),
                getResources().getString(R.string.cloudp2p_cloudp2p_transfer_task_has_running_message, count),
                getResources().getString(R.string.my_space_deferred_deletion_dialog_sure));
    }

    /**
     * 显示页面列表.
     */
    private void showListView() {
        // Reverses showEmptyView and turns pull-to-refresh back on.
        mObjectListListView.setVisibility(View.VISIBLE);
        mObjectListListView.setIsRefreshable(true);
        mBodyEmptyView.setVisibility(View.GONE);
        mBodyEmptyView.setRefreshVisibility(View.GONE);
    }

    /**
     * 显示进度Dialog.
     *
     * @param message the message
     */
    private void showProcessDialog(String message) {
        mProgressDialog = LoadingDialog.show(getActivity(), message);
        // The dialog reference is kept so dismissProcessDialog can tell whether it is still
        // showing.
        mProgressDialog.setOnKeyListener(new ShareFileKeyListener(this));

    }

    /**
     * Statistics file category click. 单点统计分类点击
     */
    private void statisticsFileCategoryClick() {
        // The bounds check keeps the array index valid and also skips 0. For example, with five
        // keys only types 1 to 4 are logged.
        if (mCategoryParamFileType> 0 && mCategoryParamFileType < StatisticsKeys.FILE_TYPE_KEYS.length){
                if (mActivityStyle == ACTIVITY_PEOPLE_FILETYPE){
                    NetdiskStatisticsLogForMutilFields.getInstance().logEvent("cloudp2p_file_category_detail", "file_category_people",
                            StatisticsKeys.FILE_TYPE_KEYS[mCategoryParamFileType]);
                }else if (mActivityStyle == ACTIVITY_GROUP_FILETYPE){
                    NetdiskStatisticsLogForMutilFields.getInstance().logEvent("cloudp2p_file_category_detail", "file_category_group",
                            StatisticsKeys.FILE_TYPE_KEYS[mCategoryParamFileType]);
                }
        }
    }

    /**
     * 切换到编辑模式.
     *
     * @param position the position
     */
    final void switchToEditMode(int position) {
        // The tapped list position is checked right after entering multi-select mode.
        setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
        mObjectListListView.setCurrentItemChecked(position);
    }

    /**
     * 获得用户选择的item msg_id.
     *
     * @return the selected item msg id
     */
    final long[] getSelectedItemMsgId() {
        long[] msgIds;
        // An empty selection gives a zero-length array, never null. The ids come out in the
        // HashMap's iteration order.
        if (mSelectedItems.isEmpty()) {
            msgIds = new long[0];
        } else {
            msgIds = new long[mSelectedItems.size()];
            Iterator<Map.Entry<Long, Long>> iterator = mSelectedItems.entrySet().iterator();
            int index = 0;
            while (iterator.hasNext()) {
                Map.Entry<Long, Long> entry = iterator.next();
                msgIds[index] = entry.getKey();
                index++;
            }
        }
        return msgIds;
    }

    /**
     * 判断用户选择的Item 是否是自己的分享.
     *
     * @return the boolean
     */
    private boolean checkShareFileIsMyself() {
        long uk = AccountUtils.getInstance().getUk();
        // Returns false at the first selected entry whose uk differs from the current user's. An
        // empty map returns true because the loop never runs.
        Iterator<Map.Entry<Long, Long>> iterator = mSelectedItems.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<Long, Long> entry = iterator.next();
            long value = entry.getValue();
            if (value != uk) {
                return false;
            }

        }
        return true;
    }

    /**
     * dismissProcessDialog.
     *
     * @return the dismiss process dialog is successfully or not.
     */
    final boolean dismissProcessDialog() {
        // Returns true only if this call closed a showing dialog. QueryBatchTransferResultReceiver uses
        // this to drop results whose dialog is already gone.
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
            return true;
        }
        return false;
    }

    /**
     * 获取图片预览时，标识的来源.
     *
     * @return the request from
     */
    private int getPreviewRequestFrom() {
        // -1 is returned for the own-share styles. The other styles map their category to a fixed
        // request-from code.
        int requestFrom = -1;
        switch (mActivityStyle) {
            case ACTIVITY_CONVERSATION_SHAERFILE:
                requestFrom = 1000;
                break;
            case ACTIVITY_GROUP_SHAREPEOPLE:
            case ACTIVITY_PEOPLE_SHAREPEOPLE:
                requestFrom = 1001;
                break;
            case ACTIVITY_GROUP_FILETYPE:
            case ACTIVITY_PEOPLE_FILETYPE:
                requestFrom = 1002;
                break;
            case ACTIVITY_GROUP_SHARETIME:
            case ACTIVITY_PEOPLE_SHARETIME:
                requestFrom = 1003;
                break;
            default:
                break;
        }
        return requestFrom;
    }

    /**
     * Gets save btn enable.
     *
     * @return the save btn enable
     */
    private boolean getSaveBtnEnable() {
        boolean enable = false;
        // Save is enabled whenever at least one item is selected.
        if (mSelectedItems != null && !mSelectedItems.isEmpty()){
            enable = true;
        }
        return enable;
    }

    /**
     * 获取选中的文件.
     *
     * @return msg_id与uk的映射
     */
    public HashMap<Long, Long> getSelectedItems() {
        // Returns the live map rather than a copy, so any change a caller makes changes the
        // selection itself.
        return mSelectedItems;
    }

    @Override
    public void onBackButtonClicked() {
        // The first back press only leaves edit mode. A second one finishes the host activity.
        if (mChoiceMode == ListView.CHOICE_MODE_MULTIPLE) {
            setChoiceMode(ListView.CHOICE_MODE_NONE);
        } else {
            getActivity().finish();

        }

    }

    /**
     * 点击按钮接口.
     *
     * @param v the v
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_delete:
                showDeleteShareFileAlertDialog();
                break;
            case R.id.btn_save:
                queryBatchTransferTask();
                break;
            default:
                break;

        }
    }

    /**
     * 创建文件列表和群信息的cursor loader.
     *
     * @param id the id
     * @param args the args
     * @return the loader
     */
    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        CursorLoader cursorLoader = null;
        switch (id){
            case FILE_LIST_LOADER_ID:

                switch (mActivityStyle) {
                    case ACTIVITY_MYSHAREFILE_SINGLE: {
                        // The single style also filters by the current user's uk, so the list
                        // shows only that user's shares with status 0 or 1.
                        String[] projection = new String[]{"_id", "uk", "avatar_url", "msg_id", "name", "files_count",
                                "fsid", "path", "server_filename", "size", "is_dir", "thumbnail_url",
                                "thumbnail_small_url", "ctime", "status", "files_msg_type", "image_prev_url2",
                                "image_prev_url3", "image_prev_url4"};
                        String selection = "uk=? AND (status=1 OR status=0)";

                        String[] selectionArgs = new String[]{String.valueOf(AccountUtils.getInstance().getUk())};

                        // The LIMIT is added to the sort order and grows with the page. Page 3
                        // gives "ctime DESC  LIMIT 75", so each reload reads every page from the
                        // top.
                        String sortOrder = "ctime DESC  LIMIT " + mCurrentPage * PAGE_SIZE;

                        cursorLoader = new SafeCursorLoader(getContext(), mUri, projection, selection, selectionArgs, sortOrder);

                        break;
                    }
                    case ACTIVITY_MYSHAREFILE_GROUP: {
                        String[] projection = new String[]{"_id", "uk", "avatar_url", "msg_id", "group_id", "name",
                                "ctime", "status", "files_count", "fsid", "path", "server_filename", "size", "is_dir",
                                "thumbnail_url", "thumbnail_small_url", "image_prev_url2", "image_prev_url3",
                                "image_prev_url4"};
                        // The status filter has no placeholders, so selectionArgs is null.
                        String selection = "status=1 OR status=0";
                        String sortOrder = "ctime DESC  LIMIT " + mCurrentPage * PAGE_SIZE;

                        cursorLoader = new SafeCursorLoader(getContext(), mUri, projection, selection, null, sortOrder);
                        break;
                    }
                    case ACTIVITY_GROUP_SHAREPEOPLE: {
                        String[] projection = new String[]{"_id", "uk", "avatar_url", "msg_id", "group_id", "name",
                                "ctime", "status", "files_count", "fsid", "path", "server_filename", "size", "is_dir",
                                "thumbnail_url", "thumbnail_small_url", "dlink", "image_prev_url2", "image_prev_url3",
                                "image_prev_url4"};
                        String selection = "status=1 OR status=0";
                        String sortOrder = "ctime DESC  LIMIT " + mCurrentPage * PAGE_SIZE;

                        cursorLoader = new SafeCursorLoader(getContext(), mUri, projection, selection, null, sortOrder);
                        break;
                    }
                    case ACTIVITY_GROUP_SHARETIME: {
                        String[] projection = new String[]{"_id", "ctime_month", "uk", "avatar_url", "msg_id",
                                "group_id", "name", "ctime", "status", "files_count", "fsid", "path",
                                "server_filename", "size", "is_dir", "thumbnail_url", "thumbnail_small_url", "dlink",
                                "image_prev_url2", "image_prev_url3", "image_prev_url4"};
                        String selection = "status=1 OR status=0";
                        String sortOrder = "ctime DESC  LIMIT " + mCurrentPage * PAGE_SIZE;

                        cursorLoader = new SafeCursorLoader(getContext(), mUri, projection, selection, null, sortOrder);
                        break;
                    }
                    case ACTIVITY_GROUP_FILETYPE: {
                        String[] projection = new String[]{"_id", "category", "uk", "avatar_url", "msg_id", "group_id",
                                "name", "ctime", "status", "files_count", "fsid", "path", "server_filename", "size",
                                "is_dir", "thumbnail_url", "thumbnail_small_url", "dlink", "image_prev_url2",
                                "image_prev_url3", "image_prev_url4"};
                        String selection = "status=1 OR status=0";
                        String sortOrder = "ctime DESC  LIMIT " + mCurrentPage * PAGE_SIZE;

                        cursorLoader = new SafeCursorLoader(getContext(), mUri, projection, selection, null, sortOrder);
                        break;
                    }
                    case ACTIVITY_PEOPLE_SHAREPEOPLE: {
                        String[] projection = new String[]{"_id", "uk", "avatar_url", "msg_id", "conversation_uk",
                                "name", "ctime", "status", "files_count", "fsid", "path", "server_filename", "size",
                                "is_dir", "thumbnail_url", "thumbnail_small_url", "dlink", "files_msg_type",
                                "image_prev_url2", "image_prev_url3", "image_prev_url4"};
                        String selection = "status=1 OR status=0";
                        String sortOrder = "ctime DESC  LIMIT " + mCurrentPage * PAGE_SIZE;

                        cursorLoader = new SafeCursorLoader(getContext(), mUri, projection, selection, null, sortOrder);
                        break;
                    }
                    case ACTIVITY_PEOPLE_SHARETIME: {
                        String[] projection = new String[]{"_id", "ctime_month", "uk", "avatar_url", "msg_id",
                                "conversation_uk", "name", "ctime", "status", "files_count", "fsid", "path",
                                "server_filename", "size", "is_dir", "thumbnail_url", "thumbnail_small_url", "dlink",
                                "files_msg_type", "image_prev_url2", "image_prev_url3", "image_prev_url4"};
                        String selection = "status=1 OR status=0";
                        String sortOrder = "ctime DESC  LIMIT " + mCurrentPage * PAGE_SIZE;

                        cursorLoader = new SafeCursorLoader(getContext(), mUri, projection, selection, null, sortOrder);
                        break;
                    }
                    case ACTIVITY_PEOPLE_FILETYPE: {
                        String[] projection = new String[]{"_id", "category", "uk", "avatar_url", "msg_id",
                                "conversation_uk", "name", "ctime", "status", "files_count", "fsid", "path",
                                "server_filename", "size", "is_dir", "thumbnail_url", "thumbnail_small_url", "dlink",
                                "files_msg_type", "image_prev_url2", "image_prev_url3", "image_prev_url4"};
                        String selection = "status=1 OR status=0";
                        String sortOrder = "ctime DESC  LIMIT " + mCurrentPage * PAGE_SIZE;

                        cursorLoader = new SafeCursorLoader(getContext(), mUri, projection, selection, null, sortOrder);
                        break;
                    }
                    case ACTIVITY_CONVERSATION_SHAERFILE: {
                        String[] projection = {"_id", "uk", "avatar_url", "msg_id", "name", "files_count", "fsid",
                                "path", "server_filename", "size", "is_dir", "thumbnail_url", "thumbnail_small_url",
                                "ctime", "status", "files_msg_type", "image_prev_url2", "image_prev_url3",
                                "image_prev_url4"};
                        String selection = "status=1 OR status=0";
                        String sortOrder = "ctime DESC  LIMIT " + mCurrentPage * PAGE_SIZE;

                        cursorLoader = new SafeCursorLoader(getContext(), mUri, projection, selection, null, sortOrder);
                        break;
                    }
                    default:
                        // An unknown style cannot build a list query and throws.
                        throw new IllegalArgumentException("\u672a\u5b9e\u73b0\u7684\u65b9\u6cd5");
                }
                break;

            case GROUP_ROLE_LOADER_ID:
                // Reads the group row behind mOriginUri. onLoadFinished only uses create_uk from
                // it, to set the role.
                cursorLoader = new SafeCursorLoader(getContext(), mOriginUri,
                    new String[]{"name", "type", "ctime", "group_id", "create_uk", "is_save_to_contacts",
                            "is_ignore_notify", "is_banded"},
                    null, null, null);
                break;

            default:
                throw new IllegalArgumentException("\u672a\u5b9e\u73b0\u7684\u65b9\u6cd5");
        }
        // 优化拉取数据频率
        cursorLoader.setUpdateThrottle(UPADATE_THROTTLE);
        return cursorLoader;
    }

    /**
     * 初始化标题栏.
     */
    public void initTitle() {
        // The title bar belongs to the host activity, cast in the same way as in initUri.
        if (mActivityStyle == ACTIVITY_CONVERSATION_SHAERFILE){
            mTitleBar = ((CategoryFileListActivity) getActivity()).getTitleBar();
        }else{
            mTitleBar = ((ShareFileActivity) getActivity()).getTitleBar();
        }

        mTitleBar.setBackLayoutVisible(true);
        // These listeners route select-all, cancel and back from the title bar to this fragment.
        mTitleBar.setSelectedModeListener(this);
        mTitleBar.setTopTitleBarClickListener(this);

        switch (mActivityStyle) {
            case ACTIVITY_MYSHAREFILE_SINGLE:
            case ACTIVITY_MYSHAREFILE_GROUP:
                mTitleBar.setCenterLabel(R.string.share_files);
                break;
            case ACTIVITY_GROUP_SHAREPEOPLE:
            case ACTIVITY_GROUP_SHARETIME:
            case ACTIVITY_GROUP_FILETYPE:
            case ACTIVITY_PEOPLE_SHAREPEOPLE:
            case ACTIVITY_PEOPLE_SHARETIME:
            case ACTIVITY_PEOPLE_FILETYPE:
                mTitleBar.setCenterLabel(mTitle);
                break;
            default:
                break;
        }
    }

    /**
     * 返回键处理.
     *
     */
    public void onBackPressed() {

        // Behaves like onBackButtonClicked: it leaves edit mode first, and only a later press
        // finishes the activity.
        if (mChoiceMode == ListView.CHOICE_MODE_MULTIPLE) {
            setChoiceMode(ListView.CHOICE_MODE_NONE);
        } else {
            getActivity().finish();
        }
    }

    /**
     * 取消点击.
     */
    @Override
    public void onCancelClick() {
        setChoiceMode(ListView.CHOICE_MODE_NONE);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // initView has already sent the server fetch, so the loaders first show cached rows and
        // the receiver restarts them when fresh data arrives.
        initView(inflater, container);

        // 只有群共享页面需要群信息
        if (mActivityStyle == ACTIVITY_GROUP_SHAREPEOPLE || mActivityStyle == ACTIVITY_GROUP_SHARETIME
                || mActivityStyle == ACTIVITY_GROUP_FILETYPE) {
            getLoaderManager().initLoader(GROUP_ROLE_LOADER_ID, null, this);
        }
        // The file-list loader is always created. setChoiceMode later stops and starts it by
        // FILE_LIST_LOADER_ID.
        getLoaderManager().initLoader(FILE_LIST_LOADER_ID, null, this);

        return mLayoutView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Only the loaders started in onCreateView are destroyed, using the same style condition.
        getLoaderManager().destroyLoader(FILE_LIST_LOADER_ID);
        if (mActivityStyle == ACTIVITY_GROUP_SHAREPEOPLE || mActivityStyle == ACTIVITY_GROUP_SHARETIME
                || mActivityStyle == ACTIVITY_GROUP_FILETYPE) {
            getLoaderManager().destroyLoader(GROUP_ROLE_LOADER_ID);
        }
    }

    @Override
    public void onFragmentChanged(boolean firstLoad) {
        // Any call other than the first load leaves edit mode, so a selection does not carry over
        // when the pager switches.
        if (!firstLoad) {
            setChoiceMode(ListView.CHOICE_MODE_NONE);
        }
    }

    /**
     * 点击某一项的回调.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The cursor comes from the parent's adapter at the raw position, while realPosition
        // removes the header offset for adapter and preview indexes.
        Cursor cursor = (Cursor) parent.getAdapter().getItem(position);
        int realPosition = position - mObjectListListView.getHeaderViewsCount();
        if (mChoiceMode == ListView.CHOICE_MODE_NONE) {
            FileDetailBean fileDetailBean = new FileDetailBean();
            fileDetailBean.initFromCursor(cursor);
            fileDetailBean.mGid = mGid;
            // The bean is filled from the row, then given the page's group id and mUk before it is
            // passed on.
            fileDetailBean.buildFromUK(mUk);

            if (mActivityStyle == ACTIVITY_GROUP_FILETYPE  || mActivityStyle == ACTIVITY_PEOPLE_FILETYPE ) {
                fileDetailBean.mCategorySort = mCategoryParamFileType;
            }

            // Only rows with status 0 or 1 open anything, though the statistics below are logged
            // either way.
            if (fileDetailBean.mStatus == 1 || fileDetailBean.mStatus == 0) {

                // 构建URI
                String serverFilename = cursor.getString(cursor.getColumnIndex("server_filename"));
                boolean isImage = !CloudFileContract.isDirectory(fileDetailBean.isDir) && FileType.isImageFile(serverFilename);
                Uri uri = null;

                // mType is 1 for a person conversation and 2 for a group. The detail Uri is the
                // message list Uri with the message id appended.
                if (mIsPeople) {
                    uri = PeopleMessageUris.buildMessageListUri(mUk, AccountUtils.getInstance().getBduss()).buildUpon()
                            .appendPath(String.valueOf(fileDetailBean.mMsgId)).build();
                    fileDetailBean.mType = 1;
                } else {
                    uri = GroupMessageUris.buildMessageListUri(mGid, AccountUtils.getInstance().getBduss()).buildUpon()
                            .appendPath(String.valueOf(fileDetailBean.mMsgId)).build();
                    fileDetailBean.mType = 2;
                }
                /** 单个图片文件直接预览，否则进入详情页. */
                if (isImage && fileDetailBean.isSingeFile()) {
                    // For a person conversation the preview uses the other party's uk. If the
                    // current user is mFromUk, mToUk is used; otherwise mFromUk is used.
                    long fromUk = AccountUtils.getInstance().getUk() == fileDetailBean.mFromUk ? fileDetailBean.mToUk : fileDetailBean.mFromUk;
                    previewImage(realPosition, fileDetailBean, mIsPeople ? fromUk : mGid, !mIsPeople, 0);
                } else {
                    MboxMsgFileDetailActivity.startMboxMsgFileDetailActivity(getActivity(), uri, fileDetailBean);
                }
            }

            NetdiskStatisticsLogForMutilFields.getInstance().logEvent("cloudp2p_sharefile_click_detail");
            statisticsFileCategoryClick();
            
        } else {
            selectItem(realPosition, false);
        }

    }

    /**
     * 长按某一项的回调.
     */
    @Override
    public boolean onItemLongClick(AdapterView<?> av, View v, int position, long id) {

        // A long press in normal mode enters edit mode and selects the row, unless a load is still
        // running, when it returns false.
        if (mChoiceMode != ListView.CHOICE_MODE_MULTIPLE) {
            if (isLoadData) {
                // 正在加载数据时不进入编辑模式
                return false;
            } else {
                setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
                // The list check uses the raw position, while selectItem gets the adapter index
                // with headers removed.
                mObjectListListView.setCurrentItemChecked(position);
                selectItem(position - mObjectListListView.getHeaderViewsCount(),false);
            }
        }
        // Returning true consumes the long press, including when edit mode is already active.
        return true;

    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {

        // A null cursor is ignored, leaving the adapter unchanged.
        if (cursor == null) {
            return;
        }

        switch (loader.getId()) {
            case FILE_LIST_LOADER_ID:

                mShareFileAdapter.swapCursor(cursor);
                // 修改点击更多数据
                if (!isLoadData) {
                    // The footer switches back to its "more" state only after the server reply has
                    // cleared isLoadData.
                    mFooterView.showFooterRefreshMore();
                }
                // These two styles get no paging data from the server, so the footer depends on
                // the local count. On page 2, for example, 37 rows is below 50, which removes the
                // footer, while 50 rows adds it.
                if (mActivityStyle == ACTIVITY_MYSHAREFILE_SINGLE || mActivityStyle == ACTIVITY_CONVERSATION_SHAERFILE) {
                    if (cursor.getCount() < mCurrentPage * PAGE_SIZE) {
                        if (mObjectListListView.getFooterViewsCount() > 0) {
                            mObjectListListView.removeFooterView(mFooterView);
                        }
                    } else {
                        if (mObjectListListView.getFooterViewsCount() == 0) {
                            mObjectListListView.addFooterView(mFooterView);
                            mFooterView.setVisibility(View.VISIBLE);
                        }
                    }

                }
                // The empty view appears only when no fetch is pending, so a first empty cache
                // does not flash the empty page during a load.
                if ( mShareFileAdapter.isEmpty() && !isLoadData) {
                    // 刷新空列表
                    showEmptyView();

                } else {
                    // 刷新中间列表
                    showListView();
                }


                if (mActivityStyle == ACTIVITY_MYSHAREFILE_GROUP) {
                    // Rows are sorted by ctime descending, so the last row is the oldest. Its
                    // ctime becomes the anchor for the next group request.
                    if (cursor.moveToLast()) {
                        mLastMsgTime = cursor.getLong(cursor.getColumnIndex("ctime"));
                    }

                }

                // Runs after the swap so the checked rows match the new cursor.
                reSelectItemInMultipleMode();

                break;
            case GROUP_ROLE_LOADER_ID:

                // Only the first row is read. Its create_uk decides the role through initUserRole.
                if (cursor.moveToFirst()) {

                    mCreateUk = cursor.getLong(cursor.getColumnIndex("create_uk"));

                    initUserRole();
                }

                break;
            default:
                break;
        }

    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
        // Called for either loader, and both reset the file adapter to an empty cursor.
        mShareFileAdapter.swapCursor(null);
    }

    /**
     * 标题栏右上角按钮点击.
     *
     */
    @Override
    public void onRightButtonClicked() {

    }

    /**
     * 全部选择.
     */
    @Override
    public void onSelectAllClick() {
        selectOrDeselectAll();
    }

    /**
     * 图片预览.
     *
     * @param realPosition the real position
     * @param fileDetailBean the file detail bean
     * @param id the id
     * @param isGroup the is group
     * @param previewPosition the preview position
     */
    void previewImage(final int realPosition, final FileDetailBean fileDetailBean, long id, boolean isGroup, int previewPosition) {
        // For a group, id is mGid and the group files Uri is used. For a person, id is the other
        // party's uk and the user files Uri is used.
        Uri filesUri = null;
        if (isGroup) {
            filesUri = FileUris.buildAggregatedFilesUri(id, AccountUtils.getInstance().getBduss(), false);
        } else {
            filesUri = UserFileUris.buildAggregatedFilesUri(id, AccountUtils.getInstance().getBduss(), false);
        }

        // Two parameter sets are passed. One queries the whole preview list, and the other counts
        // the rows ahead of the opened file so its position can be worked out again. Both sort by
        // ctime descending and break ties by _id.
        Pair<String,String[]> selectionsPair = buildSelectionPair(fileDetailBean);
        PreviewBeanLoaderParams previewBeanLoaderParams =
                new PreviewBeanLoaderParams(filesUri, null, selectionsPair.first, selectionsPair.second, "ctime DESC, _id ASC", realPosition,5);

        //根据当前图片重新计算PreviewLoaderParams.
        Pair<String,String[]> selectionsPairForRecalculate = buildSelectionPairForRecalculate(fileDetailBean);

        PreviewBeanLoaderParams previewBeanLoaderParamsForRecalculate =
                new PreviewBeanLoaderParams(filesUri, null, selectionsPairForRecalculate.first, selectionsPairForRecalculate.second, "ctime DESC, _id ASC", realPosition,5);

        ImagePreviewLauncher imagePreviewLauncher = new ImagePreviewLauncher();
        imagePreviewLauncher.openShareImagePreviewWithRequest(getActivity(), filesUri, previewBeanLoaderParams, fileDetailBean,true, previewBeanLoaderParamsForRecalculate, previewPosition,
                getPreviewRequestFrom());
    }

    /**
     * 全选和取消全选.
     */
    public void selectOrDeselectAll() {
        int headerViewsCount = mObjectListListView.getHeaderViewsCount();
        // Selection is compared by count. With 5 of 5 selected, everything is cleared. With 3 of
        // 5, the remaining two are added, and the three already selected stay selected because
        // selectItem never removes during select-all.
        if (mSelectedItems.size() == mShareFileAdapter.getCount()) {
            mSelectedItems.clear();
            for (int i = 0; i < mShareFileAdapter.getCount(); i++) {
                mObjectListListView.setItemChecked(i + headerViewsCount, false);
            }
            mBtnDelete.setEnabled(false);
            mBtnSave.setEnabled(getSaveBtnEnable());
            mTitleBar.setSelectedNum(mSelectedItems.size(),mShareFileAdapter.getCount());
        } else {
            for (int i = 0; i < mShareFileAdapter.getCount(); i++) {
                selectItem(i,true);
                mObjectListListView.setItemChecked(i + headerViewsCount, true);
            }
        }

    }

    /**
     * 设置列表选择模式.
     *
     * @param choiceMode the choice mode
     */
    public void setChoiceMode(int choiceMode) {

        // Setting the same mode again does nothing, so the loader, padding and animation are not
        // reapplied.
        if (mChoiceMode == choiceMode) {
            return;
        }

        mChoiceMode = choiceMode;

        mObjectListListView.setChoiceMode(choiceMode);

        // multiple
        if (mChoiceMode == ListView.CHOICE_MODE_MULTIPLE) {

            // Loading is paused while selecting, so content changes do not swap the cursor
            // underneath the checked rows. The loader created in onCreateView must exist at this
            // point.
            getLoaderManager().getLoader(FILE_LIST_LOADER_ID).stopLoading();

            mEditBarView.setVisibility(View.VISIBLE);
            //底部边距
            mObjectListListView.setPadding(0, 0, 0, getResources().getDimensionPixelSize(R.dimen.edit_bar_height));
            // Delete is enabled as soon as edit mode opens. selectItem sets the real state on the
            // next change.
            setBottomBarState(true);
            Animation animation = AnimationUtils
                    .loadAnimation(getActivity(), R.anim.bottom_up_in);
            mEditBarView.startAnimation(animation);
            mTitleBar.switchToEditMode();
        } else{

            // Leaving edit mode resumes loading and drops the whole selection, including the
            // select-all flag.
            getLoaderManager().getLoader(FILE_LIST_LOADER_ID).startLoading();

            mSelectedItems.clear();
            mObjectListListView.setPadding(0, 0, 0, 0);
            mTitleBar.switchToNormalMode();
            mEditBarView.setVisibility(View.GONE);
            isSelectAllByTitle = false;
        }
    }

}
