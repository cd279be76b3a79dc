/*
 * Shows the details screen for a one-to-one conversation named by the intent's data URI. The
 * screen has the peer's name and avatar, a notification toggle, and rows to view shared files,
 * clear the history, share an empty-group link and add a member. Two cursor loaders run side by
 * side: loader 0 reads the peer's profile row from the conversation URI, and loader 1 reads the
 * ignore-notify flag from a detail URI built from the peer's uk and the account bduss. Clearing
 * history happens in two steps: the click collects message ids into mDeleteUploadMessageIds and
 * shows a confirm dialog, then onOkBtnClick cancels those uploads and runs DeleteConversationTask.
 * mUserUk is parsed from the URI in initView, may be replaced by the profile loader, and is read
 * by the detail loader and the click handlers.
 */
package com.baidu.netdisA.ui.cloudp2p;

import android.app.Activity;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.netdisA.BaseActivity;
import com.baidu.netdisA.NetDiskApplication;
import com.baidu.netdisA.R;
import com.baidu.netdisA.account.AccountUtils;
import com.baidu.netdisA.cloudp2p.provider.CloudP2PProviderHelper;
import com.baidu.netdisA.cloudp2p.provider.PeopleMessageUris;
import com.baidu.netdisA.cloudp2p.service.CloudP2pServiceLauncher;
import com.baidu.netdisA.cloudp2p.uploads.UploadManager;
import com.baidu.netdisA.kernel.storage.db.SafeCursorLoader;
import com.baidu.netdisA.kernel.storage.db.cursor.CursorUtils;
import com.baidu.netdisA.statistics.NetdiskStatisticsLogForMutilFields;
import com.baidu.netdisA.ui.manager.DialogCtrListener;
import com.baidu.netdisA.ui.manager.DialogHelper;
import com.baidu.netdisA.ui.share.BaseShareController;
import com.baidu.netdisA.ui.widget.SettingsItemView;
import com.baidu.netdisA.ui.widget.titlebar.CommonTitleBar;
import com.baidu.netdisA.ui.widget.titlebar.ICommonTitleBarClickListener;
import com.baidu.netdisA.util.imageloader.AvatarCache;

import java.util.ArrayList;
import java.util.Set;

public class SingleConversationDetailActivity extends BaseActivity
        implements LoaderManager.LoaderCallbacks<Cursor>,
        View.OnClickListener, IShareEmptyGroupLink, DialogCtrListener, ICommonTitleBarClickListener {

    private static final String TAG = "SingleConversation";
    /**
     * Loader ids used by initLoader, onCreateLoader and onLoadFinished; any id other than
     * SINGLE_CONVERSATION_LOADER_ID is handled as the detail loader.
     */
    private static final int SINGLE_DETAIL_LOADER_ID = 1;
    private static final int SINGLE_CONVERSATION_LOADER_ID = 0;
    /**
     * conversation uri, its last path segment is the user's uk
     */
    Uri mUri;
    /**
     * Assigned in onCreateLoader when the detail loader is created, so it is null before that.
     */
    Uri mDetailUri;
    private TextView mMemberName;
    private ImageView mMemberHeadImage;
    private String mUserName;
    /**
     * Peer's uk; 0 means unknown, and onClick skips creating an empty group while it is still 0.
     */
    long mUserUk = 0L;
    private String mUserAvatar;
    SettingsItemView mNotificationCheckBox;
    private ImageView mAddMemberBtn;
    private ShareEmptyGroupLinkHelper mShareEmptyGroupLinkHelper;
    /**
     * Last is_ignore_notify value read by the detail loader; 0 shows the checkbox checked, and any
     * other value shows it unchecked.
     */
    private int mNotification = 0;
    /**
     * Group id passed to onCreatEmptyGroupOk; while it is 0, creatEmptyGroup starts a new share,
     * and after that it reuses the prepared rich text.
     */
    private long mEmptyGroupId = 0;

    /**
     * Filled when clear_records is clicked and read by cleanRecords after the dialog is confirmed,
     * so that click must come first.
     */
    private Set<Long> mDeleteUploadMessageIds;

    /**
     * Without a data URI the activity finishes before any view or loader is set up. Views are
     * looked up before initListener attaches listeners to them. Both loaders start last because
     * their callbacks use mUri, mUserUk and these views.
     */
    @Override
    protected void initView() {
        mUri = getIntent().getData();
        if (null == mUri) {
            finish();
            return;
        }
        // ContentUris.parseId reads the last path segment as a long; for example, a URI ending in
        // /12345 gives 12345, and a non-numeric segment throws NumberFormatException.
        mUserUk = ContentUris.parseId(mUri);
        new StringBuilder("mUri: ").append(mUri);
        mTitleBar = new CommonTitleBar(this);
        mTitleBar.setBackLayoutVisible(true);
        mTitleBar.setCenterLabel(R.string.detail_title);
        mNotificationCheckBox = (SettingsItemView) findViewById(R.id.notification_checkbox);
        // Starts checked until the detail loader reports the stored flag.
        mNotificationCheckBox.setChecked(true);
        mNotificationCheckBox.setOnCheckBoxClickListener(
                new SingleConversationNotifyClickListener(this));
        mAddMemberBtn = (ImageView) findViewById(R.id.add_member_imagebtn);
        mMemberHeadImage = (ImageView) findViewById(R.id.member_head_image);
        mMemberName = (TextView) findViewById(R.id.member_name);
        initListener();
        getSupportLoaderManager().initLoader(SINGLE_CONVERSATION_LOADER_ID, null, this);
        getSupportLoaderManager().initLoader(SINGLE_DETAIL_LOADER_ID, null, this);
    }

    /**
     * Sends the three settings rows, the add-member button and the avatar to onClick, and the
     * title bar to onBackButtonClicked; mTitleBar and mAddMemberBtn must already be assigned by
     * initView.
     */
    protected void initListener() {
        mTitleBar.setTopTitleBarClickListener(this);
        SettingsItemView setItemView = (SettingsItemView) findViewById(R.id.check_shared_files);
        setItemView.setOnItemClickListener(this);

        SettingsItemView clearRecords = (SettingsItemView) findViewById(R.id.clear_records);
        clearRecords.setOnItemClickListener(this);
        SettingsItemView shareEmptyGroup = (SettingsItemView) findViewById(R.id.share_empty_group);
        shareEmptyGroup.setOnItemClickListener(this);
        mAddMemberBtn.setOnClickListener(this);
        mMemberHeadImage.setOnClickListener(this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.single_conversation_detail_activity;
    }

    /**
     * @param context 上下文
     * @param uri     Conversation URLuri
     */
    public static void startSingleConversationDetailActivity(Context context, Uri uri) {
        // The URI travels as intent data, which initView reads back with getIntent().getData().
        Intent intent = new Intent(context, SingleConversationDetailActivity.class);
        intent.setData(uri);
        context.startActivity(intent);
    }

    /**
     * Id 0 queries the profile columns straight from mUri. Every other id builds the detail URI
     * from mUserUk and the current bduss and queries only the ignore-notify flag. Both loaders are
     * created back to back in initView, so the detail URI uses the uk parsed from the URI.
     */
    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        SafeCursorLoader cursorLoader = null;
        if (SINGLE_CONVERSATION_LOADER_ID == id) {
            cursorLoader = new SafeCursorLoader(this, mUri,
                    new String[] {
                            "_id",
                            "uk",
                            "name",
                            "nick_name",
                            "avatar_url",
                            "intro",
                            "third"
                    },
                    null, null, null);
        } else {
            mDetailUri = PeopleMessageUris.buildMessageDetailUri(mUserUk,
                AccountUtils.getInstance().getBduss());
            cursorLoader = new SafeCursorLoader(this, mDetailUri,
                 new String[] {
                         "_id",
                         "uk",
                         "is_ignore_notify" },
                    null, null, null);
        }
        return cursorLoader;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Both loaders are destroyed explicitly after the superclass teardown.
        getSupportLoaderManager().destroyLoader(SINGLE_CONVERSATION_LOADER_ID);
        getSupportLoaderManager().destroyLoader(SINGLE_DETAIL_LOADER_ID);
    }

    /**
     * Opens the follow list for a result, with the current peer's uk, as a string, as the only
     * pre-checked entry.
     */
    private void addMemberInConversation() {
        ArrayList<String> checkedUks = new ArrayList<String>();
        checkedUks.add(String.valueOf(mUserUk));
        FollowListTabActivity.startFollowListTabActivityForResult(SingleConversationDetailActivity.this,
            3, 2, checkedUks, 0L);
    }

    /**
     * Cancels the uploads whose ids were collected on the clear_records click, then deletes the
     * conversation in the background through DeleteConversationTask with a provider helper for the
     * current bduss.
     */
    private void cleanRecords() {
        String bduss = AccountUtils.getInstance().getBduss();
        CloudP2PProviderHelper mCloudP2PProviderHelper = new CloudP2PProviderHelper(bduss);
        UploadManager.getInstance().cancelUploads(mDeleteUploadMessageIds);
        new DeleteConversationTask(this, mCloudP2PProviderHelper).execute();
    }

    /**
     * Opens the shared-files screen for this conversation URI.
     */
    private void openMyShareFiles() {
        ShareFileActivity.startShareFileActivity(this,
                mUri, 1, 0L, 0L, 0, null);
    }

    private void clickMemberHeadView() {
        UserInfoActivity.startUserInfoActivity(this, mUserUk);
    }

    /**
     * For the profile loader, a row fills the name, uk and avatar. If there is no row,
     * CloudP2pServiceLauncher is asked to fetch info for mUserUk instead. For the detail loader,
     * only the first row's flag is applied.
     */
    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
        int loadId = loader.getId();
        if (SINGLE_CONVERSATION_LOADER_ID == loadId) {
            if (CursorUtils.hasRow(data)) {
                mUserName = data.getString(data.getColumnIndex("name"));
                // Replaces the uk parsed from the URI with the stored one.
                mUserUk = data.getLong(data.getColumnIndex("uk"));
                mUserAvatar = data.getString(data.getColumnIndex("avatar_url"));
                mMemberName.setText(mUserName);
                // A null or empty avatar URL shows the default avatar drawable instead of loading
                // an image.
                if (!TextUtils.isEmpty(mUserAvatar)) {
                    AvatarCache.getInstance().displayImage(mUserAvatar, R.drawable.default_big_avatar,
                            mMemberHeadImage);
                } else {
                    mMemberHeadImage.setImageResource(R.drawable.default_big_avatar);
                }
            } else {
                CloudP2pServiceLauncher.getUserInfo(this, null, new long[]{mUserUk}, true);
            }

        } else {
            // A null or empty cursor leaves the checkbox in its initial checked state.
            if (data != null && data.moveToFirst()) {
                mNotification = data.getInt(
                        data.getColumnIndex("is_ignore_notify"));
                if (mNotification == 0) {
                    mNotificationCheckBox.setChecked(true);
                } else {
                    mNotificationCheckBox.setChecked(false);
                }
                // Reached only after a row was read, so the checkbox changes mode only when a
                // stored flag exists.
                mNotificationCheckBox.switchCheckboxNormalMode();
            }

        }
    }

    /**
     * Neither cursor is kept after onLoadFinished, so there is nothing to release here.
     */
    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
    }

    /**
     * Each branch also logs a statistics event; for share_empty_group the event is logged even
     * when mUserUk is 0 and no group is created.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.share_empty_group:
            if (0 != mUserUk) {
                long[] userUks = {mUserUk};
                creatEmptyGroup(userUks);
            }
            NetdiskStatisticsLogForMutilFields.getInstance()
                    .logEvent("cloudp2p_single_conversation_share_empty_group_click");
            break;
        case R.id.add_member_imagebtn:
            addMemberInConversation();
            NetdiskStatisticsLogForMutilFields.getInstance()
                    .logEvent("cloudp2p_single_conversation_add_member");
            break;
        // Queries the ids of this conversation's messages from the aggregated-messages URI and
        // keeps them for cleanRecords. An empty set shows the plain delete dialog; otherwise a
        // variant that mentions uploads is shown.
        case R.id.clear_records: {
            DialogHelper helper = new DialogHelper();
            String bduss = AccountUtils.getInstance().getBduss();
            Uri queryUri = PeopleMessageUris.buildAggregatedMessagesUri(mUserUk, bduss, false);
            CloudP2PProviderHelper mCloudP2PProviderHelper = new CloudP2PProviderHelper(bduss);
            mDeleteUploadMessageIds = mCloudP2PProviderHelper.queryMessageIds(getContentResolver(), queryUri);
            new StringBuilder("upload message:").append(mDeleteUploadMessageIds);
            if (mDeleteUploadMessageIds.isEmpty()) {
                helper.createConfirmDialogFromRes(SingleConversationDetailActivity.this,
                        R.string.delete_conversation_dialog_title,
                        R.string.delete_conversation_dialog_message,
                        R.string.delete, R.string.cancel);
            } else {
                helper.createConfirmDialogFromRes(SingleConversationDetailActivity.this,
                        R.string.delete_conversation_with_upload_dialog_title,
                        R.string.delete_conversation_with_upload_dialog_message,
                        R.string.delete_conversation_with_upload_dialog_confirm, R.string.cancel);
            }
            // Sends the dialog's confirm and cancel buttons to onOkBtnClick and onCancelBtnClick.
            helper.setListener(this);
            break;
        }
        case R.id.member_head_image:
            clickMemberHeadView();
            NetdiskStatisticsLogForMutilFields.getInstance()
                    .logEvent("cloudp2p_single_conversation_open_userinfo");
            break;
        case R.id.check_shared_files:
            openMyShareFiles();
            NetdiskStatisticsLogForMutilFields.getInstance()
                    .logEvent("cloudp2p_single_conversation_click_mysharefile");
            break;
        default:
            break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Builds the empty-group link helper with this activity as both context and callback,
        // using the current bduss and uid; creatEmptyGroup depends on it.
        mShareEmptyGroupLinkHelper = new ShareEmptyGroupLinkHelper(this, this,
            2, AccountUtils.getInstance().getBduss(),
            AccountUtils.getInstance().getUid());
        mShareEmptyGroupLinkHelper.setShareInfoType(BaseShareController.ShareInfoType.GROUP_LINK_SINGLE_CONVERSATION);
        NetdiskStatisticsLogForMutilFields.getInstance().logEvent("cloudp2p_enter_people_conversation_detail");
    }

    /**
     * Remembers the created group's id so later clicks reuse it, and requests that group's info
     * using the application context.
     */
    @Override
    public void onCreatEmptyGroupOk(long shareMsgGid, String displayName) {
        mEmptyGroupId = shareMsgGid;
        CloudP2pServiceLauncher.getGroupInfo(NetDiskApplication.getAppContext(), null, mEmptyGroupId);
    }

    @Override
    public void onShareGroupLinkOk() {

    }

    @Override
    public void onBackButtonClicked() {
        finish();
    }

    @Override
    public void onRightButtonClicked() {

    }

    /**
     * While no group id is stored, the helper creates a group with the given uks. Once
     * onCreatEmptyGroupOk has stored an id, later calls only prepare the rich-text share.
     */
    protected void creatEmptyGroup(long[] uks) {
        if (mEmptyGroupId == 0) {
            mShareEmptyGroupLinkHelper.startShareWithIds(uks);
        } else {
            mShareEmptyGroupLinkHelper.prepareRichText();
        }
    }

    /**
     * Confirm button of the clear-records dialog.
     */
    @Override
    public void onOkBtnClick() {
        cleanRecords();
        NetdiskStatisticsLogForMutilFields.getInstance()
            .logEvent("cloudp2p_single_conversation_clean_message");
    }

    /**
     * For request code 2, a RESULT_OK intent whose boolean extra "result" is true closes this
     * screen; a missing extra counts as false.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 2) {
            if (resultCode == Activity.RESULT_OK && data != null) {
                if (data.getBooleanExtra("result", false)) {
                    finish();
                }
            }
        }
    }

    /**
     * Cancelling leaves the history and mDeleteUploadMessageIds unchanged.
     */
    @Override
    public void onCancelBtnClick() {
    }
}
