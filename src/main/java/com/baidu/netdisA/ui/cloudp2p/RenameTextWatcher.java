/*
 * Enables the rename dialog's confirm button only while the group name length is between 1 and 40
 * characters.
 */
package com.baidu.netdisA.ui.cloudp2p;

import android.widget.Button;

import com.baidu.netdisA.widget.LengthLimitedEditText;

class RenameTextWatcher implements LengthLimitedEditText.EditTextWatcher {
    final GroupConversationDetailActivity activity;
    final Button confirmButton;

    RenameTextWatcher(GroupConversationDetailActivity activity, Button confirmButton) {
        this.activity = activity;
        this.confirmButton = confirmButton;
    }

    @Override
    public void afterTextChanged(int length) {
        // An empty field (0) or 41 characters disables the button, while any length from 1 to 40
        // enables it.
        if (length > 40 || length <= 0) {
            confirmButton.setEnabled(false);
        } else {
            confirmButton.setEnabled(true);
        }
    }

    @Override
    public void onTextOverLength() {
        // Going over the edit text's own length limit also disables the button.
        confirmButton.setEnabled(false);
    }
}
