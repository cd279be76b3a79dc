/*
 * Compound input view for the safe box password. It inflates its own layout, holding an info text,
 * a length-limited edit field and an eye toggle, and adds it as its child. Tapping the eye flips
 * showPasswd, and changePasswordMode then swaps between masked and plain text, keeps the cursor at
 * the end and updates the icon. Callers read the text with getPassWord, set hints and info
 * messages, lock the field during a request with switch2LoadingMode and switch2NormalMode, and
 * request the keyboard through a delayed handler message.
 */
package com.baidu.netdisA.ui.safebox;

import android.content.Context;
import android.os.Handler;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.netdisA.R;
import com.baidu.netdisA.widget.LengthLimitedEditText;
import com.baidu.netdisA.widget.LengthLimitedEditText;

/**
 * 自定义用户输入密码输入框
 */
public class PasswordEditText extends LinearLayout implements View.OnClickListener {

    /**
     * Handler message type
     */
    private static final int MSG_SHOW_INPUTMETHOD = 0;

    private static final String TAG = "PasswordEditText";

    /**
     * Context used to inflate the layout and to look up the keyboard service.
     */
    Context mContext;

    LengthLimitedEditText mEditText;

    /**
     * Null until setActionDoneListener is called.
     */
    ActionDoneListener mActionDoneListener;

    private TextView mPasswdInfo;

    private LinearLayout mPasswdEyeLayout;

    private ImageView mPasswdEye;

    /**
     * False at start, so the changePasswordMode call in initView leaves the password masked.
     */
    private boolean showPasswd = false;

    /**
     * Receives the delayed MSG_SHOW_INPUTMETHOD posted by showKeyBoard; the handler is constructed
     * with this view.
     */
    private Handler mHandler = new PasswordKeyboardHandler(this);

    public PasswordEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        initView();
    }

    private void changePasswordMode() {
        // HideReturnsTransformationMethod shows the text plainly, while
        // PasswordTransformationMethod masks it. After the swap, the selection is set to the end
        // of the text so typing continues after the last character.
        mEditText.setTransformationMethod(showPasswd ? HideReturnsTransformationMethod.getInstance()
                : PasswordTransformationMethod.getInstance());
        if (mEditText.getText().toString() != null) {
            mEditText.setSelection(mEditText.getText().toString().length());
        }
        // The eye-closed icon is shown while the text is visible, and the eye-open icon while it
        // is masked.
        mPasswdEye.setImageResource(showPasswd ? R.drawable.password_eye_close
                : R.drawable.password_eye_open);
    }

    private void initView() {
        LayoutInflater inflater = (LayoutInflater) mContext
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated without a parent and then added, so the layout's own root becomes a child of
        // this LinearLayout.
        View view = inflater.inflate(R.layout.safe_box_master_password_input, null);
        addView(view);
        mPasswdInfo = (TextView) view.findViewById(R.id.safe_box_input_info);
        mEditText = (LengthLimitedEditText) view.findViewById(R.id.safe_box_master_password);
        mEditText.setOnClickListener(this);
        mEditText.setSelection(mEditText.getText().length());
        mEditText.setFocusable(true);
        mEditText.setFocusableInTouchMode(true);
        setActionListener();
        mPasswdEyeLayout = (LinearLayout) view.findViewById(R.id.password_eye_layout);
        mPasswdEyeLayout.setOnClickListener(this);
        mPasswdEye = (ImageView) view.findViewById(R.id.password_eye);
        // Applies the initial masked state and its icon.
        changePasswordMode();
    }

    private void setActionListener() {
        mEditText.setOnEditorActionListener(new PasswordEditorActionListener(this));
    }

    public LengthLimitedEditText getEditText() {
        return mEditText;
    }

    public String getPassWord() {
        return mEditText.getText().toString();
    }

    /**
     * 隐藏键盘
     */
    public void hideKeyBoard() {
        // Hides the keyboard for the edit field's window; nothing happens when the service is
        // unavailable.
        InputMethodManager kbMng = (InputMethodManager) mContext
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        if (kbMng != null) {
            kbMng.hideSoftInputFromWindow(mEditText.getWindowToken(), 0);
        }
    }

    @Override
    public void onClick(View v) {
        // Only the eye layout is handled here. Clicks on the edit field, which also uses this
        // listener, fall through to default.
        switch (v.getId()) {
            case R.id.password_eye_layout:
                showPasswd = !showPasswd;
                changePasswordMode();
                break;
            default:
                break;
        }
    }

    public void setActionDoneListener(ActionDoneListener listener) {
        mActionDoneListener = listener;
    }

    public void setEditContent(String text) {
        mEditText.setText(text);
        // The cursor is moved to the end so further typing appends to the new text.
        mEditText.setSelection(mEditText.getText().length());
    }

    public void setEditTextWatcher(LengthLimitedEditText.EditTextWatcher watcher) {
        mEditText.setEditTextWatcher(watcher);
    }

    public void setTextHint(int resId) {
        mEditText.setHint(resId);
    }

    /**
     * 显示键盘，延迟200毫秒发送消息
     */
    public void showKeyBoard() {
        mHandler.sendEmptyMessageDelayed(MSG_SHOW_INPUTMETHOD, 200);
    }

    public void showPasswdInfo(int info) {
        mPasswdInfo.setText(info);
        mPasswdInfo.setVisibility(VISIBLE);
    }

    /**
     * 切换输入框到loading模式
     */
    public void switch2LoadingMode() {
        // Disabled and unclickable stops input while a request is pending; switch2NormalMode
        // undoes both.
        mEditText.setEnabled(false);
        mEditText.setClickable(false);
    }

    /**
     * 切换输入框到normal模式
     */
    public void switch2NormalMode() {
        mEditText.setEnabled(true);
        mEditText.setClickable(true);
    }

    /**
     * Callback for the editor's done action; it is registered through setActionDoneListener.
     */
    public interface ActionDoneListener {
        public void onActionDone();
    }
}
