/*
 * Dialog callbacks that finish the activity hosting the copy view, whichever of the two buttons is
 * pressed.
 */
package com.baidu.netdisA.ui.cloudp2p;

import com.baidu.netdisA.ui.manager.DialogCtrListener;

class MboxCopyByUserDialogListener implements DialogCtrListener {
    final MboxCopyByUserFragmentView view;

    MboxCopyByUserDialogListener(MboxCopyByUserFragmentView view) {
        this.view = view;
    }

    @Override
    public void onCancelBtnClick() {
        this.view.getActivity().finish();
    }

    @Override
    public void onOkBtnClick() {
        this.view.getActivity().finish();
    }
}
