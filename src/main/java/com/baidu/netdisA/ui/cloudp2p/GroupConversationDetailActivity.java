/*
 * Shows the settings screen of one group conversation: name, member grid, member limit, toggles
 * for notifications, member names and saving records, plus actions to clean history, share an
 * invite link and quit. The group's row URI comes in as the intent data, and its trailing id
 * becomes mGid, which every service call and loader query uses. Two cursor loaders feed the
 * screen. The people loader fills the member grid and the uk list. The detail loader fills the
 * group fields, fixes the user's role once and refreshes the toggles. Service requests report back
 * through the receiver fields, which read and change package-visible fields of this activity.
 */
package com.baidu.netdisA.ui.cloudp2p;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.database.MergeCursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.baidu.netdisA.BaseActivity;
import com.baidu.netdisA.NetDiskApplication;
import com.baidu.netdisA.R;
import com.baidu.netdisA.account.AccountUtils;
import com.baidu.netdisA.cloudp2p.provider.CloudP2PProviderHelper;
import com.baidu.netdisA.cloudp2p.provider.GroupMessageUris;
import com.baidu.netdisA.cloudp2p.provider.GroupPeopleUris;
import com.baidu.netdisA.cloudp2p.service.CloudP2pServiceLauncher;
import com.baidu.netdisA.cloudp2p.uploads.UploadManager;
import com.baidu.netdisA.kernel.storage.db.SafeCursorLoader;
import com.baidu.netdisA.statistics.NetdiskStatisticsLogForMutilFields;
import com.baidu.netdisA.ui.manager.DialogCtrListener;
import com.baidu.netdisA.ui.manager.DialogHelper;
import com.baidu.netdisA.ui.share.BaseShareController.ShareInfoType;
import com.baidu.netdisA.ui.widget.EditLoadingDialog;
import com.baidu.netdisA.ui.widget.LoadingDialog;
import com.baidu.netdisA.ui.widget.RotateImageView;
import com.baidu.netdisA.ui.widget.SettingsItemView;
import com.baidu.netdisA.ui.widget.titlebar.CommonTitleBar;
import com.baidu.netdisA.ui.widget.titlebar.ICommonTitleBarClickListener;
import com.baidu.netdisA.util.ToastHelper;
import com.baidu.netdisA.widget.LengthLimitedEditText;

import java.util.ArrayList;
import java.util.Set;

/**
 * It is its own listener for the callbacks it registers: loader callbacks for both queries, clicks
 * from the quit button and settings rows, and OK or cancel from the clean-records dialog.
 */
public class GroupConversationDetailActivity extends BaseActivity implements LoaderManager.LoaderCallbacks<Cursor>,
        View.OnClickListener, AdapterView.OnItemClickListener, IShareEmptyGroupLink, DialogCtrListener,
        ICommonTitleBarClickListener {

    private static final String TAG = "GroupConversationDetailActivity";
    private static final String EXTRA_TITLE = "extra_title";
    /**
     * Loaders deliver at most one update per 1500 ms, so a burst of provider changes collapses
     * into fewer grid rebuilds.
     */
    private static final int UPADATE_THROTTLE = 1500;
    /**
     * Maximum length accepted by both the rename dialog and the name card dialog.
     */
    private static final int NAME_MAX_LENGTH = 40;
    /**
     * The two loader ids select the query in onCreateLoader and the branch in onLoadFinished.
     */
    private static final int GROUP_PEOPLE_LOADER_ID = 0;
    private static final int GROUP_DETAIL_LOADER_ID = 1;

    /**
     * True while the member grid is in edit mode; the back key then leaves that mode instead of
     * closing the screen.
     */
    boolean mIsSelectMode = false;
    /**
     * Group id parsed from mUri; it stays 0 only when there is no data URI, and then the activity
     * finishes.
     */
    long mGid = 0;
    /**
     * Holds 3 until initUserRole sets GroupPeopleUris.TYPE_ONE for the creator or TYPE_THREE for
     * anyone else.
     */
    int mRole = 3;
    /**
     * Guards the one-time role and listener setup in onLoadFinished, so later detail reloads only
     * refresh values.
     */
    private boolean isInitRole;
    Uri mUri;
    /**
     * Member uk strings in the people cursor's order; because the creator sorts first, entry 0
     * tells whether the current user owns the group.
     */
    final ArrayList<String> mGroupUserUkList = new ArrayList<String>();
    long mUserUk = 0;
    private long mCreateUk;
    private int mSaveRecords = 0;
    private String mGroupNameText;
    private int mGroupType = 1;
    private int mNotification = 0;
    private int mBanded = 0;
    private int mPeopleLimit = 0;
    /**
     * Used as the page size of the member list requests and as the limit shown when the group
     * reports 0 or less.
     */
    private final int DEFAULT_PEOPLE_LIMIT = 50;
    /**
     * Message ids collected when the clean-records dialog opens; their uploads are cancelled if
     * the user confirms.
     */
    private Set<Long> mDeleteUploadMessageIds;
    SettingsItemView mNotificationCheckBox;
    SettingsItemView mShowMembersNameCheckBox;
    SettingsItemView mSaveRecordsCheckBox;
    SettingsItemView mModifyGroupNameCard;
    SettingsItemView mGroupName;
    private SettingsItemView mGroupPeopleimit;
    private Button mQuitBtn;
    /**
     * Member avatar URLs, rebuilt on each people load and handed to the invite link helper with
     * the link.
     */
    ArrayList<String> mAvatarUrls;
    MemberCursorAdapter mGirdviewAdapter;
    private NoScrollGirdView mGroupGrid;
    private RotateImageView mImageView;
    private TextView mTextView;
    private Dialog mProgressDialog;
    private View mEmptyLayout;
    /**
     * The current user's name card in this group, set only when the people cursor contains their
     * uk; while it is null, invite sharing is refused.
     */
    private String mMyShowName;
    ShareEmptyGroupLinkHelper mShareEmptyGroupLinkHelper;
    /**
     * Shared by the rename dialog and the name card dialog; only the latest one is kept, and the
     * result receivers read its text.
     */
    EditLoadingDialog mRenameDialog;
    /**
     * Each receiver gets a Handler built without a looper argument, so it is bound to the looper
     * of the thread constructing the activity.
     */
    final ModifyGroupNameCardDialogResultReceiver mModifyGroupNameCardDialogResultReceiver =
            new ModifyGroupNameCardDialogResultReceiver(this, new Handler());
    final DialogResultReceiver mDialogResultReceiver = new DialogResultReceiver(this, new Handler());
    final GroupListResultReceiver mGroupListResultReceiver = new GroupListResultReceiver(this, new Handler());
    final RemoveUserResultReceiver mRemoveUserResultReceiver = new RemoveUserResultReceiver(this, new Handler());
    final QuitGroupResultReceiver mQuitGroupResultReceiver = new QuitGroupResultReceiver(this, new Handler());
    final SaveGroupResultReceiver mSaveGroupResultReceiver = new SaveGroupResultReceiver(this, new Handler());
    /**
     * Reused quit confirm dialog; the quit receiver resets or dismisses it, and onDestroy closes
     * it.
     */
    DialogHelper mQuitGroupDialog;
    private final GroupLinkResultReceiver mGrouplinkResultReceiver = new GroupLinkResultReceiver(this, new Handler());

    @Override
    protected void initView() {
        mUri = getIntent().getData();
        if (mUri != null) {
            mGroupNameText = getIntent().getStringExtra(EXTRA_TITLE);
            // parseId reads the last path segment as a long, so a URI ending in /42 gives mGid 42;
            // a non-numeric segment throws.
            mGid = ContentUris.parseId(mUri);
            new StringBuilder("mGid: ").append(mGid);
            new StringBuilder("mUri: ").append(mUri);
            new StringBuilder("mGroupNameText: ").append(mGroupNameText);
            mUserUk = AccountUtils.getInstance().getUk();
            mTitleBar = new CommonTitleBar(GroupConversationDetailActivity.this);
            mTitleBar.setBackLayoutVisible(true);
            mTitleBar.setCenterLabel(R.string.group_details);
            initEmptyView();
            // The loading view stays until the people loader returns at least one row.
            showLoadingEmptyView();
            // Finds the toggle and name card views that refreshUI and getUserUkList write to once
            // loader data arrives.
            initLoadingCheckBox();
            mGroupName = (SettingsItemView) findViewById(R.id.group_name);
            mGroupName.showStatusText(mGroupNameText);
            mGroupPeopleimit = (SettingsItemView) findViewById(R.id.group_people_limit);
            mQuitBtn = (Button) findViewById(R.id.quit_btn);
            mGroupGrid = (NoScrollGirdView) findViewById(R.id.group_grid);
            mGirdviewAdapter = new MemberCursorAdapter(GroupConversationDetailActivity.this);
            mGroupGrid.setAdapter(mGirdviewAdapter);
            // initLoader reuses a loader that already exists for the id and otherwise calls
            // onCreateLoader.
            getSupportLoaderManager().initLoader(GROUP_PEOPLE_LOADER_ID, null, this);
            getSupportLoaderManager().initLoader(GROUP_DETAIL_LOADER_ID, null, this);
            // First page: offset 0, up to 50 members. On failure the error view appears only if
            // the grid is still empty.
            CloudP2pServiceLauncher.listGroupUsers(GroupConversationDetailActivity.this,
                    mGroupListResultReceiver, mGid, 0, DEFAULT_PEOPLE_LIMIT);
            CloudP2pServiceLauncher.getGroupInfo(NetDiskApplication.getAppContext(), null, mGid);
            initListener();
        } else {
            finish();
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.cloudp2p_group_details;
    }

    /**
     * The title is shown as the group name until the detail loader reports the stored name.
     */
    public static void startGroupConversationDetailActivity(Activity caller, Uri uri, String title) {
        final Intent intent = new Intent(caller.getApplicationContext(), GroupConversationDetailActivity.class);
        intent.setData(uri).putExtra(EXTRA_TITLE, title);
        caller.startActivity(intent);
    }

    private void quitGroup() {
        // The creator gets different warning text and a different confirm listener than a normal
        // member.
        if (mRole == GroupPeopleUris.TYPE_ONE) { // creater
            showCreaterMemberQuitAlertDialog();
        } else { // normal member
            showNormalMemberQuitAlertDialog();
        }
    }

    /**
     * The name, name card and grid listeners are attached later, once loader data has arrived.
     */
    protected void initListener() {
        mTitleBar.setTopTitleBarClickListener(GroupConversationDetailActivity.this);
        SettingsItemView myShareFilesBtn = (SettingsItemView) findViewById(R.id.my_shared_list);
        myShareFilesBtn.setOnItemClickListener(this);
        SettingsItemView cleanRecordsBtn = (SettingsItemView) findViewById(R.id.clean_records);
        cleanRecordsBtn.setOnItemClickListener(this);
        SettingsItemView shareEmptyGroupBtn = (SettingsItemView) findViewById(R.id.share_empty_group);
        shareEmptyGroupBtn.setOnItemClickListener(this);
        mQuitBtn.setOnClickListener(GroupConversationDetailActivity.this);
    }

    final void changeGroupName() {
        showSetGroupInfoAlertDialog(GroupConversationDetailActivity.this);
    }

    @Override
    public void onRightButtonClicked() {
    }

    @Override
    public void onOkBtnClick() {
        cleanRecords();
        NetdiskStatisticsLogForMutilFields.getInstance().logEvent("cloudp2p_group_conversation_clean_message");
    }

    @Override
    public void onCancelBtnClick() {
        // do nothing here
    }

    @Override
    public void onBackButtonClicked() {
        finish();
    }

    private void cleanRecords() {
        // Uploads are cancelled first, using the ids collected when the dialog opened; then
        // ClearGroupRecordsTask clears the records through a provider helper for the current
        // login.
        final String bduss = AccountUtils.getInstance().getBduss();
        CloudP2PProviderHelper providerHelper = new CloudP2PProviderHelper(bduss);
        UploadManager.getInstance().cancelUploads(mDeleteUploadMessageIds);
        new ClearGroupRecordsTask(GroupConversationDetailActivity.this, providerHelper).execute();
    }

    private void openMyShareFiles() {
        new StringBuilder("current userUk: ").append(mUserUk);
        // Addresses the user inside the group as <group uri>/people/<own uk>; for example, uk 7
        // gives .../people/7.
        Uri uri = mUri.buildUpon().appendPath("people").appendPath(String.valueOf(mUserUk)).build();
        ShareFileActivity.startShareFileActivity(GroupConversationDetailActivity.this, uri,
                2, 0, 0, 0, null);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.my_shared_list:
                openMyShareFiles();
                NetdiskStatisticsLogForMutilFields.getInstance().logEvent(
                        "cloudp2p_group_conversation_click_mysharefile");
                break;
            case R.id.clean_records: {
                final String bduss = AccountUtils.getInstance().getBduss();
                final Uri messagesUri = GroupMessageUris.buildAggregatedMessagesUri(mGid, bduss, false);
                final DialogHelper cleanRecordsDialog = new DialogHelper();
                // A non-empty id set picks the second dialog wording and is kept for cleanRecords
                // to cancel those uploads.
                mDeleteUploadMessageIds = new CloudP2PProviderHelper(bduss)
                        .queryMessageIds(getContentResolver(), messagesUri);
                if (mDeleteUploadMessageIds.isEmpty()) {
                    cleanRecordsDialog.createConfirmDialogFromRes(GroupConversationDetailActivity.this,
                            R.string.clean_message_title, R.string.clean_message_content,
                            R.string.clean, R.string.cancel);
                } else {
                    cleanRecordsDialog.createConfirmDialogFromRes(GroupConversationDetailActivity.this,
                            R.string.clean_unsend_file_title, R.string.clean_unsend_file_content,
                            R.string.delete, R.string.cancel);
                }
                cleanRecordsDialog.setListener(this);
                break;
            }
            case R.id.quit_btn:
                quitGroup();
                break;
            case R.id.share_empty_group:
                // mMyShowName is set only after a people load finds the current user; before that,
                // the invite request is not sent and a tip is shown.
                if (mMyShowName != null) {
                    mShareEmptyGroupLinkHelper.setShowName(mMyShowName);
                    CloudP2pServiceLauncher.inviteUserToGroup(GroupConversationDetailActivity.this,
                            mGrouplinkResultReceiver, mGid);
                }else{
                    ToastHelper.showLongToast(R.string.share_empty_group_not_ready_tip);
                }
                NetdiskStatisticsLogForMutilFields.getInstance().logEvent(
                        "cloudp2p_group_conversation_share_empty_group_click");
                break;
            default:
                break;

        }
    }

    /**
     * Copies the first member row into a one-row cursor with the same six columns. This moves the
     * source cursor to its first row. It returns null for a null cursor and an empty cursor when
     * the source has no rows.
     */
    private MatrixCursor composeCursor(Cursor cursor) {
        MatrixCursor matrixCursor = null;
        if (cursor != null) {
            String[] columns = new String[] {
                    "_id", "uk", "group_id", "name", "avatar_url", "role"
            };
            matrixCursor = new MatrixCursor(columns);
            if (cursor.moveToFirst()) {
                matrixCursor.addRow(new Object[] {
                        cursor.getInt(cursor.getColumnIndex("_id")),
                        cursor.getString(cursor.getColumnIndex("uk")),
                        cursor.getString(cursor.getColumnIndex("group_id")),
                        cursor.getString(cursor.getColumnIndex("name")),
                        cursor.getString(cursor.getColumnIndex("avatar_url")),
                        cursor.getString(cursor.getColumnIndex("role"))
                });
            }
        }
        return matrixCursor;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request 1 refetches group info only with RESULT_OK and a true "result" extra; request 16
        // reruns both loaders whatever the result code.
        if (requestCode == 1 && Activity.RESULT_OK == resultCode) {
            if (data != null) {
                boolean result = data.getBooleanExtra("result", false);
                if (result) {
                    CloudP2pServiceLauncher.getGroupInfo(NetDiskApplication.getAppContext(), null, mGid);
                }
            }
        } else if (16 == requestCode) {
            // restartLoader drops the previous query and runs it again, so rows changed while the
            // other screen was open are read again.
            getSupportLoaderManager().restartLoader(GROUP_PEOPLE_LOADER_ID, null, GroupConversationDetailActivity.this);
            getSupportLoaderManager().restartLoader(GROUP_DETAIL_LOADER_ID, null, GroupConversationDetailActivity.this);
        }
    }

    /**
     * Rebuilds the uk and avatar lists from the whole cursor and picks out the user's own name
     * card. The uk list is cleared only when the cursor has rows, while the avatar list is
     * replaced on every non-null cursor. Long.parseLong throws on a non-numeric uk.
     */
    private void getUserUkList(Cursor newCursor) {
        if (newCursor != null) {
            mAvatarUrls = new ArrayList<String>();
            if (newCursor.moveToFirst()) {
                mGroupUserUkList.clear();
                do {
                    String uk = newCursor.getString(newCursor.getColumnIndex("uk"));
                    mGroupUserUkList.add(uk);
                    if (mUserUk == Long.parseLong(uk)) {
                        mMyShowName = newCursor.getString(newCursor.getColumnIndex("name"));
                        mModifyGroupNameCard.showStatusText(mMyShowName);
                    }
                    mAvatarUrls.add(newCursor.getString(newCursor.getColumnIndex("avatar_url")));
                } while (newCursor.moveToNext());
            }
        }
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        CursorLoader cursorLoader = null;
        if (id == GROUP_PEOPLE_LOADER_ID) {
            // Creator rows sort first: role TYPE_ONE maps to 0 and every other role to 1, so roles
            // 3,1,3 come back as 1,3,3. This lets onLoadFinished treat row 0 as the creator.
            final String orderBy = "case when role=" + GroupPeopleUris.TYPE_ONE + " then 0 else 1 end asc";
            cursorLoader = new SafeCursorLoader(this, GroupPeopleUris.buildPeopleUri(mGid, AccountUtils.getInstance()
                    .getBduss()), new String[] {
                    "_id", "uk", "group_id", "name", "avatar_url", "role", "ctime"
            }, null, null, orderBy);
        } else {
            // Any other id queries the group row itself at mUri.
            cursorLoader = new SafeCursorLoader(this, mUri, new String[] {
                    "name", "type", "ctime", "group_id", "create_uk", "is_save_to_contacts", "is_ignore_notify",
                    "is_banded", "people_limit", "is_group_members_name_visible"
            }, null, null, null);
        }
        cursorLoader.setUpdateThrottle(UPADATE_THROTTLE);
        return cursorLoader;
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor newCursor) {
        if (loader.getId() == GROUP_PEOPLE_LOADER_ID) {
            // An empty people result leaves the loading view and the previous grid contents as
            // they are.
            if (newCursor != null && newCursor.getCount() > 0) {
                hideEmptyView();
                getUserUkList(newCursor);
                // Row 0 is the creator because of the sort order.
                if (Long.parseLong(mGroupUserUkList.get(0)) == mUserUk) {
                    mGirdviewAdapter.setMode(GroupPeopleUris.TYPE_ONE);
                    // The grid shows the real members followed by two copies of row 0 when the
                    // user is the creator; for example, 4 members give 6 cells.
                    mGirdviewAdapter.changeCursor(new MergeCursor(new Cursor[] { newCursor, composeCursor(newCursor),
                            composeCursor(newCursor) }));
                } else {
                    mGirdviewAdapter.setMode(GroupPeopleUris.TYPE_THREE);
                    // A non-creator gets one copied row after the members, so 4 members give 5
                    // cells.
                    mGirdviewAdapter.changeCursor(new MergeCursor(new Cursor[] {
                            newCursor, composeCursor(newCursor)
                    }));
                }
                // The title count follows mGroupUserUkList, which getUserUkList has just rebuilt.
                updateTitleBarNum();
                initModifyGroupNameCardListener();
            }
        } else {
            // Only the first row of the detail cursor is read.
            if (newCursor != null && newCursor.moveToFirst()) {
                mCreateUk = newCursor.getLong(newCursor.getColumnIndex("create_uk"));
                mGroupNameText = newCursor.getString(newCursor.getColumnIndex("name"));
                mSaveRecords = newCursor.getInt(newCursor.getColumnIndex("is_save_to_contacts"));
                mGroupType = newCursor.getInt(newCursor.getColumnIndex("type"));
                mNotification = newCursor.getInt(newCursor.getColumnIndex("is_ignore_notify"));
                mBanded = newCursor.getInt(newCursor.getColumnIndex("is_banded"));
                mPeopleLimit = newCursor.getInt(newCursor.getColumnIndex("people_limit"));
                new StringBuilder("mCreateUk: ").append(mCreateUk).append(" mGroupNameText: ").append(mGroupNameText)
                        .append(" mSaveRecords: ").append(mSaveRecords).append(" mGroupType: ").append(mGroupType)
                        .append(" mNotification: ").append(mNotification).append(" mBanded: ").append(mBanded)
                        .append(" mPeopleLimit: ").append(mPeopleLimit);
                // Role, name listener and grid listeners are set up only on the first detail row,
                // since the role needs mCreateUk from that row.
                if (isInitRole == false) {
                    isInitRole = true;
                    initUserRole();
                    initGroupNameListener();
                    mGirdviewAdapter.setMode(mRole);
                    initGroupGirdListener();
                }
                // Member names count as visible for any stored value except -1, which is what
                // saveCheckedValues writes for hidden.
                refreshUI(-1 != newCursor
                        .getInt(newCursor
                                .getColumnIndex("is_group_members_name_visible")));
            }
        }
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
    }

    private void refreshUI(boolean isShowMemberNames) {

        // is_ignore_notify 0 means notifications are on, so the box is checked; saveCheckedValues
        // writes the inverse mapping.
        if (mNotification == 0) {
            mNotificationCheckBox.setChecked(true);
        } else {
            mNotificationCheckBox.setChecked(false);
        }
        mNotificationCheckBox.switchCheckboxNormalMode();

        mShowMembersNameCheckBox.setChecked(isShowMemberNames);

        // is_save_to_contacts 0 unchecks the box, and any other value checks it.
        if (mSaveRecords == 0) {
            mSaveRecordsCheckBox.setChecked(false);
        } else {
            mSaveRecordsCheckBox.setChecked(true);
        }
        mSaveRecordsCheckBox.switchCheckboxNormalMode();

        mGroupName.showStatusText(mGroupNameText);

        // A missing or non-positive limit is replaced in the field itself by 50 before it is
        // shown.
        if (mPeopleLimit <= 0) {
            mPeopleLimit = DEFAULT_PEOPLE_LIMIT;
        }
        mGroupPeopleimit.showStatusText(String.valueOf(mPeopleLimit));

    }

    private void initGroupNameListener() {
        // Only the creator gets a click listener and an arrow on the name row; for members the
        // arrow is hidden and no listener is set.
        if (mRole == GroupPeopleUris.TYPE_ONE) {
            mGroupName.setOnClickListener(new ChangeGroupNameClickListener(this));
            mGroupName.showGuideArrow();
        } else {
            mGroupName.hideGuideArrow();
        }
    }

    private void initModifyGroupNameCardListener() {
        // Called on every non-empty people load, so the listener is replaced by a fresh one each
        // time.
        mModifyGroupNameCard.setOnClickListener(new ShowModifyNameCardDialogClickListener(this));
    }

    private void initGroupGirdListener() {
        mGroupGrid.setOnItemClickListener(new MemberItemClickListener(this));
        mGroupGrid.setOnItemLongClickListener(new MemberItemLongClickListener(this));
    }

    /**
     * Finds the toggle rows and the name card row and attaches the toggle listeners. The name
     * card's click listener comes later, from the people load.
     */
    private void initLoadingCheckBox() {
        mNotificationCheckBox = (SettingsItemView) findViewById(R.id.notification_view);
        mShowMembersNameCheckBox = (SettingsItemView) findViewById(R.id.show_members_name_view);

        final NotificationCheckClickListener notificationCheckListener = new NotificationCheckClickListener(this);
        mNotificationCheckBox.setOnCheckBoxClickListener(notificationCheckListener);

        final ShowMembersNameToggleListener nameToggleListener = new ShowMembersNameToggleListener(this);
        mShowMembersNameCheckBox.setOnCheckBoxClickListener(nameToggleListener);

        mSaveRecordsCheckBox = (SettingsItemView) findViewById(R.id.save_records_view);
        mSaveRecordsCheckBox.setOnCheckBoxClickListener(new SaveRecordsToggleListener(this));

        mModifyGroupNameCard = (SettingsItemView) findViewById(R.id.modify_group_name_card_view);
    }

    private void initEmptyView() {
        mTextView = (TextView) findViewById(R.id.list_empty_text1);
        mImageView = (RotateImageView) findViewById(R.id.list_empty_image);
        mEmptyLayout = findViewById(R.id.list_empty);
    }

    /**
     * Shows the spinner with the networking text; hideEmptyView stops it once members load.
     */
    private void showLoadingEmptyView() {
        mEmptyLayout.setVisibility(View.VISIBLE);
        mTextView.setText(R.string.networking);
        mImageView.startRotate();
    }

    private void hideEmptyView() {
        mEmptyLayout.setVisibility(View.GONE);
        mImageView.stopRotate();
    }

    final void hideSoftKeyboard(EditText text, Context context) {
        ((InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE))
                .hideSoftInputFromWindow(text.getWindowToken(), 0);
    }

    /**
     * Replaces the spinner with an error text. The image is hidden here, and nothing in this class
     * makes it visible again.
     */
    final void showErrorEmptyView() {
        mEmptyLayout.setVisibility(View.VISIBLE);
        mTextView.setText(R.string.group_details_error_tips);
        mImageView.stopRotate();
        mImageView.setVisibility(View.GONE);
    }

    private void initUserRole() {
        new StringBuilder("current userUk: ").append(mUserUk);
        // The creator is whoever matches create_uk from the detail row, not the first grid row.
        if (mUserUk == mCreateUk) {
            // creater
            mRole = GroupPeopleUris.TYPE_ONE;
        } else {
            // normal member
            mRole = GroupPeopleUris.TYPE_THREE;
        }
        new StringBuilder("mRole: ").append(mRole);

    }

    private void showSetGroupInfoAlertDialog(Context context) {

        mRenameDialog = EditLoadingDialog.build(context);
        mRenameDialog.show();
        mRenameDialog.setTitle(R.string.group_name);
        mRenameDialog.setRightBtnText(R.string.confirm);
        mRenameDialog.setMaxLength(NAME_MAX_LENGTH);
        LengthLimitedEditText editText = mRenameDialog.getEditText();
        editText.setText(mGroupName.getStatusText().toString());
        editText.setSelection(editText.getText().length());
        Button rightButton = mRenameDialog.getRightBtn();
        // Confirm starts disabled; RenameTextWatcher gets the button and decides when to enable
        // it.
        rightButton.setEnabled(false);
        mRenameDialog.setRightBtnOnClickListener(new RenameGroupConfirmListener(
                this, editText, context));
        mRenameDialog.setLeftBtnOnClickListener(new RenameDialogCancelListener(this));
        editText.setEditTextWatcher(new RenameTextWatcher(this, rightButton));

    }

    private void updateTitleBarNum() {
        // Appends the member count to the title, for example the title plus the formatted count
        // for 12 members; with 0 members it falls back to the plain title.
        if (mGirdviewAdapter != null && mTitleBar != null) {
            int memberNumOnline = mGroupUserUkList.size();
            if (memberNumOnline > 0) {
                mTitleBar.setCenterLabel(getString(R.string.group_details)
                        + getString(R.string.title_groupsnum, memberNumOnline));
            } else {
                mTitleBar.setCenterLabel(R.string.group_details);
            }
        }
    }

    final void saveCheckedValues() {
        // Writes both toggles to the group row with an insert on mUri. A checked notification box
        // stores 0 in is_ignore_notify; a checked names box stores 1 and an unchecked one -1,
        // matching what refreshUI reads back.
        final ContentValues values = new ContentValues(2);
        values.put("is_ignore_notify", (mNotificationCheckBox
                .isChecked() ? 0 : 1));
        values.put("is_group_members_name_visible",
                (mShowMembersNameCheckBox.isChecked() ? 1 : -1));
        final ContentResolver resolver = getContentResolver();
        resolver.insert(mUri, values);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Builds the invite link helper for the current login; onClick sets its show name, and
        // GroupLinkResultReceiver passes it the link.
        mShareEmptyGroupLinkHelper = new ShareEmptyGroupLinkHelper(GroupConversationDetailActivity.this, this,
                AccountUtils.getInstance().getBduss(), AccountUtils.getInstance().getUid());
        mShareEmptyGroupLinkHelper.setShareInfoType(ShareInfoType.GROUP_LINK_GROUP_CONVERSATION);
        NetdiskStatisticsLogForMutilFields.getInstance().logEvent("cloudp2p_enter_group_detail");
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // In select mode, back only leaves select mode. super is skipped, so the default back
        // handling does not run and the screen stays.
        if (keyCode == KeyEvent.KEYCODE_BACK && mIsSelectMode) {
            setSelectMode(false);
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    public void setSelectMode(boolean mode) {
        // Needs mGirdviewAdapter, which initView creates; it switches the grid's edit mode and
        // redraws it.
        mIsSelectMode = mode;
        mGirdviewAdapter.setEditMode(mIsSelectMode);
        mGirdviewAdapter.notifyDataSetChanged();
    }

    @Override
    public void onDestroy() {
        // Closes the quit dialog so its window does not outlive the activity, then drops both
        // loaders.
        super.onDestroy();
        if(mQuitGroupDialog != null){
            mQuitGroupDialog.dismissDialog();
            mQuitGroupDialog = null;
        }
        getSupportLoaderManager().destroyLoader(GROUP_PEOPLE_LOADER_ID);
        getSupportLoaderManager().destroyLoader(GROUP_DETAIL_LOADER_ID);
    }

    final void showModifyGroupNameCardDialog(Context context) {
        // Same flow as renaming, but for the user's name card and with a description line.
        // ModifyGroupNameCardDialogResultReceiver reads its text when the reply arrives.
        mRenameDialog = EditLoadingDialog.build(context);
        mRenameDialog.show();
        mRenameDialog.setTitle(R.string.group_member_card);
        mRenameDialog.setDialogDesc(R.string.group_member_card_tip);
        mRenameDialog.setRightBtnText(R.string.confirm);
        mRenameDialog.setMaxLength(NAME_MAX_LENGTH);
        LengthLimitedEditText editText = mRenameDialog.getEditText();
        editText.setText(mModifyGroupNameCard.getStatusText().toString());
        editText.setSelection(editText.getText().length());
        Button rightButton = mRenameDialog.getRightBtn();
        rightButton.setEnabled(false);
        mRenameDialog.setRightBtnOnClickListener(new ModifyNameCardConfirmListener(this, editText, context));
        mRenameDialog.setLeftBtnOnClickListener(new ModifyNameCardCancelListener(this));
        editText.setEditTextWatcher(new ModifyNameCardTextWatcher(this, rightButton));
    }

    private void showCreaterMemberQuitAlertDialog() {

        // The helper is created once and reused on later taps; QuitGroupConfirmListener handles
        // the creator's confirmation.
        if (mQuitGroupDialog == null) {
            mQuitGroupDialog = new DialogHelper();
        }

        mQuitGroupDialog.createConfirmDialogFromRes(GroupConversationDetailActivity.this, R.string.quit_group,
                R.string.quit_group_confirm_content, R.string.confirm,
                R.string.cancel);
        mQuitGroupDialog.switchToContent();
        mQuitGroupDialog.setListener(new QuitGroupConfirmListener(this));

    }

    private void showNormalMemberQuitAlertDialog() {

        // Same reused helper as for the creator, but with member wording and
        // QuitGroupDialogListener.
        if (mQuitGroupDialog == null) {
            mQuitGroupDialog = new DialogHelper();
        }
        mQuitGroupDialog.createConfirmDialogFromRes(GroupConversationDetailActivity.this, R.string.quit_group,
                R.string.quit_group_confirm_normal_content, R.string.confirm,
                R.string.cancel);
        mQuitGroupDialog.switchToContent();
        mQuitGroupDialog.setListener(new QuitGroupDialogListener(this));
    }

    private void showDialog(String str) {
        // Shows a loading dialog only when none is showing, so repeated calls keep a single one
        // open.
        if (mProgressDialog == null || !mProgressDialog.isShowing()) {
            mProgressDialog = LoadingDialog.show(GroupConversationDetailActivity.this, str);
            mProgressDialog.setOnKeyListener(new GroupDetailBackKeyListener(this));
        }
    }

    /**
     * Returns true only when a showing progress dialog was closed.
     */
    final boolean dismissDialog() {
        boolean isDismiss = false;
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
            isDismiss = true;
        }
        return isDismiss;
    }

    @Override
    public void onCreatEmptyGroupOk(long groupId, String emptyGroupUrl) {

    }

    @Override
    public void onShareGroupLinkOk() {
    }


    /**
     * Shows text as a short toast; the member list shows it when it removes a member.
     */
    static void showToastMessage(Context context, String text) {
        ToastHelper.showToast(text);
    }
}
