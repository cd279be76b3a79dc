/*
 * Lets the user pick people from paged tabs of follows and contacts, then acts on the selection
 * according to the style passed in the launch intent: adding members to a group, turning a
 * one-to-one chat into a group, sharing files, creating a group, or just browsing. The pager's
 * current fragment owns the selected ids, and the activity polls it through
 * getCurrentSelectedMember to switch between browse mode 0 and select mode 2 and to refresh the
 * confirm button. Confirming either opens a conversation directly or starts a service call whose
 * outcome returns through one of the nested result receivers. Those receivers dismiss the progress
 * dialog, show errors, and on success open the new conversation or finish with a result.
 */
package com.baidu.netdisA.ui.cloudp2p;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.LinearLayout;

import com.baidu.netdisA.BaseActivity;
import com.baidu.netdisA.NetDiskApplication;
import com.baidu.netdisA.R;
import com.baidu.netdisA.account.AccountUtils;
import com.baidu.netdisA.cloudp2p.network.model.CreateGroupResponse;
import com.baidu.netdisA.cloudp2p.provider.GroupUris;
import com.baidu.netdisA.cloudp2p.provider.PeopleUris;
import com.baidu.netdisA.cloudp2p.service.CloudP2pServiceLauncher;
import com.baidu.netdisA.cloudp2p.service.ISendFilesSplitToGroups;
import com.baidu.netdisA.cloudp2p.uploads.UploadManager;
import com.baidu.netdisA.kernel.net.exception.RemoteExceptionInfo;
import com.baidu.netdisA.kernel.util.WeakRefResultReceiver;
import com.baidu.netdisA.statistics.NetdiskStatisticsLogForMutilFields;
import com.baidu.netdisA.ui.account.AccountErrorHandler;
import com.baidu.netdisA.ui.cloudp2p.flowalert.AddTaskFlowAlertListener;
import com.baidu.netdisA.ui.cloudp2p.presenter.BindPhoneDialogPresenter;
import com.baidu.netdisA.ui.permission.BatteryOptimizationHelper;
import com.baidu.netdisA.ui.share.BaseShareController;
import com.baidu.netdisA.ui.widget.LoadingDialog;
import com.baidu.netdisA.ui.widget.ShareGuidePopMenu;
import com.baidu.netdisA.ui.widget.titlebar.CommonTitleBar;
import com.baidu.netdisA.util.ToastHelper;
import com.baidu.netdisA.widget.pagertabstrip.PagerFixedTabStrip;

import java.util.ArrayList;

public class FollowListTabActivity extends BaseActivity implements ViewPager.OnPageChangeListener, View.OnClickListener, ISendFilesSplitToGroups, ShareGuidePopMenu.ShareGuideTipsClickListener, IShareEmptyGroupLink {
    /**
     * Holds a serializable list that is read back only to log how many files were shared.
     */
    public static final String EXTRA_FILES = "extra_files";
    /**
     * Member ids as strings; read only for the two add-member styles and copied into mUkList.
     */
    public static final String UK_LIST = "uk_list";
    public static final String CURRENT_GID = "current_gid";
    public static final String EXTRA_TAB_INDEX_KEY = "EXTRA_TAB_INDEX_KEY";

    /**
     * Intent key for the style; values 1 to 5 below choose the title bar, the bottom bar count and
     * what confirming does.
     */
    public static final String ACTIVITY_STYLE = "activity_style";
    public static final int ACTIVITY_STYLE_FRIENDLIST = 1;
    public static final int ACTIVITY_STYLE_ADDMEMBER_FROM_GROUP = 2;
    public static final int ACTIVITY_STYLE_ADDMEMBER_FROM_SINGLE = 3;
    public static final int ACTIVITY_STYLE_SHAERFILE = 4;
    public static final int ACTIVITY_STYLE_CREATGROUP = 5;

    /**
     * Boolean extra in the result intent: true after members were added or a group was made from a
     * one-to-one chat, false when adding members failed.
     */
    public static final String START_ACTIVITY_RESULT = "result";
    public static final int START_ACTIVITY_REQUESTCODE_GROUPDETAIL = 1;
    public static final int START_ACTIVITY_REQUESTCODE_SINGLEDETAIL = 2;
    /**
     * Pager positions; the contact tab index is also used to reach the contacts fragment after a
     * permission result.
     */
    public static final int INDEX_FOLLOW_TAB = 0;
    public static final int INDEX_CONTACT_TAB = 1;

    private static final String TAG = "FollowListTabActivity";

    private ViewPager mViewPager;
    private FollowListTabPageAdapter mPageAdapter;
    private PagerFixedTabStrip mPagerTabStrip;
    protected int mCurrentIndex = INDEX_FOLLOW_TAB;//当前mCurrentIndex页
    private LinearLayout mEditBarView;//编辑栏
    private Button mConfirmBtn;
    private Dialog mProgressDialog;

    /**
     * Stays -1 until initView reads it from the extras; a value outside 1 to 5 makes initView
     * finish the activity.
     */
    int mActivityStyle = -1;
    private String mBduss;
    /**
     * Only the value 1 is checked, and it gates extra guide statistics events on confirm and on
     * empty-group creation.
     */
    protected int mFromPage = 0;

    /**
     * Only 0 (browse, bottom bar hidden) and 2 (members selected, bottom bar shown) are set by
     * updateSelectMode.
     */
    private int mSelectMode = 0;
    /**
     * Ids already tied to the action: the existing group's members, or in the one-to-one style the
     * other party at index 0, which handleConfirmClick adds to the new group.
     */
    private final ArrayList<String> mUkList = new ArrayList<String>();

    /**
     * Zero means no empty group has been created yet; onCreatEmptyGroupOk sets it, and sendFiles
     * and creatEmptyGroup rely on it.
     */
    private long mEmptyGroupId = 0;
    private String mEmptyGroupName;

    /**
     * Target group for addGroupUser; read from CURRENT_GID only in the add-to-group style.
     */
    private long mAddMemberGid;
    /**
     * Handler() with no arguments binds to the looper of the constructing thread; field
     * initializers run as the activity is built on the main thread, so these receivers handle
     * results there.
     */
    private final AddGroupMemberResultReceiver mAddGroupMemberResultReceiver = new AddGroupMemberResultReceiver(this, new Handler());
    private final CreateGroupResultReceiver mCreatGroupResultReceiver = new CreateGroupResultReceiver(this, new Handler());
    final GetGroupInfoResultReceiver mGetGroupInfofResultReceiver = new GetGroupInfoResultReceiver(this, new Handler());

    /**
     * Shows the share guide pop-up at most once, the first time select mode 2 is entered;
     * setSelectMode then clears it.
     */
    private boolean mNeedShowGuide;

    private BatteryOptimizationHelper mPermissionPresenter;

    GroupedFileSender mSendFilesFromUIHelper;
    ShareEmptyGroupLinkHelper mShareEmptyGroupLinkHelper;

    /**
     * Starts the activity in any style without a result, so the add-member styles get no member
     * list or group id this way.
     */
    public static void startFollowListTabActivity(Activity activity, int style) {
        Intent startIntent = new Intent(activity, FollowListTabActivity.class);
        startIntent.putExtra(ACTIVITY_STYLE, style);
        activity.startActivity(startIntent);
    }

    /**
     * The style extra is written after the caller's extras are copied, so the style is always
     * share-file even if the bundle carries another style.
     */
    public static void startFollowListTabActivity(Context context, Bundle extras) {
        Intent startIntent = new Intent(context, FollowListTabActivity.class);
        if(extras != null) {
            startIntent.putExtras(extras);
        }
        startIntent.putExtra(ACTIVITY_STYLE, ACTIVITY_STYLE_SHAERFILE);
        context.startActivity(startIntent);
    }

    /**
     * Used by callers that read START_ACTIVITY_RESULT from onActivityResult; gid is read only in
     * the add-to-group style.
     */
    public static void startFollowListTabActivityForResult(Activity activity, int activityStyle, int requestCode, ArrayList<String> ukList, long gid) {
        Intent startIntent = new Intent(activity, FollowListTabActivity.class);
        startIntent.putExtra(ACTIVITY_STYLE, activityStyle);
        startIntent.putStringArrayListExtra(UK_LIST, ukList);
        startIntent.putExtra(CURRENT_GID, gid);
        activity.startActivityForResult(startIntent, requestCode);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_follow_list_tab;
    }

    @Override
    protected void initView() {
        // Without extras nothing is set up and the activity finishes, so later code may assume the
        // views exist only when extras were present.
        if (getIntent() != null && getIntent().getExtras() != null) {
            mActivityStyle = getIntent().getExtras().getInt(ACTIVITY_STYLE);
            mFromPage = getIntent().getExtras().getInt("com.baidu.netdisA.ui.cloudp2p.ui.FileCategoryActivity.EXTRA_FORM_PAGE");
            // hasExtra guards addAll, because getStringArrayList returns null for a missing key
            // and addAll(null) throws.
            if(mActivityStyle == ACTIVITY_STYLE_ADDMEMBER_FROM_GROUP && getIntent().hasExtra(UK_LIST)) {
                mUkList.addAll(getIntent().getExtras().getStringArrayList(UK_LIST));
                mAddMemberGid = getIntent().getExtras().getLong(CURRENT_GID);
            }
            if(mActivityStyle == ACTIVITY_STYLE_ADDMEMBER_FROM_SINGLE && getIntent().hasExtra(UK_LIST)) {
                mUkList.addAll(getIntent().getExtras().getStringArrayList(UK_LIST));
            }

            mViewPager = (ViewPager) findViewById(R.id.vp_follow_list);
            mPageAdapter = new FollowListTabPageAdapter(this);
            mViewPager.setAdapter(mPageAdapter);
            // Keeps up to three pages on each side alive, so fragments for both tabs stay built
            // while the user switches between them.
            mViewPager.setOffscreenPageLimit(3);

            mPagerTabStrip = (PagerFixedTabStrip) findViewById(R.id.pts_follow_list);
            mPagerTabStrip.setViewPager(mViewPager);
            mPagerTabStrip.setOnPageChangeListener(this);
            // Picks the tab to open on, and must run after the strip is bound to the pager.
            initTabs(getIntent());

            mEditBarView = (LinearLayout) findViewById(R.id.rl_contatcs_share);
            mConfirmBtn = (Button) findViewById(R.id.btn_confirm);
            mConfirmBtn.setOnClickListener(this);

            mTitleBar = new CommonTitleBar(this);
            // Each style sets the title and the title bar listener; only the friend-list style
            // hides the bottom edit bar here, and the others leave it to setSelectMode.
            switch (mActivityStyle) {
                case ACTIVITY_STYLE_FRIENDLIST://主TabActivity，包含粉丝Follow、联系人、群组三个页面按钮
                    mEditBarView.setVisibility(View.GONE);
                    mTitleBar.setCenterLabel(R.string.friend_list_title);
                    mTitleBar.setRightLabel(R.string.friend_list_add);
                    mTitleBar.setTopTitleBarClickListener(new AddFollowTitleBarListener(this));
                    break;
                case ACTIVITY_STYLE_ADDMEMBER_FROM_GROUP://群组详情页，分享添加联系人
                case ACTIVITY_STYLE_ADDMEMBER_FROM_SINGLE:
                    mTitleBar.setCenterLabel(R.string.add_member_title);
                    mTitleBar.setTopTitleBarClickListener(new NoRightTitleBarListener(this));
                    break;
                case ACTIVITY_STYLE_SHAERFILE://从网盘发
                    mTitleBar.setCenterLabel(R.string.share_from_netdisk_title);
                    mTitleBar.setCenterLabel(R.string.friend_list_title);
                    mTitleBar.setRightLabel(R.string.friend_list_add);
                    mTitleBar.setTopTitleBarClickListener(new ShareFollowTitleBarListener(this));
                    break;
                case ACTIVITY_STYLE_CREATGROUP://创建群组，从联系人，粉丝列表选中成员
                    mTitleBar.setCenterLabel(R.string.create_group_title);
                    mTitleBar.setTopTitleBarClickListener(new BackOnlyTitleBarListener(this));
                    break;
                // An unknown style returns early, so the show-guide flag below is never read.
                default:
                    finish();
                    return;
            }

            // Read only after a valid style was found; stays false otherwise.
            mNeedShowGuide = getIntent().getExtras().getBoolean("com.baidu.netdisA.ui.cloudp2p.ui.FileCategoryActivity.EXTRA_FORM_SHOW_GUIDE");
        } else {
            finish();
        }

    }

    public ArrayList<String> getUkList() {
        return mUkList;
    }

    // 初始化选中标签
    private void initTabs(Intent intent) {
        // With no tab extra the default is mCurrentIndex, the follow tab; an explicit -1 is also
        // mapped to the follow tab.
        int tabIndex = intent.getIntExtra(EXTRA_TAB_INDEX_KEY, mCurrentIndex);
        if (tabIndex == -1) {
            tabIndex = INDEX_FOLLOW_TAB;
        }
        mPagerTabStrip.initTabPosition(tabIndex);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The bduss and uid are read once here and passed to the share helper and, through mBduss,
        // to the group URIs built in sendFiles.
        mBduss = AccountUtils.getInstance().getBduss();
        mSendFilesFromUIHelper = new GroupedFileSender(getApplicationContext());
        mShareEmptyGroupLinkHelper = new ShareEmptyGroupLinkHelper(this, this, 2, mBduss, AccountUtils.getInstance().getUid());
        // Switches on mActivityStyle as initView left it; styles other than share-file and
        // create-group leave the share type unset on the helper.
        switch (mActivityStyle) {
            case ACTIVITY_STYLE_SHAERFILE://从网盘发
                mShareEmptyGroupLinkHelper.setShareInfoType(BaseShareController.ShareInfoType.GROUP_LINK_SHARE_FILE);
                break;
            case ACTIVITY_STYLE_CREATGROUP://创建群组，从联系人，粉丝列表选中成员
                mShareEmptyGroupLinkHelper.setShareInfoType(BaseShareController.ShareInfoType.GROUP_LINK_CREATE_GROUP);
                break;
            default:
                break;
        }

        // Asks for the contacts read permission each time the activity is created; code 4 is
        // passed through unchanged.
        new BatteryOptimizationHelper(this).requestPermissions(new String[]{Manifest.permission.READ_CONTACTS}, 4);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request 1000 is a permission screen; contacts are reloaded only when it returns
        // RESULT_OK with key_all_permission_granted true, and any other outcome is ignored.
        switch (requestCode) {
            case 1000:// 权限申请返回，全部授权后重新加载联系人
                if (resultCode == Activity.RESULT_OK && data != null && data.getBooleanExtra("key_all_permission_granted", false)) {
                    ((FollowListContactsFragment) mPageAdapter.getFragment(INDEX_CONTACT_TAB)).reloadData();
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // While members are selected, Back clears the current tab's selection and recomputes the
        // mode instead of leaving, so a second Back closes the activity.
        if (getSelectMode() != 0) {
            getCurrentFollowListTabBaseFragment().clearSelectedMember();
            updateSelectMode();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // Only the switch to the contact tab is logged; the follow tab is not.
        if (position == INDEX_CONTACT_TAB) {//从粉丝切到联系人
            NetdiskStatisticsLogForMutilFields.getInstance().logEvent("cloudp2p_follow_list_tab_select_tab_contact");
        }
        // Switching tabs recomputes the mode from the new page's selection, so the bottom bar
        // reflects only the visible tab.
        switchTab(position);
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    private void switchTab(int index) {
        mCurrentIndex = index;
        updateSelectMode();
    }

    public int getActivityStyle() {
        return mActivityStyle;
    }

    public int getSelectMode() {
        return mSelectMode;
    }

    public void setSelectMode(int mode) {
        // Acts only on a change, so repeated calls with the same mode do not replay the slide
        // animations.
        if (mode != mSelectMode) {
            mSelectMode = mode;
            if (mSelectMode == 2) {
                mEditBarView.setVisibility(View.VISIBLE);
                Animation topAnimation = AnimationUtils.loadAnimation(this, 2130968585);
                mEditBarView.startAnimation(topAnimation);
                if (mNeedShowGuide) {
                    ShareGuidePopMenu popMenu = new ShareGuidePopMenu(this, 2130837737);
                    popMenu.showScreenBottom(mEditBarView);
                    popMenu.setTipsClickListener(this);
                    mNeedShowGuide = false;
                }
            } else {
                Animation topAnimation = AnimationUtils.loadAnimation(this, 2130968584);
                mEditBarView.startAnimation(topAnimation);
                mEditBarView.setVisibility(View.GONE);
            }
        }
    }

    public void updateSelectMode() {
        // Counts the visible fragment's selection; a missing fragment or null list counts as zero,
        // which returns to browse mode.
        int mCurrentSelectedCount = getCurrentSelectedMember() != null ? getCurrentSelectedMember().length : 0;
        if (mCurrentSelectedCount > 0) {//显示下方的发送文件条
            setSelectMode(2);
        } else {//隐藏下方的发送文件条
            setSelectMode(0);
        }
        // The fragment is told the mode after it is set, and the button count is refreshed last so
        // it uses the new mode.
        notifyFragmentSelectModeChanged(mSelectMode);
        updateBottomBar(mCurrentSelectedCount);
    }

    public void clearSelectedMember(int position) {
        Fragment fragment = mPageAdapter.getFragment(position);
        if (fragment instanceof FollowListTabBaseFragment) {
            FollowListTabBaseFragment followListTabBaseFragment = (FollowListTabBaseFragment) fragment;
            followListTabBaseFragment.clearSelectedMember();
        }
    }

    public FollowListTabBaseFragment getCurrentFollowListTabBaseFragment() {
        Fragment fragment = mPageAdapter.getFragment(mCurrentIndex);
        if (fragment instanceof FollowListTabBaseFragment) {
            return (FollowListTabBaseFragment) fragment;
        }
        return null;
    }

    public long[] getCurrentSelectedMember() {
        FollowListTabBaseFragment followListTabBaseFragment = getCurrentFollowListTabBaseFragment();
        return followListTabBaseFragment != null ? followListTabBaseFragment.getSelectedList(): null;
    }

    public void notifyFragmentSelectModeChanged(int selectMode) {
        Fragment fragment = mPageAdapter.getFragment(mCurrentIndex);
        if (fragment instanceof FollowListTabBaseFragment) {
            FollowListTabBaseFragment followListTabBaseFragment = (FollowListTabBaseFragment) fragment;
            followListTabBaseFragment.onSelectModeChanged(selectMode);
        }
    }

    /**
     * Only runs in select mode 2; in mode 0 the bar is hidden and its button is left as it was.
     */
    private void updateBottomBar(int selectedCount) {
        if (mSelectMode == 2) {
            switch (mActivityStyle) {
                case ACTIVITY_STYLE_ADDMEMBER_FROM_GROUP:
                    // The count includes existing members: 2 selected plus 3 in mUkList shows 5.
                    initButton(selectedCount + mUkList.size());
                    break;
                case ACTIVITY_STYLE_ADDMEMBER_FROM_SINGLE:
                    // Adds one more than the add-to-group case: 2 selected with one id in mUkList
                    // gives 2 + 1 + 1 = 4.
                    initButton(selectedCount + 1 + mUkList.size());
                    break;
                case ACTIVITY_STYLE_FRIENDLIST:
                    // The friend-list style always passes zero, so its button stays disabled.
                    initButton(0);
                    break;
                case ACTIVITY_STYLE_SHAERFILE:
                case ACTIVITY_STYLE_CREATGROUP:
                    initButton(selectedCount);
                    break;
                default:
                    initButton(0);
                    break;
            }
        }
    }

    protected void initButton(final int count) {
        String confirmStr = NetDiskApplication.getAppContext().getString(R.string.dialog_button_ok);
        // A zero count disables the button and drops the count; for example 3 becomes the confirm
        // label followed by (3) and the button is enabled.
        if (count == 0) {
            mConfirmBtn.setText(confirmStr);
            mConfirmBtn.setEnabled(false);
        } else {
            mConfirmBtn.setText(confirmStr + "(" + count + ")");
            mConfirmBtn.setEnabled(true);
        }
    }

    // 用选中的成员名拼出会话名，最多五个
    final String creatConversationName() {
        // With no fragment or an empty name list the default group name resource is used; a null
        // list skips the loop.
        if (getCurrentFollowListTabBaseFragment() == null) {
            return getResources().getString(R.string.create_group_default_name);
        }
        ArrayList<String> userNameList = getCurrentFollowListTabBaseFragment().getUserNameList();
        if (userNameList != null && userNameList.isEmpty()) {
            return getResources().getString(R.string.create_group_default_name);
        }
        int size = userNameList != null ? userNameList.size() : 0;
        StringBuffer conversationName = new StringBuffer();
        // The name at index i is appended before the check, so at most five names (0 to 4) are
        // joined with fullwidth commas and no trailing comma: seven names give the first five,
        // three give all three.
        for (int i = 0; i < size; i++) {
            conversationName.append(userNameList.get(i));
            if (i > 3) {
                break;
            }
            if (i < size - 1) {
                conversationName.append("\uff0c");
            }
        }
        return conversationName.toString();
    }

    final boolean dismissDialog() {
        // Returns true only if a shown dialog was dismissed, so callers can tell whether a
        // progress dialog was up.
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
            return true;
        }
        return false;
    }

    private void showDialog(String message) {
        // Each call replaces mProgressDialog, so dismissDialog can close only the latest one.
        mProgressDialog = LoadingDialog.show(this, message);
        mProgressDialog.setOnKeyListener(new FollowListLoadingKeyListener(this));
    }

    final void handleConfirmClick(String vcode, String vcodeStr) {
        // vcode and vcodeStr are null from the button and the guide tips; they reach createGroup
        // in the group-creating styles and are ignored when adding to an existing group.
        switch (mActivityStyle) {
            case ACTIVITY_STYLE_ADDMEMBER_FROM_GROUP:
                // Sends the selected ids to the existing group; AddGroupMemberResultReceiver
                // dismisses the dialog shown next.
                CloudP2pServiceLauncher.addGroupUser(this, mAddGroupMemberResultReceiver, mAddMemberGid, getCurrentSelectedMember());
                showDialog(getResources().getString(R.string.add_group_member_progress));
                break;
            case ACTIVITY_STYLE_ADDMEMBER_FROM_SINGLE: {
                // 选中的成员加上当前单聊的对方
                long[] members = new long[getCurrentSelectedMember().length + 1];
                for (int i = 0; i < getCurrentSelectedMember().length; i++) {
                    members[i] = getCurrentSelectedMember()[i];
                }
                members[getCurrentSelectedMember().length] = Long.valueOf(mUkList.get(0));
                CloudP2pServiceLauncher.createGroup(this, mCreatGroupResultReceiver, members, null, null, null, null, vcode, vcodeStr);
                showDialog(getResources().getString(R.string.add_group_member_progress));
                break;
            }
            case ACTIVITY_STYLE_SHAERFILE:
                // One person opens a direct conversation with the shared files in the launch
                // extras and closes this screen; two or more create a group, whose receiver opens
                // the group conversation.
                if (getCurrentSelectedMember().length == 1) {
                    ConversationActivity.startConversationActivity(this,
                            PeopleUris.buildPersonUri(getCurrentSelectedMember()[0], AccountUtils.getInstance().getBduss()),
                            creatConversationName(),
                            getCurrentFollowListTabBaseFragment().getSelectedAvatarUrls().iterator().next(),
                            getIntent().getExtras());
                    NetdiskStatisticsLogForMutilFields.getInstance().logEvent("cloudp2p_netdisk_share");
                    NetdiskStatisticsLogForMutilFields.getInstance().logEvent("cloudp2p_netdisk_share_people");
                    ArrayList<?> filesList = (ArrayList<?>) getIntent().getSerializableExtra(EXTRA_FILES);
                    if (filesList != null) {
                        NetdiskStatisticsLogForMutilFields.getInstance().logEvent(filesList.size(), "cloudp2p_netdisk_share_files");
                        NetdiskStatisticsLogForMutilFields.getInstance().logEvent(filesList.size(), "cloudp2p_netdisk_share_files_people");
                    }
                    statisticsShareFileFromGuide();
                    finish();
                    break;
                }
                // Does not finish here; CreateGroupResultReceiver finishes after the group is
                // made.
                CloudP2pServiceLauncher.createGroup(this, mCreatGroupResultReceiver, getCurrentSelectedMember(), null, null, null, null, vcode, vcodeStr);
                showDialog(getResources().getString(R.string.create_group_progress));
                statisticsShareFileFromGuide();
                break;
            case ACTIVITY_STYLE_CREATGROUP:
                // One selected person opens a direct conversation with an empty title, and the
                // activity stays open.
                if (getCurrentSelectedMember().length == 1) {
                    ConversationActivity.startConversationActivity(this,
                            PeopleUris.buildPersonUri(getCurrentSelectedMember()[0], AccountUtils.getInstance().getBduss()),
                            "",
                            getCurrentFollowListTabBaseFragment().getSelectedAvatarUrls().iterator().next());
                } else {
                    CloudP2pServiceLauncher.createGroup(this, mCreatGroupResultReceiver, getCurrentSelectedMember(), null, null, null, null, vcode, vcodeStr);
                    showDialog(getResources().getString(R.string.create_group_progress));
                }
                // Logs which tab the group was started from; the break stops the follow-tab check
                // once the contact tab matched.
                if (getCurrentFollowListTabBaseFragment() instanceof FollowListContactsFragment) {
                    NetdiskStatisticsLogForMutilFields.getInstance().logEvent("cloudp2p_create_group_from_follow_list_tab_contact");
                    break;
                }
                if (getCurrentFollowListTabBaseFragment() instanceof FollowListFragment) {
                    NetdiskStatisticsLogForMutilFields.getInstance().logEvent("cloudp2p_create_group_from_follow_list_tab_follow");
                }
                break;
            default:
                break;
        }
    }

    /**
     * The commit type is given to the verify listener so it knows which action to submit again
     * with the code entered.
     */
    public void showVCodeDialog(CommitType type, int captchaErrorNo) {
        VerifyCodeDialog.show(this, R.string.vcode_dialog_title, R.string.create_group_vcode_title, captchaErrorNo, "mbox", new CreateGroupVerifyListener(this, type));
    }

    public void statisticsShareFileFromGuide() {
        // Only guide launches (mFromPage 1) log these, and only for the contact or follow tab.
        if (mFromPage == 1) {
            if (getCurrentFollowListTabBaseFragment() instanceof FollowListContactsFragment) {
                NetdiskStatisticsLogForMutilFields.getInstance().logEvent("cloudp2p_share_file_from_follow_list_tab_contact");
                NetdiskStatisticsLogForMutilFields.getInstance().logEvent("guide_sharefile_contactfollows_confirm");
            } else if (getCurrentFollowListTabBaseFragment() instanceof FollowListFragment) {
                NetdiskStatisticsLogForMutilFields.getInstance().logEvent("cloudp2p_share_file_from_follow_list_tab_follow");
                NetdiskStatisticsLogForMutilFields.getInstance().logEvent("guide_sharefile_baiduyunfollows_confirm");
            }
        }
    }

    protected void creatEmptyGroup() {
        if (mActivityStyle == ACTIVITY_STYLE_SHAERFILE) {
            NetdiskStatisticsLogForMutilFields.getInstance().logEvent("cloudp2p_share_file_share_empty_group_click");
        } else if (mActivityStyle == ACTIVITY_STYLE_CREATGROUP) {
            NetdiskStatisticsLogForMutilFields.getInstance().logEvent("cloudp2p_create_group_share_empty_group_click");
        }

        if (mFromPage == 1) {
            new StringBuilder("followListDBG from FORM_PAGE_GUIDE :").append(mFromPage);
            NetdiskStatisticsLogForMutilFields.getInstance().logEvent("cloudp2p_guide_share_empty_group_click");
        }

        // Until onCreatEmptyGroupOk stores an id, the share menu is opened to create a group;
        // after that the stored group is reused and a message is prepared directly.
        if (mEmptyGroupId == 0) {// 没创建过空群，弹分享菜单
            mShareEmptyGroupLinkHelper.startShareWithIds(null);
        } else {// 创建空群成功，不用弹分享菜单，直接发消息
            mShareEmptyGroupLinkHelper.prepareRichText();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_confirm:
                // Confirms with no verification code; a code is supplied only when the flow is
                // retried.
                handleConfirmClick(null, null);
                break;
        }
    }

    @Override
    public void onClickTipsRelativeView(int toPosition) {
        // Tapping the guide tips confirms only in the share-file style; elsewhere it does nothing.
        if (getActivityStyle() == ACTIVITY_STYLE_SHAERFILE) {
            handleConfirmClick(null, null);
        }
    }

    @Override
    public void onCreatEmptyGroupOk(final long gid, final String groupName) {
        // Stored before the send thread starts, because sendFiles reads both fields to address the
        // message.
        mEmptyGroupId = gid;
        mEmptyGroupName = groupName;
        // File sending to the new group happens only in the share-file style; other styles just
        // keep the id for later creatEmptyGroup calls.
        if (mActivityStyle == ACTIVITY_STYLE_SHAERFILE) {
            new Thread(new ShareFilesRunnable(this)).start();//发消息给群
        }
    }

    @Override
    public void onShareGroupLinkOk() {

    }

    @Override
    public void sendFiles(ArrayList<?> files, int type) {
        // Builds the group URI from mEmptyGroupId and parses the trailing id segment back out,
        // giving a one-element id list for sendMessage.
        Uri groupUri = GroupUris.groupUri(mEmptyGroupId, mBduss);
        ArrayList<String> groupIds = new ArrayList<String>();
        groupIds.add(String.valueOf(ContentUris.parseId(groupUri)));
        // The receiver gets a Handler on the main looper, so its result runs on the UI thread even
        // when this is called from the send thread.
        CloudP2pServiceLauncher.sendMessage(this,
                new SendFilesResultReceiver(this, new Handler(Looper.getMainLooper())), 4, groupIds,
                mEmptyGroupName, null, 2, files, null, null, 0L, null, type);
    }

    public void toGroupListPage() {
        // The friend-list case logs and then falls through to default on purpose, sharing the
        // plain group-list launch; only share-file passes the launch extras on.
        switch (mActivityStyle) {
            case ACTIVITY_STYLE_SHAERFILE:
                GroupListActivity.startGroupListActivity(this, false, getIntent().getExtras());
                break;
            case ACTIVITY_STYLE_FRIENDLIST:
                NetdiskStatisticsLogForMutilFields.getInstance().logEvent("cloudp2p_follow_list_group_click");
            default:
                GroupListActivity.startGroupListActivity(this, true);
                break;
        }
    }

    /**
     * Handles the add-member call; result code 1 means success and 2 failure, other codes are
     * ignored.
     */
    static class AddGroupMemberResultReceiver extends WeakRefResultReceiver<FollowListTabActivity> {

        public AddGroupMemberResultReceiver(FollowListTabActivity obj, Handler handler) {
            super(obj, handler);
        }

        @Override
        protected void onResult(@NonNull FollowListTabActivity obj, int resultCode, Bundle resultData) {
            // The dialog is dismissed before any branch, so it closes whatever the result.
            obj.dismissDialog();
            switch (resultCode) {
                case 1: {// 成功
                    Intent intent = new Intent();
                    // On success the caller gets true and the activity closes.
                    intent.putExtra(FollowListTabActivity.START_ACTIVITY_RESULT, true);
                    obj.setResult(Activity.RESULT_OK, intent);
                    obj.finish();
                    break;
                }
                case 2: {// 失败
                    // Failure still reports RESULT_OK but with false, and the activity stays open
                    // so the user can retry.
                    Intent intent = new Intent();
                    intent.putExtra(FollowListTabActivity.START_ACTIVITY_RESULT, false);
                    obj.setResult(Activity.RESULT_OK, intent);
                    if (!CloudP2pServiceLauncher.handleNetworkError(resultData)) {
                        if (resultData.containsKey("com.baidu.netdisA.ERROR")) {
                            int errorCode = resultData.getInt("com.baidu.netdisA.ERROR");
                            RemoteExceptionInfo info = (RemoteExceptionInfo) resultData.getParcelable("com.baidu.netdisA.ERROR_INFO");
                            // Account error handlers go first. Only if neither takes the error is a
                            // message shown: 2158 and 2103 have fixed messages, and other codes are
                            // mapped with R.string.add_group_member_failed as the fallback.
                            if (!new AccountErrorHandler().handleErrorCode(obj, errorCode)
                                    && !new AccountErrorHandler().handleRemoteException(obj, info)) {
                                int errorId = R.string.add_group_member_failed;
                                if (errorCode == 2158) {
                                    errorId = R.string.add_user_exceed_limit;
                                } else if (errorCode == 2103){
                                    errorId = R.string.add_user_failed_user_not_exist;
                                } else {
                                    errorId = CloudP2pServiceLauncher.getTransferErrorRes(errorCode, errorId);
                                }
                                obj.getContext();
                                ToastHelper.setAndShowLongToast(errorId);
                            }
                        } else {
                            obj.getContext();
                            ToastHelper.showToast(R.string.add_group_member_failed);
                        }
                    }
                    break;
                }
            }
        }
    }

    /**
     * 记录再次提交的标志
     *
     */
    public enum CommitType {
    	// 点击确认按钮
    	CONRIRM_BTN,
    	// 点击创建空群
    	CREATE_EMPTY_GROUP
    }

    /**
     * Handles group creation for the one-to-one, share-file and create-group styles; code 1 can
     * still carry a limit, captcha or errno outcome inside the response.
     */
    static class CreateGroupResultReceiver extends WeakRefResultReceiver<FollowListTabActivity> {
        CreateGroupResultReceiver(FollowListTabActivity obj, Handler handler) {
            super(obj, handler);
        }

        @Override
        protected void onResult(@NonNull FollowListTabActivity obj, int resultCode, Bundle resultData) {
            obj.dismissDialog();
            switch (resultCode) {
                // Checked in order: member limit, then captcha, then errno; only errno 0 counts as
                // created.
                case 1: {// 成功
                    CreateGroupResponse response = resultData.getParcelable("com.baidu.netdisA.RESULT");
                    // The toast formats the returned member count into the limit message.
                    if (response.isExceedMemberLimit()) {
                        obj.getContext();
                        ToastHelper.showToast(String.format(obj.getResources().getString(R.string.create_group_member_limit), response.mMemberCount));
                    } else if (response.needVcode()) {
                        obj.showVCodeDialog(CommitType.CONRIRM_BTN, response.mErrNoCaptcha);
                    } else {
                        if (response.errno == 0) {
                            final long earliestGID = response.mGroupId;

                            // Lists the new group's messages using the application context, which
                            // stays valid after this activity finishes.
                            CloudP2pServiceLauncher.listGroupMsg(NetDiskApplication.getAppContext(), null, earliestGID);
                            new StringBuilder("creat group gid: ").append(response.mGroupId);

                            // 从网盘发文件分享好友，成功创建群后跳入群聊界面
                            if (obj.mActivityStyle == FollowListTabActivity.ACTIVITY_STYLE_SHAERFILE) {
                                // The share-file style forwards the launch extras so the
                                // conversation receives the files to send, and logs the file count
                                // when the list is present.
                                ConversationActivity.startConversationActivity(obj, GroupUris.groupUri(earliestGID, AccountUtils.getInstance().getBduss()), obj.creatConversationName(), null, obj.getIntent().getExtras());
                                NetdiskStatisticsLogForMutilFields.getInstance().logEvent("cloudp2p_netdisk_share");
                                NetdiskStatisticsLogForMutilFields.getInstance().logEvent("cloudp2p_netdisk_share_group");
                                ArrayList<?> filesList = (ArrayList<?>) obj.getIntent().getSerializableExtra(FollowListTabActivity.EXTRA_FILES);
                                if (filesList != null) {
                                    NetdiskStatisticsLogForMutilFields.getInstance().logEvent(filesList.size(), "cloudp2p_netdisk_share_files");
                                    NetdiskStatisticsLogForMutilFields.getInstance().logEvent(filesList.size(), "cloudp2p_netdisk_share_files_group");
                                }
                            } else {
                                ConversationActivity.startConversationActivity(obj, GroupUris.groupUri(earliestGID, AccountUtils.getInstance().getBduss()), obj.creatConversationName(), null, null);
                            }
                            // Group info is requested before finish; its receiver reports only
                            // failures.
                            CloudP2pServiceLauncher.getGroupInfo(obj, obj.mGetGroupInfofResultReceiver, earliestGID);
                            // Only the one-to-one style sets a result, so its caller learns a
                            // group was made; other styles just finish.
                            if (obj.mActivityStyle == FollowListTabActivity.ACTIVITY_STYLE_ADDMEMBER_FROM_SINGLE) {
                                Intent intent = new Intent();
                                intent.putExtra(FollowListTabActivity.START_ACTIVITY_RESULT, true);
                                obj.setResult(Activity.RESULT_OK, intent);
                            }
                            obj.finish();
                        } else {
                            // Of the nonzero errno values only 2158 shows a toast; others are
                            // silent and leave the activity open.
                            if (response.errno == 2158) {
                                ToastHelper.showLongToast(R.string.create_group_exceed_limit);
                            }
                        }
                    }

                    break;
                }
                case 2: {// 失败
                    // Network errors are handled by handleNetworkError; otherwise the account
                    // handlers and then the bind-phone dialog may take the error before a mapped
                    // toast with create_group_failed as fallback.
                    if (!CloudP2pServiceLauncher.handleNetworkError(resultData)) {
                        if (resultData.containsKey("com.baidu.netdisA.ERROR")) {
                            int errorCode = resultData.getInt("com.baidu.netdisA.ERROR");
                            RemoteExceptionInfo info = (RemoteExceptionInfo) resultData.getParcelable("com.baidu.netdisA.ERROR_INFO");
                            if (!new AccountErrorHandler().handleErrorCode(obj, errorCode)
                                    && !new AccountErrorHandler().handleRemoteException(obj, info)
                                    && !new BindPhoneDialogPresenter(obj).showBindPhoneDialog(errorCode)) {
                                int errorId = R.string.create_group_failed;
                                errorId = CloudP2pServiceLauncher.getTransferErrorRes(errorCode, errorId);
                                obj.getContext();
                                ToastHelper.setAndShowLongToast(errorId);
                            }
                        } else {
                            obj.getContext();
                            ToastHelper.showToast(R.string.create_group_failed);
                        }
                    }

                    break;
                }
            }
        }
    }

    static class GetGroupInfoResultReceiver extends WeakRefResultReceiver<FollowListTabActivity> {

        GetGroupInfoResultReceiver(FollowListTabActivity obj, Handler handler) {
            super(obj, handler);
        }

        @Override
        protected void onResult(@NonNull FollowListTabActivity listener, int resultCode, Bundle resultData) {
            // Success needs no action here, since the conversation has already opened.
            switch (resultCode) {
                case 1:// 成功
                    break;
                case 2:// 失败
                    // Network errors are silent. Other codes go to the account handlers first, then to
                    // a toast mapped with R.string.fail_get_group_info as the fallback.
                    if (!CloudP2pServiceLauncher.handleNetworkError(resultData)) {
                        if (resultData.containsKey("com.baidu.netdisA.ERROR")) {
                            int errorCode = resultData.getInt("com.baidu.netdisA.ERROR");
                            RemoteExceptionInfo info = (RemoteExceptionInfo) resultData.getParcelable("com.baidu.netdisA.ERROR_INFO");
                            if (!new AccountErrorHandler().handleErrorCode(listener, errorCode)
                                    && !new AccountErrorHandler().handleRemoteException(listener, info)) {
                                int errorId = R.string.fail_get_group_info;
                                errorId = CloudP2pServiceLauncher.getTransferErrorRes(errorCode, errorId);
                                listener.getContext();
                                ToastHelper.setAndShowLongToast(errorId);
                            }
                        } else {
                            listener.getContext();
                            ToastHelper.showToast(R.string.fail_get_group_info);
                        }
                    }
                    break;
            }
        }
    }

    /**
     * Runs after a file message reaches the empty group; on success it may queue uploads, and
     * failure is ignored.
     */
    static class SendFilesResultReceiver extends WeakRefResultReceiver<FollowListTabActivity> {
        SendFilesResultReceiver(FollowListTabActivity obj, Handler handler) {
            super(obj, handler);
        }

        @Override
        protected void onResult(@NonNull FollowListTabActivity listener, int resultCode, Bundle resultData) {
            switch (resultCode) {
                case 1:// 成功
                    // The message id links the queued uploads to the message that was sent.
                    final long msgId = resultData.getLong("com.baidu.netdisA.cloundp2p.extra.EXTRA_MSG_ID");
                    // Uploads are queued only when the files, send type and uk are all present;
                    // otherwise a success result does nothing.
                    if (resultData.containsKey("com.baidu.netdisA.EXTRA_NETDISK_FILES") && resultData.containsKey("com.baidu.netdisA.cloundp2p.extra.EXTRA_TYPE_SEND") && resultData.containsKey("com.baidu.netdisA.cloundp2p.extra.EXTRA_UK")) {
                        ArrayList filesLites = resultData.getParcelableArrayList("com.baidu.netdisA.EXTRA_NETDISK_FILES");
                        long uk = resultData.getLong("com.baidu.netdisA.cloundp2p.extra.EXTRA_UK");
                        // The send type defaults to 3 and the original-photo flag to true when
                        // absent.
                        int typeSend = resultData.getInt("com.baidu.netdisA.cloundp2p.extra.EXTRA_TYPE_SEND", 3);
                        boolean isOriginPhoto = resultData.getBoolean("com.baidu.netdisA.cloundp2p.extra.EXTRA_IS_ORIGIN_PHOTO", true);
                        // Send type 3 maps to upload type 0, and every other send type maps to 1.
                        int uploadType = typeSend == 3 ? 0 : 1;
                        UploadManager.getInstance().addUploads(filesLites, isOriginPhoto, uploadType, msgId, uk, new AddTaskFlowAlertListener());
                    }
                    break;
                case 2:// 失败
                    break;
            }
        }

    }
}
