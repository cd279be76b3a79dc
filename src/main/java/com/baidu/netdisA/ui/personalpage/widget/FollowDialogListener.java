package com.baidu.netdisA.ui.personalpage.widget;

import android.view.View;

import com.baidu.netdisA.ui.manager.DialogCtrListener;
import com.baidu.netdisA.ui.widget.ProgressButton;

/**
 * This is a class that define what will be do when OK button in dialog
 * was clicked
 *
 */
class FollowDialogListener implements DialogCtrListener{

    final NetdiskFollowView followBar;
    final View button;

    FollowDialogListener(NetdiskFollowView followBar, View button){
        this.followBar = followBar;
        this.button = button;
    }

    @Override
    public void onCancelBtnClick() {
    }

    @Override
    public void onOkBtnClick() {
        // Confirm removes the follow for followBar.mUK and puts the button into loading. The
        // button must be a ProgressButton.
        followBar.removeFollow(followBar.mUK);
        ((ProgressButton) button).startLoad();
    }
}
