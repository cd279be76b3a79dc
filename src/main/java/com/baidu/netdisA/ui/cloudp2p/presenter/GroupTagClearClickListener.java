/*
 * Click handler with the same two steps as the cancel handler: empty the input field, then dismiss
 * the presenter's edit dialog.
 */
package com.baidu.netdisA.ui.cloudp2p.presenter;

import android.view.View;

import com.baidu.netdisA.widget.LengthLimitedEditText;

class GroupTagClearClickListener implements View.OnClickListener {
    final GroupTagOperationPresenter presenter;
    private final LengthLimitedEditText text;

    GroupTagClearClickListener(GroupTagOperationPresenter presenter,
            LengthLimitedEditText text) {
        this.presenter = presenter;
        this.text = text;
    }

    @Override
    public void onClick(View v) {
        text.setText("");
        presenter.mEditDialog.dismiss();
    }
}
