/*
 * Screen that unlocks the safe box with its password. Creating it stores safe_box_lock as true in
 * the personal config. The confirm button follows whether the field has text, and confirming sends
 * the password through SafeBoxScheduler.scheduleUnlock. UnlockResultReceiver then asks for a
 * verification code, opens MySafeBoxActivity and finishes, or reports the error through the same
 * handler chain as the password setup screen.
 */
package com.baidu.netdisA.ui.safebox;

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
import com.baidu.netdisA.R;
import com.baidu.netdisA.base.service.ServiceHelper;
import com.baidu.netdisA.base.service.ServiceParams;
import com.baidu.netdisA.kernel.net.exception.RemoteExceptionInfo;
import com.baidu.netdisA.kernel.storage.config.PersonalConfigStore;
import com.baidu.netdisA.kernel.util.WeakRefResultReceiver;
import com.baidu.netdisA.safebox.network.SafeBoxScheduler;
import com.baidu.netdisA.safebox.network.mode.UnLockSafeBoxResponse;
import com.baidu.netdisA.statistics.NetdiskStatisticsLogForMutilFields;
import com.baidu.netdisA.ui.account.AccountErrorHandler;
import com.baidu.netdisA.ui.cloudp2p.VerifyCodeDialog;
import com.baidu.netdisA.ui.widget.LoadingDialog;
import com.baidu.netdisA.ui.widget.titlebar.CommonTitleBar;
import com.baidu.netdisA.ui.widget.titlebar.ICommonTitleBarClickListener;
import com.baidu.netdisA.util.ToastHelper;
import com.baidu.netdisA.widget.LengthLimitedEditText;

/**
 * 保险箱解锁页
 */
public class UnlockSafeBoxActivity extends BaseActivity implements View.OnClickListener,
        ICommonTitleBarClickListener, LengthLimitedEditText.EditTextWatcher {
    private static final String TAG = "UnlockSafeBoxActivity";

    PasswordEditText mPasswordEditText;
    private TextView mForgetTextView;
    private Button mConfirmBtn;
    /**
     * Loading dialog for the unlock request; replaced on each attempt and dismissed in onDestroy.
     */
    private Dialog mProgressDialog;

    /**
     * Built with the activity on the main thread, so its Handler delivers results there.
     */
    final UnlockResultReceiver mResultReceiver = new UnlockResultReceiver(this,
            new Handler());

    static class UnlockResultReceiver extends WeakRefResultReceiver<UnlockSafeBoxActivity> {

        public UnlockResultReceiver(UnlockSafeBoxActivity unlockSafeBoxActivity,
                Handler handler) {
            super(unlockSafeBoxActivity, handler);
        }

        @Override
        protected void onResult(@NonNull UnlockSafeBoxActivity unlockSafeBoxActivity,
                int resultCode, Bundle resultData) {
            if (unlockSafeBoxActivity == null || unlockSafeBoxActivity.isFinishing()) {
                return;
            }

            // The dialog closes before branching, for every result code.
            unlockSafeBoxActivity.dismissProgressDialog();
            switch (resultCode) {
                // Code 1 means the request succeeded. If the response reports needVcode, the
                // verification dialog is shown with the response's errNoCaptcha; otherwise the
                // safe box list opens and this screen finishes. A null response counts as
                // unlocked.
                case 1:
                    UnLockSafeBoxResponse response = resultData.getParcelable("com.baidu.netdisA.RESULT");
                    if (response != null && response.needVcode()) {
                        unlockSafeBoxActivity.showVCodeDialog(response.errNoCaptcha);
                    } else {
                        Intent intentBack =
                                new Intent(unlockSafeBoxActivity, MySafeBoxActivity.class);
                        unlockSafeBoxActivity.startActivity(intentBack);

                        unlockSafeBoxActivity.finish();
                    }
                    break;

                // Code 2 means failure. Network errors get their own toast; otherwise the safe
                // box, account and remote handlers are tried in order, and the unlock-failed toast
                // shows only if none handles it. With code 27, SafeBoxErrorHelper finishes this
                // screen with the invalid-token extra, because it is not MySafeBoxActivity.
                case 2:
                    if (ServiceHelper.hasNetworkError(resultData)) {
                        ToastHelper.showLongToast(R.string.privacy_no_network);
                        return;
                    }

                    if (resultData.containsKey("com.baidu.netdisA.ERROR")) {
                        int errorCode = resultData.getInt("com.baidu.netdisA.ERROR");
                        RemoteExceptionInfo errorInfo =
                                resultData.getParcelable("com.baidu.netdisA.ERROR_INFO");


                        if (!SafeBoxErrorHelper.handleErrorCode(unlockSafeBoxActivity, errorCode)
                                && !new AccountErrorHandler().handleAccountError(unlockSafeBoxActivity, errorCode)
                                && !new AccountErrorHandler().handleRemoteError(unlockSafeBoxActivity, errorInfo)) {
                            ToastHelper.showLongToast(R.string.safebox_unlock_failed);
                        }
                    } else {
                        ToastHelper.showLongToast(R.string.safebox_unlock_failed);
                    }
                    break;

                default:
                    break;
            }
        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        // The flag is stored and applied each time this screen is created, before the user enters
        // anything.
        PersonalConfigStore.getInstance().putBoolean("safe_box_lock", true);
        PersonalConfigStore.getInstance().apply();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_unlock_safe_box;
    }

    @Override
    protected void initView() {
        if (mTitleBar == null) {
            mTitleBar = new CommonTitleBar(this);
        }
        mTitleBar.setCenterLabel(R.string.safebox_unlock_title);
        mTitleBar.setTopTitleBarClickListener(this);
        mConfirmBtn = (Button) findViewById(R.id.btn_ok);
        mConfirmBtn.setOnClickListener(this);
        mForgetTextView = (TextView) findViewById(R.id.tv_forget_passwd);
        mForgetTextView.setOnClickListener(this);

        // The cast requires this view to be a PasswordEditText; the activity itself watches its
        // text to switch the button on and off.
        mPasswordEditText = (PasswordEditText) findViewById(2131560003);
        mPasswordEditText.showKeyBoard();
        mPasswordEditText.setEditTextWatcher(this);
        mPasswordEditText.getEditText().setMaxByteLength(16);
        mPasswordEditText.setTextHint(R.string.safebox_unlock_hint);
        mPasswordEditText.setActionDoneListener(new UnlockDoneListener(this));

        // Disables the button when the field starts empty; afterTextChanged keeps it in step
        // afterwards.
        if (TextUtils.isEmpty(mPasswordEditText.getPassWord())) {
            mConfirmBtn.setEnabled(false);
        }
    }

    @Override
    public void onBackButtonClicked() {
        if (mPasswordEditText != null) {
            mPasswordEditText.hideKeyBoard();
        }
        finish();
    }

    @Override
    public void onRightButtonClicked() {
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_ok:
                openSafeBox();
                break;
            // Forgot-password hides the keyboard, opens ForgetPasswdSelectActivity and logs an
            // event; this screen is not finished, so it stays underneath.
            case R.id.tv_forget_passwd:
                if (mPasswordEditText != null) {
                    mPasswordEditText.hideKeyBoard();
                }
                Intent intent = new Intent(this, ForgetPasswdSelectActivity.class);
                startActivity(intent);
                NetdiskStatisticsLogForMutilFields.getInstance().logEvent(
                        "safe_box_forget_password_in_lock");
                break;
            default:
                break;
        }
    }


    @Override
    public void afterTextChanged(int length) {
        // Any positive length enables the button and 0 disables it, matching the emptiness check
        // in checkPassword.
        if (length > 0) {
            mConfirmBtn.setEnabled(true);
        } else {
            mConfirmBtn.setEnabled(false);
        }
    }

    @Override
    public void onTextOverLength() {
    }

    /**
     * Rejects only an empty field, with the empty-password toast; the field already caps its
     * length at 16 bytes.
     */
    private boolean checkPassword() {
        if (TextUtils.isEmpty(mPasswordEditText.getPassWord())) {
            ToastHelper.showLongToast(R.string.safebox_password_empty);
            return false;
        }

        return true;
    }

    /**
     * The first attempt sends no verification code, so both code arguments are null.
     */
    final void openSafeBox() {
        if (checkPassword()) {
            showProgressDialog(R.string.safebox_opening);
            String password = mPasswordEditText.getPassWord();
            String vCode = null;
            String vCodeString = null;
            SafeBoxScheduler.scheduleUnlock(new ServiceParams(this, mResultReceiver),
                    password, vCode, vCodeString);
        }
    }

    /**
     * Returns true only if a showing dialog was dismissed; a finishing activity is left untouched.
     */
    final boolean dismissProgressDialog() {
        if (mProgressDialog != null && mProgressDialog.isShowing() && !isFinishing()) {
            mProgressDialog.dismiss();
            return true;
        }

        return false;
    }

    final void showProgressDialog(int msg) {
        mProgressDialog = LoadingDialog.show(this, msg);
        // Key events while the dialog is up go to UnlockKeyListener.
        mProgressDialog.setOnKeyListener(new UnlockKeyListener(this));
    }

    /**
     * Opens the verification code dialog under the "sbox" tag, passing the captcha error number
     * from the unlock response and a VerifyCodeListener bound to this activity.
     */
    final void showVCodeDialog(int errno_captcha) {
        VerifyCodeDialog.show(this, R.string.vcode_dialog_title,
                R.string.safebox_vcode_title, errno_captcha, "sbox", new VerifyCodeListener(this));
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

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }
}
