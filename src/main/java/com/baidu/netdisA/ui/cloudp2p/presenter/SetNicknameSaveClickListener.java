/*
 * Save button for the nickname dialog: passes the trimmed input to the presenter's saveNickname.
 */
package com.baidu.netdisA.ui.cloudp2p.presenter;

import android.view.View;
import android.widget.EditText;

class SetNicknameSaveClickListener implements View.OnClickListener {
    final SetNicknamePresenter presenter;
    private final EditText text;

    SetNicknameSaveClickListener(SetNicknamePresenter presenter, EditText text) {
        this.presenter = presenter;
        this.text = text;
    }

    @Override
    public void onClick(View v) {
        String nickName = text.getText().toString();
        // There is no empty check here, so all-space input reaches saveNickname as an empty
        // string.
        nickName = nickName.trim();
        presenter.saveNickname(nickName);
    }
}
