/*
 * Runs the lock-code screens for setting, resetting and turning off the lock, chosen by the
 * SET_CODEDLOCK_TYPE extra. Digits from NumericKeyboard go into NumericEditText, which reports a
 * finished code to handleInputFinish; four-digit codes go to the init path (enter twice until both
 * match), the close path (check through AccountUtils.checkWeakPass) or the reset path (check the
 * old code, then the init path for the new one). Wrong checks count down static retry counters
 * shared by every instance, and running out calls forgetPassword, which calls setVip(false) and
 * exits the app.
 */
package com.baidu.netdisA.ui.account;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

import com.baidu.netdisA.BaseActivity;
import com.baidu.netdisA.R;
import com.baidu.netdisA.account.AccountSwitcher;
import com.baidu.netdisA.account.AccountUtils;
import com.baidu.netdisA.base.utils.HandlerBroadcaster;
import com.baidu.netdisA.statistics.NetdiskStatisticsLog;
import com.baidu.netdisA.ui.manager.DialogHelper;
import com.baidu.netdisA.ui.widget.NumericEditText;
import com.baidu.netdisA.ui.widget.NumericEditText;
import com.baidu.netdisA.ui.widget.NumericKeyboard;
import com.baidu.netdisA.ui.widget.NumericKeyboard;
import com.baidu.netdisA.ui.widget.titlebar.CommonTitleBar;
import com.baidu.netdisA.ui.widget.titlebar.ICommonTitleBarClickListener;
import com.baidu.netdisA.util.ToastHelper;

/**
 * 网盘加密
 */

public class CodedLockManagerkActivity extends BaseActivity implements NumericEditText.OnNumericEditTextListener, NumericKeyboard.OnNumericKeyboardListener, ICommonTitleBarClickListener  {
    private final String TAG = "CodedLockManagerkActivity";
    private Context mContext;
    private Activity mActivity;
    private TextView mPrompt;
    private TextView mErrorPrompt;
    private TextView mExplainPrompt;
    private View mInputRl;
    private NumericKeyboard mKeyboard;
    private NumericEditText mNumericEditText;
    /**
     * Mode from the launching intent, one of the INIT, RESET or CLOSE constants; it is set only in
     * onCreate.
     */
    private int mActivityType;

    /**
     * Step within reset mode: TYPE_RESET_CHECK while the old code is verified, TYPE_RESET_CHANGE
     * once it has passed. It is only set in reset mode and stays 0 otherwise.
     */
    private int mResetType;
    /**
     * First entry of a new code on the init path; empty means the next finished code is a first
     * entry, anything else is what the next code is compared with.
     */
    private String mCodeLock = "";

    public static final String SET_CODEDLOCK_TYPE = "SetCodedLockType";
    public static final int CODEDLOCK_MANAGER_TYPE_RESET = 0;
    public static final int CODEDLOCK_MANAGER_TYPE_INIT = 1;
    public static final int CODEDLOCK_MANAGER_TYPE_CLOSE = 2;
    public static final int TYPE_RESET_CHECK = 3;
    public static final int TYPE_RESET_CHANGE = 4;

    /**
     * Remaining wrong tries for the reset and close checks. Being static, they outlive a finished
     * activity and are restored to 4 only by initTimes.
     */
    private static int mRetryTimesResetLock = 4;
    private static int mRetryTimesCloseLock = 4;
    public static final int CODEDLOCK_FINISH = 0x447;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_coded_lock_managerk;
    }

    @Override
    protected void initView() {

        mPrompt = (TextView)findViewById(2131558719);
        mErrorPrompt = (TextView)findViewById(2131558721);
        mExplainPrompt = (TextView)findViewById(2131558722);
        mInputRl = findViewById(2131558720);
        startmInputAnimation(mInputRl, this);

        // initParam comes after the views are found because initTitle and the error prompt logic
        // use mPrompt, mErrorPrompt and mExplainPrompt.
        initParam();
    }

    protected void onCreate(Bundle savedInstanceState) {
        mContext = this;
        mActivity = this;
        // The launching intent must carry extras; getInt returns 0, which is reset mode, if
        // SET_CODEDLOCK_TYPE is missing from them.
        mActivityType = getIntent().getExtras().getInt(SET_CODEDLOCK_TYPE);

        // Reset begins by checking the current code.
        if(mActivityType == CODEDLOCK_MANAGER_TYPE_RESET){
            mResetType = TYPE_RESET_CHECK;
        }

        // Window features must be requested before super.onCreate, as Android refuses them once
        // content has been added.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
    }

    /**
     * The back key, the cancel key, both success paths and the out-of-tries path all leave through
     * here with this exit transition.
     */
    public void onBackButtonClicked() {
        finish();
        overridePendingTransition(2130968583, 2130968620);
    }

    @Override
    public void onNumericClick(int number) {
        // Typing a digit hides the last error message.
        mErrorPrompt.setVisibility(View.INVISIBLE);
       mNumericEditText.onNumericClick(number);
    }

    @Override
    public void onDeleteClick() {
        mNumericEditText.onDeleteClick();
    }

    @Override
    public void onCancleClick() {
        onBackButtonClicked();
    }

    @Override
    public void onNumericEditTextFinish(String code) {
        handleInputFinish(code);
    }

    @Override
    public void onRightButtonClicked() {
        // The title bar's right button gives up on the code and runs forgetPassword.
        forgetPassword();
    }

    private void initmNumericEditText() {
        // The edit text is created once, with this activity registered for its finish callback.
        if (null == mNumericEditText) {
            mNumericEditText = new NumericEditText(this);
            mNumericEditText.setOnNumericEditTextListener(this);
        }
    }

    private void initParam() {
        if (null == mTitleBar) {
            mTitleBar = new CommonTitleBar(this);
        }
        initTitle(mActivityType);
        mTitleBar.setTopTitleBarClickListener(this);

        if (null == mKeyboard) {
            mKeyboard = new NumericKeyboard(this);
        }
        mKeyboard.setOnNumericKeyboardListener(this);
        initmNumericEditText();

        // When the screen opens with fewer than 4 tries left from an earlier attempt, the count is
        // shown up front. freshErrorPrompt decrements after showing, so the +1 repeats the number
        // the last error showed: after one wrong try the counter is 3 and 4 is shown again.
        if (!mErrorPrompt.isShown()) {
            if (mActivityType==CODEDLOCK_MANAGER_TYPE_RESET && mRetryTimesResetLock < 4) {
                mErrorPrompt.setVisibility(View.VISIBLE);
                String errorStr = String.format(getResources().getString(R.string.coded_lock_wrong_try), (mRetryTimesResetLock +1));
                mErrorPrompt.setText(errorStr);
            }else if(mActivityType == CODEDLOCK_MANAGER_TYPE_CLOSE && mRetryTimesCloseLock < 4) {
                mErrorPrompt.setVisibility(View.VISIBLE);
                String errorStr = String.format(getResources().getString(R.string.coded_lock_wrong_try), (mRetryTimesCloseLock+1));
                mErrorPrompt.setText(errorStr);
            }
        }
    }

    private void handleInputFinish(String code) {
        int codeNum = code.length();
        // 验证密码和确认密码 位数 都为4位数
        if(4 == codeNum){
                switch (mActivityType) {
            case CODEDLOCK_MANAGER_TYPE_INIT:
                handleCodedLockInit(code, CODEDLOCK_MANAGER_TYPE_INIT);
                break;
            case CODEDLOCK_MANAGER_TYPE_RESET:
                handleCodedLockReset(code, CODEDLOCK_MANAGER_TYPE_RESET);
                break;
            case CODEDLOCK_MANAGER_TYPE_CLOSE:
                handleCodedLockClose(code, CODEDLOCK_MANAGER_TYPE_CLOSE);
                break;
                }
        }
    }

    private void handleCodedLockReset(String code, int type){
        // In TYPE_RESET_CHECK, or any other value, the code is verified like a close but with type
        // RESET, so success moves to the change step instead of turning the lock off; in
        // TYPE_RESET_CHANGE the right button is hidden and the code is taken as a new one.
        switch (mResetType) {
            default:
                handleCodedLockClose(code, type);
                break;
            case TYPE_RESET_CHANGE:
                mTitleBar.setRightLayoutVisible(false);
                handleCodedLockInit(code, type);
                break;


        }
    }

    /**
     * Two-entry confirmation of a new code. Example: a first 1234 is stored in mCodeLock and the
     * page is cleared; a second 1234 matches and is saved through setVipState, while a second 5678
     * empties mCodeLock and the entry, shakes the input and asks again, so the next code is once
     * more a first entry.
     */
    private void handleCodedLockInit(String code, int type) {
        if (null != mCodeLock && mCodeLock.equals("")) {
            mCodeLock = code;
            changePage(mCodeLock);
            showAnimation(mInputRl, this, false);
        } else if (null != mCodeLock && mCodeLock.equals(code)){
            // Reset only confirms; the init mode alone counts the event, shows the opened toast
            // and broadcasts 5001.
            if (type == CODEDLOCK_MANAGER_TYPE_RESET) {
                ToastHelper.setAndShowLongToast(R.string.coded_lock_reset_done);
            } else {
                NetdiskStatisticsLog.updateCount("open_code_lock");
                ToastHelper.setAndShowLongToast(R.string.coded_lock_opened);
                HandlerBroadcaster.broadcastFull(5001,0,0,null,null);
            }
            // The confirmed code is handed to setVipState before the screen closes.
            AccountUtils.getInstance().setVipState(mCodeLock);
            onBackButtonClicked();
        } else {
            mCodeLock = "";
            changePage(code);
            showAnimation(mInputRl, this, true);
            mNumericEditText.clear();
            mErrorPrompt.setVisibility(View.VISIBLE);
            if(mExplainPrompt.isShown()){
                mExplainPrompt.setVisibility(View.INVISIBLE);
             }
            mErrorPrompt.setText(R.string.coded_lock_not_match);
            mPrompt.setText(R.string.coded_lock_enter_again);
        }
    }

    private void handleCodedLockClose(String code, int type) {
        mErrorPrompt.setVisibility(View.INVISIBLE);
        // Nothing happens at all when getUid returns an empty value.
        if(!TextUtils.isEmpty(AccountUtils.getInstance().getUid())) {
        if (AccountUtils.getInstance().checkWeakPass(String.valueOf(code))) {
            // 重置时旧密码验证通过，提示输入新密码
            if(type == CODEDLOCK_MANAGER_TYPE_RESET){
                mPrompt.setText(R.string.coded_lock_enter_new);
                mErrorPrompt.setVisibility(View.INVISIBLE);
                mResetType = TYPE_RESET_CHANGE;
                mNumericEditText.clear();
                startmInputAnimation(mInputRl, this);
            }else{
                // 关闭加密
                NetdiskStatisticsLog.updateCount("close_code_lock");
                ToastHelper.setAndShowLongToast(R.string.coded_lock_closed);
                // Turns the lock off with setVip(false), then broadcasts CODEDLOCK_FINISH followed
                // by 5001.
                if (CODEDLOCK_MANAGER_TYPE_CLOSE == mActivityType) {
                    AccountUtils.getInstance().setVip(false);
                    HandlerBroadcaster.broadcastFull(CODEDLOCK_FINISH, 0,
                            0, null, null);
                    HandlerBroadcaster.broadcastFull(5001, 0, 0, null, null);
                }
                onBackButtonClicked();
            }
            // Any successful check restores both counters to 4, whatever the mode.
            initTimes();
        } else {
            // 密码错误：剩一次时弹框提示，次数用完按忘记密码处理
            if(type == CODEDLOCK_MANAGER_TYPE_RESET){
                // Counters are checked before freshErrorPrompt decrements them: starting from 4,
                // wrong tries show 4, 3, 2 and 1, the dialog appears on the try that shows 1, and
                // the fifth wrong try finds 0 and exits through forgetPassword.
                if(mRetryTimesResetLock == 1){
                    DialogHelper dialogHelper = new DialogHelper();
                    dialogHelper.createSimpleDialog(this, getString(R.string.dialog_title_prompt), getString(R.string.coded_lock_last_try),
                            getString(R.string.dialog_button_i_know));
                }
                if (mRetryTimesResetLock == 0) {
                    forgetPassword();
                    onBackButtonClicked();
                    // Returning here keeps the error prompt from being updated on a screen that is
                    // already closing.
                    return;
                }
            }else {
                if(mRetryTimesCloseLock == 1){
                    DialogHelper dialogHelper = new DialogHelper();
                    dialogHelper.createSimpleDialog(this, getString(R.string.dialog_title_prompt), getString(R.string.coded_lock_last_try),
                            getString(R.string.dialog_button_i_know));
                }
                if(mRetryTimesCloseLock == 0){
                    forgetPassword();
                    onBackButtonClicked();
                    return;
                }
            }
            // Resets the prompt, shakes the input and clears the digits, then shows and decrements
            // the remaining count.
            freshPrompt(mActivityType);
            showAnimation(mInputRl, this, true);
            mNumericEditText.clear();
            mErrorPrompt.setVisibility(View.VISIBLE);
            freshErrorPrompt();
        }
        }
    }

    private void changePage(String code) {
        // Clears the digits and sets the prompt for the current mode and reset step.
        mNumericEditText.clear();
        freshPrompt(mActivityType);
    }

    private void freshPrompt(int type) {
        // The prompt follows mActivityType and, in reset mode, mResetType: the check step asks for
        // the current code, the change step asks for the new one.
        switch (mActivityType) {
            case CODEDLOCK_MANAGER_TYPE_INIT:
                mPrompt.setText(R.string.coded_lock_set_password);
                break;
            case CODEDLOCK_MANAGER_TYPE_RESET:
                if(mResetType == TYPE_RESET_CHECK){
                    mPrompt.setText(R.string.coded_lock_enter_current);
                }else{
                    mPrompt.setText(R.string.coded_lock_enter_password);
                }
                break;
            case CODEDLOCK_MANAGER_TYPE_CLOSE:
                mPrompt.setText(R.string.coded_lock_enter_current);
                break;
        }

    }

    private void freshErrorPrompt() {
        // Init mode has no counter, so it gets an empty error text.
        String errorStr = "";

        switch (mActivityType) {
            case CODEDLOCK_MANAGER_TYPE_RESET :
                // The count is formatted before the decrement, so the message shows the value the
                // counter held when the wrong code was entered.
                errorStr = String.format(getResources().getString(R.string.coded_lock_wrong_try), mRetryTimesResetLock);
                mRetryTimesResetLock--;
                break;
            case CODEDLOCK_MANAGER_TYPE_CLOSE :
                errorStr = String.format(getResources().getString(R.string.coded_lock_wrong_try), mRetryTimesCloseLock);
                mRetryTimesCloseLock--;
                break;
        }
        mErrorPrompt.setText(errorStr);
        new StringBuilder().append("mRetryTimesCloseLock::").append(mRetryTimesCloseLock);
    }

    public static void initTimes() {
        // Restores both shared counters to 4 tries.
        mRetryTimesResetLock = 4;
        mRetryTimesCloseLock = 4;
    }

    private void initTitle(int type) {
        // Every mode labels the right button with the skip text, but only init hides it and shows
        // the explanation; reset hides it later, once its change step starts.
        switch (type) {
        case CODEDLOCK_MANAGER_TYPE_INIT:
            mTitleBar.setCenterLabel(R.string.coded_lock_init_title);
            mTitleBar.setRightLabel(R.string.coded_lock_skip);
            mTitleBar.setRightLayoutVisible(false);
            mExplainPrompt.setVisibility(View.VISIBLE);
            break;
        case CODEDLOCK_MANAGER_TYPE_RESET:
            mTitleBar.setCenterLabel(R.string.coded_lock_reset_title);
            mTitleBar.setRightLabel(R.string.coded_lock_skip);
            mPrompt.setText(R.string.coded_lock_enter_old);
            break;
        case CODEDLOCK_MANAGER_TYPE_CLOSE:
            mTitleBar.setCenterLabel(R.string.coded_lock_close_title);
            mTitleBar.setRightLabel(R.string.coded_lock_skip);
            break;
        }
    }

    private void forgetPassword() {
        // Reached from the title bar's right button and when tries run out; the counters are
        // restored before the lock is dropped and the app exits through AccountSwitcher.exitApp.
        initTimes();
        AccountUtils.getInstance().setVip(false);
        AccountSwitcher.exitApp(this, true, 0);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {

        // Held-down Menu key repeats are swallowed; the first press still goes through.
        if(event.getRepeatCount() > 0 && event.getKeyCode() == KeyEvent.KEYCODE_MENU){
            return true;
        }
        return super.dispatchKeyEvent(event);
    }
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

            // Back is routed to onBackButtonClicked so the screen closes with its custom exit
            // transition.
            switch (event.getKeyCode()) {
                case  KeyEvent.KEYCODE_BACK:
                    onBackButtonClicked();
                    return false;
            }

        return super.onKeyDown(keyCode, event);
    }

    public void onForgetClick(View v) {
        // Asks for confirmation in a two-button dialog from VerifyCodedLockActivity rather than
        // calling forgetPassword directly.
        VerifyCodedLockActivity.showTowButtonDialog(
                mActivity, mContext,
                R.string.dialog_title_prompt,
                R.string.coded_lock_forget_message,
                R.string.dialog_button_continue);
    }




    static public void showAnimation(View v, Context mContext, boolean bShake) {
        // true plays the shake used after a wrong or mismatched code; false plays the normal entry
        // animation used when a new page starts.
        if(bShake){
            startmInputShakeAnimation(v, mContext);
        }else{
            startmInputAnimation(v, mContext);
        }
    }


    public static void startmInputAnimation(View v, Context mContext) {
        Animation animation = AnimationUtils.loadAnimation(mContext,
                2130968621);
        v.startAnimation(animation);
    }

    private static void startmInputShakeAnimation(View v, Context mContext) {
        Animation shakeAnimation = AnimationUtils.loadAnimation(mContext,
                2130968630);
        v.startAnimation(shakeAnimation);
    }
}
