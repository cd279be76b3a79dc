/*
 * Runs the screen where a user authorizes another app to use their netdisk account. onCreate shows
 * a spinner-only popup, starts certificate verification with an AuthenticatorResultListener
 * wrapping this activity, and requests default permissions. The IAuthenticatorView methods later
 * swap in the real layout, fill the account list and the access tips, and toggle progress, with
 * mPresenter as the click handler. Login and other sub-screen results arrive in onActivityResult
 * and go to the presenter. Leaving without authorizing reports -6. Each screen event is also
 * logged together with the calling app's package name.
 */
package com.baidu.netdisA.ui.open;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Process;
import android.text.TextUtils;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.bdcvf.CertVerifier;
import com.baidu.netdisA.BaseActivity;
import com.baidu.netdisA.R;
import com.baidu.netdisA.account.AccountUtils;
import com.baidu.netdisA.base.imageloader.ImageLoaderManager;
import com.baidu.netdisA.open.model.AuthResult;
import com.baidu.netdisA.open.model.LaunchParameters;
import com.baidu.netdisA.statistics.NetdiskStatisticsLog;
import com.baidu.netdisA.statistics.NetdiskStatisticsLogForMutilFields;
import com.baidu.netdisA.ui.QuickSettingExtra;
import com.baidu.netdisA.ui.account.LoginRegisterActivity;
import com.baidu.netdisA.ui.manager.DialogHelper;
import com.baidu.netdisA.ui.permission.BatteryOptimizationHelper;
import com.baidu.netdisA.ui.widget.RotateImageView;
import com.baidu.netdisA.ui.widget.titlebar.CommonTitleBar;
import com.baidu.netdisA.ui.widget.titlebar.ICommonTitleBarClickListener;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * 用户授权认证界面
 */
public class AuthenticatorActivity extends BaseActivity implements IAuthenticatorView,
        ICommonTitleBarClickListener {

    private static final String TAG = "AuthenticatorActivity";

    /**
     * Request code for LoginRegisterActivity. onActivityResult matches it in its first case.
     */
    private static final int CODE_CHANGE_ACCOUNT = 0;
    /**
     * Prepended to each access-intro line, so a value "read files" is shown as "* read files".
     */
    private static final String TIP_ITEM_PREFIX = "* ";

    private ListView mListView;
    private Button mConfirmButton;
    private RotateImageView mLoadingView;

    /**
     * Kept between login() and onActivityResult so that the presenter can handle the same result
     * once login succeeds.
     */
    private AuthResult mLoginCacheAuthResult;
    AuthenticatorPresenter mPresenter;
    /**
     * statisticsLogin and statisticsShowAccount read mParameters.appInfo.packageName with no null
     * check, so this must be populated before they run.
     */
    LaunchParameters mParameters;

    @Override
    public Activity getActivity() {
        return this;
    }

    @Override
    protected int getLayoutId() {
        return 0;
    }

    @Override
    protected void initView() {

    }

    @Override
    public void login(QuickSettingExtra quickSettingExtra, AuthResult loginCacheAuthResult) {
        this.mLoginCacheAuthResult = loginCacheAuthResult;
        LoginRegisterActivity.startActivityForResult(this, CODE_CHANGE_ACCOUNT, quickSettingExtra);
        statisticsLogin();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
        case CODE_CHANGE_ACCOUNT:
            // A successful login hands the cached result back to the presenter, then logs an
            // overall event and a per-package event.
            if (Activity.RESULT_OK == resultCode) {
                mPresenter.handleAuthResult(mLoginCacheAuthResult);
                NetdiskStatisticsLogForMutilFields.getInstance().log(
                        "open_enter_login_success_all");
                NetdiskStatisticsLogForMutilFields.getInstance().log(
                        "open_enter_login_success",
                        mParameters.appInfo.packageName);
            } else {
                // A cancelled login reports the same -6 as the back button and closes the screen.
                mPresenter.reportResult(-6);
                finish();
            }
            break;
        case 1111:
            // On success the presenter dispatches its action. On failure -6 is reported, but
            // unlike a cancelled login the activity stays open.
            if (Activity.RESULT_OK == resultCode) {
                mPresenter.dispatchAction();
            } else {
                mPresenter.reportResult(-6);
            }
            break;
        case 1000:
            if (resultCode == RESULT_OK) {
                // The app closes only when the result is OK, data is present and the flag is
                // false. A missing extra defaults to false, so it also closes the app. A missing
                // intent or a non-OK result leaves things as they are.
                if (data != null) {
                    boolean permissionAllGranted = data.getBooleanExtra("key_all_permission_granted", false);
                    if (!permissionAllGranted) {
                        closeApplication();
                    }
                }
            }
            break;
        default:
            break;
        }
    }

    @Override
    public void onBackButtonClicked() {
        // -6 is reported and the back event logged only when the calling app's package name is
        // known. The activity finishes in every case.
        if (mParameters != null && mParameters.appInfo != null
                && !TextUtils.isEmpty(mParameters.appInfo.packageName)) {
            mPresenter.reportResult(-6);
            statistics();
        }

        finish();
    }

    @Override
    public void onBackPressed() {
        // The hardware back key takes the same path as the title bar's back button.
        onBackButtonClicked();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Until a view callback calls lazyInitView, which replaces this layout, the user sees only
        // this popup with a rotating spinner.
        setContentView(R.layout.activity_authenticator_popup_empty);
        ((RotateImageView) findViewById(R.id.loading_view)).startRotate();

        // The verification result goes to an AuthenticatorResultListener that holds this activity.
        CertVerifier.getInstance().startVerify(this, new AuthenticatorResultListener(this));

        // 申请权限
        BatteryOptimizationHelper helper = new BatteryOptimizationHelper(this);
        helper.requestDefaultPermissions();
    }

    @Override
    public void onRightButtonClicked() {

    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Losing window focus cancels any finish the presenter has scheduled.
        if (!hasFocus) {
            mPresenter.cancelDelayedFinish();
        }
    }

    @Override
    public void showAccountList(ListAdapter adapter) {
        // Item focus is turned off so that row clicks reach the presenter, which acts as the item
        // click listener. stopProgress and startProgress use this field, so they depend on this
        // method having run.
        mListView = (ListView) findViewById(R.id.list);
        mListView.setItemsCanFocus(false);
        mListView.setAdapter(adapter);
        mListView.setOnItemClickListener(mPresenter);
        statisticsShowAccount();
    }

    @Override
    public void showNetdiskAccountLoginView(AuthResult loginCacheAuthResult) {
        // The login and logout views are built the same way and differ only in the title string.
        lazyInitView(loginCacheAuthResult);

        ((TextView) findViewById(R.id.title)).setText(getString(R.string.authorization_login));
    }

    @Override
    public void showNetdiskAccountLogoutView(AuthResult loginCacheAuthResult) {
        lazyInitView(loginCacheAuthResult);

        ((TextView) findViewById(R.id.title)).setText(getString(R.string.authorization_login_title_logout));
    }

    /**
     * Replaces the content view with the full authorization layout and builds a CommonTitleBar
     * into the inherited mTitleBar. Fills in the app icon and name, and makes the presenter the
     * confirm button's click handler. Only the values of accessIntros are shown, in the map's
     * iteration order, and the whole tips section stays hidden when accessIntros is null.
     */
    private void lazyInitView(AuthResult loginCacheAuthResult) {
        this.mLoginCacheAuthResult = loginCacheAuthResult;

        setContentView(R.layout.activity_authenticator_temp);
        mTitleBar = new CommonTitleBar(this);
        mTitleBar.setCenterLabel(R.string.authorization_title);
        mTitleBar.setTopTitleBarClickListener(this);

        ImageView appIcon = ((ImageView) findViewById(R.id.app_icon));
        ImageLoaderManager.getInstance().displayImageWithDefaults(loginCacheAuthResult.appIcon, 0, 0, 0, true, appIcon, null);

        ((TextView) findViewById(R.id.app_name)).setText(loginCacheAuthResult.appName);

        mConfirmButton = (Button) findViewById(R.id.bt_confirm);
        mConfirmButton.setOnClickListener(mPresenter);

        mLoadingView = (RotateImageView) findViewById(R.id.process);

        if (loginCacheAuthResult.accessIntros != null) {
            ArrayList<String> items = new ArrayList<String>();
            Iterator<String> it = loginCacheAuthResult.accessIntros.values().iterator();
            while (it.hasNext()) {
                items.add(TIP_ITEM_PREFIX
                        + it.next());
            }
            showAuthorityTips(new ArrayList<String>(items));
        }
    }

    private void showAuthorityTips(ArrayList<String> items) {
        // The tips header and list are revealed only here, when there is at least an intros map to
        // show.
        findViewById(R.id.tips).setVisibility(View.VISIBLE);
        ListView tipListView = (ListView) findViewById(R.id.tip_list);
        tipListView.setVisibility(View.VISIBLE);
        tipListView.setAdapter(new ArrayAdapter<String>(this, R.layout.list_item_tips, items));
    }

    @Override
    public void startProgress(int type) {
        // Hides the confirm button and disables the account list so no second choice can be made
        // while work is running. stopProgress undoes these steps in reverse order.
        mConfirmButton.setVisibility(View.INVISIBLE);
        mListView.setEnabled(false);
        mLoadingView.startRotate();
    }

    @Override
    public void stopProgress(int type) {
        mLoadingView.stopRotate();
        mListView.setEnabled(true);
        mConfirmButton.setVisibility(View.VISIBLE);
    }

    /**
     * The logger depends on login state. Logged-in users go through the multi-field logger, and
     * others through NetdiskStatisticsLog with "mtj_"-prefixed names. Each path logs an overall
     * event followed by a per-package event.
     */
    private void statistics() {
        if (AccountUtils.getInstance().isLogin()) {
            NetdiskStatisticsLogForMutilFields.getInstance().log(
                    "open_authenticator_activity_click_back_all");
            NetdiskStatisticsLogForMutilFields.getInstance().log(
                    "open_authenticator_activity_click_back",
                    mParameters.appInfo.packageName);
        } else {
            NetdiskStatisticsLog.logEvent("mtj_open_authenticator_activity_click_back_all");
            NetdiskStatisticsLog.logEventWithValue("mtj_open_authenticator_activity_click_back",
                    mParameters.appInfo.packageName);
        }
    }

    private void statisticsLogin() {
        // Login entry is always logged through NetdiskStatisticsLog, whatever the login state.
        NetdiskStatisticsLog.logEvent("mtj_open_enter_login_activity_all");
        NetdiskStatisticsLog.logEventWithValue("mtj_open_enter_login_activity",
                mParameters.appInfo.packageName);
    }

    private void statisticsShowAccount() {
        if (AccountUtils.getInstance().isLogin()) {
            NetdiskStatisticsLogForMutilFields.getInstance().log(
                    "open_authenticator_activity_show_all");
            NetdiskStatisticsLogForMutilFields.getInstance().log(
                    "open_authenticator_activity_show",
                    mParameters.appInfo.packageName);
        } else {
            NetdiskStatisticsLog.logEvent("mtj_open_authenticator_activity_show_all");
            NetdiskStatisticsLog.logEventWithValue("mtj_open_authenticator_activity_show",
                    mParameters.appInfo.packageName);
        }
    }

    /**
     * The title joins the alert title to this app's own label resource. Dismissing the dialog runs
     * AlertDismissListener with the given activity.
     */
    static void popupAlertDialog(final Activity activity) {
        Resources resource = activity.getResources();
        String title = resource.getString(R.string.authorization_alert_title)
                + resource.getString(activity.getApplicationInfo().labelRes);
        String message = resource.getString(R.string.authorization_alert_message);
        String ok = resource.getString(R.string.final_OK);
        Dialog dialog = new DialogHelper().createSimpleDialog(
                activity, title, message, ok);
        dialog.setOnDismissListener(new AlertDismissListener(activity));
        dialog.show();
    }

    static void killMyself(Context context) {
        // The home screen is started first so the user lands on the launcher before this process
        // is killed. Nothing after killProcess runs.
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_HOME);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivity(intent);
        Process.killProcess(Process.myPid());
    }
}
