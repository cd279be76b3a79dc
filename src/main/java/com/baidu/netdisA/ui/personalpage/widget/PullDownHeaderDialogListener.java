/*
 * Relays a confirmed dialog to the header's listener. An OK click calls onCancelFollowClicked on
 * the PullDownPersonalHomeHeaderView's mListener, but only when one is set. A cancel click does
 * nothing.
 */
package com.baidu.netdisA.ui.personalpage.widget;

import com.baidu.netdisA.ui.manager.DialogCtrListener;

/**
 * this class is used as dialog listener in the PullDownPersonalHomeHeaderView.
 *
 */
class PullDownHeaderDialogListener implements DialogCtrListener {

    final PullDownPersonalHomeHeaderView header;

    PullDownHeaderDialogListener(PullDownPersonalHomeHeaderView header){
        this.header = header;
    }

    @Override
    public void onCancelBtnClick() {

    }

    @Override
    public void onOkBtnClick() {
        if (null != header.mListener){
            header.mListener.onCancelFollowClicked();
        }
    }
}
