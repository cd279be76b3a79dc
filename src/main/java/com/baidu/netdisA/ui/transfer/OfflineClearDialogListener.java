package com.baidu.netdisA.ui.transfer;

import com.baidu.netdisA.ui.manager.DialogCtrListener;

class OfflineClearDialogListener implements DialogCtrListener {

    final OfflineMenuItemClickListener owner;

    OfflineClearDialogListener(OfflineMenuItemClickListener listener) {
        this.owner = listener;
    }

    @Override
    public void onOkBtnClick() {
        // Only OK clears the tasks. Cancel does nothing. The presenter checks the network, then
        // clears the completed tasks (CompletedTaskQueryTask).
        owner.fragment.mPresenter.checkNetworkAndLoadTasks();
    }

    @Override
    public void onCancelBtnClick() {

    }
}
