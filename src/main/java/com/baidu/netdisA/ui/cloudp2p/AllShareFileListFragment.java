/*
 * Shows the shared items of one group, tag folders and shared file messages, in a paged
 * pull-to-refresh list. It runs either as the browse-and-edit page (type 1) or as a tag-only
 * picker (type 2). browseTo sets the current tag and restarts a CursorLoader over the local
 * tagged-messages URI. loadObjectListFromServer asks the background service for a page;
 * ShareTagListReceiver stores each tag's paging info, and onLoadFinished swaps the cursor,
 * restores checks and may fetch more. A second loader reads the group row once to learn the
 * creator and set the role that gates rename, move, delete and folder creation. Selections live in
 * two id-keyed maps that setChoiceMode clears when edit mode ends.
 */
package com.baidu.netdisA.ui.cloudp2p;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentUris;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.ResultReceiver;
import android.support.annotation.NonNull;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.support.v4.util.LongSparseArray;
import android.text.TextUtils;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;

import com.baidu.netdisA.NetDiskApplication;
import com.baidu.netdisA.R;
import com.baidu.netdisA.account.AccountUtils;
import com.baidu.netdisA.base.utils.FileType;
import com.baidu.netdisA.cloudfile.storage.db.CloudFileContract;
import com.baidu.netdisA.cloudp2p.network.model.BatchTransferTaskResponse;
import com.baidu.netdisA.cloudp2p.network.model.FileDetailBean;
import com.baidu.netdisA.cloudp2p.network.model.MoveTagResponse;
import com.baidu.netdisA.cloudp2p.network.model.TagMoveFailInfoBean;
import com.baidu.netdisA.cloudp2p.network.model.TagPageInfoBean;
import com.baidu.netdisA.cloudp2p.provider.CategoryUris;
import com.baidu.netdisA.cloudp2p.provider.FileUris;
import com.baidu.netdisA.cloudp2p.provider.GroupMessageUris;
import com.baidu.netdisA.cloudp2p.provider.GroupPeopleUris;
import com.baidu.netdisA.cloudp2p.service.CloudP2pServiceLauncher;
import com.baidu.netdisA.kernel.device.network.NetWorkUtils;
import com.baidu.netdisA.kernel.net.exception.RemoteExceptionInfo;
import com.baidu.netdisA.kernel.storage.db.SafeCursorLoader;
import com.baidu.netdisA.kernel.util.CollectionUtils;
import com.baidu.netdisA.kernel.util.WeakRefResultReceiver;
import com.baidu.netdisA.preview.image.PreviewBeanLoaderParams;
import com.baidu.netdisA.statistics.NetdiskStatisticsLogForMutilFields;
import com.baidu.netdisA.ui.account.AccountErrorHandler;
import com.baidu.netdisA.ui.cloudp2p.presenter.GroupTagOperationPresenter;
import com.baidu.netdisA.ui.cloudp2p.presenter.ITagHandleView;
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

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Acts as its own loader callbacks, list listeners, path-bar listener, title-bar listener and the
 * view side of GroupTagOperationPresenter, so most user and data events end up in methods of this
 * one class.
 */
public class AllShareFileListFragment extends BaseFragment implements
        LoaderManager.LoaderCallbacks<Cursor>, View.OnClickListener,
        AdapterView.OnItemClickListener,
        AdapterView.OnItemLongClickListener,
        ShareTagPathLayout.TagItemClickListener, ITagHandleView, IPagerFragment, ICommonTitleBarClickListener,
        ITitleBarSelectedModeListener {

    private static final String TAG = AllShareFileListFragment.class.getSimpleName();

    /**
     * Rows asked from the server per request; while isJustEnter is true it is also the row limit
     * of the local tag query.
     */
    private static final int PAGE_NUM = 25;
    /**
     * When a loaded cursor holds fewer rows than this and the server reports more, loadMoreData
     * fetches the next page without user action.
     */
    private static final int PAGE_NUM_MINI_LIMIT = 15;
    /**
     * Upper bound on selected messages for a batch save; queryBatchTransferTask refuses 101 or
     * more.
     */
    public static final int TRANSFER_LIMIT = 100;
    private static final String NO_SHOW_TAGS = "no_show_tags";
    private static final String FRAGMENT_TYPE_KEY = "fragment_type_key";
    /**
     * Milliseconds passed to setUpdateThrottle, so provider changes reach the list at most about
     * twice a second.
     */
    private static final int UPADATE_THROTTLE = 500;
    /**
     * A start time of 0 marks a first-page request, which resets the loaded and empty flags and
     * scrolls to the top.
     */
    private static final long FIRST_PAGE_START_TIME = 0;
    /**
     * Id of the top level of the tag tree; also the key used when the page first opens.
     */
    private static final long ROOT_TAG_ID = 0;

    /**
     * Loader for the rows under mCurrentTagId; ShareTagListReceiver restarts it with the literal
     * 0, which must stay equal to this id.
     */
    private static final int GROUP_TAG_LOADER_ID = 0;
    /**
     * One-shot loader for the group row; it is destroyed after the creator uk is read.
     */
    private static final int GROUP_ROLE_LOADER_ID = 1;

    /**
     * Value of the is_tag column that marks a row as a tag folder; any other value is handled as a
     * shared file message.
     */
    private static final int TAG_TYPE = 1;

    /**
     * Tagged-messages URI for the current group and account, built in initUriData and queried by
     * the tag loader.
     */
    Uri mUri;
    /**
     * While true the tag query carries a row limit; the first successful server page clears it and
     * restarts the loader without the limit.
     */
    boolean isJustEnter = true;
    ShareTagListAdapter mAdapter;
    PullWidgetListView mListView;
    private LinearLayout mEditBarView;
    private Button mBtnSave;
    private Button mBtnRename;
    private Button mBtnDelete;
    private Button mBtnMove;
    private EmptyView mBodyEmptyView;
    /**
     * Set once a server response arrives; until then onLoadFinished does not switch between list
     * and empty page, so an empty local cache does not flash the empty view before the server
     * answers.
     */
    boolean isDataLoaded = false;
    private boolean isDataEmpty = false;
    ShareTagPathLayout mFolderPathLinearLayout;
    /**
     * Paging info keyed by tag id, so each tag keeps its own next start time and more-flag as the
     * user moves between tags.
     */
    private LongSparseArray<TagPageInfoBean> mTagPageInfoMap = new LongSparseArray<>();
    /**
     * Selected tag ids mapped to tag names; the name is what the rename dialog is opened with.
     */
    Map<Long, String> mSelectedTags = new HashMap<Long, String>();
    /**
     * Selected message ids mapped to the uk of the sharer; the uk values feed
     * checkShareFileIsMyself.
     */
    Map<Long, Long> mSelectedMsgs = new HashMap<Long, Long>();
    /**
     * Only inflated when load-more is enabled, which is the type 1 page; it stays null on the
     * picker.
     */
    PullDownFooterView mFooterView;
    /**
     * True when the latest selection came from select-all; reSelectItemInMultipleMode then also
     * selects rows that newly appear after a reload.
     */
    private boolean isSelectAllByTitle = false;
    // 1: all share files, 2: tag select page
    private int mFragmentType = 1;
    // 0: normal, 1: tags only
    private int mRequestType = 0;
    private Button mBtnCancel;
    private Button mBtnSelect;
    /**
     * Tag whose children are shown; onCreateLoader reads it, so a change only shows after the tag
     * loader is restarted.
     */
    long mCurrentTagId = ROOT_TAG_ID;
    /**
     * Parsed from the id at the end of mOriginUri.
     */
    long mGroupId = 0;
    /**
     * Mirrors the list's choice mode; setChoiceMode only acts when the requested mode differs from
     * this value.
     */
    private int mChoiceMode = AbsListView.CHOICE_MODE_NONE;
    /**
     * -1 until the group row loads; initUserRole then sets one of two GroupPeopleUris role values.
     */
    private int mRole = -1;
    private Dialog mProgressDialog;
    /**
     * Both receivers hold the fragment through WeakRefResultReceiver and post results on a Handler
     * bound to the thread that creates the fragment.
     */
    private final ResultReceiver mResultReceiver = new ShareTagListReceiver(this, new Handler());
    private final ResultReceiver mBatchTransferReceiver = new BatchTransferReceiver(this, new Handler());
    private Dialog mDeleteConfirmDialog;
    /**
     * Creator uk read from the group row; compared with the account uk to decide the role.
     */
    private long mCreateUk;
    /**
     * Set only when the host activity implements ShareTagPickCallbacks, and cleared again in
     * onDetach.
     */
    ShareTagPickCallbacks mCallbacks;
    /**
     * Group row URI from the host activity; it supplies mGroupId and is the URI of the role loader
     * and of the move picker.
     */
    private Uri mOriginUri;
    /**
     * Created in onCreateView after initView, because it needs mGroupId and mAdapter.
     */
    private GroupTagOperationPresenter mGroupTagPresenter;
    /**
     * Tag ids kept out of the picker query; null when newInstance got no ids.
     */
    private long[] mNoShowTags;
    private ShowGestureGuideListener mShowGestureGuideListener;
    private CommonTitleBar mTitleBar;

    /**
     * The adapter is emptied first so the old tag's rows never show under the new path while the
     * loader runs. restartLoader is used instead of initLoader because only a new loader picks up
     * the changed mCurrentTagId. With isReload false, as on back and path clicks, only cached rows
     * are shown.
     */
    private void browseTo(long tagId, String tagName, boolean isReload) {
        mAdapter.swapCursor(null);
        mCurrentTagId = tagId;
        mFolderPathLinearLayout.browseTo(mCurrentTagId, tagName);
        getLoaderManager().restartLoader(GROUP_TAG_LOADER_ID, null, this);
        if (isReload) {
            loadObjectListFromServer(FIRST_PAGE_START_TIME);
        }
    }

    /**
     * Returns false as soon as any tag is selected or any selected message was shared by another
     * uk. Otherwise it returns true, including when nothing is selected. Example: account uk 7
     * with selected messages {10→7, 11→7} gives true; adding 12→9 gives false.
     */
    private boolean checkShareFileIsMyself() {
        if (mSelectedTags.size() > 0) {
            return false;
        }
        long myUk = AccountUtils.getInstance().getUk();
        for (Map.Entry<Long, Long> entry : mSelectedMsgs.entrySet()) {
            long uk = entry.getValue();
            if (uk != myUk) {
                return false;
            }
        }
        return true;
    }

    /**
     * Does nothing when both maps are empty. Each map's keys are copied into a primitive array,
     * and a side with no selection is passed as null. Edit mode ends only if the presenter reports
     * that it started the delete.
     */
    final void deleteSelected() {
        if ((mSelectedMsgs == null || mSelectedMsgs.size() == 0)
                && (mSelectedTags == null || mSelectedTags.size() == 0)) {
            return;
        }
        long[] selectedMsgIds = null;
        if (mSelectedMsgs.size() > 0) {
            final Long[] selectedMsgsObject = mSelectedMsgs.keySet()
                    .toArray(new Long[mSelectedMsgs.size()]);
            if (selectedMsgsObject != null && selectedMsgsObject.length > 0) {
                selectedMsgIds = new long[selectedMsgsObject.length];
                for (int i = 0; i < selectedMsgIds.length; i++) {
                    selectedMsgIds[i] = selectedMsgsObject[i];
                }
            }
        }

        long[] selectedTagIds = null;
        if (mSelectedTags.size() > 0) {
            final Long[] selectedTagsObject = mSelectedTags.keySet()
                    .toArray(new Long[mSelectedTags.size()]);
            if (selectedTagsObject != null && selectedTagsObject.length > 0) {
                selectedTagIds = new long[selectedTagsObject.length];
                for (int i = 0; i < selectedTagIds.length; i++) {
                    selectedTagIds[i] = selectedTagsObject[i];
                }
            }
        }
        if (mGroupTagPresenter.deleteTagAndShare(selectedTagIds, selectedMsgIds)) {
            setChoiceMode(AbsListView.CHOICE_MODE_NONE);
        }
    }

    /**
     * The return value tells whether a dialog was actually open; BatchTransferReceiver acts on a
     * result only when this returns true, so a reply that arrives after the dialog is gone is
     * dropped.
     */
    final boolean dismissProcessDialog() {
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
            return true;
        } else {
            return false;
        }
    }

    /**
     * Never returns null; an empty selection gives a zero-length array, and the order follows
     * HashMap iteration, not list order.
     */
    final long[] getSelectedMsgIds() {
        long[] mSelectedMsgIds = null;
        if (mSelectedMsgs.isEmpty()) {
            mSelectedMsgIds = new long[0];
        } else {
            mSelectedMsgIds = new long[mSelectedMsgs.size()];
            int i = 0;
            for (Map.Entry<Long, Long> entry : mSelectedMsgs.entrySet()) {
                mSelectedMsgIds[i] = entry.getKey();
                i++;
            }
        }
        return mSelectedMsgIds;
    }

    /**
     * Same contract as getSelectedMsgIds but over the tag map: a zero-length array when empty,
     * HashMap order otherwise.
     */
    final long[] getSelectedTagIds() {
        long[] mSelectedTagIds = null;
        if (mSelectedTags.isEmpty()) {
            mSelectedTagIds = new long[0];
        } else {
            mSelectedTagIds = new long[mSelectedTags.size()];
            int i = 0;
            for (Map.Entry<Long, String> entry : mSelectedTags.entrySet()) {
                mSelectedTagIds[i] = entry.getKey();
                i++;
            }
        }
        return mSelectedTagIds;
    }

    /**
     * Next page start for the current tag, or 0 when the tag has never been fetched, which
     * loadObjectListFromServer treats as a first-page request.
     */
    final long getStartTime() {
        return mTagPageInfoMap.indexOfKey(mCurrentTagId) >= 0
                ? mTagPageInfoMap.get(mCurrentTagId).mStartTime : FIRST_PAGE_START_TIME;
    }

    /**
     * A tag with no stored page info counts as having no more pages.
     */
    private boolean hasMore() {
        return mTagPageInfoMap.indexOfKey(mCurrentTagId) >= 0
                && mTagPageInfoMap.get(mCurrentTagId).hasMore();
    }

    private void initEmtyAndLoadingPage() {
        mBodyEmptyView = (EmptyView) findViewById(R.id.cloudp2p_group_list_page_empty_root);
    }

    /**
     * isDeleteable turns on long-press selection and the per-item click listener; isupdatable
     * turns on the footer and pull-to-load. The picker passes false for both, which leaves
     * mFooterView null.
     */
    private void initListView(boolean isDeleteable, boolean isupdatable) {
        mListView = (PullWidgetListView) findViewById(R.id.lv_share_file_files);
        mAdapter = new ShareTagListAdapter(this, mListView, isDeleteable);
        if (isDeleteable) {
            mAdapter.setOnClickListener(new ShareFileItemClickListener(this));
        }
        mListView.setIsShowUpdateTime(false);
        mListView.setAdapter(mAdapter);
        initListViewListener(isDeleteable, isupdatable);
    }

    private void initListViewListener(boolean isCanDelete, boolean isCanLoadMore) {
        mListView.setOnItemClickListener(this);
        if (isCanDelete) {
            mListView.setOnItemLongClickListener(this);
        }
        // Pull-to-refresh is wired on both page types; setChoiceMode and showEmptyPage switch
        // whether it can be used.
        mListView.setOnRefreshListener(new ShareFileRefreshListener(this));
        if (isCanLoadMore) {
            // The footer is inflated but not attached here; resetMoreBtn adds it only when the
            // current tag has more pages.
            mFooterView = (PullDownFooterView) getActivity().getLayoutInflater()
                    .inflate(R.layout.widget_pull_down_bottom_listview_footer, null);
            mFooterView.setOnFooterViewClickListener(new AllShareFooterClickListener(this));
            mListView.setOnPullListener(new AllShareFilePullListener(this));
        }
    }

    /**
     * Bottom padding equal to the pick bar height keeps the last rows from sitting under the bar.
     */
    private void initPickToolBar() {
        mListView.setPadding(0, 0, 0, getResources().getDimensionPixelSize(R.dimen.bottom_multi_picker_item_container_height));
        LinearLayout mPickBar = (LinearLayout) findViewById(R.id.bottom_multi_pick_layout);
        mPickBar.setVisibility(View.VISIBLE);
        mBtnSelect = (Button) findViewById(R.id.cloudp2p_group_msg_select_all_btn);
        mBtnCancel = (Button) findViewById(R.id.cloudp2p_group_msg_cancel_btn);
        mBtnSelect.setOnClickListener(new AllShareItemClickListener(this));
        mBtnCancel.setOnClickListener(new AllShareFileCancelClickListener(this));
    }

    private void initShareTagPathLayout() {
        mFolderPathLinearLayout = (ShareTagPathLayout) mLayoutView.findViewById(R.id.share_filepath_layout);
        // Resets the path bar to the root before the first browseTo adds to it.
        mFolderPathLinearLayout.browseToRoot();
        mFolderPathLinearLayout.setTagItemClickListener(this);
    }

    /**
     * The activity cast throws ClassCastException if the host does not implement
     * IParentActivityInfo. mRole is still -1 here, so showRightLabel changes nothing yet; the
     * label is set later by initUserRole.
     */
    private void initTitleBar() {
        IParentActivityInfo mIParentActivityInfo = (IParentActivityInfo) getActivity();
        if (mIParentActivityInfo != null) {
            mTitleBar = mIParentActivityInfo.getTitleBar();
        }
        showRightLabel(true);
    }

    /**
     * ContentUris.parseId reads the last path segment of the origin URI as the group id, so that
     * URI must end in a numeric id.
     */
    private void initUriData() {
        IParentActivityInfo mIParentActivityInfo = (IParentActivityInfo) getActivity();
        if (mIParentActivityInfo != null) {
            mOriginUri = mIParentActivityInfo.getOriginUri();
        } else {
            mOriginUri = null;
        }
        mGroupId = ContentUris.parseId(mOriginUri);
        mUri = CategoryUris.taggedMessagesUri(mGroupId, AccountUtils.getInstance().getBduss());
    }

    /**
     * The account that created the group gets the TYPE_ONE role, the create-folder label and the
     * rename, move and delete buttons; everyone else gets TYPE_THREE and only save. The picker has
     * no bottom bar, so its buttons are left alone.
     */
    private void initUserRole() {
        if (AccountUtils.getInstance().getUk() == mCreateUk) {
            mRole = GroupPeopleUris.TYPE_ONE;
            showRightLabel(true);
            if (mFragmentType != 2) {
                setBottomBarItemState(true);
            }
        } else {
            mRole = GroupPeopleUris.TYPE_THREE;
            showRightLabel(false);
            if (mFragmentType != 2) {
                setBottomBarItemState(false);
            }
        }
    }

    /**
     * Order matters: initUriData sets mUri and mGroupId before the list loads, the path bar must
     * exist before browseTo writes to it, and the role loader starts before the first browse so
     * buttons can be fixed as soon as the group row arrives.
     */
    private void initView(LayoutInflater inflater, ViewGroup container) {
        mLayoutView = inflater.inflate(R.layout.fragment_share_all_file, null, false);
        initTitleBar();
        initUriData();
        initEmtyAndLoadingPage();
        initShareTagPathLayout();
        if (mFragmentType == 2) {
            initListView(false, false);
            initPickToolBar();
        } else {
            initListView(true, true);
            setupBottomBar();
        }
        getLoaderManager().initLoader(GROUP_ROLE_LOADER_ID, null, this);
        browseTo(ROOT_TAG_ID, null, true);
    }

    /**
     * Example: the server reports more and the cursor holds 10 rows, below 15, so the footer shows
     * refreshing and the next page is requested from the stored start time. With 25 rows nothing
     * happens until the user pulls or taps the footer.
     */
    private void loadMoreData(int loadedCount) {
        if (hasMore() && loadedCount < PAGE_NUM_MINI_LIMIT) {
            if (mFooterView != null) {
                mFooterView.showFooterRefreshing();
            }
            loadObjectListFromServer(getStartTime());
        }
    }

    /**
     * When offline, the method stops the header spinner, resets the footer, shows the empty page
     * only if nothing is cached, and returns. For a first page it clears isDataLoaded and
     * isDataEmpty, shows the list, scrolls to the top and starts the header spinner. The reply
     * reaches ShareTagListReceiver.
     */
    final void loadObjectListFromServer(long startCtime) {
        if (!NetWorkUtils.isConnected(NetDiskApplication.getAppContext())) {
            ToastHelper.showLongToast(R.string.share_network_not_availble);
            mListView.onRefreshComplete(false);
            resetMoreBtn();
            if (mAdapter.getCount() == 0) {
                showEmptyPage();
            }
            return;
        }

        if (startCtime == FIRST_PAGE_START_TIME) {
            isDataLoaded = false;
            isDataEmpty = false;
            showList();
            mListView.setSelection(0);
            mListView.showHeaderRefreshing();
        }
        CloudP2pServiceLauncher.getCategoryTagList(getActivity(), mResultReceiver, mGroupId,
                mCurrentTagId, startCtime, PAGE_NUM, mRequestType);
    }

    /**
     * Empty or null tagIds are left out of the arguments, so mNoShowTags stays null and the picker
     * query has no NOT IN clause.
     */
    public static AllShareFileListFragment newInstance(int fragmentType, long[] tagIds) {
        AllShareFileListFragment fragment = new AllShareFileListFragment();
        Bundle bundle = new Bundle();
        bundle.putInt(FRAGMENT_TYPE_KEY, fragmentType);
        if (tagIds != null && tagIds.length > 0) {
            bundle.putLongArray(NO_SHOW_TAGS, tagIds);
        }
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * The gesture guide is only requested for the creator role and only when a listener was set
     * before the group row loaded.
     */
    private void notifyShowGestureGuide() {
        if (mRole == GroupPeopleUris.TYPE_ONE && mShowGestureGuideListener != null) {
            mShowGestureGuideListener.showFirstGestureGuide();
        }
    }

    /**
     * Checks run in order: more than 100 selected messages, then a selection made up only of the
     * user's own files. Only if both pass does it show the progress dialog and ask the service for
     * running transfer tasks; BatchTransferReceiver continues from there. The limit counts
     * messages only, not tags.
     */
    private void queryBatchTransferTask() {
        if (mSelectedMsgs.size() > TRANSFER_LIMIT) {
            ToastHelper.showToast(R.string.cloud_p2p_transfer_more_than_100_tips);
        } else if (checkShareFileIsMyself()) {
            ToastHelper.showToast(R.string.cloud_p2p_it_is_myself_tips);
        } else {
            showProcessDialog(getResources().getString(R.string.cloud_p2p_transfer_start_tips));

            CloudP2pServiceLauncher.queryBatchTransferStatus(getActivity(), mBatchTransferReceiver,
                    null, 1);
        }
    }

    /**
     * A cursor swap can move or drop rows, so list check marks are rebuilt from the id maps,
     * shifted by the header count. After a select-all, rows new to the cursor are also added. Ids
     * no longer in the cursor are then pruned. Example: selected {5,7} and the reload shows 5 and
     * 9 gives selection {5} and a count of 1.
     */
    private void reSelectItemInMultipleMode() {
        if (mChoiceMode == AbsListView.CHOICE_MODE_NONE
                || (mSelectedTags.size() + mSelectedMsgs.size() <= 0)
                || mAdapter.getCount() <= 0) {
            return;
        }

        int positionExtra = mListView.getHeaderViewsCount();
        List<Long> allDataIds = new ArrayList<Long>();
        for (int i = 0; i < mAdapter.getCount(); i++) {
            Cursor cursor = (Cursor) mAdapter.getItem(i);
            // Tags and messages share the tag_msg_id column, so is_tag decides which map an id
            // belongs to.
            long tagId = cursor
                    .getLong(cursor
                            .getColumnIndex("tag_msg_id"));
            int isTag = cursor.getInt(cursor
                    .getColumnIndex("is_tag"));
            allDataIds.add(tagId);
            if (isSelectAllByTitle) {
                if (isTag == TAG_TYPE && !mSelectedTags.containsKey(tagId)) {
                    String tagName = cursor
                            .getString(cursor
                                    .getColumnIndex("tag_name"));
                    mSelectedTags.put(tagId, tagName);
                } else if (isTag != TAG_TYPE && !mSelectedMsgs.containsKey(tagId)) {
                    Long uk = cursor
                            .getLong(cursor
                                    .getColumnIndex("uk"));
                    mSelectedMsgs.put(tagId, uk);
                }
                mListView.setItemChecked(i + positionExtra, true);
            } else {
                if (isTag == TAG_TYPE && mSelectedTags.containsKey(tagId)) {
                    mListView.setItemChecked(i + positionExtra, true);
                } else if (isTag != TAG_TYPE && mSelectedMsgs.containsKey(tagId)) {
                    mListView.setItemChecked(i + positionExtra, true);
                } else {
                    mListView.setItemChecked(i + positionExtra, false);
                }
            }
        }
        // Ids to drop are collected first and removed afterwards, since calling remove on a map
        // while iterating its entrySet would throw ConcurrentModificationException.
        ArrayList<Long> deSelectedTags = new ArrayList<Long>();
        for (Map.Entry<Long, String> entry : mSelectedTags.entrySet()) {
            long tagId = entry.getKey();
            if (!allDataIds.contains(tagId)) {
                deSelectedTags.add(tagId);
            }
        }
        ArrayList<Long> deSelectedMsgs = new ArrayList<Long>();
        for (Map.Entry<Long, Long> entry : mSelectedMsgs.entrySet()) {
            long msgId = entry.getKey();
            if (!allDataIds.contains(msgId)) {
                deSelectedMsgs.add(msgId);
            }
        }
        for (long key : deSelectedTags) {
            mSelectedTags.remove(key);
        }
        for (long key : deSelectedMsgs) {
            mSelectedMsgs.remove(key);
        }
        setBottomBtnState(mSelectedTags.size(), mSelectedMsgs.size());

        mTitleBar.setSelectedNum(mSelectedTags.size() + mSelectedMsgs.size(), mAdapter.getCount());
    }

    /**
     * Skipped on the picker, whose footer is null. The footer is attached only when the current
     * tag has more pages and no footer is attached yet, which prevents duplicates, and it is
     * detached once the tag is exhausted.
     */
    final void resetMoreBtn() {
        if (mFragmentType != 2) {
            mFooterView.showFooterRefreshMore();
            if (hasMore()) {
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
     * position is an adapter index without the header offset. A plain call toggles the row, while
     * a select-all call only adds. isSelectAllByTitle follows the latest call, so one tap after
     * select-all turns it off. The method updates buttons and title count but not list check
     * marks; callers set those.
     */
    final void selectItem(final int position, final boolean isSelectAll) {
        Cursor cursor = (Cursor) mAdapter.getItem(position);
        if (cursor != null) {
            long tagId = cursor.getLong(cursor
                    .getColumnIndex("tag_msg_id"));
            int isTag = cursor.getInt(cursor
                    .getColumnIndex("is_tag"));
            if (isTag == TAG_TYPE) {
                if (!mSelectedTags.containsKey(tagId)) {
                    String tagName = cursor
                            .getString(cursor
                                    .getColumnIndex("tag_name"));
                    mSelectedTags.put(tagId, tagName);
                } else if (!isSelectAll) {
                    mSelectedTags.remove(tagId);
                }
            } else {
                if (!mSelectedMsgs.containsKey(tagId)) {
                    Long uk = cursor
                            .getLong(cursor
                                    .getColumnIndex("uk"));
                    mSelectedMsgs.put(tagId, uk);
                } else if (!isSelectAll) {
                    mSelectedMsgs.remove(tagId);
                }
            }
            if (isSelectAll) {
                isSelectAllByTitle = true;
            } else {
                isSelectAllByTitle = false;
            }
            int tagSize = mSelectedTags.size();
            int msgSize = mSelectedMsgs.size();
            setBottomBtnState(tagSize, msgSize);

            mTitleBar.setSelectedNum(tagSize + msgSize, mAdapter.getCount());
        }
    }

    /**
     * Looks up the first cursor row with the given id, toggles it into the selection and checks
     * it. An id missing from the cursor is ignored. Callers clear the maps first, so the toggle
     * always adds here.
     */
    private void selectItems(final Long tagId) {
        int positionExtra = mListView.getHeaderViewsCount();
        for (int i = 0; i < mAdapter.getCount(); i++) {
            Cursor cursor = (Cursor) mAdapter.getItem(i);
            if (cursor != null && cursor
                    .getLong(cursor
                            .getColumnIndex("tag_msg_id")) == tagId) {
                selectItem(i, false);
                mListView.setCurrentItemChecked(i + positionExtra);
                break;
            }
        }
    }

    /**
     * Example: 3 of 5 rows selected means all 5 get selected and checked through selectItem with
     * isSelectAll true; 5 of 5 selected clears both maps and every check mark. The comparison uses
     * the combined size of both maps against the row count.
     */
    private void selectOrDeselectAll() {
        int positionExtra = mListView.getHeaderViewsCount();
        int curSelectedCount = mSelectedTags.size() + mSelectedMsgs.size();
        if (curSelectedCount == mAdapter.getCount()) {
            mSelectedTags.clear();
            mSelectedMsgs.clear();
            for (int i = 0; i < mAdapter.getCount(); i++) {
                mListView.setItemChecked(i + positionExtra, false);
            }
            setBottomBtnState(mSelectedTags.size(), mSelectedMsgs.size());
            mTitleBar.setSelectedNum(mSelectedTags.size() + mSelectedMsgs.size(), mAdapter.getCount());
        } else {
            for (int i = 0; i < mAdapter.getCount(); i++) {
                selectItem(i, true);
                mListView.setItemChecked(i + positionExtra, true);
            }
        }
    }

    /**
     * Save is shown to every role; rename, move and delete are only shown to the creator.
     */
    private void setBottomBarItemState(boolean isCreator) {
        mBtnSave.setVisibility(View.VISIBLE);
        if (isCreator) {
            mBtnRename.setVisibility(View.VISIBLE);
            mBtnMove.setVisibility(View.VISIBLE);
            mBtnDelete.setVisibility(View.VISIBLE);
        } else {
            mBtnRename.setVisibility(View.GONE);
            mBtnMove.setVisibility(View.GONE);
            mBtnDelete.setVisibility(View.GONE);
        }
    }

    /**
     * Rename needs exactly one tag and no messages; for example 1 tag plus 1 message disables it.
     * Save, move and delete need at least one selected item of either kind.
     */
    private void setBottomBtnState(int tagSize, int msgSize) {
        int selectAll = tagSize + msgSize;
        if (tagSize == 1 && msgSize == 0) {
            mBtnRename.setEnabled(true);
        } else {
            mBtnRename.setEnabled(false);
        }
        if (selectAll > 0) {
            mBtnSave.setEnabled(true);
            mBtnMove.setEnabled(true);
            mBtnDelete.setEnabled(true);
        } else {
            mBtnSave.setEnabled(false);
            mBtnMove.setEnabled(false);
            mBtnDelete.setEnabled(false);
        }

    }

    /**
     * Keyed by the response's own tag id rather than mCurrentTagId, so a late reply for a tag the
     * user has already left is still filed under that tag.
     */
    final void setCurPageInfo(TagPageInfoBean respInfo) {
        mTagPageInfoMap.put(respInfo.mTagId, respInfo);
    }

    private void setupBottomBar() {
        mEditBarView = (LinearLayout) findViewById(R.id.cloudp2p_group_edit_msgs_layout);
        mBtnSave = (Button) findViewById(R.id.cloudp2p_group_msg_edit_save_btn);
        mBtnRename = (Button) findViewById(R.id.cloudp2p_group_msg_rename_btn);
        mBtnMove = (Button) findViewById(R.id.cloudp2p_group_msg_move_btn);
        mBtnDelete = (Button) findViewById(R.id.cloudp2p_group_msg_del_btn);
        mBtnSave.setOnClickListener(this);
        mBtnRename.setOnClickListener(this);
        mBtnMove.setOnClickListener(this);
        mBtnDelete.setOnClickListener(this);
    }

    /**
     * Pull-to-refresh is turned off while the empty view is shown; its refresh button takes over
     * reloading.
     */
    final void showEmptyPage() {
        mListView.setVisibility(View.GONE);
        mListView.setIsRefreshable(false);
        mBodyEmptyView.setVisibility(View.VISIBLE);
        mBodyEmptyView.setRefreshVisibility(View.VISIBLE);
        mBodyEmptyView.setRefreshListener(new AllShareRefreshClickListener(this));
        mBodyEmptyView.setEmptyText(R.string.check_all_share_file_hint);
    }

    /**
     * The running task count is formatted into the dialog message.
     */
    final void showHasRunningTaskDialog(int running) {
        DialogHelper dialogHelper = new DialogHelper();
        dialogHelper.createSimpleDialog(
                getActivity(),
                getResources().getString(R.string.cloud_p2p_pos_finished_ok_title),
                getResources().getString(R.string.cloud_p2p_has_task_running_msg, running),
                getResources().getString(R.string.alert_OK));
    }

    private void showList() {
        mListView.setVisibility(View.VISIBLE);
        mListView.setIsRefreshable(true);
        mBodyEmptyView.setVisibility(View.GONE);
        mBodyEmptyView.setRefreshVisibility(View.GONE);
    }

    /**
     * Code 0 is success. Code 1 with a count shows the count-based message, and with 0 it shows
     * the plain failure. Codes 2 and 3 format the count into their messages. Any other code shows
     * the plain failure.
     */
    private void showMoveResultMsg(int mMsgErrCode, int size) {
        switch (mMsgErrCode) {
            case 0:
                ToastHelper.showLongToast(R.string.move_to_success);
                break;
            case 1:
                if (size > 0) {
                    ToastHelper.showLongToast(String.format(
                            getResources().getString(R.string.move_to_to_frequently), size));
                } else {
                    ToastHelper.showLongToast(R.string.move_to_fail);
                }
                break;
            case 2:
                ToastHelper.showLongToast(String.format(
                        getResources().getString(R.string.move_to_no_permission), size));
                break;
            case 3:
                ToastHelper.showLongToast(String.format(
                        getResources().getString(R.string.move_to_same_name), size));
                break;
            default:
                ToastHelper.showLongToast(R.string.move_to_fail);
                break;
        }
    }

    /**
     * The key listener is attached each time, since every call creates a new LoadingDialog.
     */
    private void showProcessDialog(String msg) {
        mProgressDialog = LoadingDialog.show(getActivity(), msg);
        mProgressDialog.setOnKeyListener(new ProcessDialogKeyListener(this));
    }

    /**
     * Only the creator role is affected; for other roles, or while mRole is still -1, the title
     * bar is not touched.
     */
    private void showRightLabel(boolean isShow) {
        if (mRole == GroupPeopleUris.TYPE_ONE) {
            if (isShow) {
                mTitleBar.setRightLabel(R.string.create_folder);
            } else {
                mTitleBar.setRightLayoutVisible(false);
            }
        }
    }

    /**
     * position is a list position that includes the header offset, as passed to
     * setCurrentItemChecked.
     */
    final void switchToEditMode(int position) {
        setChoiceMode(AbsListView.CHOICE_MODE_MULTIPLE);
        mListView.setCurrentItemChecked(position);
    }

    public void cancelMove() {
        onCancelClick();
    }

    /**
     * Returns the live map rather than a copy, so changes made by a caller change this fragment's
     * selection.
     */
    public Map<Long, Long> getSelectedMsgs() {
        return mSelectedMsgs;
    }

    /**
     * Live map as well, which the presenter can read for names and ids.
     */
    public Map<Long, String> getSelectedTags() {
        return mSelectedTags;
    }

    /**
     * Failed items are reselected by dropping to CHOICE_MODE_NONE, which clears both maps, then
     * returning to multiple mode and selecting the failed ids. This is why ids are copied into a
     * set first. msgCode starts at 1, and the first record's error code replaces it when records
     * exist.
     */
    @Override
    public void handleMoveErrorFails(MoveTagResponse response) {
        // result codes: 0 all moved, 1 partly failed, 2 all failed
        int size = 0;
        int msgCode = 1;
        if (response == null) {
            msgCode = 1;
            size = 0;
        } else if (response.mMsgErrCode == 0
                && response.mTagErrCode == 0) {
            msgCode = 0;
            setChoiceMode(AbsListView.CHOICE_MODE_NONE);
            ToastHelper.showLongToast(R.string.move_to_success);
            return;
        } else if (response.mMsgErrCode == 0
                && response.mTagErrCode == 1) {
            if (!CollectionUtils.isCollectionEmpty(response.mRecords)) {
                setChoiceMode(AbsListView.CHOICE_MODE_NONE);
                setChoiceMode(AbsListView.CHOICE_MODE_MULTIPLE);
                for (TagMoveFailInfoBean info : response.mRecords) {
                    selectItems(info.mTagId);
                }
                size = response.mRecords.size();
                msgCode = response.mRecords.get(0).mErrCode;
            } else {
                setChoiceMode(AbsListView.CHOICE_MODE_NONE);
            }
        } else if (response.mMsgErrCode == 0
                && response.mTagErrCode == 2) {
            // Tags failed as a whole, so every selected tag counts toward the message and gets
            // reselected.
            size = mSelectedTags.size();
            // The copy must be made before setChoiceMode(NONE) clears mSelectedTags.
            Set<Long> tagIds = new HashSet<Long>(mSelectedTags.keySet());
            setChoiceMode(AbsListView.CHOICE_MODE_NONE);
            setChoiceMode(AbsListView.CHOICE_MODE_MULTIPLE);
            for (Long id : tagIds) {
                selectItems(id);
            }
            if (!CollectionUtils.isCollectionEmpty(response.mRecords)) {
                msgCode = response.mRecords.get(0).mErrCode;
            }
        } else if (response.mMsgErrCode == 1
                && response.mTagErrCode == 0) {
            // Messages failed while tags moved, so all selected messages stay selected for another
            // try.
            size = mSelectedMsgs.size();
            Set<Long> msgIds = new HashSet<Long>(mSelectedMsgs.keySet());
            setChoiceMode(AbsListView.CHOICE_MODE_NONE);
            setChoiceMode(AbsListView.CHOICE_MODE_MULTIPLE);
            for (Long id : msgIds) {
                selectItems(id);
            }
        } else if (response.mMsgErrCode == 1
                && response.mTagErrCode == 1) {
            if (!CollectionUtils.isCollectionEmpty(response.mRecords)) {
                int msgFailSize = mSelectedMsgs.size();
                // Example: 2 selected messages failed and the response lists 3 failed tags, so the
                // toast reports 5.
                size = msgFailSize + response.mRecords.size();
                Set<Long> msgIds = new HashSet<Long>(mSelectedMsgs.keySet());
                setChoiceMode(AbsListView.CHOICE_MODE_NONE);
                setChoiceMode(AbsListView.CHOICE_MODE_MULTIPLE);
                if (msgFailSize > 0) {
                    for (Long id : msgIds) {
                        selectItems(id);
                    }
                }
                for (TagMoveFailInfoBean info : response.mRecords) {
                    selectItems(info.mTagId);
                }
                msgCode = response.mRecords.get(0).mErrCode;
            } else {
                setChoiceMode(AbsListView.CHOICE_MODE_NONE);
            }
        } else if (response.mMsgErrCode == 1
                && response.mTagErrCode == 2) {
            // This combination shows the plain failure message, because code 1 with size 0 falls
            // back to it.
            size = 0;
        } else {
            msgCode = 1;
        }

        showMoveResultMsg(msgCode, size);
    }

    /**
     * Moving into the tag already shown is refused with a toast and ends edit mode. Otherwise both
     * maps become primitive arrays, null when a side is empty, and go to the presenter with the
     * source and target tags.
     */
    public void moveTagAndShare(long targetTagId) {
        if (mCurrentTagId == targetTagId) {
            ToastHelper.showLongToast(R.string.cloud_p2p_move_select_same_dir_hit);
            setChoiceMode(AbsListView.CHOICE_MODE_NONE);
            return;
        }
        long[] selectedMsgIds = null;
        if (mSelectedMsgs.size() > 0) {
            final Long[] selectedMsgsObject = mSelectedMsgs.keySet().toArray(new Long[mSelectedMsgs.size()]);
            if (selectedMsgsObject != null && selectedMsgsObject.length > 0) {
                selectedMsgIds = new long[selectedMsgsObject.length];
                for (int i = 0; i < selectedMsgIds.length; i++) {
                    selectedMsgIds[i] = selectedMsgsObject[i];
                }
            }
        }

        long[] selectedTagIds = null;
        if (mSelectedTags.size() > 0) {
            final Long[] selectedTagsObject = mSelectedTags.keySet().toArray(new Long[mSelectedTags.size()]);
            if (selectedTagsObject != null && selectedTagsObject.length > 0) {
                selectedTagIds = new long[selectedTagsObject.length];
                for (int i = 0; i < selectedTagIds.length; i++) {
                    selectedTagIds[i] = selectedTagsObject[i];
                }
            }
        }

        mGroupTagPresenter.moveTagAndShare(mCurrentTagId, targetTagId, selectedTagIds, selectedMsgIds);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Callbacks stay null for hosts that do not implement ShareTagPickCallbacks.
        if (activity instanceof ShareTagPickCallbacks) {
            mCallbacks = (ShareTagPickCallbacks) activity;
        }
    }

    @Override
    public void onBackButtonClicked() {
        onBackPressed();
    }

    /**
     * Back is handled in priority order: leave edit mode, then go up one tag level showing only
     * cached rows, and otherwise finish the host activity.
     */
    public void onBackPressed() {
        if (mChoiceMode == AbsListView.CHOICE_MODE_MULTIPLE) {
            setChoiceMode(AbsListView.CHOICE_MODE_NONE);
        } else if (mFolderPathLinearLayout.canBack()) {
            Pair<Long, String> parentTag = mFolderPathLinearLayout.getParentTag();
            browseTo(parentTag.first, parentTag.second, false);
        } else {
            getActivity().finish();
        }
    }

    @Override
    public void onCancelClick() {
        setChoiceMode(AbsListView.CHOICE_MODE_NONE);
    }

    @Override
    public void onClick(View v) {
        // Rename takes the first tag entry, and the button is only enabled when exactly one tag is
        // selected. Delete picks a different message when tags are involved, closes any previous
        // confirm dialog, and sets the listener after creating the new one. Move passes selected
        // tag ids, or null when none, to the picker.
        switch (v.getId()) {
            case R.id.cloudp2p_group_msg_rename_btn:
                Iterator<Map.Entry<Long, String>> iter = mSelectedTags.entrySet().iterator();
                if (iter.hasNext()) {
                    Map.Entry<Long, String> entry = iter.next();
                    mGroupTagPresenter.showRenameTagDialog(entry.getKey(), entry.getValue());
                }
                break;
            case R.id.cloudp2p_group_msg_edit_save_btn:
                queryBatchTransferTask();
                break;
            case R.id.cloudp2p_group_msg_del_btn:
                int msgId = R.string.cloud_p2p_delete_all_select_message;
                if (mSelectedTags.size() > 0) {
                    msgId = R.string.cloud_p2p_delete_all_select;
                }
                DialogHelper dialogHelper = new DialogHelper();
                if (mDeleteConfirmDialog != null && mDeleteConfirmDialog.isShowing()) {
                    mDeleteConfirmDialog.dismiss();
                }
                mDeleteConfirmDialog = dialogHelper.createConfirmDialogFromRes(getActivity(),
                        R.string.cloudp2p_qrcode_delete_alert_title, msgId,
                        R.string.cloudp2p_qrcode_delete_alert_delete,
                        R.string.alert_cancel_btn);
                dialogHelper.setListener(new AllShareFileDeleteDialogListener(this));
                break;
            case R.id.cloudp2p_group_msg_move_btn:
                long[] selectedTags = null;
                if (!CollectionUtils.isCollectionEmpty(mSelectedTags.keySet())) {
                    final Long[] selectedTagsObject = mSelectedTags.keySet().toArray(new Long[mSelectedTags.size()]);
                    if (selectedTagsObject != null && selectedTagsObject.length > 0) {
                        selectedTags = new long[selectedTagsObject.length];
                        for (int i = 0; i < selectedTags.length; i++) {
                            selectedTags[i] = selectedTagsObject[i];
                        }
                    }
                }
                ShareTagPickActivity.startShareTagPickActivity(getActivity(),
                        mOriginUri, selectedTags);
                break;
            default:
                break;
        }
    }

    /**
     * Does nothing beyond the base class; arguments are read in onCreateView.
     */
    @Override
    public void onCreate(Bundle s) {
        super.onCreate(s);
    }

    @Override
    public Loader<Cursor> onCreateLoader(int i, Bundle bundle) {
        CursorLoader cursorLoader = null;
        switch (i) {
            case GROUP_TAG_LOADER_ID:
                if (mRequestType == 1) {
                    if (mNoShowTags != null && mNoShowTags.length > 0) {
                        // The ids are boxed because TextUtils.join takes an Object array or
                        // Iterable, and a long[] is neither.
                        Long [] tagIds = new Long[mNoShowTags.length];
                        for(int loop = 0; loop < mNoShowTags.length; ++loop){
                            tagIds[loop] = mNoShowTags[loop];
                        }
                        cursorLoader = new SafeCursorLoader(getContext(), mUri, null,
                                "parent_tag=" + mCurrentTagId
                                        + " AND is_tag = 1"
                                        + " AND tag_msg_id"
                                        + " NOT IN (" + TextUtils.join(",", tagIds) + ")", null,
                                "tag_msg_ctime desc");
                    } else {
                        cursorLoader = new SafeCursorLoader(getContext(), mUri, null,
                                "parent_tag=" + mCurrentTagId
                                        + " AND is_tag = 1", null,
                                "tag_msg_ctime desc");
                    }
                } else {
                    if (isJustEnter) {
                        cursorLoader = new SafeCursorLoader(getContext(), mUri, null,
                                "parent_tag=" + mCurrentTagId, null,
                                "is_tag desc, tag_msg_ctime desc limit " + PAGE_NUM);
                    } else {
                        cursorLoader = new SafeCursorLoader(getContext(), mUri, null,
                                "parent_tag=" + mCurrentTagId, null,
                                "is_tag desc, tag_msg_ctime desc");
                    }
                }
                break;
            case GROUP_ROLE_LOADER_ID:
                cursorLoader = new SafeCursorLoader(getContext(), mOriginUri,
                        new String[]{"name", "type", "ctime", "group_id", "create_uk", "is_save_to_contacts",
                                "is_ignore_notify", "is_banded"}, null, null, null);
                break;
            default:
                break;
        }
        if (cursorLoader != null) {
            // Throttling applies to both loaders.
            cursorLoader.setUpdateThrottle(UPADATE_THROTTLE);
        }
        return cursorLoader;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState) {
        // Arguments must be present, so the fragment is expected to come from newInstance; type 2
        // also switches the request type to tags only.
        mFragmentType = getArguments().getInt(FRAGMENT_TYPE_KEY);
        if (mFragmentType == 2) {
            mRequestType = 1;
        }
        if (getArguments().containsKey(NO_SHOW_TAGS)) {
            mNoShowTags = getArguments().getLongArray(NO_SHOW_TAGS);
        }
        initView(inflater, parent);
        // Created after initView because the presenter needs the group id and the adapter that
        // initView sets.
        mGroupTagPresenter = new GroupTagOperationPresenter(this, mGroupId, mAdapter);
        return mLayoutView;
    }

    @Override
    public void onDestroy() {
        // Open dialogs are dismissed before the base class destroys the fragment, including the
        // presenter's own dialogs.
        if (mDeleteConfirmDialog != null && mDeleteConfirmDialog.isShowing()) {
            mDeleteConfirmDialog.dismiss();
        }
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }
        mGroupTagPresenter.dismissAllDialogs();
        super.onDestroy();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared so the fragment no longer references the detached activity.
        mCallbacks = null;
    }

    @Override
    public void onFragmentChanged(boolean isSelected) {
        showRightLabel(isSelected);
        if (!isSelected) {
            setChoiceMode(AbsListView.CHOICE_MODE_NONE);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
        // pos counts header rows and is read through the list's own adapter, while newPosition
        // removes the header offset for mAdapter and selection.
        Cursor cursor = (Cursor) parent.getAdapter().getItem(pos);
        int newPosition = pos - mListView.getHeaderViewsCount();
        if (cursor != null) {
            if (mChoiceMode == AbsListView.CHOICE_MODE_NONE) {
                int isTag = cursor
                        .getInt(cursor
                                .getColumnIndex("is_tag"));
                // A tag row opens that tag and reloads it from the server; a file row opens only
                // when its status is 0 or 1, yet the click is logged either way.
                if (TAG_TYPE == isTag) {
                    long tagId = cursor
                            .getLong(cursor
                                    .getColumnIndex("tag_msg_id"));
                    String tagName = cursor
                            .getString(cursor
                                    .getColumnIndex("tag_name"));
                    browseTo(tagId, tagName, true);
                } else {
                    FileDetailBean fileInfo = new FileDetailBean();
                    fileInfo.initFromTagCursor(cursor);
                    fileInfo.mGid = mGroupId;
                    if (fileInfo.mStatus == 1 || fileInfo.mStatus == 0) {
                        String serverFileName = cursor.getString(
                                cursor.getColumnIndex("server_filename"));
                        boolean isImage = !CloudFileContract.isDirectory(fileInfo.isDir)
                                && FileType.isImageFile(serverFileName);
                        // Message list URI of the group with this message's id appended as the
                        // last path segment.
                        Uri uri = GroupMessageUris
                                .buildMessageListUri(mGroupId, AccountUtils.getInstance().getBduss())
                                .buildUpon().appendPath(String.valueOf(fileInfo.mMsgId)).build();
                        fileInfo.mType = 2;
                        // A single image file opens the image previewer; folders, non-images and
                        // anything else open the detail page.
                        if (isImage && fileInfo.isSingeFile()) {
                            previewImage(newPosition, fileInfo, mGroupId, 0);
                        } else {
                            MboxMsgFileDetailActivity.startMboxMsgFileDetailActivity(getActivity(),
                                    uri, fileInfo);
                        }

                    }
                    NetdiskStatisticsLogForMutilFields.getInstance().logEvent(
                            "cloudp2p_sharefile_click_detail");
                }
            } else {
                // In edit mode a tap toggles that row's selection.
                selectItem(newPosition, false);
            }
        }
    }

    /**
     * The press is not consumed while the list is refreshing, and in edit mode it is consumed with
     * no change; otherwise it enters edit mode and selects the pressed row.
     */
    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int pos, long id) {
        boolean consumed = true;
        if (mChoiceMode != AbsListView.CHOICE_MODE_MULTIPLE) {
            if (mListView.isRefreshing()) {
                consumed = false;
            } else {
                setChoiceMode(AbsListView.CHOICE_MODE_MULTIPLE);
                mListView.setCurrentItemChecked(pos);
                selectItem(pos - mListView.getHeaderViewsCount(), false);
            }
        }
        return consumed;
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {
        // Tag loader: swap the cursor, then switch between list and empty page only after server
        // data has arrived, restore checks, update the footer and maybe fetch more. Role loader:
        // read create_uk from the first row, set the role and guide, then destroy the loader so
        // later changes to the group row do not rerun it.
        int id = loader.getId();
        if (cursor != null) {
            switch (id) {
                case GROUP_TAG_LOADER_ID:
                    mAdapter.swapCursor(cursor);
                    isDataEmpty = mAdapter.isEmpty();
                    if (isDataLoaded) {
                        if (isDataEmpty) {
                            showEmptyPage();
                        } else {
                            showList();
                        }
                    }
                    reSelectItemInMultipleMode();
                    resetMoreBtn();
                    loadMoreData(cursor.getCount());
                    break;
                case GROUP_ROLE_LOADER_ID:
                    if (cursor.moveToFirst()) {
                        mCreateUk = cursor
                                .getLong(cursor
                                        .getColumnIndex("create_uk"));
                        initUserRole();
                        notifyShowGestureGuide();
                        getLoaderManager().destroyLoader(GROUP_ROLE_LOADER_ID);
                    }
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
        // Releases the cursor from the adapter so the list no longer reads a cursor the loader is
        // closing.
        mAdapter.swapCursor(null);
    }

    @Override
    public void onModifyNameFinish() {
        setChoiceMode(AbsListView.CHOICE_MODE_NONE);
    }

    @Override
    public void onRightButtonClicked() {
        // The new folder is created inside the tag that is currently shown.
        mGroupTagPresenter.showCreateTagDialog(mCurrentTagId);
    }

    @Override
    public void onSelectAllClick() {
        // Toggles between selecting every loaded row and clearing the selection.
        selectOrDeselectAll();

    }

    @Override
    public void onTagItemClicked(View view, long tagId, String tagName) {
        // Path bar clicks show the chosen level from cache without a server reload.
        browseTo(tagId, tagName, false);
    }

    void previewImage(int position, FileDetailBean fileInfo, long groupId, int layerCount) {
        // Builds two query parameter sets over the group's aggregated files URI. The second adds a
        // lower bound on ctime taken from the tapped file's time, and both sort newest first.
        Uri groupFileUri = FileUris.buildAggregatedFilesUri(groupId,
                AccountUtils.getInstance().getBduss(), false);
        String selection = "category=? AND status!=? AND status!=?";
        String selectionArgs[] = {"3", "4", "3"};
        PreviewBeanLoaderParams loader = new PreviewBeanLoaderParams(groupFileUri,
                null, selection, selectionArgs,
                "ctime DESC, _id ASC", position, 5);
        String selectionForMbox = "ctime>? AND category=? AND status!=? AND status!=?";
        String selectionArgsForMbox[] = {String.valueOf(fileInfo.mTime), "3", "4", "3"};

        PreviewBeanLoaderParams secondLoader = new PreviewBeanLoaderParams(groupFileUri,
                null, selectionForMbox, selectionArgsForMbox,
                "ctime DESC, _id ASC", position, 5);
        new ImagePreviewLauncher().openShareImagePreviewWithRequest(getActivity(), groupFileUri, loader,
                fileInfo, true, secondLoader, layerCount, 1000);
    }

    /**
     * 更新选择模式
     *
     * @param choiceMode choicemode
     */
    public void setChoiceMode(int choiceMode) {
        if (mChoiceMode != choiceMode) {
            mChoiceMode = choiceMode;
            mListView.setChoiceMode(mChoiceMode);
            if (mChoiceMode == AbsListView.CHOICE_MODE_MULTIPLE) {
                mListView.setIsRefreshable(false);
                mEditBarView.setVisibility(View.VISIBLE);
                mListView.setPadding(0, 0, 0, getResources().getDimensionPixelSize(R.dimen.bottom_multi_picker_item_container_height));
                Animation anim = AnimationUtils.loadAnimation(getActivity(), R.anim.bottombar_slide_up);
                mEditBarView.startAnimation(anim);
                mTitleBar.switchToEditMode();
                mTitleBar.setSelectedNum(0, mAdapter.getCount());
            } else {
                mListView.setIsRefreshable(true);
                mSelectedTags.clear();
                mSelectedMsgs.clear();
                mListView.setPadding(0, 0, 0, 0);
                mTitleBar.switchToNormalMode();
                mEditBarView.setVisibility(View.GONE);
                isSelectAllByTitle = false;
            }
        }
    }

    /**
     * Must be set before the group row loads for the guide to show.
     */
    public void setShowGestureGuideListener(ShowGestureGuideListener showGestureGuideListener) {
        mShowGestureGuideListener = showGestureGuideListener;
    }

    /**
     * Handles the reply to the running-task query. Code 1 with no running work, meaning a null
     * body, total ≤ 0 or process ≤ 0, opens the task list with the selected ids when something is
     * selected; otherwise it shows the running count. Code 2 goes through the network and account
     * error handlers before a toast.
     */
    static class BatchTransferReceiver extends WeakRefResultReceiver<AllShareFileListFragment> {

        public BatchTransferReceiver(AllShareFileListFragment allShareFileListFragment, Handler handler) {
            super(allShareFileListFragment, handler);
        }

        @Override
        protected void onResult(@NonNull AllShareFileListFragment allShareFileListFragment, int resultCode, Bundle resultData) {
            if (allShareFileListFragment.dismissProcessDialog()) {
                switch (resultCode) {
                    case 1:
                        resultData.setClassLoader(BatchTransferTaskResponse.class.getClassLoader());
                        BatchTransferTaskResponse info = resultData.getParcelable("com.baidu.netdisA.RESULT");
                        if(info == null || info.mTotal <= 0 || info.mProcess <= 0){
                            int selectCount = allShareFileListFragment.mSelectedMsgs.size()
                                    + allShareFileListFragment.mSelectedTags.size();
                            if (selectCount != 0) {
                                // 0: single item, 2: everything in the list selected, 1: part of the list
                                int mode = 1;
                                // The single-item test runs first, so a one-row list with its only
                                // row selected gives mode 0, not 2; for example 5 of 5 gives 2 and
                                // 3 of 5 gives 1.
                                if (selectCount == 1) {
                                    mode = 0;
                                } else if (selectCount == allShareFileListFragment.mAdapter.getCount()) {
                                    mode = 2;
                                } else {
                                    mode = 1;
                                }
                                BatchTransferTaskListActivity.startBatchTransferTaskListActivityForResult(
                                        allShareFileListFragment.getActivity(),
                                        allShareFileListFragment.mUri,
                                        allShareFileListFragment.getSelectedMsgIds(),
                                        allShareFileListFragment.getSelectedTagIds(),
                                        allShareFileListFragment.mGroupId,
                                        17,
                                        1,
                                        mode,
                                        0);
                            }
                        }else{
                            allShareFileListFragment.showHasRunningTaskDialog(info.mProcess);
                        }
                        break;
                    case 2:
                        // Only when handleNetworkError returns false is the error code inspected
                        // further.
                        boolean isSuss = CloudP2pServiceLauncher.handleNetworkError(resultData);
                        if (!isSuss) {
                            if (resultData.containsKey("com.baidu.netdisA.ERROR")) {
                                int errorCode = resultData.getInt("com.baidu.netdisA.ERROR");
                                RemoteExceptionInfo errorInfo = resultData.getParcelable("com.baidu.netdisA.ERROR_INFO");
                                // The remote handler is only tried when the code handler declines,
                                // and the toast shows only when both decline.
                                if (!new AccountErrorHandler().handleError(allShareFileListFragment.getActivity(), errorCode)
                                        && !new AccountErrorHandler().handleRemoteError(allShareFileListFragment.getActivity(), errorInfo)) {
                                    int messageId = CloudP2pServiceLauncher.getTransferErrorRes(errorCode, R.string.share_network_not_availble);
                                    ToastHelper.showToast(messageId);
                                }

                            } else {
                                ToastHelper.showToast(R.string.share_network_not_availble);
                            }
                        }
                        break;
                    default:
                        break;
                }
            }
        }

    }

    public interface FragmentType {
    }

    /**
     * Must be implemented by the host activity, since initTitleBar and initUriData cast
     * getActivity() to it.
     */
    public interface IParentActivityInfo {
        CommonTitleBar getTitleBar();

        Uri getOriginUri();

    }

    public interface MoveErrorCode {
    }

    public interface RequestType {
    }

    /**
     * Handles each server page. Every reply stops the header spinner and sets isDataLoaded. On
     * error the account handlers run only while the activity is alive, the empty page shows if
     * nothing is cached, and the footer is reset. On success the page info is stored, and the
     * first success clears isJustEnter and restarts loader 0 without the row limit.
     */
    static class ShareTagListReceiver extends WeakRefResultReceiver<AllShareFileListFragment> {
        public ShareTagListReceiver(AllShareFileListFragment allShareFileListFragment, Handler handler) {
            super(allShareFileListFragment, handler);
        }

        @Override
        protected void onResult(@NonNull AllShareFileListFragment allShareFileListFragment,
                                int resultCode, Bundle resultData) {
            allShareFileListFragment.mListView.onRefreshComplete(false);
            allShareFileListFragment.isDataLoaded = true;
            if (resultCode == 2) {
                boolean isSuss = CloudP2pServiceLauncher.handleNetworkError(resultData);
                if (!isSuss) {
                    if (resultData.containsKey("com.baidu.netdisA.ERROR")) {
                        int errorCode = resultData.getInt("com.baidu.netdisA.ERROR");
                        RemoteExceptionInfo errorInfo = resultData.getParcelable("com.baidu.netdisA.ERROR_INFO");
                        Activity activity = allShareFileListFragment.getActivity();
                        if(activity != null && !activity.isFinishing()){
                            new AccountErrorHandler().handleError(activity, errorCode);
                            new AccountErrorHandler().handleRemoteError(activity, errorInfo);
                        }
                    }
                }
                if (allShareFileListFragment.mAdapter.getCount() == 0) {
                    allShareFileListFragment.showEmptyPage();
                }
                allShareFileListFragment.resetMoreBtn();
                return;
            }

            if (resultCode == 1) {
                resultData.setClassLoader(TagPageInfoBean.class.getClassLoader());
                TagPageInfoBean respInfo = resultData.getParcelable("com.baidu.netdisA.RESULT");
                if (respInfo != null) {
                    allShareFileListFragment.setCurPageInfo(respInfo);
                    // A page with no rows shows the empty page when nothing is cached; for pages
                    // with rows the footer is updated later in onLoadFinished.
                    if (respInfo.mCount == 0) {
                        if (allShareFileListFragment.mAdapter.getCount() == 0) {
                            allShareFileListFragment.showEmptyPage();
                        }
                        allShareFileListFragment.resetMoreBtn();
                    }
                    if (allShareFileListFragment.isJustEnter) {
                        allShareFileListFragment.isJustEnter = false;
                        // The restart is skipped when the fragment is no longer attached, because
                        // getLoaderManager needs an added fragment.
                        if (allShareFileListFragment.isAdded()) {
                            allShareFileListFragment.getLoaderManager().restartLoader(0, null, allShareFileListFragment);
                        }
                    }
                } else {
                    allShareFileListFragment.resetMoreBtn();
                }
            }
        }
    }

    /**
     * Optional host interface picked up in onAttach for reporting a picked tag or a cancelled
     * pick.
     */
    public interface ShareTagPickCallbacks {
        void onItemSelected(Long tagId);

        void onCancelItemSellect();
    }

    /**
     * Set by the host through setShowGestureGuideListener; called once the creator role is known.
     */
    public interface ShowGestureGuideListener {
        void showFirstGestureGuide();
    }
}
