/*
 * Handles the soft keyboard's Done action for a PasswordEditText by hiding the keyboard, then
 * calling the field's done listener if one is set.
 */
package com.baidu.netdisA.ui.safebox;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

class PasswordEditorActionListener implements TextView.OnEditorActionListener {
    final PasswordEditText passwordEdit;

    PasswordEditorActionListener(PasswordEditText passwordEdit) {
        this.passwordEdit = passwordEdit;
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // Only Done is consumed with true; every other action returns false so the default editor
        // handling still runs.
        if (actionId == EditorInfo.IME_ACTION_DONE) {
            passwordEdit.hideKeyBoard();
            if (passwordEdit.mActionDoneListener != null) {
                passwordEdit.mActionDoneListener.onActionDone();
            }
            return true;
        }

        return false;
    }
}
