/*
 * On OK, reads the list position from the clicked view's tag and resends that message; the tag
 * must be an Integer, as a null or other type throws here.
 */
package com.baidu.netdisA.ui.cloudp2p;

import android.view.View;

import com.baidu.netdisA.ui.manager.DialogCtrListener;

class ResendDialogListener implements DialogCtrListener {
    final ConversationAdapter holder;
    final View view;

    ResendDialogListener(ConversationAdapter holder, View view) {
        this.holder = holder;
        this.view = view;
    }

    @Override
    public void onOkBtnClick() {
        int position = (Integer) view.getTag();
        holder.activity.resend(position);
    }

    @Override
    public void onCancelBtnClick() {
    }
}
