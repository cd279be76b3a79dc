/*
 * Dialog callbacks for the copy-by-user fragment view. Both the OK and cancel buttons finish the
 * hosting activity, so the button chosen does not change the outcome.
 */
package com.baidu.netdisA.ui;

import com.baidu.netdisA.ui.manager.DialogCtrListener;

class CopyByUserDialogListener implements DialogCtrListener {
    final CopyByUserFragmentView fragmentView;

    CopyByUserDialogListener(CopyByUserFragmentView copyByUserFragmentView) {
        this.fragmentView = copyByUserFragmentView;
    }

    @Override // com.baidu.netdisA.ui.manager.DialogCtrListener
    public void onOkBtnClick() {
        this.fragmentView.getActivity().finish();
    }

    @Override // com.baidu.netdisA.ui.manager.DialogCtrListener
    public void onCancelBtnClick() {
        this.fragmentView.getActivity().finish();
    }
}
