package com.baidu.netdisA.ui.transfer;

import com.baidu.netdisA.R;
import com.baidu.netdisA.device.devicepush.service.DeviceServiceHelper;
import com.baidu.netdisA.ui.manager.DialogCtrListener;

class DeleteConfirmListener implements DialogCtrListener {
    final DeleteSelectedClickListener clickListener;

    final SelectedItems selection;

    DeleteConfirmListener(final DeleteSelectedClickListener clickListener,
            final SelectedItems selection) {
        super();
        this.clickListener = clickListener;
        this.selection = selection;
    }

    @Override
    public void onCancelBtnClick() {
    }

    @Override
    public void onOkBtnClick() {
        String msg = clickListener.fragment.getContext().getString(R.string.media_launcher_pushtask_delete_message);
        // The progress dialog is shown before the delete request is sent.
        clickListener.fragment.showDialog(null, msg);
        // This checks the adapter's state when the user confirms, not selection.allSelected. In
        // that case deleteTasks receives an empty id list.
        if (clickListener.fragment.mAdapter.isAllSelected()) {
            selection.selectedIds.clear();
        }
        DeviceServiceHelper.deleteTasks(clickListener.fragment.getActivity(), selection.selectedIds,
                clickListener.fragment.mDeleteTaskReceiver);
    }
}
