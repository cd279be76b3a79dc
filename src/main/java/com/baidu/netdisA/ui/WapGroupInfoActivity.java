/*
 * Shows a group invitation and lets the user join the group. The launch intent must carry a group
 * id, a sender UK, an invite time and a sign; without them the screen closes at once. When the
 * network is up, onCreate requests the group info through CloudP2pServiceLauncher, and also the
 * sender's user info when the intent brought no user name. The receivers store mGroupInfoBean or
 * mUserName and call initData, which posts WapGroupInfoRunnable to the UI thread. The join button
 * shows a loading dialog and sends joinGroup, and JoinToGroupReceiver clears the dialog and
 * chooses onSuccess or onError.
 */
package com.baidu.netdisA.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.baidu.netdisA.BaseActivity;
import com.baidu.netdisA.NetDiskApplication;
import com.baidu.netdisA.R;
import com.baidu.netdisA.account.AccountUtils;
import com.baidu.netdisA.cloudp2p.network.model.GroupInfoBean;
import com.baidu.netdisA.cloudp2p.network.model.UserInfoBean;
import com.baidu.netdisA.cloudp2p.provider.GroupUris;
import com.baidu.netdisA.cloudp2p.service.CloudP2pServiceLauncher;
import com.baidu.netdisA.kernel.device.network.NetWorkUtils;
import com.baidu.netdisA.kernel.net.exception.RemoteExceptionInfo;
import com.baidu.netdisA.kernel.util.WeakRefResultReceiver;
import com.baidu.netdisA.statistics.NetdiskStatisticsLogForMutilFields;
import com.baidu.netdisA.ui.account.AccountErrorHandler;
import com.baidu.netdisA.ui.cloudp2p.ConversationActivity;
import com.baidu.netdisA.ui.permission.BatteryOptimizationHelper;
import com.baidu.netdisA.ui.widget.GroupImageView;
import com.baidu.netdisA.ui.widget.LoadingDialog;
import com.baidu.netdisA.ui.widget.titlebar.CommonTitleBar;
import com.baidu.netdisA.ui.widget.titlebar.ICommonTitleBarClickListener;
import com.baidu.netdisA.util.ToastHelper;

public class WapGroupInfoActivity extends BaseActivity implements View.OnClickListener, ICommonTitleBarClickListener {
    /**
     * Intent extra keys written by startActivity and read back by parserIntent, so both sides must
     * use the same constants.
     */
    private static final String EXTRA_GROUP_ID = "com.baidu.netdisA.ui.extra_group_id";
    private static final String EXTRA_SENDER_UK = "com.baidu.netdisA.ui.extra_sender_uk";
    private static final String EXTRA_USERNAME = "com.baidu.netdisA.ui.extra_username";
    private static final String EXTRA_INVITE_TIME = "com.baidu.netdisA.ui.extra_invite_time";
    private static final String EXTRA_INVITE_SIGN = "com.baidu.netdisA.ui.extra_invite_sign";
    /**
     * Join error codes. onError and JoinToGroupReceiver compare some of these same values as plain
     * literals, so changing a constant alone does not change those checks.
     */
    private static final int JOIN_ERROR_NO_GROUP = 2102;
    private static final int JOIN_ERROR_GROUP_FULL = 2119;
    private static final int JOIN_ERROR_LINK_FAIL = 112;
    private static final int JOIN_ERROR_SIGN_FAIL = 113;
    private static final int JOIN_ERROR_ALREADY_IN_GROUP = 2100;

    GroupImageView mGroupHeaders;
    TextView mGroupName;
    TextView mImviteUserInfo;
    private TextView mEmptyText;

    /**
     * -1 marks a missing extra, and parserIntent rejects the launch if the group id, UK or invite
     * time is still -1.
     */
    private long mGroupId = -1;
    private long mUK = -1;
    private long mInviteTime = -1;
    private String mInviteSign;
    /**
     * Comes from the intent. When the intent's value is empty, GetUserInfoReceiver fills it with
     * the sender's nickname or user name.
     */
    String mUserName;
    /**
     * Stays null until GetGroupInfoReceiver stores a non-null result.
     */
    GroupInfoBean mGroupInfoBean;
    /**
     * Set by addToGroup and released by clearLoading.
     */
    private Dialog mLoadingDialog;
    /**
     * Must exist before getInfo runs, because getInfo hands it to the user info request.
     */
    private GetUserInfoReceiver mResultReceiver;

    private static final String TAG = "WapGroupInfoActivity";

    @Override
    protected void initView() {
        // This activity is the title bar's listener, so the back button reaches
        // onBackButtonClicked. Only the invite button is routed to onClick.
        mTitleBar = new CommonTitleBar(this);
        mTitleBar.setCenterLabel(R.string.share_files_to_group);
        mTitleBar.setTopTitleBarClickListener(this);
        mGroupHeaders = (GroupImageView) findViewById(R.id.image_view_compose_tag);
        mGroupName = (TextView) findViewById(R.id.text_view_compose_title);
        mImviteUserInfo = (TextView) findViewById(R.id.text_view_compose_preview);
        Button button = (Button) findViewById(R.id.button_invite);
        mEmptyText = (TextView) findViewById(R.id.text_view_empty);
        button.setOnClickListener(this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_wap_group_info;
    }

    /**
     * Packs the invite fields into the extras that parserIntent reads. The username may be null or
     * empty, in which case the screen fetches the sender's info itself.
     */
    public static void startActivity(Activity activity, long mGroupId, long uk,
            long inviteTime, String inviteSign, String username) {
        Intent intent = new Intent(activity, WapGroupInfoActivity.class);
        intent.putExtra(EXTRA_GROUP_ID, mGroupId);
        intent.putExtra(EXTRA_SENDER_UK, uk);
        intent.putExtra(EXTRA_INVITE_TIME, inviteTime);
        intent.putExtra(EXTRA_INVITE_SIGN, inviteSign);
        intent.putExtra(EXTRA_USERNAME, username);
        activity.startActivity(intent);
    }

    @Override
    public void onClick(View v) {
        // On every tap the join starts before the event is logged. A tap made while a join is
        // pending dismisses the current dialog and sends another joinGroup.
        switch (v.getId()) {
        case R.id.button_invite:
            addToGroup();
            NetdiskStatisticsLogForMutilFields.getInstance().logEvent("wap_join_click");
            break;
        default:
            break;
        }
    }

    private void getInfo() {
        // When offline, the empty view is shown and no request is sent.
        if (!NetWorkUtils.isConnected(NetDiskApplication.getAppContext())) {
            showEmptyView();
            return;
        } else {
            // The sender's info is fetched only when the intent carried no name. The group info is
            // always requested with the invite fields.
            if (TextUtils.isEmpty(mUserName)) {
                CloudP2pServiceLauncher.getUserInfoWap(this.getApplicationContext(), mResultReceiver, mUK);
            }
            CloudP2pServiceLauncher.getSingleGroupInfo(getApplicationContext(),
                    new GetGroupInfoReceiver(this, new Handler()), mGroupId, mInviteTime, mUK,
                    mInviteSign);
        }
    }

    /**
     * Both receivers call this, so WapGroupInfoRunnable can run once per response. runOnUiThread
     * runs it at once when the caller is already on the UI thread.
     */
    final void initData() {
        runOnUiThread(new WapGroupInfoRunnable(this));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before any content is set, so this call comes ahead of
        // super.onCreate.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // finish() only schedules closing, so super.onCreate still runs before returning.
        if (!parserIntent()) {
            finish();
            super.onCreate(savedInstanceState);
            return;
        }
        super.onCreate(savedInstanceState);
        // onCreate runs on the main thread, so the Handlers created here belong to the main
        // looper.
        mResultReceiver = new GetUserInfoReceiver(this, new Handler());
        getInfo();
        // Runs only after both info requests have been sent.
        BatteryOptimizationHelper helper = new BatteryOptimizationHelper(this);
        helper.requestDefaultPermissions();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // For request 1000, the whole app closes only when the result is RESULT_OK, result data
        // exists, and that data says not all permissions were granted. Missing data, a true flag
        // or any other result code keeps the app running.
        switch (requestCode) {
        case 1000:
            if (resultCode == Activity.RESULT_OK) {
                if (data != null && !data.getBooleanExtra("key_all_permission_granted", false)) {
                    BaseActivity.closeApplication();
                }
            }
            break;
        default:
            break;
        }
    }

    /**
     * Succeeds only when the group id, UK and invite time are all set and the sign is non-empty;
     * the user name is optional. For example, an intent without EXTRA_INVITE_SIGN returns false,
     * and onCreate then finishes. A null intent also returns false.
     */
    private boolean parserIntent() {
        Intent intent = getIntent();
        if (intent != null) {
            mGroupId = intent.getLongExtra(EXTRA_GROUP_ID, -1);
            mUK = intent.getLongExtra(EXTRA_SENDER_UK, -1);
            mUserName = intent.getStringExtra(EXTRA_USERNAME);
            mInviteTime = intent.getLongExtra(EXTRA_INVITE_TIME, -1);
            mInviteSign = intent.getStringExtra(EXTRA_INVITE_SIGN);
            new StringBuilder("mGroupId:").append(mGroupId);
            new StringBuilder("mUK:").append(mUK);
            new StringBuilder("mUserName:").append(mUserName);
            new StringBuilder("mInviteTime:").append(mInviteTime);
            new StringBuilder("mInviteSign:").append(mInviteSign);
            if (mGroupId != -1 && mUK != -1 && mInviteTime != -1 && !TextUtils.isEmpty(mInviteSign)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void onBackButtonClicked() {
        finish();
    }

    @Override
    public void onRightButtonClicked() {
    }

    @Override
    protected void onDestroy() {
        // Dismisses a loading dialog that is still showing before the activity is torn down.
        clearLoading();
        super.onDestroy();
    }

    final void clearLoading() {
        // A dialog that is no longer showing keeps its reference until the next addToGroup
        // replaces it.
        if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
            mLoadingDialog.dismiss();
            mLoadingDialog = null;
        }
    }

    /**
     * Uses an empty name when group info never arrived. finish() only schedules closing, so the
     * conversation is still started from this activity, keyed by group id and the current
     * account's bduss, as every chat uri is.
     */
    final void onSuccess() {
        String name = mGroupInfoBean == null ? "" : mGroupInfoBean.mGroupName;
        ToastHelper.showLongToast(R.string.invite_join_group_success);
        finish();
        ConversationActivity.startConversationActivityFromWap(this,
                GroupUris.groupUri(mGroupId, AccountUtils.getInstance().getBduss()), name);
    }

    final void onError(int errorCode) {
        // Codes 112 and 113 (the values of JOIN_ERROR_LINK_FAIL and JOIN_ERROR_SIGN_FAIL) give the
        // unknown message, and 2158 gives the long-inactive warning. Any unmatched code, including
        // the 0 sent after a network error, gives the generic failure text.
        int resId = -1;
        switch (errorCode) {
        case 112:
        case 113:
            resId = R.string.invite_join_group_unknown;
            break;
        case 2158:
            resId = R.string.group_warning_long_inactive;
            break;
        case JOIN_ERROR_NO_GROUP:
            resId = R.string.invite_join_group_no_group;
            break;
        case JOIN_ERROR_GROUP_FULL:
            resId = R.string.invite_join_group_group_full;
            break;
        default:
            resId = R.string.invite_join_group_failed;
            break;
        }
        ToastHelper.showLongToast(resId);
    }

    private void addToGroup() {
        // Dismisses a dialog that is still showing, so a repeated tap replaces it instead of
        // stacking a second one.
        clearLoading();
        mLoadingDialog = LoadingDialog.show(this, R.string.invite_join_group_in_progress);

        // Sends the same group id, invite time, UK and sign that the group info request used.
        CloudP2pServiceLauncher.joinGroup(this, new JoinToGroupReceiver(this, new Handler()),
                mGroupId, mInviteTime, mUK, mInviteSign);
    }

    final void showEmptyView() {
        // INVISIBLE keeps the group views' space in the layout, while hideEmptyView removes the
        // empty text with GONE.
        mEmptyText.setVisibility(View.VISIBLE);
        mGroupHeaders.setVisibility(View.INVISIBLE);
        mGroupName.setVisibility(View.INVISIBLE);
        mImviteUserInfo.setVisibility(View.INVISIBLE);
    }

    final void hideEmptyView() {
        mEmptyText.setVisibility(View.GONE);
        mGroupHeaders.setVisibility(View.VISIBLE);
        mGroupName.setVisibility(View.VISIBLE);
        mImviteUserInfo.setVisibility(View.VISIBLE);
    }

    final String getUserName(UserInfoBean bean) {
        // Prefers the nickname and falls back to mUName when the nickname is null or empty; for
        // example, a nickname of "" yields mUName. The bean must not be null.
        return !TextUtils.isEmpty(bean.mNickName) ? bean.mNickName : bean.mUName;
    }

    static class GetGroupInfoReceiver extends WeakRefResultReceiver<WapGroupInfoActivity> {
        public GetGroupInfoReceiver(WapGroupInfoActivity other, Handler handler) {
            super(other, handler);
        }

        @Override
        protected void onResult(@NonNull WapGroupInfoActivity other, int resultCode, Bundle resultData) {
            // Results that arrive after the activity has started tearing down are dropped; the
            // other two receivers do the same.
            if (other.isDestroying()) {
                return;
            }
            // 1 means the request succeeded
            if (resultCode == 1) {
                GroupInfoBean info = resultData.getParcelable("com.baidu.netdisA.RESULT");
                // A success code that carries no bean leaves the screen unchanged instead of
                // showing the empty view.
                if (info == null) {
                    return;
                }
                other.mGroupInfoBean = info;
                other.initData();
            } else {
                // Any failure code shows the empty view.
                other.showEmptyView();
            }
        }
    }

    static class GetUserInfoReceiver extends WeakRefResultReceiver<WapGroupInfoActivity> {

        public GetUserInfoReceiver(WapGroupInfoActivity other, Handler handler) {
            super(other, handler);
        }

        @Override
        protected void onResult(@NonNull WapGroupInfoActivity other, int resultCode, Bundle resultData) {
            if (other.isDestroying()) {
                return;
            }

            // 1 means the request succeeded
            if (resultCode != 1) {
                // On failure nothing changes, and mUserName keeps whatever the intent gave.
                return;
            }

            UserInfoBean info = resultData.getParcelable("com.baidu.netdisA.RESULT");
            if (info == null) {
                return;
            }
            other.mUserName = other.getUserName(info);
            other.initData();
        }
    }

    static class JoinToGroupReceiver extends WeakRefResultReceiver<WapGroupInfoActivity> {
        public JoinToGroupReceiver(WapGroupInfoActivity other, Handler handler) {
            super(other, handler);
        }

        @Override
        protected void onResult(@NonNull WapGroupInfoActivity other, int resultCode, Bundle resultData) {
            if (other.isDestroying()) {
                return;
            }
            // The dialog is closed before either outcome is handled, so neither leaves it on
            // screen.
            other.clearLoading();
            // 1 means the request succeeded
            if (resultCode == 1) {
                NetdiskStatisticsLogForMutilFields.getInstance().logEvent("wap_join_success");
                other.onSuccess();
            } else {
                // A network error goes straight to onError(0), which shows the generic failure
                // text.
                if (CloudP2pServiceLauncher.handleNetworkError(resultData)) {
                    other.onError(0);
                    return;
                }

                final RemoteExceptionInfo errorInfo = resultData
                        .getParcelable("com.baidu.netdisA.ERROR_INFO");

                // AccountErrorHandler gets the first chance at the error. The join error code is
                // read only when that handler does not deal with it.
                final AccountErrorHandler handler = new AccountErrorHandler();
                boolean isHandled = handler.handleError(other, errorInfo);
                if (!isHandled) {
                    // A missing key reads as 0, and 0 follows the same success path as 2100 (the
                    // value of JOIN_ERROR_ALREADY_IN_GROUP). Any other code goes to onError.
                    int errorCode = resultData.getInt("com.baidu.netdisA.ERROR");
                    // 2100: the user is already in the group, treated as success
                    if (errorCode != 0 && errorCode != 2100) {
                        other.onError(errorCode);
                    } else {
                        if (errorCode == 2100) {
                            NetdiskStatisticsLogForMutilFields.getInstance().logEvent(
                                    "wap_join_success_already_in_group");
                        }
                        other.onSuccess();
                    }
                }
            }
        }
    }

}
