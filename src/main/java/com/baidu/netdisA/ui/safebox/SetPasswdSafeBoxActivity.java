/*
 * Screen where the user sets the safe box password by typing it twice, with each field capped at
 * 16 bytes. On confirm the entries are checked, a loading dialog is shown and
 * SafeBoxScheduler.scheduleInit is called with the password. InitPasswdResultReceiver then closes
 * the dialog and either finishes with a success extra or reports the error.
 */
package com.baidu.netdisA.ui.safebox;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.Button;

import com.baidu.netdisA.BaseActivity;
import com.baidu.netdisA.R;
import com.baidu.netdisA.base.service.ServiceHelper;
import com.baidu.netdisA.base.service.ServiceParams;
import com.baidu.netdisA.kernel.net.exception.RemoteExceptionInfo;
import com.baidu.netdisA.kernel.util.WeakRefResultReceiver;
import com.baidu.netdisA.safebox.network.SafeBoxScheduler;
import com.baidu.netdisA.ui.account.AccountErrorHandler;
import com.baidu.netdisA.ui.widget.LoadingDialog;
import com.baidu.netdisA.ui.widget.titlebar.CommonTitleBar;
import com.baidu.netdisA.ui.widget.titlebar.ICommonTitleBarClickListener;
import com.baidu.netdisA.util.ToastHelper;

/**
 * 安全密码设置页
 */
public class SetPasswdSafeBoxActivity extends BaseActivity implements
    View.OnClickListener, ICommonTitleBarClickListener {
    private static final String TAG = "SetPasswdSafeBoxActivity";

    /**
     * Loading dialog shown while the init request runs; replaced on each confirm and dismissed in
     * onDestroy.
     */
    private Dialog mProgressDialog;

    PasswordEditText mInputPasswordEdit;
    PasswordEditText mConfirmPasswordEdit;
    Button mConfirmBtn;

    /**
     * Created together with the activity on the main thread, so its Handler delivers results
     * there; the same receiver goes with every init request.
     */
    private final InitPasswdResultReceiver mResultReceiver = new InitPasswdResultReceiver(this,
            new Handler());

    /**
     * Delivers the init result to the activity held by WeakRefResultReceiver; results that arrive
     * for a finishing activity are ignored.
     */
    static class InitPasswdResultReceiver extends WeakRefResultReceiver<SetPasswdSafeBoxActivity> {
        InitPasswdResultReceiver(SetPasswdSafeBoxActivity sPSBA, Handler handler) {
            super(sPSBA, handler);
        }

        @Override
        protected void onResult(@NonNull SetPasswdSafeBoxActivity sPSBA, int resultCode,
                                Bundle resultData) {
            if (sPSBA.isFinishing()) {
                return;
            }

            // The dialog is dismissed before branching, so it closes for success, failure and
            // unknown codes alike.
            sPSBA.dismissProgressDialog();
            switch (resultCode) {
                // Result code 1 is treated as success: the caller gets RESULT_OK with
                // EXTRA_SET_PASSWORD_SUCCESS set to true.
                case 1:
                    ToastHelper.showLongToast(R.string.safebox_set_password_done);
                    Intent intent = new Intent();
                    intent.putExtra(EXTRA_SET_PASSWORD_SUCCESS, true);
                    sPSBA.setResult(Activity.RESULT_OK, intent);
                    sPSBA.finish();
                    break;

                // Code 2 is failure. Network errors get their own toast; otherwise the error code
                // goes to the safe box, account and remote handlers in that order, and the generic
                // failure toast shows only if none handles it.
                case 2:
                    if (ServiceHelper.hasNetworkError(resultData)) {
                        ToastHelper.showLongToast(R.string.privacy_no_network);
                        return;
                    }

                    if (resultData.containsKey("com.baidu.netdisA.ERROR")) {
                        int errorCode = resultData.getInt("com.baidu.netdisA.ERROR");
                        // getParcelable returns null when the bundle has no error info, and that
                        // value is passed to handleRemoteError unchanged.
                        RemoteExceptionInfo errorInfo =
                                resultData.getParcelable("com.baidu.netdisA.ERROR_INFO");

                        if (!SafeBoxErrorHelper.handleErrorCode(sPSBA, errorCode)
                                && !new AccountErrorHandler().handleAccountError(sPSBA, errorCode)
                                && !new AccountErrorHandler().handleRemoteError(sPSBA, errorInfo)) {
                            ToastHelper.showLongToast(R.string.safebox_set_password_failed);
                        }
                    } else {
                        ToastHelper.showLongToast(R.string.safebox_set_password_failed);
                    }
                    break;

                default:
                    break;
            }
        }
    }

    public static final int START_SET_PASSWORD_ACTIVITY_REQUEST_CODE = 1000;
    /**
     * Result extra that is set to true only after a successful password setup.
     */
    public static final String EXTRA_SET_PASSWORD_SUCCESS = "extra_set_password_success";

    /**
     * Starts the screen without asking for a result, so no caller receives the success extra.
     */
    public static void startSetPasswdSafeBoxActivity(Context context) {
        Intent intent = new Intent(context, SetPasswdSafeBoxActivity.class);
        context.startActivity(intent);
    }

    public static void startSetPasswdSafeBoxActivity(Activity activity, int requestCode) {
        Intent intent = new Intent(activity, SetPasswdSafeBoxActivity.class);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Requested before super.onCreate because Android rejects window features requested after
        // content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_set_passwd_safe_box;
    }

    @Override
    protected void initView() {
        if (mTitleBar == null) {
            mTitleBar = new CommonTitleBar(this);
        }
        mTitleBar.setCenterLabel(R.string.safebox_set_password_title);
        mTitleBar.setTopTitleBarClickListener(this);

        mConfirmBtn = (Button) findViewById(R.id.btn_ok);
        mConfirmBtn.setOnClickListener(this);

        mInputPasswordEdit = (PasswordEditText) findViewById(R.id.passwd_edit_input);
        mInputPasswordEdit.getEditText().setMaxByteLength(16);
        mInputPasswordEdit.setTextHint(R.string.safebox_password_hint);

        mInputPasswordEdit.showPasswdInfo(R.string.safebox_password_rule);
        mInputPasswordEdit.setEditTextWatcher(new InputPasswordWatcher(this));

        mConfirmPasswordEdit = (PasswordEditText) findViewById(R.id.confirm_password_edit);
        mConfirmPasswordEdit.getEditText().setMaxByteLength(16);
        mConfirmPasswordEdit.setTextHint(R.string.safebox_confirm_hint);
        mConfirmPasswordEdit.showPasswdInfo(R.string.safebox_password_info);
        mConfirmPasswordEdit.setEditTextWatcher(new ConfirmPasswordWatcher(this));
        mConfirmPasswordEdit.setActionDoneListener(new ConfirmPasswordDoneListener(this));

        // Focus and keyboard go to the first field so typing can start at once.
        mInputPasswordEdit.getEditText().requestFocus();
        mInputPasswordEdit.showKeyBoard();

        // Sets the button's initial state, which stays disabled while either field is empty.
        changeConfirmBtnStatus();
    }

    @Override
    public void onBackButtonClicked() {
        // Hides the keyboard of whichever field has focus before leaving; the confirm field is
        // checked first.
        if (mConfirmPasswordEdit != null && mConfirmPasswordEdit.hasFocus()) {
            mConfirmPasswordEdit.hideKeyBoard();
        } else if (mInputPasswordEdit != null && mInputPasswordEdit.hasFocus()) {
            mInputPasswordEdit.hideKeyBoard();
        }

        finish();
    }

    @Override
    public void onRightButtonClicked() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_ok:
                confirmPassword();
                break;
        }
    }

    /**
     * Enables the button only when both fields are non-empty; whether they match is checked later
     * in checkPassword.
     */
    private void changeConfirmBtnStatus() {
        if (TextUtils.isEmpty(mInputPasswordEdit.getPassWord())
                || TextUtils.isEmpty(mConfirmPasswordEdit.getPassWord())) {
            mConfirmBtn.setEnabled(false);
        } else {
            mConfirmBtn.setEnabled(true);
        }
    }

    /**
     * Runs only after checkPassword passes; the first field's text is sent, since both fields are
     * equal at that point.
     */
    final void confirmPassword() {
        if (checkPassword()) {
            showProgressDialog(R.string.safebox_setting_password);
            String password = mInputPasswordEdit.getPassWord();
            SafeBoxScheduler.scheduleInit(new ServiceParams(this, mResultReceiver), password);
        }
    }

    /**
     * Returns true only if a showing dialog was dismissed; nothing is done once the activity is
     * finishing.
     */
    final boolean dismissProgressDialog() {
        if (mProgressDialog != null && mProgressDialog.isShowing() && !isFinishing()) {
            mProgressDialog.dismiss();
            return true;
        }

        return false;
    }

    /**
     * Checks in order for an empty first field, an empty confirm field, then a mismatch, showing
     * one toast for the first failure. For example, "abc" and "abd" pass both empty checks and
     * fail the match, so the not-match toast appears.
     */
    private boolean checkPassword() {
        String password1 = mInputPasswordEdit.getPassWord();
        String password2 = mConfirmPasswordEdit.getPassWord();

        if (TextUtils.isEmpty(password1)) {
            ToastHelper.showLongToast(R.string.safebox_password_empty);
            return false;
        }

        if (TextUtils.isEmpty(password2)) {
            ToastHelper.showLongToast(R.string.safebox_confirm_password_empty);
            return false;
        }

        if (!password2.equals(password1)) {
            ToastHelper.showLongToast(R.string.safebox_password_not_match);
            return false;
        }

        return true;
    }

    private void showProgressDialog(int msg) {
        mProgressDialog = LoadingDialog.show(this, msg);
        mProgressDialog.setOnKeyListener(new SetPasswdKeyListener(this));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Dismisses a dialog still open at destruction so its window is not left attached.
        if (mProgressDialog != null) {
            mProgressDialog.dismiss();
            mProgressDialog = null;
        }
    }
}
