/*
 * Shows the soft keyboard for a PasswordEditText whenever a message reaches this handler, so the
 * request can be posted and run later rather than at once.
 */
package com.baidu.netdisA.ui.safebox;

import android.app.Activity;
import android.os.Message;
import android.view.inputmethod.InputMethodManager;

import com.baidu.netdisA.kernel.util.WeakRefHandler;

/**
 * 异步显示键盘
 */
class PasswordKeyboardHandler extends WeakRefHandler<PasswordEditText> {

    protected void showSoftKeyboard(PasswordEditText editText) {
        InputMethodManager imm = (InputMethodManager) editText.mContext
                .getSystemService(Activity.INPUT_METHOD_SERVICE);
        // getSystemService may return null, and then the request is dropped; SHOW_IMPLICIT marks
        // it as not an explicit user request.
        if (imm != null) {
            imm.showSoftInput(editText.mEditText, InputMethodManager.SHOW_IMPLICIT);
        }
    }

    @Override
    protected void handleTargetMessage(PasswordEditText ref, Message msg) {
        // Every message shows the keyboard; msg.what and any payload are ignored.
        showSoftKeyboard(ref);
    }

    public PasswordKeyboardHandler(PasswordEditText editText) {
        super(editText);
    }
}
