/*
 * Cancel button for the nickname dialog: empties the input, then dismisses the presenter's
 * nickname dialog.
 */
package com.baidu.netdisA.ui.cloudp2p.presenter;

import android.view.View;
import android.widget.EditText;

class SetNicknameCancelClickListener implements View.OnClickListener {
    final SetNicknamePresenter presenter;
    private final EditText text;

    SetNicknameCancelClickListener(SetNicknamePresenter presenter, EditText text) {
        this.presenter = presenter;
        this.text = text;
    }

    @Override
    public void onClick(View v) {
        // Runs before dismiss so no typed nickname remains in the field.
        text.setText("");
        presenter.nicknameDialog.dismiss();
    }
}
