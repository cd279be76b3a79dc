package com.baidu.netdisA.ui.cloudp2p;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.baidu.netdisA.BaseActivity;
import com.baidu.netdisA.NetDiskApplication;
import com.baidu.netdisA.R;
import com.baidu.netdisA.account.AccountUtils;
import com.baidu.netdisA.account.OnVipStatusChangeListener;
import com.baidu.netdisA.cloudp2p.pollingdelay.CloudP2PMsgPolllingDelayHelper;
import com.baidu.netdisA.cloudp2p.provider.CloudP2PProviderHelper;
import com.baidu.netdisA.cloudp2p.provider.ConversationUris;
import com.baidu.netdisA.cloudp2p.provider.GroupMessageUris;
import com.baidu.netdisA.cloudp2p.provider.GroupUris;
import com.baidu.netdisA.cloudp2p.provider.PeopleMessageUris;
import com.baidu.netdisA.cloudp2p.provider.PeopleUris;
import com.baidu.netdisA.cloudp2p.service.CloudP2pServiceLauncher;
import com.baidu.netdisA.cloudp2p.uploads.UploadManager;
import com.baidu.netdisA.kernel.storage.config.PersonalConfigStore;
import com.baidu.netdisA.kernel.storage.db.SafeCursorLoader;
import com.baidu.netdisA.kernel.storage.db.cursor.CursorUtils;
import com.baidu.netdisA.statistics.NetdiskStatisticsLogForMutilFields;
import com.baidu.netdisA.ui.MainActivity;
import com.baidu.netdisA.ui.cloudp2p.pickfile.ShareFileGuideActivity;
import com.baidu.netdisA.ui.cloudp2p.presenter.ISetAvatarView;
import com.baidu.netdisA.ui.cloudp2p.presenter.ISetNickNameView;
import com.baidu.netdisA.ui.manager.DialogCtrListener;
import com.baidu.netdisA.ui.manager.DialogHelper;
import com.baidu.netdisA.ui.transfer.FinishedIndicatorHelper;
import com.baidu.netdisA.ui.transfer.TransferListTabActivity;
import com.baidu.netdisA.ui.vip.VipManager;
import com.baidu.netdisA.ui.widget.PopupMenu;
import com.baidu.netdisA.ui.widget.PopupMenuItem;
import com.baidu.netdisA.ui.widget.PullWidgetListView;
import com.baidu.netdisA.ui.widget.titlebar.AvatarTitleBar;
import com.baidu.netdisA.ui.widget.titlebar.ITitleBarSelectedModeListener;
import com.baidu.netdisA.util.NotificationHelper;

import java.util.HashSet;
import java.util.Objects;
import java.util.Set;

/**
 * Conversation list tab. Shows the current account's conversations, toggles a multi-select delete
 * mode, and drives pull-to-refresh through the cloud P2P service. Every query is scoped to the
 * account's bduss.
 */
public class ShareListActivity extends BaseActivity implements android.support.v4.app.LoaderManager.LoaderCallbacks<Cursor>,
        View.OnClickListener, android.widget.AdapterView.OnItemClickListener, android.widget.AdapterView.OnItemLongClickListener,
        OnVipStatusChangeListener, MainActivity.OnSelfInfoUpdateListener, ISetAvatarView, ISetNickNameView, DialogCtrListener,
        FinishedIndicatorHelper.FinishedIndicatorSwitch, ITitleBarSelectedModeListener {

    /******************
     * static field
     ******************/
    /**
     * loader id: CONVERSATIONS
     */
    private static final int ID_LOADER_CONVERSATIONS = 0;
    /**
     * loader id: UNREAD_RECOMMEND_PEOPLE_COUNT
     */
    private static final int ID_LOADER_UNREAD_RECOMMEND_PEOPLE = 1;
    /**
     * loader id: UNREAD_NEW_FOLLOW_COUNT
     */
    private static final int ID_LOADER_UNREAD_NEW_FOLLOW = 2;
    /**
     * 最近拉过最新的new follow关注小于这个时间，则不再拉
     */
    private static final int LIST_NEW_FOLLOW_INTERVAL = 20 * 1000;
    /**
     * 下拉刷新结束的延时。
     */
    private static final int REFRESH_FINISH_TIME = 2000;

    /******************
     * field
     ******************/

    /**
     * 顶部的TitleBar
     */
    private AvatarTitleBar mTitleBar;
    private View mNavigationBarAdd;
    private View mNavigationBarFriends;
    private View mNavigationBarTransferList;
    private ImageView mNavigationBarTransfertListTip;
    private View mEmptyView;
    private View mBottomEmptyView;
    PullWidgetListView mListView;
    private ConversationListAdapter mAdapter;
    int mChoiceMode = ListView.CHOICE_MODE_NONE;
    private LinearLayout mEditBarView;
    /**
     * 要删除的会话
     */
    private HashSet<GroupConversation> mSelectedItems;
    /**
     * 点击删除按钮
     */
    private Button mBtnDelete;
    /**
     * listAllMsg函数调用的返回值接收Receiver
     */
    private ListAllMsgsResultReceiver mListAllMsgsResultReceiver;

    /**
     * 接收切换Tab的广播
     */
    private BroadcastReceiver mSwitchTabReceiver;

    private VipManager mVipManager;
    private PopupMenu mAddPopupMenu;

    /**
     * Created on the main thread, so it posts to the main looper. It carries both the delayed
     * refresh-complete task and the results of ListAllMsgsResultReceiver.
     */
    private final Handler mRefreshHandler = new Handler();

    /**
     * Filled by hasUploadMessage() before a delete and read by onOkBtnClick(). It holds the ids
     * from the most recent delete check only.
     */
    private Set<Long> mDeleteUploadMessageIds;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_share_list;
    }

    @Override
    protected void initView() {
        initTitleBar();
        mEmptyView = findViewById(R.id.shareSubTitleView);
        mListView = (PullWidgetListView) findViewById(R.id.lvShareRights);
        mListView.setKeyOfRefreshCompleteTime("pull_to_refresh_time_sharelist");
        mAdapter = new ConversationListAdapter(getApplicationContext(), mListView);
        mListView.setAdapter(mAdapter);
        initListener();
        setupBottomBar();
        mVipManager = (VipManager) getService("vip");
        mVipManager.addListener(this);

    }

    private void initListener() {
        mListView.setOnItemClickListener(this);
        mTitleBar.setAvatarClickListener(new ShareListHeadClickListener(this));
        mTitleBar.setTitleClickListener(new ShareListNickNameClickListener(this));
        mTitleBar.setLevelIconClickListener(new ShareListPrivilegeClickListener(this));
        mListView.setOnItemLongClickListener(this);
        mTitleBar.setSelectedModeListener(this);
        mListView.setOnRefreshListener(new ShareListRefreshListener(this));
        // Unregistered in onDestroy(). Keep the two calls paired so the receiver does not outlive
        // the activity.
        mSwitchTabReceiver = new ShareListChoiceModeReceiver(this);
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(
                mSwitchTabReceiver,
                new IntentFilter(
                        "com.baidu.netdisA.ui.MainActivity.ACTION_SWITCH_TAB"));
    }

    private void initTitleBar() {
        mTitleBar = new AvatarTitleBar(this);
        mTitleBar.setBackgroundResource(R.drawable.ico_titlebg);
        mTitleBar.setSelectModeBackgroundResource(R.drawable.top_bg_edit_selector);
        mTitleBar.showAvatar(true);
        mNavigationBarAdd = findViewById(R.id.share_list_add);
        mNavigationBarAdd.setOnClickListener(this);

        mNavigationBarFriends = findViewById(R.id.share_list_friends);
        mNavigationBarFriends.setOnClickListener(this);

        mNavigationBarTransferList = findViewById(R.id.share_list_transmission);
        mNavigationBarTransferList.setOnClickListener(this);
        mNavigationBarTransfertListTip = (ImageView)findViewById(R.id.share_list_transmission_tip);
        // Sets the starting state only. Later changes arrive through showIndicator() and
        // hideIndicator(), because the activity listens to FinishedIndicatorHelper from onCreate()
        // on.
        if (FinishedIndicatorHelper.getInstance().isIndicatorShown()) {
            mNavigationBarTransfertListTip.setVisibility(View.VISIBLE);
        } else {
            mNavigationBarTransfertListTip.setVisibility(View.GONE);
        }

    }

    private void onNavigationBarAddClick(View anchor) {
        showPopupMenu(anchor);
    }

    private void onNavigationBarFriendsClick() {
        NetdiskStatisticsLogForMutilFields.getInstance().logEvent("cloudp2p_sharelist_click_open_follow_list");
        FollowListTabActivity.startFollowListTabActivity(this, 1);
    }

    private void onNavigationBarTransferListClick() {
        NetdiskStatisticsLogForMutilFields.getInstance().logEvent("cloudp2p_sharelist_click_open_transfer_list");
        Intent in = TransferListTabActivity.getDefaultIntent(this);
        startActivity(in);
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mSelectedItems = new HashSet<GroupConversation>();

        // Results are dispatched on mRefreshHandler, so onResult() runs on the main thread and may
        // touch views.
        mListAllMsgsResultReceiver = new ListAllMsgsResultReceiver(this, mRefreshHandler);

        // Three loaders feed one adapter: the conversation rows and two unread counts. The ids
        // must match the cases in onCreateLoader() and onLoadFinished().
        getSupportLoaderManager().initLoader(ID_LOADER_CONVERSATIONS, null, this);
        getSupportLoaderManager().initLoader(ID_LOADER_UNREAD_RECOMMEND_PEOPLE, null, this);
        getSupportLoaderManager().initLoader(ID_LOADER_UNREAD_NEW_FOLLOW, null, this);

        FinishedIndicatorHelper.getInstance().addListener(this);
        if (getIntent().getBooleanExtra("extra_is_from_notification", false)) {
            NetdiskStatisticsLogForMutilFields.getInstance().logEvent("cloudp2p_click_notification");
        }
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        String bduss = AccountUtils.getInstance().getBduss();
        CursorLoader loader;
        Uri uri;
        switch (id) {
            case ID_LOADER_CONVERSATIONS:
                final String[] projection = new String[] {
                        "_id",
                        "conversation_name",
                        "group_id_conversation_uk",
                        "conversation_type",
                        "people_message_unread_count",
                        "group_message_unread_count",
                        "name",
                        "avatar_url",
                        "msg_content",
                        "ctime",
                        "send_state",
                        "msg_type",
                        "avatar_part1_url",
                        "avatar_part2_url",
                        "avatar_part3_url",
                        "avatar_part4_url",
                        "is_ignore_notify",
                        "draft_content"
                };
                uri = ConversationUris.conversationsUri(bduss);
                final String sortOrder = "ctime DESC";
                loader = new SafeCursorLoader(getApplicationContext(), uri, projection, null, null,
                        sortOrder);
                break;
            case ID_LOADER_UNREAD_RECOMMEND_PEOPLE:
                uri = PeopleUris.buildRecommendUri(bduss);
                final String selection = "status=0";
                // An aggregate projection yields a single row, which onLoadFinished() reads with
                // getInt(0).
                final String countColumn = "COUNT(_id)";
                loader = new SafeCursorLoader(getApplicationContext(), uri, new String[] {
                        countColumn
                }, selection, null, null);
                break;
            case ID_LOADER_UNREAD_NEW_FOLLOW:
                uri = PeopleUris.buildNewFollowUri(bduss);
                final String selectionUnreadNewFollow = "status=0";
                final String countColumnNewFollow = "COUNT(_id)";
                loader = new SafeCursorLoader(getApplicationContext(), uri, new String[] {
                        countColumnNewFollow
                }, selectionUnreadNewFollow, null, null);
                break;
            default:
                // Any id not listed above is a programming error, so it fails fast instead of
                // returning a null loader.
                throw new IllegalArgumentException("未实现的方法");
        }
        // Provider changes are redelivered at most once every 500 ms, so a burst of message
        // inserts causes one requery.
        loader.setUpdateThrottle(500); // 触发新的Loader的时间间隔。
        return loader;
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
        switch (loader.getId()) {
            case ID_LOADER_CONVERSATIONS:
                mAdapter.changeCursor(data);
                // Only the conversation loader decides between the empty view and the list. The
                // count loaders never change visibility.
                if (mAdapter.getCount() <= 0) {
                    mEmptyView.setVisibility(View.VISIBLE);
                    mListView.setVisibility(View.GONE);
                } else {
                    mEmptyView.setVisibility(View.GONE);
                    mListView.setVisibility(View.VISIBLE);
                }
                break;
            case ID_LOADER_UNREAD_RECOMMEND_PEOPLE:
                // With no row, the adapter keeps its previous count instead of being reset to 0.
                if (CursorUtils.hasRow(data)) {
                    int unreadRecommendedPeopleCount = data.getInt(0);
                    mAdapter.setSystemUnreadCount(unreadRecommendedPeopleCount);
                }
                break;
            case ID_LOADER_UNREAD_NEW_FOLLOW:
                if (CursorUtils.hasRow(data)) {
                    mAdapter.setSubscriptionUnreadCount(data.getInt(0));
                }
                break;
        }
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
        // Only the conversation cursor is handed to the adapter. The count cursors are read once
        // and never kept, so nothing else needs releasing.
        switch (loader.getId()) {
            case ID_LOADER_CONVERSATIONS:
                mAdapter.changeCursor(null);
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        mTitleBar.setAvatarUrl(AccountUtils.getInstance().getAvatarUrl());
        mTitleBar.setTitle(AccountUtils.getInstance().getDisplayNameOrCloud());
        // Runs on every resume, so coming back to this tab marks messages read and drops the chat
        // notification.
        clearUnreadMessagesCount();
        CloudP2PMsgPolllingDelayHelper.getInstance(NetDiskApplication.getAppContext())
                .pollFromLevel(2);
        // 距上次拉取新关注列表超过间隔时，从服务端重新拉取
        long lastTime = PersonalConfigStore.getInstance().getLong("last_list_new_follow_msg", 0L);
        // The timestamp is stored when the request is launched, not when it succeeds. Example:
        // with a fetch 15 s ago, 15000 is not above 20000, so nothing is sent. A stored time later
        // than now gives a negative gap and also skips.
        if (System.currentTimeMillis() - lastTime > LIST_NEW_FOLLOW_INTERVAL) {
            CloudP2pServiceLauncher.listNewFollowMsg(NetDiskApplication.getAppContext(),
                    null, 0);
            PersonalConfigStore.getInstance().putLong(
                    "last_list_new_follow_msg",
                    System.currentTimeMillis());
            PersonalConfigStore.getInstance().commit();
        }
    }

    private void clearUnreadMessagesCount() {
        NotificationHelper.cancelChatNotification(getApplicationContext());
        String bduss = AccountUtils.getInstance().getBduss();
        // Clearing runs on a plain background thread and is not waited for.
        new Thread(new DeleteShareRecordTask(this, bduss)).start();
        CloudP2pServiceLauncher.setMsgRead(getApplicationContext(), null, 0);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (KeyEvent.KEYCODE_BACK == event.getKeyCode() && event.getAction() == KeyEvent.ACTION_DOWN) {

            // Back is always consumed. In multi-select it only leaves that mode; otherwise it is
            // handed to the MainActivity parent, if there is one.
            if (mChoiceMode == ListView.CHOICE_MODE_MULTIPLE) {
                onCancelClick();
                return true;
            } else {
                if (getParent() instanceof MainActivity) {
                    ((MainActivity) getParent()).back();
                }
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * The refresh indicator is ended either by the task below after REFRESH_FINISH_TIME (2000 ms)
     * or by ListAllMsgsResultReceiver when the service answers.
     */
    final void refreshAllMsgList() {
        mRefreshHandler.postDelayed(new ShareListRefreshCompleteTask(this), REFRESH_FINISH_TIME);
        CloudP2pServiceLauncher.listAllMsg(getApplicationContext(), mListAllMsgsResultReceiver,
                false, "pulldownrefresh");
        CloudP2pServiceLauncher.getGroupsStatus(getApplicationContext(), null);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.share_list_add:
                onNavigationBarAddClick(v);
                break;
            case  R.id.share_list_transmission:
                onNavigationBarTransferListClick();
                break;
            case R.id.share_list_friends:
                onNavigationBarFriendsClick();
                break;

            case R.id.btn_choose_delete:

                // Selected conversations with pending upload messages need confirmation first. OK
                // cancels those uploads and then deletes; Cancel leaves the selection and the mode
                // unchanged.
                if (hasUploadMessage()) {
                    DialogHelper dialogHelper = new DialogHelper();
                    dialogHelper.createConfirmDialogFromRes(this, R.string.cloudp2p_delete_dialog_tips,
                            R.string.cloudp2p_delete_dialog_cancel_uploads, R.string.btn_continue, R.string.btn_cancel);
                    dialogHelper.setListener((DialogCtrListener)this);
                } else {
                    deleteConversations();
                }
                break;

        }
    }

    /**
     * As a side effect, replaces mDeleteUploadMessageIds with the message ids of every selected
     * conversation. Types 0, 2, 4 and 6 use person message URIs, types 1, 3 and 7 use group
     * message URIs, and any other type adds nothing. The queries run on the calling thread.
     */
    private boolean hasUploadMessage() {
        ContentResolver contentResolver = getContentResolver();
        String bduss = AccountUtils.getInstance().getBduss();
        CloudP2PProviderHelper providerHelper = new CloudP2PProviderHelper(bduss);
        Uri uploadMessageUri;
        mDeleteUploadMessageIds = new HashSet<>();
        for(GroupConversation conversation : mSelectedItems) {
            uploadMessageUri = null;
            switch (conversation.conversationType) {
                case 0:
                case 2:
                case 4:
                case 6:
                    uploadMessageUri = PeopleMessageUris.buildAggregatedMessagesUri(conversation.groupUk, bduss, false);
                    break;
                case 1:
                case 3:
                case 7:
                    uploadMessageUri = GroupMessageUris.buildAggregatedMessagesUri(conversation.groupUk, bduss, false);
                    break;
            }
            if (uploadMessageUri != null) {
                mDeleteUploadMessageIds.addAll(providerHelper.queryMessageIds(contentResolver, uploadMessageUri));
            }
        }
        return !mDeleteUploadMessageIds.isEmpty();
    }


    private void deleteConversations() {
        // TextUtils.join uses each item's toString(). For example, two items rendering as 3 and 7
        // give "_id IN (3,7)". This must be built before onCancelClick() below clears
        // mSelectedItems.
        String selection = "_id IN (" +
                TextUtils.join(",", mSelectedItems) + ")";
        String bduss = AccountUtils.getInstance().getBduss();
        DeleteSharedItemsThread deleteThread = new DeleteSharedItemsThread(this,
                bduss, selection);
        deleteThread.start();

        NetdiskStatisticsLogForMutilFields.getInstance().logEvent("cloudp2p_sharelist_click_delete_conversation");
        onCancelClick();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        int headerViewCount = mListView.getHeaderViewsCount();
        // Position 0 is never handled, and neither is any position past the last adapter row.
        // Example: with 1 header and 5 rows, 6 - 5 - 1 = 0, so position 6 is ignored.
        if ((position - mAdapter.getCount() - headerViewCount) >= 0 || position == 0) {
            return;
        }

        if (mChoiceMode == ListView.CHOICE_MODE_MULTIPLE) {
            if (position >= headerViewCount) {
                int realPosition = position - headerViewCount;
                if (mAdapter.isEnabled(realPosition)) {
                    // Toggles membership. The HashSet decides through GroupConversation's
                    // equals/hashCode, so a row built again from the cursor matches its earlier
                    // entry only if those methods agree.
                    GroupConversation item = GroupConversation.fromCursor(mAdapter.getCursorAt(realPosition));
                    if (!mSelectedItems.contains(item)) {
                        mSelectedItems.add(item);
                    } else {
                        mSelectedItems.remove(item);
                    }
                    mTitleBar.setSelectedNum(mSelectedItems.size(), mAdapter.getCount());
                    mBtnDelete.setEnabled(!mSelectedItems.isEmpty());
                }
            }
        } else {
            Cursor c = (Cursor) parent.getItemAtPosition(position);
            int msgType = c.getInt(c.getColumnIndex("msg_type"));
            long groupUk = c.getLong(c.getColumnIndex("group_id_conversation_uk"));
            // Msg types 5, 12 and 8 open fixed pages instead of a conversation. Types 1 and 3 open
            // a group; every other type opens a person.
            if (msgType == 5) {
                NetdiskStatisticsLogForMutilFields.getInstance().logEvent("cloudp2p_sharelist_click_recommend");
                startActivity(new Intent(this, RecommendActivity.class));
                return;
            }
            if (msgType == 12) {
                NetdiskStatisticsLogForMutilFields.getInstance().logEvent("open_new_follow_page_from_conversation_page");
                startActivity(new Intent(this, NewFollowRecommendActivity.class));
                return;
            }

            if (msgType == 8) {
                Bundle bundle = new Bundle();
                bundle.putInt("com.baidu.netdisA.ui.cloudp2p.ui.FileCategoryActivity.EXTRA_FORM_PAGE", 1);
                ShareFileGuideActivity.startActivity(this, bundle);
                NetdiskStatisticsLogForMutilFields.getInstance().logEvent("guide_sharefile_entrance");
                return;
            }
            Uri uri;
            if (msgType == 1
                    || msgType == 3) {
                uri = GroupUris.groupUri(groupUk,
                        AccountUtils.getInstance().getBduss());
                NetdiskStatisticsLogForMutilFields.getInstance().logEvent("cloudp2p_sharelist_click_open_conversation_activity");
            } else {
                uri = PeopleUris.buildPersonUri(groupUk, AccountUtils.getInstance().getBduss());
                // For this one uk only the logged event differs; navigation stays the same.
                if(2890734439L == groupUk) {
                    NetdiskStatisticsLogForMutilFields.getInstance().logEvent("cloudp2p_sharelist_click_assistant");
                } else {
                    NetdiskStatisticsLogForMutilFields.getInstance().logEvent("cloudp2p_sharelist_click_open_conversation_activity");
                }
            }
            ConversationActivity.startConversationActivity(this, uri,
                    c.getString(c.getColumnIndex("conversation_name")),
                    c.getString(c.getColumnIndex("avatar_url")));
        }

    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        if (mChoiceMode != ListView.CHOICE_MODE_MULTIPLE
                && position >= mListView.getHeaderViewsCount()) {
            // The forwarded click toggles the pressed row through onItemClick(). While the list is
            // refreshing, setChoiceMode() declines, and the forwarded click then opens the
            // conversation as a normal tap.
            setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
            // 进入多选模式后自动将当前条目设为选中
            parent.performItemClick(view, position, id);
            return true;
        }
        return false;
    }

    public static Intent getShareListTabIntent(Context context) {
        // MainActivity's share tab is this list. The extra is read in onCreate() and
        // onNewIntent() for statistics only.
        return new Intent(context, MainActivity.class).putExtra(
                MainActivity.EXTRA_TAB_INDEX_KEY,
                MainActivity.TAB_INDEX_SHARE_ACTIVITY).putExtra("extra_is_from_notification",
                false);
    }

    /**
     * 携带其它参数的Intent，从MainActivity开始。
     */
    public static Intent getShareListTabIntent(Context context, boolean isFromNotification) {
        return new Intent(context, MainActivity.class).putExtra(
                MainActivity.EXTRA_TAB_INDEX_KEY,
                MainActivity.TAB_INDEX_SHARE_ACTIVITY).putExtra("extra_is_from_notification",
                isFromNotification);
    }

    @Override
    public void onChange(int level) {
        if (mTitleBar != null) {
            mTitleBar.setLevelIcon(level);
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (intent.getBooleanExtra("extra_is_from_notification", false)) {
            NetdiskStatisticsLogForMutilFields.getInstance().logEvent("cloudp2p_click_notification");
        }
    }

    @Override
    protected void onDestroy() {
        // Detaches every listener and receiver registered in onCreate() and initView(), so none
        // keep a finished activity alive.
        super.onDestroy();
        FinishedIndicatorHelper.getInstance().removeListener(this);
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(mSwitchTabReceiver);
        if(mVipManager != null) {
            mVipManager.removeListener(this);
        }
    }

    @Override
    public Activity getActivity() {
        return this;
    }

    @Override
    public void    onSetNickNameFinished() {
        String nickName = AccountUtils.getInstance().getNickName();
        if (!TextUtils.isEmpty(nickName)) {
            mTitleBar.setTitle(nickName);
        }

    }

    @Override
    public void onSelfInfoUpdate() {
        mTitleBar.setAvatarUrl(AccountUtils.getInstance().getAvatarUrl());
        mTitleBar.setTitle(AccountUtils.getInstance().getDisplayNameOrCloud());
    }

    @Override
    protected void onStop() {
        // Polling level 3 on stop pairs with level 2 in onResume().
        CloudP2PMsgPolllingDelayHelper.getInstance(NetDiskApplication.getAppContext())
                .pollFromLevel(3);
        super.onStop();
    }

    /**
     * 显示传输列表入口上的红色圆点.
     */
    @Override
    public void showIndicator() {
        mNavigationBarTransfertListTip.setVisibility(View.VISIBLE);
    }

    /**
     * 隐藏传输列表入口上的红色圆点.
     */
    @Override
    public void hideIndicator() {
        mNavigationBarTransfertListTip.setVisibility(View.GONE);
    }

    /**
     * Does nothing when the mode is unchanged, and refuses to enter multi-select during a pull
     * refresh. Multi-select disables pull-to-refresh; leaving it clears the selection and
     * re-enables refresh. notifyDataSetChanged() makes the rows redraw for the new mode.
     */
    final void setChoiceMode(int choiceMode) {
        if (mChoiceMode == choiceMode || choiceMode == ListView.CHOICE_MODE_MULTIPLE
                && mListView.isRefreshing()) {
            return;
        }
        mChoiceMode = choiceMode;
        mListView.setChoiceMode(choiceMode);
        mAdapter.notifyDataSetChanged();
        if (mChoiceMode == ListView.CHOICE_MODE_MULTIPLE) {
            mTitleBar.switchToEditMode();
            mTitleBar.setSelectedNum(0, mAdapter.getCount());
            showEditToolsBox();
            mListView.setIsRefreshable(false);
        } else {
            mTitleBar.switchToNormalMode();
            hideEditToolsBox();
            mSelectedItems.clear();
            mListView.setIsRefreshable(true);
        }
    }

    @Override
    public void onCancelClick() {
        if (mChoiceMode == ListView.CHOICE_MODE_MULTIPLE) {
            setChoiceMode(ListView.CHOICE_MODE_NONE);
        }
    }

    @Override
    public void onSelectAllClick() {
        if (mChoiceMode == ListView.CHOICE_MODE_MULTIPLE) {
            // A selection size equal to the row count means everything is selected, so this click
            // deselects all. Otherwise every enabled row is added.
            if (mSelectedItems.size() == mAdapter.getCount()) {
                mSelectedItems.clear();
                mListView.setAllItemChecked(false);
                mTitleBar.setSelectedNum(0, mAdapter.getCount());
                mBtnDelete.setEnabled(false);
            } else {
                for (int i = 0; i < mAdapter.getCount(); i++) {
                    if (mAdapter.isEnabled(i)) {
                        mSelectedItems.add(GroupConversation.fromCursor(mAdapter.getCursorAt(i)));
                    }
                }
                mListView.setAllItemChecked(true);
                mTitleBar.setSelectedNum(mAdapter.getCount(), mAdapter.getCount());
                mBtnDelete.setEnabled(!mSelectedItems.isEmpty());
            }
        }
    }

    private void setupBottomBar() {
        mBottomEmptyView = findViewById(R.id.emptyProgress);
        mEditBarView = (LinearLayout) findViewById(R.id.edit_bar_layout);
        View btnSelectAll = findViewById(R.id.btn_choose_all);
        // This button is hidden. Select-all arrives through onSelectAllClick() from the title bar
        // listener set in initListener().
        btnSelectAll.setVisibility(View.GONE);
        mBtnDelete = (Button) findViewById(R.id.btn_choose_delete);
        mBtnDelete.setOnClickListener(this);
    }

    private void showEditToolsBox() {
        // 隐藏底部Table
        if (getActivity().getParent() instanceof MainActivity) {
            ((MainActivity) getActivity().getParent()).hideTabs();
        }
        Animation am = AnimationUtils.loadAnimation(getContext(), R.anim.push_bottom_in);
        mEditBarView.setVisibility(View.VISIBLE);
        mEditBarView.startAnimation(am);
        mBottomEmptyView.setVisibility(View.GONE);
    }

    private void hideEditToolsBox() {
        // 显示底部Table
        if (getActivity().getParent() instanceof MainActivity) {
            ((MainActivity) getActivity().getParent()).showTabs();
        }
        mEditBarView.setVisibility(View.GONE);
        // INVISIBLE keeps the view's layout space outside edit mode; GONE frees it while the edit
        // bar is shown.
        mBottomEmptyView.setVisibility(View.INVISIBLE);
    }

    private void showPopupMenu(View anchorView) {
        mAddPopupMenu = new PopupMenu(getActivity());
        mAddPopupMenu.setDividerEnabled(true);
        mAddPopupMenu.setItemWidth(anchorView.getMeasuredWidth());
        // ShareListMenuItemListener starts the group picker on id 0 and the friend search on id 1.
        mAddPopupMenu.addItem(new PopupMenuItem(Objects.requireNonNull(mAddPopupMenu),
                1, getString(R.string.find_new_friend)));
        mAddPopupMenu.addItem(new PopupMenuItem(Objects.requireNonNull(mAddPopupMenu),
                0, getString(R.string.create_group_chat)));
        mAddPopupMenu.setOnMenuItemClickListener(new ShareListMenuItemListener(this));
        mAddPopupMenu.show(anchorView);
    }

    @Override
    public void onOkBtnClick() {
        // Uses the ids collected by the hasUploadMessage() call that opened this dialog.
        UploadManager.getInstance().cancelUploads(mDeleteUploadMessageIds);
        deleteConversations();
    }

    @Override
    public void onCancelBtnClick() {

    }

    @Override
    public void onSyncError(boolean isSocketTimeOut, int errno) {
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // The menu is sized from the anchor's measured width, so it is dropped on a configuration
        // change and rebuilt on the next click.
        if (mAddPopupMenu != null) {
            mAddPopupMenu.dismiss();
            mAddPopupMenu = null;
        }
    }
}
