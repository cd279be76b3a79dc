/*
 * Screen that another app launches to get authorization from a netdisk account. onCreate starts
 * certificate verification. Its callback either shows a dialog that ends the process, or creates
 * the AuthenticatorPresenter and hands it the intent. The presenter then drives the screen through
 * IAuthenticatorView: it inflates the layout via one of the show...View methods, shows the account
 * list, toggles progress or opens login. Results from login and other screens return through
 * onActivityResult and are routed by the presenter.
 */
package com.baidu.netdisA.ui.launch;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Process;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.bdcvf.CertVerifier;
import com.baidu.netdisA.BaseActivity;
import com.baidu.netdisA.R;
import com.baidu.netdisA.account.AccountUtils;
import com.baidu.netdisA.open.model.AuthResult;
import com.baidu.netdisA.statistics.NetdiskStatisticsLog;
import com.baidu.netdisA.statistics.NetdiskStatisticsLogForMutilFields;
import com.baidu.netdisA.ui.QuickSettingExtra;
import com.baidu.netdisA.ui.account.LoginRegisterActivity;
import com.baidu.netdisA.ui.manager.DialogHelper;
import com.baidu.netdisA.ui.open.IAuthenticatorView;
import com.baidu.netdisA.ui.permission.BatteryOptimizationHelper;
import com.baidu.netdisA.ui.widget.RotateImageView;
import com.baidu.netdisA.ui.widget.titlebar.CommonTitleBar;
import com.baidu.netdisA.ui.widget.titlebar.ICommonTitleBarClickListener;

public class AuthenticatorActivity
        extends BaseActivity
        implements IAuthenticatorView, ICommonTitleBarClickListener {

    /**
     * Request code used when starting the login screen, and matched again in onActivityResult.
     */
    @SuppressWarnings("UnusedDeclaration")
    private static final int CODE_CHANGE_ACCOUNT = 0;

    /* BEGIN: layout */

    private Button mConfirmButton;

    private ListView mListView;

    private RotateImageView mLoadingView;

    /* END: layout */

    AuthenticatorPresenter mPresenter;

    /**
     * Starts the home screen with CLEAR_TOP, then kills this process. The home intent must be sent
     * first because nothing in this process runs after killProcess.
     */
    static void killMyself(final Context context) {
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_HOME);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivity(intent);
        Process.killProcess(Process.myPid());
    }

    /**
     * Sets the real content view, title bar and confirm button. Button clicks go to mPresenter,
     * which is already assigned because the presenter only reaches this from handleIntent.
     */
    private void lazyInitView() {
        super.setContentView(R.layout.layout_authenticator);

        mTitleBar = new CommonTitleBar(this);
        mTitleBar.setCenterLabel(R.string.authenticator_title);
        mTitleBar.setTopTitleBarClickListener(this);

        mConfirmButton = (Button) findViewById(R.id.confirm_button);
        mConfirmButton.setOnClickListener(mPresenter);

        mLoadingView = (RotateImageView) findViewById(R.id.loading_image);
    }

    @Override
    protected int getLayoutId() {
        // No layout is given here; lazyInitView sets the content view once the presenter decides
        // what to show.
        return 0;
    }

    @Override
    protected void initView() {

    }

    @Override
    public void login(QuickSettingExtra quickSettingExtra, AuthResult authResult) {
        LoginRegisterActivity.startActivityForResult(this,
                CODE_CHANGE_ACCOUNT,
                quickSettingExtra);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case CODE_CHANGE_ACCOUNT:
                // A successful login routes straight to the requested target with no quick
                // setting, so no album backup is triggered. A cancelled login closes the screen.
                if (Activity.RESULT_OK == resultCode) {
                    mPresenter.routeToTarget(null);
                } else {
                    finish();
                }
                break;
            case 1000:
                // 如果用户没有授予全部权限直接退出
                if (resultCode == Activity.RESULT_OK && data != null) {
                    // An absent flag reads as false and also closes the application. A non-OK
                    // result or null data does nothing.
                    boolean isGrantedAllPermission = data.getBooleanExtra("key_all_permission_granted", false);
                    if (!isGrantedAllPermission) {
                        BaseActivity.closeApplication();
                    }
                }
                break;
            case 1111:
                // For this request code only an OK result continues to the target; other results
                // leave the screen open.
                if (Activity.RESULT_OK == resultCode) {
                    mPresenter.routeToTarget(null);
                }
                break;
        }
    }

    @Override
    public void onBackButtonClicked() {
        // Records a back-click counter keyed by the launching package. It uses the multi-field log
        // when logged in and the plain log otherwise. Any exception is swallowed so finish always
        // runs.
        try {
            String srcPackage = getIntent().getStringExtra("com.baidu.netdisA.extra.PACKAGE");
            if (!TextUtils.isEmpty(srcPackage)) {
                if (AccountUtils.getInstance().isLogin()) {
                    NetdiskStatisticsLogForMutilFields.getInstance()
                            .updateCount("launch_authenticator_activity_click_back", srcPackage);
                } else {
                    NetdiskStatisticsLog.updateCount("mtj_launch_authenticator_activity_click_back", srcPackage);
                }

            }
        } catch (Exception e) {
            // do nothing
        }
        finish();
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The presenter is not created here. It is created only in CertVerifyCallback.__, so until
        // then mPresenter is null.
        CertVerifier.getInstance().verify(
                AuthenticatorActivity.this,
                new CertVerifyCallback(AuthenticatorActivity.this));

        new BatteryOptimizationHelper(this).requestDefaultPermissions();
    }

    @Override
    public void onRightButtonClicked() {

    }

    @Override
    public void showAccountList(final ListAdapter adapter) {
        // The list is looked up here rather than in lazyInitView. startProgress and stopProgress
        // use this field, so showAccountList must have run before them.
        mListView = (ListView) findViewById(R.id.account_list);

        mListView.setItemsCanFocus(false);
        mListView.setAdapter(adapter);
        // Item clicks only move the selection; authorization starts from the confirm button.
        mListView.setOnItemClickListener(mPresenter);
    }

    @Override
    public void showNetdiskAccountLoginView(AuthResult authResult) {
        // This method and the logout variant both inflate the layout and differ only in the prompt
        // text. authResult is not used.
        lazyInitView();
        TextView view = (TextView) findViewById(R.id.prompt_message);
        view.setText(getString(R.string.authenticator_login_title));
    }

    @Override
    public void showNetdiskAccountLogoutView(AuthResult authResult) {
        lazyInitView();
        TextView view = (TextView) findViewById(R.id.prompt_message);
        view.setText(getString(R.string.authenticator_logout_title));
    }

    @Override
    public void startProgress(int flag) {
        // Hides the confirm button and disables the list, so no second authorization can be
        // started while one is running.
        mConfirmButton.setVisibility(View.INVISIBLE);
        mListView.setEnabled(false);

        mLoadingView.startRotate();
    }

    @Override
    public void stopProgress(int flag) {
        mLoadingView.stopRotate();
        mListView.setEnabled(true);
        mConfirmButton.setVisibility(View.VISIBLE);
    }

    @Override
    public Activity getActivity() {
        return this;
    }

    /**
     * Builds a one-button dialog whose title joins a fixed string with this app's label.
     * Dismissing it by any means kills the process through ExitOnDismissListener.
     */
    public static void popupAlertDialog(Activity activity) {
        DialogHelper dialogHelper = new DialogHelper();
        String title = activity.getResources().getString(R.string.signature_lose_first_part)
                + activity.getResources().getString(activity.getApplicationInfo().labelRes);
        String content = activity.getResources().getString(R.string.quit_app);
        String btnText = activity.getResources().getString(R.string.ok);
        Dialog dialog =
                dialogHelper.createSimpleDialog(activity, title, content, btnText);
        dialog.setOnDismissListener(new ExitOnDismissListener(activity));
        dialog.show();
    }
}
