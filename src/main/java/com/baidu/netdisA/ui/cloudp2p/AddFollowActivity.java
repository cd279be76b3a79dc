/*
 * Lets the user find another user to follow, either by typed text or by a phone number picked from
 * device contacts. findContacts runs one contacts loader that filters numbers by substring, and
 * onLoadFinished switches between the matched list and the contacts-follow button.
 * searchUser(String) turns a valid 11-digit phone number into the search key with the encrypt flag
 * set, and otherwise uses the input as is. It then delegates to searchUser(token, vcode), which
 * starts the service call and a progress dialog. SubResultReceiver handles the result: it asks for
 * a verification code, opens the found user's profile, or shows an alert kept in mAlertDialog.
 */
package com.baidu.netdisA.ui.cloudp2p;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.os.ResultReceiver;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds;
import android.support.annotation.NonNull;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import com.baidu.netdisA.BaseActivity;
import com.baidu.netdisA.NetDiskApplication;
import com.baidu.netdisA.R;
import com.baidu.netdisA.account.AccountUtils;
import com.baidu.netdisA.cloudp2p.network.model.SearchUserResponse;
import com.baidu.netdisA.cloudp2p.network.model.UserInfoBean;
import com.baidu.netdisA.cloudp2p.service.CloudP2pServiceLauncher;
import com.baidu.netdisA.kernel.device.network.NetWorkUtils;
import com.baidu.netdisA.kernel.net.exception.RemoteExceptionInfo;
import com.baidu.netdisA.kernel.storage.db.SafeCursorLoader;
import com.baidu.netdisA.kernel.util.CollectionUtils;
import com.baidu.netdisA.kernel.util.WeakRefResultReceiver;
import com.baidu.netdisA.statistics.NetdiskStatisticsLogForMutilFields;
import com.baidu.netdisA.ui.account.AccountErrorHandler;
import com.baidu.netdisA.ui.manager.DialogHelper;
import com.baidu.netdisA.ui.widget.LoadingDialog;
import com.baidu.netdisA.ui.widget.SettingsItemView;
import com.baidu.netdisA.ui.widget.titlebar.ICommonTitleBarClickListener;
import com.baidu.netdisA.ui.widget.titlebar.CommonTitleBar;
import com.baidu.netdisA.util.ToastHelper;

import java.util.regex.Pattern;

public class AddFollowActivity extends BaseActivity implements
        LoaderManager.LoaderCallbacks<Cursor>, View.OnClickListener,
        AdapterView.OnItemClickListener, ICommonTitleBarClickListener {

    private static final String TAG = "AddFollowActivity";
    /**
     * Mode flag sent with the search: 0 when the key is sent as typed, 1 when it is a normalized
     * phone number.
     */
    private static final int SEARCH_NOT_NEED_ENCRYPT = 0;
    private static final int SEARCH_NEED_ENCRYPT = 1;
    /**
     * Bundle key that carries the typed input from findContacts to onCreateLoader.
     */
    private static final String PHONE_INPUT = "PHONE_INPUT";

    /**
     * A single loader id, so each new query replaces the previous contacts query.
     */
    private static int LOADER_ID = 0;
    /**
     * The star also matches the empty string, so isNumeric("") is true.
     */
    private Pattern mNumPattern = Pattern.compile("[0-9]*");
	/**
	 * Exactly 11 digits, the first being 1.
	 */
	private Pattern mIsPhonePattern = Pattern.compile("^1\\d{10}$");
    private Dialog mProgressDialog;
    /**
     * Package-private so SubResultReceiver can store the alerts it creates, and onDestroy
     * dismisses it.
     */
    Dialog mAlertDialog;
    /**
     * Set by searchUser(String) and read again by searchUser(token, vcode).
     */
    private String mSearchKey;
    private int mIsNeedEncrypt = SEARCH_NOT_NEED_ENCRYPT;
    private ContactsMatchedAdapter mContactsAdapter;
	/**
	 * The Handler is created while the activity is being constructed, so it binds to the main
	 * looper and results arrive on the UI thread.
	 */
	private final ResultReceiver mResultReceiver = new SubResultReceiver(this,
            new Handler());

    ImageView mCleanBtn;

    EditText mSearchText;

    ImageView mSearchBtn;

    SettingsItemView mGoContactsFollowButton;

    ListView mContactsList;

    public static void startAddFollowActivity(Activity activity) {
        Intent intent = new Intent(activity.getApplicationContext(), AddFollowActivity.class);
        activity.startActivity(intent);
    }

    /**
     * These extras travel on to ContactsFollowActivity and UserInfoActivity through
     * getIntent().getExtras().
     */
    public static void startAddFollowActivity(Activity activity, Bundle extras) {
        Intent intent = new Intent(activity.getApplicationContext(), AddFollowActivity.class);
        intent.putExtras(extras);
        activity.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_search;
    }

    @Override
    protected void initView() {
        mCleanBtn = (ImageView) findViewById(R.id.home_search_btn_clean);
        mCleanBtn.setOnClickListener(new ClearSearchClickListener(this));
        mSearchText = (EditText) findViewById(R.id.home_search_text);
        mSearchText.addTextChangedListener(new SearchTextWatcher (this));
        mSearchText.setOnEditorActionListener(new SearchEditorActionListener (this));
        mSearchBtn = (ImageView) findViewById(R.id.home_search_btn_enter);
        mSearchBtn.setOnClickListener(new SearchButtonClickListener(this));

        // A title bar is created only if none exists yet.
        if (mTitleBar == null) {
            mTitleBar = new CommonTitleBar(this);
        }
        mTitleBar.setCenterLabel(R.string.find_user);
        mTitleBar.setTopTitleBarClickListener(this);

        mGoContactsFollowButton = (SettingsItemView) findViewById(R.id.contacts_follow);
        mGoContactsFollowButton.setOnItemClickListener(this);

        mContactsAdapter = new ContactsMatchedAdapter(getContext());
        mContactsList = (ListView) findViewById(R.id.contacts);
        mContactsList.setAdapter(mContactsAdapter);

        // Taps on a matched contact row go to onItemClick, which searches that contact's number.
        mContactsList.setOnItemClickListener(this);
    }

    @Override
    public void onBackButtonClicked() {
        finish();
    }

    @Override
    public void onRightButtonClicked() {

    }

    @Override
    public void onClick(View view) {
        // Forwards the extras this activity was started with.
        ContactsFollowActivity.startContactsFollowActivity(this, getIntent().getExtras());
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // This runs before super.onCreate because window features must be requested before any
        // content view is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        // args must hold PHONE_INPUT, which findContacts always puts there.
        final String phoneNumber = args.getString(PHONE_INPUT);
        mContactsAdapter.setCurMatchedString(phoneNumber);

        // the typed text is passed as an argument, not spliced into the SQL
        String selection = CommonDataKinds.Phone.NUMBER + " Like ?";
        // The input is wrapped in wildcards, so typing 138 matches any stored number containing
        // 138 at any position.
        String[] selectionArgs = new String[] { "%" + phoneNumber + "%" };
        // Rows are sorted by the contact sort key, using locale-aware collation.
        return new SafeCursorLoader(this, CommonDataKinds.Phone.CONTENT_URI,
                null, selection, selectionArgs, ContactsContract.Contacts.SORT_KEY_PRIMARY
                        + " COLLATE LOCALIZED asc");
    }

    @Override
    protected void onDestroy() {
        // Both dialogs are dismissed before destruction so no window is left attached to a dead
        // activity.
        if (mAlertDialog != null && mAlertDialog.isShowing()) {
            mAlertDialog.dismiss();
        }

        dismissDialog();

        super.onDestroy();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        ListView listView = (ListView) parent;
        // The adapter's item is the Cursor moved to this row, and its raw number is passed to
        // searchUser, which normalizes it.
        Cursor cursor = (Cursor) listView.getItemAtPosition(position);
        if (cursor != null) {
            String index = cursor.getString(cursor.getColumnIndex(CommonDataKinds.Phone.NUMBER));
            searchUser(index);
        }
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {
        // A null cursor leaves the list and the button as they were.
        if (cursor != null) {
            try {
                mContactsAdapter.swapCursor(cursor);
                // An empty result hides the list and shows the contacts-follow button instead.
                if ((cursor.getCount()) == 0) {
                    mContactsList.setVisibility(View.GONE);
                    mGoContactsFollowButton.setVisibility(View.VISIBLE);
                } else {
                    mContactsList.setVisibility(View.VISIBLE);
                    mGoContactsFollowButton.setVisibility(View.GONE);
                }
            } catch (Exception e) {
                e.getMessage();
            }
        }
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
        // Drops the adapter's reference to the cursor the loader is about to release.
        mContactsAdapter.swapCursor(null);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * initLoader is used the first time; later calls use restartLoader, because initLoader would
     * reuse the existing loader and ignore the new bundle.
     */
    final void findContacts(final CharSequence phoneInput) {
        final Bundle bundle = new Bundle();
        bundle.putString(PHONE_INPUT, phoneInput.toString());
        final Loader<Cursor> curLoader = getSupportLoaderManager().getLoader(
                LOADER_ID);
        if (curLoader == null) {
            getSupportLoaderManager().initLoader(LOADER_ID, bundle, this);
        } else {
            getSupportLoaderManager().restartLoader(LOADER_ID, bundle, this);
        }
    }

    /**
     * The length is checked on the raw string, so any input shorter than 11 characters returns
     * null. Example: "+86 138 1234 5678" becomes "+8613812345678" with spaces removed, its last 11
     * characters are "13812345678", and that matches and is returned.
     */
    private String getPhoneNumber(String phoneNum) {
        if (phoneNum != null && phoneNum.length() >= 11) {
            phoneNum = phoneNum.replaceAll("-", "");
            phoneNum = phoneNum.replaceAll(" ", "");

            if (phoneNum.length() >= 11) {
                phoneNum = phoneNum.substring(phoneNum.length() - 11);
                if (mIsPhonePattern.matcher(phoneNum).matches()) {
                    return phoneNum;
                }
            }
        }
        return null;
    }

    final boolean isNumeric(final CharSequence input) {
        return mNumPattern.matcher(input).matches();
    }

    /**
     * Example: "12345" is not a phone number but is numeric, so the uk-search event is logged and
     * "12345" is sent with flag 0. "138-1234-5678" is sent as "13812345678" with flag 1. The plain
     * search has no token or vcode, so both are null.
     */
    final void searchUser(final String key) {
    	String phoneNumber = getPhoneNumber(key);
        if (TextUtils.isEmpty(phoneNumber)) {
            if (isNumeric(key)) {
                NetdiskStatisticsLogForMutilFields.getInstance().logEvent(
                        "search_user_by_uk");
            }
            mSearchKey = key;
            mIsNeedEncrypt = SEARCH_NOT_NEED_ENCRYPT;
        } else {
            NetdiskStatisticsLogForMutilFields.getInstance().logEvent("search_user_by_phone_number");
            mSearchKey = phoneNumber;
            mIsNeedEncrypt = SEARCH_NEED_ENCRYPT;
        }
        searchUser(null, null);
    }

	final void searchUser(final String token, final String vcode) {
        // An empty key does nothing. When offline, only a toast is shown, with no service call and
        // no dialog.
        if (!TextUtils.isEmpty(mSearchKey)) {
            if (!NetWorkUtils.isConnected(NetDiskApplication.getAppContext())) {
            	ToastHelper.showLongToast(R.string.network_toast);
            } else {
                CloudP2pServiceLauncher.searchUser(this, mResultReceiver, mSearchKey, mIsNeedEncrypt, token, vcode);
                showDialog(getResources().getString(R.string.search_user_progress));
            }
        }
    }

    /**
     * Returns true only when a showing dialog was actually dismissed.
     */
    final boolean dismissDialog() {
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
            return true;
        }
        return false;
    }

    private void showDialog(final String title) {
        // This overwrites the previous reference, so only the latest progress dialog is tracked.
        mProgressDialog = LoadingDialog.show(this, title);
        mProgressDialog.setOnKeyListener(new SearchKeyListener(this));
    }

    /**
     * vcodetype comes from the response's mErrNoCaptcha.
     */
    public void showVCodeDialog(final int vcodetype) {
        VerifyCodeDialog.show(this, R.string.cancel,
                R.string.verificationCodeTitle, vcodetype, "mbox",
                new VerifyCodeFinishListener(this));
    }

    static class SubResultReceiver extends WeakRefResultReceiver<AddFollowActivity> {

        public SubResultReceiver(AddFollowActivity object, Handler handler) {
            super(object, handler);
        }

        protected void onResult(@NonNull final AddFollowActivity activity, final int resultCode,
                final Bundle resultData) {
            if (activity == null) {
                return;
            }

            // The progress dialog is closed for every result code. Codes other than 1 and 2 do
            // nothing else.
            activity.dismissDialog();
            DialogHelper helper = new DialogHelper();
            switch (resultCode) {
            	case 1:
                    SearchUserResponse response = (SearchUserResponse) resultData
                            .getParcelable("com.baidu.netdisA.RESULT");
                    // When a verification code is needed, the dialog is shown instead of any user
                    // result.
                    if (response.needVcode()) {
                        activity.showVCodeDialog(response.mErrNoCaptcha);
                    } else {
                        if (!CollectionUtils.isCollectionEmpty(response.mUserInfo)) {
                    	    // Only the first returned user is used, and a match with the current
                    	    // account's uk shows the self-search alert instead of a profile.
                    	    UserInfoBean user = response.mUserInfo.get(0);
                            long myUK = AccountUtils.getInstance().getUk();
                            if (user.mUK == myUK) {
                                activity.mAlertDialog = helper.createSimpleDialogFromRes(activity, R.string.find_user, R.string.search_user_self, R.string.btn_yes);
                            } else {
                                UserInfoActivity.startUserInfoActivity(activity, user.mUK, activity.getIntent().getExtras());
                            }
                        } else {
                            activity.mAlertDialog = helper.createSimpleDialogFromRes(activity, R.string.search_user_fail, R.string.search_user_fail_info, R.string.btn_yes);
                        }
                    }
                    break;
            	case 2:
                	// If the shared network-error handler takes the result, nothing more is shown
                	// here.
                	if (!CloudP2pServiceLauncher.handleNetworkError(resultData)) {
                        if (resultData.containsKey("com.baidu.netdisA.ERROR")) {
                            final int error = resultData.getInt("com.baidu.netdisA.ERROR");
                            final RemoteExceptionInfo info = (RemoteExceptionInfo) resultData.getParcelable("com.baidu.netdisA.ERROR_INFO");
                            // The account handlers get the first chance. Because of the short
                            // circuit, the remote-exception handler runs only when the error-code
                            // handler returns false, and an alert follows only when both return
                            // false.
                            if (!(new AccountErrorHandler().handleErrorCode(activity, error) || new AccountErrorHandler().handleRemoteException(activity, info))) {
                                switch (error) {
                                	// Error -80 gets the user-does-not-exist message; any other
                                	// unhandled code gets the generic failure message.
                                	case -80:
                		                activity.mAlertDialog = helper.createSimpleDialogFromRes(activity, R.string.find_user,
                                        		R.string.search_user_userinfo_not_exist, R.string.add_follow_not_found_ok);
                                		break;
                                	default:
                		                activity.mAlertDialog = helper.createSimpleDialogFromRes(activity, R.string.search_user_fail,
                                                R.string.search_user_fail_info, R.string.btn_yes);
                                		break;
                                }
                            }
                        } else {
        	                // A failure without an error code also gets the generic failure alert.
        	                activity.mAlertDialog = helper.createSimpleDialogFromRes(activity, R.string.search_user_fail,
                                    R.string.search_user_fail_info, R.string.btn_yes);
                        }
                	}
                	break;
            }
        }

    }

}
