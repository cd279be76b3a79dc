/*
 * Lock screen that asks for a numeric code before the app can be used. Digits from the numeric
 * keyboard go into a NumericEditText, and when it reports a finished input, handleInputFinish
 * checks it with AccountUtils.checkWeakPass if a uid exists and isSvip is true; otherwise it logs
 * the user out. A static retry counter, shared by all instances, counts down wrong entries; when
 * it runs out, the lock is disabled and the user is logged out. A correct code or a logout resets
 * the counter. Back and cancel only move the task to the background, so those keys do not close
 * the screen.
 */
package com.baidu.netdisA.ui.account;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.baidu.netdisA.BaseActivity;
import com.baidu.netdisA.R;
import com.baidu.netdisA.account.AccountSwitcher;
import com.baidu.netdisA.account.AccountUtils;
import com.baidu.netdisA.kernel.storage.config.PersonalConfigStore;
import com.baidu.netdisA.statistics.NetdiskStatisticsLog;
import com.baidu.netdisA.ui.manager.DialogHelper;
import com.baidu.netdisA.ui.widget.NumericEditText;
import com.baidu.netdisA.ui.widget.NumericEditText;
import com.baidu.netdisA.ui.widget.NumericKeyboard;
import com.baidu.netdisA.ui.widget.NumericKeyboard;
import com.baidu.netdisA.ui.widget.titlebar.CommonTitleBar;
import com.baidu.netdisA.ui.widget.titlebar.ICommonTitleBarClickListener;
import com.baidu.netdisA.util.ToastHelper;

public class VerifyCodedLockActivity extends BaseActivity implements
        NumericEditText.OnNumericEditTextListener, NumericKeyboard.OnNumericKeyboardListener,
        ICommonTitleBarClickListener {

    /**
     * With 4, the fifth wrong code in a row disables the lock.
     */
    public static final int MAX_RETRY_TIMES = 4;

    private static final String TAG = "VerifyCodedLockActivity";

    /**
     * Because this is static, the remaining count survives leaving and reopening this screen
     * within the process. It is reset to MAX_RETRY_TIMES on a correct code and in
     * logoutAndInitErrorTimes.
     */
    private static int sRetryTimes = MAX_RETRY_TIMES;

    private View mInputRl;

    /**
     * 数字键盘
     */
    private NumericKeyboard mKeyboard;

    /**
     * 数字显示占位符
     */
    private NumericEditText mNumericEditText;

    /**
     * 输入锁屏密码提示文字
     */
    private TextView mPrompt;

    /**
     * 输入锁屏密码错误提示文字
     */
    private TextView mErrorPrompt;

    private Context mContext;

    /**
     * These static flags are set by other code through their setters. The forget flag drives the
     * right button in onResume and the greenChannel of the logout; the wap flag picks 1 or 0 for
     * exitApp.
     */
    private static boolean sIsShowForgetButton = true;

    private static boolean sIsStartAppFromWapPage = false;

    /**
     * Set in onResume, so only the first digit after each resume logs total_code_lock.
     */
    private boolean mIsNeedStatistics = false;

    private Activity mActivity;

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Swallows repeated MENU key events, such as those produced by holding the key down.
        if (event.getRepeatCount() > 0 && event.getKeyCode() == KeyEvent.KEYCODE_MENU) {
            return true;
        }
        return super.dispatchKeyEvent(event);
    }

    @Override
    public void onCancleClick() {
        // 屏蔽了返回键，使用home功能键退出。
        moveTaskToBack(true);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_numerickeyboard;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Assigned before super.onCreate, so they are already set if the base class calls back
        // into this activity while creating it.
        mContext = this;
        mActivity = this;
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initView() {

        if (mTitleBar == null) {
            mTitleBar = new CommonTitleBar(this);
        }
        mTitleBar.setTopTitleBarClickListener(this);
        // The back area is hidden and onBackButtonClicked is empty; the right label's visibility
        // is set in onResume from isShowForgetButton.
        mTitleBar.setBackLayoutVisible(false);
        mTitleBar.setCenterLabel(R.string.code_title);
        mTitleBar.setRightLabel(R.string.forget_the_code);

        mPrompt = (TextView) findViewById(R.id.code_prompt);
        mErrorPrompt = (TextView) findViewById(R.id.code_error_prompt);

        mInputRl = (View) findViewById(R.id.input_rl);

        if (mKeyboard == null) {
            mKeyboard = new NumericKeyboard(this);
        }
        mKeyboard.setOnNumericKeyboardListener(this);

        if (mNumericEditText == null) {
            mNumericEditText = new NumericEditText(this);
            mNumericEditText.setOnNumericEditTextListener(this);
        }
        CodedLockManagerkActivity.startmInputAnimation(mInputRl, this);

    }

    @Override
    public void onNumericClick(int value) {
        // Any new digit hides the previous error text.
        mErrorPrompt.setVisibility(View.INVISIBLE);
        if (mIsNeedStatistics) {
            NetdiskStatisticsLog.logEvent("total_code_lock");
            mIsNeedStatistics = false;
        }
        mNumericEditText.onNumericClick(value);
    }

    @Override
    public void onNumericEditTextFinish(String input) {
        handleInputFinish(input);
    }

    private void handleInputFinish(String input) {
        // A null input is ignored and leaves the screen unchanged.
        if (input != null) {

            String uid = AccountUtils.getInstance().getUid();

            boolean isSvip = AccountUtils.getInstance().isSvip();

            // The code is checked only for a logged-in user with a lock code. Anyone else is logged
            // out and the lock closes.
            if (!TextUtils.isEmpty(uid) && isSvip) {

                boolean result = AccountUtils.getInstance().checkWeakPass(String.valueOf(input));
                if (result) {
                    // A correct code restores the full retry count and stores true for
                    // is_inputpassword_correct.
                    sRetryTimes = MAX_RETRY_TIMES;
                    finish();
                    saveInputPassWorStatus(true);
                } else {

                    new StringBuilder("handleInputFinish:sRetryTimes::").append(sRetryTimes);

                    // 倒数第二次输入错误提示
                    if (sRetryTimes == MAX_RETRY_TIMES - 3) {
                        // Traced from 4, wrong codes show counts 4, 3, 2 and 1, decrementing each
                        // time. This dialog appears on the fourth wrong code, when the counter is
                        // 1, and the fifth wrong code, at 0, disables the lock.
                        DialogHelper helper = new DialogHelper();
                        helper.createSimpleDialog(this, getString(R.string.tip_title), getString(R.string.error_prompt2),
                                getString(R.string.sure));
                    }

                    // At 0 the lock is disabled, its flag is cleared and the user is logged
                    // out.
                    if (sRetryTimes == 0) {
                        setLockpasswordDisabled(mActivity);
                        finish();
                    } else {
                        mNumericEditText.clear();
                        mPrompt.setText(R.string.code_error);
                        mErrorPrompt.setVisibility(View.VISIBLE);
                        // The count shown is the value before decrementing, so the first wrong
                        // code shows 4.
                        String errorInfo = String.format(getResources().getString(R.string.error_prompt), sRetryTimes);
                        mErrorPrompt.setText(errorInfo);
                        sRetryTimes--;
                        CodedLockManagerkActivity.showAnimation(mInputRl, this, true);
                    }
                }
            } else {
                ToastHelper.setAndShowLongToast(R.string.permissionforcodedlocklost);
                logoutAndInitErrorTimes(mActivity, true);
                finish();
            }


        }
    }

    /**
     * Saves the code status as not correct and clears the lock's flag before logging out. The
     * forget-button flag is passed through as greenChannel.
     */
    static void setLockpasswordDisabled(Activity activity) {
        saveInputPassWorStatus(false);
        AccountUtils.getInstance().setVip(false);
        logoutAndInitErrorTimes(activity, isShowForgetButton());
    }

    public static boolean isShowForgetButton() {
        return sIsShowForgetButton;
    }

    public static void setIsShowForgetButton(boolean isShowForgetButton) {
        sIsShowForgetButton = isShowForgetButton;
    }

    public static boolean isStartAppFromWapPage() {
        return sIsStartAppFromWapPage;
    }

    public static void setStartAppFromWapPage(boolean isStartAppFromWapPage) {
        sIsStartAppFromWapPage = isStartAppFromWapPage;
    }

    /**
     * 复用了点击<忘记密码>按钮出现的弹出框界面
     */
    public static void showTowButtonDialog(Activity activity, Context context, int titleId, int messageId,
                                           int confirmBtnId) {
        DialogHelper helper = new DialogHelper();
        // The dialog has a confirm button from confirmBtnId and a cancel button. Button handling
        // is left to LockPasswordDisableListener, which receives the dialog and the activity.
        Dialog dialog = helper.createConfirmDialogFromRes(activity, titleId, messageId, confirmBtnId, R.string.cancel);
        helper.setListener(new LockPasswordDisableListener(dialog, activity));
    }

    /**
     * 退出应用并且初始化重登陆参数
     */
    private static void logoutAndInitErrorTimes(Activity activity, boolean greenChannel) {
        // Resetting both counters after exitApp lets the next lock session start with full
        // retries.
        AccountSwitcher.exitApp(activity, greenChannel, isStartAppFromWapPage() ? 1 : 0);
        sRetryTimes = MAX_RETRY_TIMES;
        CodedLockManagerkActivity.initTimes();

    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replacing the stored intent makes later getIntent calls see the newest launch.
        setIntent(intent);
    }

    @Override
    protected void onResume() {
        mIsNeedStatistics = true;
        super.onResume();
        // This is read on every resume, so a change to the forget flag made while the screen was
        // hidden shows up on return.
        mTitleBar.setRightLayoutVisible(isShowForgetButton());
    }

    @Override
    protected void onDestroy() {
        mIsNeedStatistics = false;
        super.onDestroy();
    }

    @Override
    public void onDeleteClick() {
        mNumericEditText.onDeleteClick();
    }

    @Override
    public void onRightButtonClicked() {
        showTowButtonDialog(mActivity, mContext, R.string.tip_title, R.string.lockpassword_notclamp_detail,
                R.string.confirm);
    }

    @Override
    public void onBackButtonClicked() {

    }

    private static void saveInputPassWorStatus(boolean value) {
        PersonalConfigStore.getInstance().putBoolean("is_inputpassword_correct", value);
        PersonalConfigStore.getInstance().apply();
    }

    @Override
    public void onBackPressed() {
        // don't call super.onBackPressed();
        moveTaskToBack(true);
    }
}
