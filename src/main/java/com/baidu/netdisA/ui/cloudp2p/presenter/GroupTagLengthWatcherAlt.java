/*
 * Watches tag input length: up to 256 characters the button stays enabled, and longer input
 * disables it and asks the presenter to show its confirm dialog.
 */
package com.baidu.netdisA.ui.cloudp2p.presenter;

import android.widget.Button;

import com.baidu.netdisA.widget.LengthLimitedEditText;

class GroupTagLengthWatcherAlt implements LengthLimitedEditText.EditTextWatcher {
    final GroupTagOperationPresenter presenter;
    private final Button button;

    GroupTagLengthWatcherAlt(GroupTagOperationPresenter presenter, Button button) {
        this.presenter = presenter;
        this.button = button;
    }

    @Override
    public void afterTextChanged(int length) {
        // Example: length 256 enables the button, while 257 disables it and shows the dialog.
        if(length <= 256) {
            button.setEnabled(true);
        } else {
            button.setEnabled(false);
            presenter.showConfirmDialog();
        }
    }

    @Override
    public void onTextOverLength() {
        presenter.showConfirmDialog();
    }
}
