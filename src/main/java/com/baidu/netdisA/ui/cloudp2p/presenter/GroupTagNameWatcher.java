/*
 * Applies the same length rule as the alternate watcher: input of at most 256 characters enables
 * the button, and anything longer disables it and triggers the presenter's confirm dialog.
 */
package com.baidu.netdisA.ui.cloudp2p.presenter;

import android.widget.Button;

import com.baidu.netdisA.widget.LengthLimitedEditText;

class GroupTagNameWatcher implements LengthLimitedEditText.EditTextWatcher {
    final GroupTagOperationPresenter presenter;
    private final Button button;

    GroupTagNameWatcher(GroupTagOperationPresenter presenter, Button button) {
        this.presenter = presenter;
        this.button = button;

    }

    @Override
    public void afterTextChanged(int length) {
        if(length <= 256) {
            button.setEnabled(true);
        } else {
            button.setEnabled(false);
            presenter.showConfirmDialog();
        }
    }

    @Override
    public void onTextOverLength() {
        // Also shows the confirm dialog when the edit text itself reports input beyond its limit.
        presenter.showConfirmDialog();
    }
}
