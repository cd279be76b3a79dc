/*
 * Shows the cloud peer-to-peer profile of one user, identified by the uk passed in the launch
 * intent, and lets the viewer follow, unfollow, block, unblock or set a remark name. The profile
 * is drawn from two sources. A service fetch is started through CloudP2pServiceLauncher, and a
 * cursor loader over the person URI delivers the row that onLoadFinished copies into mUserInfo
 * before calling resetView. Each action follows the same pattern: it creates a
 * DestroyableResultReceiver, usually shows the shared progress dialog, and on success re-requests
 * the profile, patches a flag in mUserInfo and redraws. Every receiver is kept in a field so that
 * onDestroy can destroy it.
 */
package com.baidu.netdisA.ui.cloudp2p;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.netdisA.BaseActivity;
import com.baidu.netdisA.R;
import com.baidu.netdisA.account.AccountUtils;
import com.baidu.netdisA.cloudp2p.network.model.UserInfoBean;
import com.baidu.netdisA.cloudp2p.provider.PeopleUris;
import com.baidu.netdisA.cloudp2p.service.CloudP2pServiceLauncher;
import com.baidu.netdisA.kernel.device.util.DisplayHelper;
import com.baidu.netdisA.kernel.net.exception.RemoteExceptionInfo;
import com.baidu.netdisA.kernel.storage.db.SafeCursorLoader;
import com.baidu.netdisA.kernel.util.DestroyableResultReceiver;
import com.baidu.netdisA.statistics.NetdiskStatisticsLogForMutilFields;
import com.baidu.netdisA.ui.account.AccountErrorHandler;
import com.baidu.netdisA.ui.cloudp2p.presenter.AddFollowPresenter;
import com.baidu.netdisA.ui.cloudp2p.presenter.AddFollowPresenter.IProgressDialogListener;
import com.baidu.netdisA.ui.cloudp2p.presenter.IAddFollowView;
import com.baidu.netdisA.ui.cloudp2p.presenter.ISetNickNameView;
import com.baidu.netdisA.ui.cloudp2p.presenter.SetAvatarPresenter;
import com.baidu.netdisA.ui.manager.DialogHelper;
import com.baidu.netdisA.ui.widget.EditLoadingDialog;
import com.baidu.netdisA.ui.widget.LoadingDialog;
import com.baidu.netdisA.ui.widget.PopupMenu;
import com.baidu.netdisA.ui.widget.PopupMenuItem;
import com.baidu.netdisA.ui.widget.titlebar.ICommonTitleBarClickListener;
import com.baidu.netdisA.ui.widget.titlebar.TitleBarWithPopupMenu;
import com.baidu.netdisA.util.ToastHelper;
import com.baidu.netdisA.util.imageloader.AvatarCache;

import java.util.Objects;

/**
 * Implements the loader callbacks for the person cursor, the follow presenter's progress and view
 * callbacks, the nickname view, and the title bar's click and popup-menu hooks, so all of these
 * call back into this one activity.
 */
public class UserInfoActivity extends BaseActivity implements LoaderManager.LoaderCallbacks<Cursor>,IProgressDialogListener,IAddFollowView,ISetNickNameView,ICommonTitleBarClickListener,TitleBarWithPopupMenu.OnCreatePopupMenu{
    
    private static final String TAG = "UserInfoActivity";
    
    /**
     * Passed to setResult by setFinishResult, together with the current bean under
     * EXTRA_USER_INFO.
     */
    public static final int RESULT_CODE = 0x01;
    
    public static final String EXTRA_USER_INFO = "extra_user_info";
    
    /**
     * Holds the long uk that onCreate reads with a default of 0.
     */
    private static final String EXTRA_UK = "extra_uk";

    /**
     * Read by addFollow: when this is non-empty the follow source becomes "contacts".
     */
    private static final String EXTRA_CONTACTS_NAME = "extra_contacts_name";
    
    private static final String EXTRA_DISPLAY_NAME = "extra_display_name";

    public static final int START_ACTIVITY_REQUEST_CODE_GROUP_DETAIL = 0x10;

    /**
     * Item ids given to the popup menu entries built in addItems.
     */
    private static final int UPDATE_BLACK_STATE = 1;
    
    private static final int DELETE_FOLLOW = 2;

    private TitleBarWithPopupMenu mTitleBar;

    private ImageView mAvataImage;
    private TextView mRemarkName;
    private TextView mNickName;
    private LinearLayout mRemarkNameLayout;
    private TextView mUName;
    private Button mChangeHeadImageButton;
    private Button mChangeNameButton;
    private Button mSendFileButton;
    private Button mAddFriendsButton;
    
    /**
     * Created with the looper of the thread that constructs the activity, so receivers given this
     * handler run onReceive on that thread.
     */
    private final Handler mResultHandler = new Handler();
    
    /**
     * Halved to 20 when used as the remark dialog's maximum length in updateRemark.
     */
    private static final int NAME_MAX_LENGTH = 40;

    /**
     * Each receiver stays null until its action first runs; onDestroy null-checks them for that
     * reason.
     */
    DestroyableResultReceiver mDeleteFollowReceiver;
    DestroyableResultReceiver mBlockReceiver;
    private DestroyableResultReceiver mUnBlockReceiver;

    /**
     * Filled from the person cursor in onLoadFinished and patched locally after successful
     * actions; resetView and addItems decide everything from this bean.
     */
    UserInfoBean mUserInfo;

    /**
     * uk of the profile being shown, 0 when the extra is missing; compared with the signed-in uk
     * to detect the user's own profile.
     */
    long mUk;

    private Dialog mProgressDialog;

    private AddFollowPresenter mAddFollowPresenter = new AddFollowPresenter(this);

    SetAvatarPresenter mSetAvatarPresenter;

    DestroyableResultReceiver mUpdateMarkNameReceiver;
    
    EditLoadingDialog mUpdateMarkNameDlg;

    /**
     * Always present, so onDestroy destroys it without a null check.
     */
    DestroyableResultReceiver mGetUserInfoReceiver = new DestroyableResultReceiver(this, mResultHandler) {

        @Override
        protected void onReceive(int resultCode, Bundle resultData) {
            // Only passes the reply to the network-error handler; nothing here reads the returned
            // data, and the screen is redrawn from onLoadFinished.
            CloudP2pServiceLauncher.handleNetworkError(resultData);
        }
    };

    /**
     * The outcome arrives later in onAddFollowFinished or onAddFollowCancel, and both close the
     * progress dialog shown here.
     */
    final void addFollow() {
        showProgressDialog(R.string.add_follow_loading);

        String contact_name = getIntent().getStringExtra(EXTRA_CONTACTS_NAME);
        String display_name = getIntent().getStringExtra(EXTRA_DISPLAY_NAME);
        // For example, a null or empty contacts name gives "normal", while "Alice" gives
        // "contacts".
        String source = TextUtils.isEmpty(contact_name) ? "normal" : "contacts";
        mAddFollowPresenter.addFollow(mUk, source, display_name, contact_name);

        // 统计  P2P发起关注按钮点击
        NetdiskStatisticsLogForMutilFields.getInstance().logEvent("add_follow_button_click");
    }



    /**
     * No request is sent here; only the reply receiver and a confirmation dialog are prepared,
     * with DeleteFollowDialogListener attached to the dialog.
     */
    final void deleteFollow() {
        mDeleteFollowReceiver = new DestroyableResultReceiver(this, mResultHandler) {

            @Override
            protected void onReceive(int resultCode, Bundle resultData) {
                dismissProgressDialog();
                // A resultCode of 1 means success in this and in the other receivers in this
                // activity.
                if (resultCode == 1) {
                    getUserInfo();
                    // Clears the follow flag locally right after the re-fetch request, so
                    // setFinishResult hands the caller a bean that is already unfollowed.
                    mUserInfo.mFollowFlag = 0;
                    setFinishResult();
                    finish();

                } else {
                    // When the helper reports the error as handled, the generic failure toast is
                    // skipped.
                    if (CloudP2pServiceLauncher.handleNetworkError(resultData)) {
                        return;
                    }
                    ToastHelper.showLongToast(R.string.cloudp2p_delete_follow_fail);
                }
            }
        };

        DialogHelper dialogHelper = new DialogHelper();
        dialogHelper.createConfirmDialogFromRes(this, R.string.cloudp2p_delete_follow, R.string.cloudp2p_delete_follow_confirm,
                R.string.cloudp2p_dialog_confirm, R.string.cancel);
        dialogHelper.setListener(new DeleteFollowDialogListener(this) );
    }

    /**
     * Returns true only when a dialog exists, is showing and the activity is not finishing; in
     * every other case nothing is dismissed.
     */
    final boolean dismissProgressDialog() {
        if (mProgressDialog != null && mProgressDialog.isShowing() && !isFinishing()) {
            mProgressDialog.dismiss();
            return true;
        }
        return false;
    }

    /**
     * Requests a fresh profile for a one-element uk array holding mUk, with mGetUserInfoReceiver
     * taking the reply; it is called again after each successful action.
     */
    final void getUserInfo() {
        CloudP2pServiceLauncher.getUserInfo(this, mGetUserInfoReceiver, new long[] {
            mUk
        }, true);
    }

    /**
     * The change-name button is not wired here; setChangeNameBtnEvent attaches its listener only
     * when resetView shows that button.
     */
    private void initListener() {
        mSendFileButton.setOnClickListener(new StartConversationClickListener(this));
        mAddFriendsButton.setOnClickListener(new UserFollowClickListener(this));
        mTitleBar.setTopTitleBarClickListener(this);
        mAvataImage.setOnClickListener(new AvatarPreviewClickListener(this));
        mChangeHeadImageButton.setOnClickListener(new SetAvatarClickListener(this));
    }

    /**
     * True when mUk equals the uk of the signed-in account.
     */
    final boolean isSelfInfo() {
        return mUk == AccountUtils.getInstance().getUk(); 
    }

    /**
     * Chooses which of remark, nickname and uname to show, and with what top margins, then sets
     * the avatar and the action buttons for this relation. For example, uname "a" with nickname
     * "b" and no remark takes the second branch: "b" appears in the remark view, the prefixed "a"
     * appears below it, and the nickname view is hidden.
     */
    final void resetView() {
        String uname = mUserInfo.getUName();
        String remark = mUserInfo.getRemark();
        String nickName = mUserInfo.getNickName();

        boolean hasUname = !TextUtils.isEmpty(uname);
        boolean hasRemark = !TextUtils.isEmpty(remark);
        boolean hasNickName = !TextUtils.isEmpty(nickName);
        
        // All three views are made visible first, because an earlier call may have hidden some of
        // them.
        mRemarkName.setVisibility(View.VISIBLE);
        mNickName.setVisibility(View.VISIBLE);
        mUName.setVisibility(View.VISIBLE);

        // U名、昵称、备注名都有
        if (hasUname && hasNickName && hasRemark) {
            // 显示备注名
            mRemarkName.setText(remark);
            setViewMarginTop(mRemarkNameLayout, DisplayHelper.dipToPx(this, 1));
            // 显示昵称
            mNickName.setText(getString(R.string.nickname_prefix, nickName));
            setViewMarginTop(mNickName, DisplayHelper.dipToPx(this, 5));
            // 显示U名
            mUName.setText(getString(R.string.uname_prefix, uname));
            setViewMarginTop(mUName, DisplayHelper.dipToPx(this, 5));
        } else if (hasUname && (hasNickName || hasRemark)) { // 有U名，且有昵称或备注名
            // 有昵称时显示昵称，否则显示备注名
            String name = hasNickName ? nickName : remark;
            mRemarkName.setText(name);
            // With two lines shown instead of three, the margins grow from 1/5/5 dp to 6/12 dp.
            setViewMarginTop(mRemarkNameLayout, DisplayHelper.dipToPx(this, 6));
            // 显示U名
            mUName.setText(getString(R.string.uname_prefix, uname));
            setViewMarginTop(mUName, DisplayHelper.dipToPx(this, 12));
            mNickName.setVisibility(View.GONE); // 隐藏昵称
        } else if (hasNickName && hasRemark) { // 有昵称，也有备注名
            // 显示备注名
            mRemarkName.setText(remark);
            setViewMarginTop(mRemarkNameLayout, DisplayHelper.dipToPx(this, 6));
            // 显示昵称
            mUName.setText(getString(R.string.nickname_prefix, nickName));
            setViewMarginTop(mUName, DisplayHelper.dipToPx(this, 12));
            mNickName.setVisibility(View.GONE); // 隐藏昵称
        } else {
            // otherwise only the display name is shown
            mRemarkName.setText(mUserInfo.getName());
            // Gets the largest margin, 27 dp, because only one line of text remains.
            setViewMarginTop(mRemarkNameLayout, DisplayHelper.dipToPx(this, 27));
            // set it to gone
            mUName.setVisibility(View.GONE);
            mNickName.setVisibility(View.GONE);

        }
        AvatarCache.getInstance().displayImage(mUserInfo.mAvatarUrl, R.drawable.default_avatar, mAvataImage);

        // On the user's own profile the button label depends only on whether a nickname exists,
        // and the method returns before any follow or blacklist handling.
        if (isSelfInfo()) {
            if (hasNickName)
                mChangeNameButton.setText(getString(R.string.change_nickname));
            else
                mChangeNameButton.setText(getString(R.string.set_nickname));
            mChangeNameButton.setVisibility(View.VISIBLE);
            setChangeNameBtnEvent();
            return;
        }

        // the buttons are left unchanged for this special account
        if (2890734439L != mUk) {
            // For a blacklisted user the menu and send button are hidden and the add button is
            // relabelled as remove-from-blacklist; the follow check below is skipped.
            if (mUserInfo.isBlack()) {
                mTitleBar.setMenuButtonVisible(false);
                mSendFileButton.setVisibility(View.GONE);
                mAddFriendsButton.setVisibility(View.VISIBLE);
                mAddFriendsButton.setText(R.string.cloudp2p_user_info_remove_from_blacklist);
                mChangeNameButton.setVisibility(View.GONE);
                return;
            }
            // For a followed user the name button edits the remark, labelled change or set
            // depending on whether a remark exists.
            if (mUserInfo.isFollow()) {
                mTitleBar.setMenuButtonVisible(true);
                mSendFileButton.setVisibility(View.VISIBLE);
                mAddFriendsButton.setVisibility(View.GONE);
                mChangeNameButton.setVisibility(View.VISIBLE);
                if (hasRemark)
                    mChangeNameButton.setText(R.string.change_remark);
                else
                    mChangeNameButton.setText(R.string.set_remark);
                setChangeNameBtnEvent();
                return;
            }
            // For a user who is neither blacklisted nor followed, add-as-contact is offered and
            // the name button is hidden.
            mAddFriendsButton.setVisibility(View.VISIBLE);
            mAddFriendsButton.setText(R.string.cloudp2p_user_info_add_as_contact);

            mTitleBar.setMenuButtonVisible(true);
            mSendFileButton.setVisibility(View.VISIBLE);
            mChangeNameButton.setVisibility(View.GONE);
        }
    }


    /**
     * Uses the signed-in account's avatar URL rather than the bean's; onResume calls it only on
     * the user's own profile.
     */
    private void setAvatar() {
        AvatarCache.getInstance().displayImage(AccountUtils.getInstance().getAvatarUrl(), R.drawable.default_avatar, mAvataImage);
    }
    

    private void setChangeNameBtnEvent() {
        mChangeNameButton.setOnClickListener(new NicknameClickListener(this));
    }

    /**
     * Callers read the updated bean under EXTRA_USER_INFO; this is done before each finish in this
     * activity.
     */
    final void setFinishResult() {
        Intent intent = new Intent();
        intent.putExtra(EXTRA_USER_INFO, mUserInfo);
        setResult(RESULT_CODE, intent);
    }
    
    /**
     * Expects the view's layout params to be RelativeLayout params; the cast throws
     * ClassCastException for any other type.
     */
    private void setViewMarginTop(View view, int marginTop) {
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) view.getLayoutParams();
        params.topMargin = marginTop;
        view.setLayoutParams(params);
    }

    /**
     * Passes only the uk, so the name extras are absent and addFollow later uses the source
     * "normal". CLEAR_TOP makes an existing instance in the task come to the front, with the
     * activities above it cleared.
     */
    public static void startUserInfoActivity(Activity activity, long uk, int requestCode) {
        Intent intent = new Intent(activity, UserInfoActivity.class);
        intent.putExtra(EXTRA_UK, uk);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * Delegates with null contacts and display names.
     */
    public static void startUserInfoActivity(Context context, long uk) {
        startUserInfoActivity(context, uk, null, null);
    }

    public static void startUserInfoActivity(Context context, long uk, Bundle options) {
        startUserInfoActivity(context, uk, null, null, options);
    }

    /**
     * @param contactsName 联系人名
     * @param displayName 显示的名字
     */
    public static void startUserInfoActivity(Context context, long uk, String contactsName,
            String displayName) {
        Intent intent = new Intent(context, UserInfoActivity.class);
        intent.putExtra(EXTRA_UK, uk);
        intent.putExtra(EXTRA_CONTACTS_NAME, contactsName);
        intent.putExtra(EXTRA_DISPLAY_NAME, displayName);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivity(intent);
    }

    public static void startUserInfoActivity(Context context, long uk, String contactsName,
            String displayName, Bundle options) {
        Intent intent = new Intent(context, UserInfoActivity.class);
        intent.putExtra(EXTRA_UK, uk);
        intent.putExtra(EXTRA_CONTACTS_NAME, contactsName);
        intent.putExtra(EXTRA_DISPLAY_NAME, displayName);
        // putExtras runs after the three extras, so a key in options with the same name replaces
        // the value set above.
        if (options != null) {
            intent.putExtras(options);
        }
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivity(intent);
    }

    public static void startUserInfoActivityForResult(Activity activity, long uk,
            String contactsName,
            String displayName) {
        startUserInfoActivityForResult(activity, uk, contactsName, displayName, null);
    }

    /**
     * Always uses request code 0.
     */
    public static void startUserInfoActivityForResult(Activity activity, long uk,
            String contactsName,
            String displayName, Bundle options) {
        Intent intent = new Intent(activity, UserInfoActivity.class);
        intent.putExtra(EXTRA_UK, uk);
        intent.putExtra(EXTRA_CONTACTS_NAME, contactsName);
        intent.putExtra(EXTRA_DISPLAY_NAME, displayName);
        if (options != null) {
            intent.putExtras(options);
        }
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        activity.startActivityForResult(intent, 0);

    }

    /**
     * Toggles the relation. A blacklisted user is unblocked at once, behind the progress dialog.
     * Otherwise only the block receiver and a confirmation dialog are prepared, with
     * AddBlacklistDialogListener attached.
     */
    final void updateBlackState() {
        if (mUserInfo.isBlack()) {

            mUnBlockReceiver = new DestroyableResultReceiver(this, mResultHandler) {

                @Override
                protected void onReceive(int resultCode, Bundle resultData) {
                    dismissProgressDialog();
                    if (resultCode == 1) {
                        getUserInfo();
                        // The flag is changed locally before resetView, so the buttons switch back
                        // without waiting for the loader.
                        mUserInfo.mBlackFlag = 0;
                        resetView();
                        ToastHelper.showLongToast(getString(R.string.cloudp2p_unblock_success, mUserInfo.getName()));
                    } else {
                        if (CloudP2pServiceLauncher.handleNetworkError(resultData)) {
                            return;
                        }
                        ToastHelper.showLongToast(R.string.cloudp2p_unblock_fail);
                    }
                }
            };
            showProgressDialog(R.string.cloudp2p_unblock_loading);
            CloudP2pServiceLauncher.unblockRelation(UserInfoActivity.this, mUnBlockReceiver, mUk);
            return;
        }

        mBlockReceiver = new DestroyableResultReceiver(this, mResultHandler) {

            @Override
            protected void onReceive(int resultCode, Bundle resultData) {
                dismissProgressDialog();
                if (resultCode == 1) {
                    getUserInfo();
                    mUserInfo.mBlackFlag = 1;
                    resetView();
                    ToastHelper.showLongToast(getString(R.string.cloudp2p_block_success, mUserInfo.getName()));
                } else {
                    if (CloudP2pServiceLauncher.handleNetworkError(resultData)) {
                        return;
                    }

                    // getInt with no default yields 0 when the key is missing, which falls through
                    // to the generic block-failure toast.
                    int errorCode = resultData.getInt("com.baidu.netdisA.ERROR");
                    // 黑名单数量超出上限
                    if (errorCode == 2128) {
                        ToastHelper.showLongToast(R.string.cloudp2p_blacklist_quota_exceeded);
                    }
                    else {
                        ToastHelper.showLongToast(R.string.cloudp2p_block_fail);
                    }
                }
            }
        };
        DialogHelper dialogHelper = new DialogHelper();
        dialogHelper.createConfirmDialogFromRes(this, R.string.add_blacklist, R.string.cloudp2p_block_confirm,
                R.string.cloudp2p_dialog_confirm, R.string.cancel);
        dialogHelper.setListener(new AddBlacklistDialogListener(this));
    }

    /**
     * 设置备注的
     */
    final void updateRemark() {
        // The title depends on whether mRemark is null; an empty string still counts as an
        // existing remark here. Because setAcceptEmpty is true, the user can submit an empty
        // remark.
        mUpdateMarkNameDlg = EditLoadingDialog.build(this);
        mUpdateMarkNameDlg.setRightBtnText(R.string.cloudp2p_dialog_confirm);
        mUpdateMarkNameDlg.setMaxLength(NAME_MAX_LENGTH / 2);

        // 已有备注名
        if (mUserInfo.mRemark != null) {
            mUpdateMarkNameDlg.setEditContent(mUserInfo.mRemark);
            mUpdateMarkNameDlg.setTitle(R.string.change_remark);
        }
        // 无备注名
        else {
            mUpdateMarkNameDlg.setTitle(R.string.set_remark);
        }
        mUpdateMarkNameDlg.setAcceptEmpty(true);
        // Uses its own new Handler rather than mResultHandler.
        mUpdateMarkNameReceiver = new DestroyableResultReceiver(this, new Handler()) {

            @Override
            protected void onReceive(int resultCode, Bundle resultData) {
                dismissProgressDialog();
                if (resultCode == 1) {
                    getUserInfo();
                    // The saved remark is read from the dialog's text, trimmed, so the dialog has
                    // to stay open until this point; it is dismissed only after resetView.
                    mUserInfo.mRemark = mUpdateMarkNameDlg.getEditText().getText().toString()
                            .trim();
                    resetView();
                    mUpdateMarkNameDlg.dismiss();
                    ToastHelper.showLongToast(R.string.cloudp2p_cloudp2pservice_change_remark_ok);
                } else {
                    // On failure the dialog returns to normal mode so the user can edit the text
                    // and retry.
                    mUpdateMarkNameDlg.switch2NormalMode();
                    if (!CloudP2pServiceLauncher.handleNetworkError(resultData)) {
                        // Defaults to 0 when the error key is missing, which leads to the generic
                        // failure toast.
                        int errorCode = resultData.getInt("com.baidu.netdisA.ERROR", 0);
                        // 备注名不合法
                        if (errorCode == 2139) {
                            ToastHelper.showLongToast(R.string.cloudp2p_remark_invalid);
                        } else {
                            ToastHelper.showLongToast(R.string.cloudp2p_cloudp2pservice_change_remark_fail);
                        }
                    }
                }
            }
        };
        mUpdateMarkNameDlg.setRightBtnOnClickListener(new MarkNameConfirmClickListener(this));
        mUpdateMarkNameDlg.show();
    }
    


    /**
     * The blacklist entry appears only for users who are not already blacklisted, and the
     * delete-follow entry only for followed users. For example, a followed user who is not
     * blacklisted gets both entries.
     */
    @Override
    public void addItems(PopupMenu menu) {
        if (!mUserInfo.isBlack()) {
            menu.addItem(new PopupMenuItem(Objects.requireNonNull(menu), UPDATE_BLACK_STATE, getString(R.string.add_blacklist)));
        }
        if (mUserInfo.isFollow()) {
            menu.addItem(new PopupMenuItem(Objects.requireNonNull(menu), DELETE_FOLLOW, getString(R.string.cloudp2p_delete_follow)));
        }
        
        menu.setOnMenuItemClickListener(new UserInfoMenuListener(this));
        
    }

    @Override
    public boolean dismissDialog() {
        return this.dismissProgressDialog();
    }

    @Override
    public Activity getActivity() {
        return this;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_cloudp2p_user_info;
    }

    /**
     * mUk must already be set here, because isSelfInfo reads it. The user's own profile keeps the
     * change-avatar button. The special account also hides that button. Other users get the
     * popup-menu builder.
     */
    @Override
    protected void initView() {
        mTitleBar = new TitleBarWithPopupMenu(this);
        mTitleBar.setBackLayoutVisible(true);
        mTitleBar.setRightLayoutVisible(false);
        mTitleBar.setCenterLabel(R.string.cloudp2p_user_info);
        
        mNickName = (TextView) findViewById(R.id.nick_name);
        mRemarkName = (TextView) findViewById(R.id.remark_name);
        mUName = (TextView) findViewById(R.id.uname);
        mAvataImage = (ImageView) findViewById(R.id.avatar);
        mSendFileButton = (Button) findViewById(R.id.send_file);
        mAddFriendsButton = (Button) findViewById(R.id.add_friends);
        mChangeHeadImageButton = (Button) findViewById(R.id.change_head_image);
        mChangeNameButton = (Button) findViewById(R.id.change_name);
        mRemarkNameLayout = (LinearLayout) findViewById(R.id.remark_name_layout);
        mSetAvatarPresenter = new SetAvatarPresenter(this);
        // for the user's own info, hide the menu, add_friends, send_file and remark name
        if (isSelfInfo()) {
            mTitleBar.setMenuButtonVisible(false);
            mAddFriendsButton.setVisibility(View.GONE);
            mSendFileButton.setVisibility(View.GONE);
            mRemarkName.setVisibility(View.GONE);
        } else if (2890734439L == mUk) {
            mTitleBar.setMenuButtonVisible(false);
            mAddFriendsButton.setVisibility(View.GONE);
            mSendFileButton.setVisibility(View.GONE);
            mRemarkName.setVisibility(View.GONE);
            mChangeHeadImageButton.setVisibility(View.GONE);
        } else {
            mTitleBar.setMenuButtonVisible(true);
            mTitleBar.setOnCreatePopupMenuListener(this);
            mChangeHeadImageButton.setVisibility(View.GONE);
        }
        
        initListener();
    }

    /**
     * Forwards every activity result to the avatar presenter with its request code and data.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (this.mSetAvatarPresenter != null) {
            mSetAvatarPresenter.onResult(requestCode, resultCode, data);
        }
    }
    
    @Override
    public void onAddFollowCancel(long uk) {
     // Toast消息 关注取消
        this.dismissProgressDialog();
        ToastHelper.showLongToast(R.string.cloudp2p_cloudp2pservice_add_follow_fail);
    }

    /**
     * On success the follow flag is set locally before redrawing. On failure the network handler
     * runs first, then AccountErrorHandler with the error-info parcelable. If neither handles it,
     * the code maps to a toast: 2124 gives illegal uname, 2117 too many contacts, 2138 already
     * followed, and anything else the generic failure.
     */
    @Override
    public void onAddFollowFinished(int resultCode, Bundle resultData, long uk) {
        this.dismissProgressDialog();
        if (resultCode == 1) {
            ToastHelper.showLongToast(R.string.add_follow_success);
            // 关注后刷新界面
            this.mUserInfo.mFollowFlag = 1;
            this.resetView();
        } else {
            if (CloudP2pServiceLauncher.handleNetworkError(resultData)) {
                return;
            }
            final RemoteExceptionInfo exceptionInfo = resultData
                    .getParcelable("com.baidu.netdisA.ERROR_INFO");

            AccountErrorHandler handler = new AccountErrorHandler();
            if (!handler.handleError(this, exceptionInfo)) {
                int errorCode = resultData.getInt("com.baidu.netdisA.ERROR");
                if (errorCode == 2124) {
                    ToastHelper.showLongToast(R.string.cloudp2p_illegal_uname);
                } else if (errorCode == 2117) {
                    ToastHelper.showLongToast(R.string.cloudp2p_too_many_contacts);
                } else if (errorCode == 2138) {
                    ToastHelper.showLongToast(R.string.cloudp2p_cloudp2pservice_already_followed);
                } else {
                    ToastHelper.showLongToast(R.string.cloudp2p_cloudp2pservice_add_follow_fail);
                }
            }
        }
        
    }


    /**
     * Hands the current bean back to the caller before closing.
     */
    @Override
    public void onBackButtonClicked() {
        setFinishResult();
        finish();
    }
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Read before super.onCreate, so mUk already holds the uk when the base class's creation
        // steps run; a missing extra gives 0.
        mUk = getIntent().getLongExtra(EXTRA_UK, 0);
        
        super.onCreate(savedInstanceState);
        
        // mUserInfo is non-null from here on; the fetch and the loader both start only after it
        // exists.
        mUserInfo = new UserInfoBean();
        getUserInfo();
        getSupportLoaderManager().initLoader(0, null, this);
        // 统计  P2P查看个人资料
        NetdiskStatisticsLogForMutilFields.getInstance().logEvent("view_userinfo");

    }

    
    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        // The person URI is built from the uk and the account's bduss; the null projection,
        // selection and sort ask for all columns, unfiltered and unsorted.
        return new SafeCursorLoader(this, PeopleUris.buildPersonUri(mUk, AccountUtils.getInstance().getBduss()), null, null, null, null);
    }
    
    @Override
    protected void onDestroy() {
        mGetUserInfoReceiver.destroy();
        if (mBlockReceiver != null) {
            mBlockReceiver.destroy();
        }
        if (mDeleteFollowReceiver != null) {
            this.mDeleteFollowReceiver.destroy();
        }
        if (this.mUnBlockReceiver != null) {
            this.mUnBlockReceiver.destroy();
        }
        if (this.mUpdateMarkNameReceiver != null) {
            mUpdateMarkNameReceiver.destroy();
        }
        
        super.onDestroy();
    }
    


    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
        // Keeps the previous URL to detect the first arrival of one: an empty old URL with a
        // non-empty new one clears the cache entry for the new URL before the avatar is drawn.
        String avatarUrl = mUserInfo.mAvatarUrl;
        mUserInfo.createFromCursor(data);
        // 头像地址首次加载到时清除旧缓存
        if (TextUtils.isEmpty(avatarUrl) && !TextUtils.isEmpty(mUserInfo.mAvatarUrl)) {
            AvatarCache.getInstance().removeCache(mUserInfo.mAvatarUrl);
        }
        
        resetView();
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
    }

    @Override
    public void onResume() {
        super.onResume();
        // Refreshes the user's own avatar on every resume, for example after returning from an
        // avatar change.
        if (isSelfInfo()) {
            setAvatar();
        }
    }

    @Override
    public void onRightButtonClicked() {
        
    }
    
    @Override
    public void onSetNickNameFinished() {
        // Re-fetches the profile once the nickname presenter reports completion.
        getUserInfo();
    }

    /**
     * Stores the dialog in mProgressDialog, so dismissProgressDialog can close it; a second call
     * replaces the stored reference.
     */
    protected void showProgressDialog(int stringid) {
        mProgressDialog = LoadingDialog.show(this, stringid);
        mProgressDialog.setOnKeyListener(new ProgressDialogKeyListener(this));
    }
 
}
