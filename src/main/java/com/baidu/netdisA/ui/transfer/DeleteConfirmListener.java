/*
 * Confirmation callback for deleting push tasks. On OK it shows a progress dialog and asks the
 * device service to delete the selected ids, with results going to the fragment's delete receiver.
 * Cancel does nothing.
 */
package com.baidu.netdisA.ui.transfer;

import com.baidu.netdisA.R;
import com.baidu.netdisA.device.devicepush.service.DeviceServiceHelper;
import com.baidu.netdisA.ui.manager.DialogCtrListener;

class DeleteConfirmListener implements DialogCtrListener {
    final DeleteSelectedClickListener clickListener;

    final SelectedItems selection;

    private final boolean allChecked;

    DeleteConfirmListener(final DeleteSelectedClickListener clickListener,
            final SelectedItems selection) {
        super();
        this.clickListener = clickListener;
        this.selection = selection;
        // Read once, when the dialog is built, so selection changes made before OK is pressed do
        // not change which branch onOkBtnClick takes.
        this.allChecked = clickListener.fragment.mAdapter.isAllSelected();
    }

    @Override
    public void onCancelBtnClick() {
    }

    @Override
    public void onOkBtnClick() {
        String msg = clickListener.fragment.getContext().getString(R.string.media_launcher_pushtask_delete_message);
        clickListener.fragment.showDialog(null, msg);
        // This checks whether every row was checked at click time, not the adapter's current
        // state. In that case deleteTasks receives an empty id list.
        if (allChecked) {
            selection.selectedIds.clear();
        }
        // selectedIds belongs to the SelectedItems snapshot taken at click time, so clearing it
        // above also empties that same object.
        DeviceServiceHelper.deleteTasks(clickListener.fragment.getActivity(), selection.selectedIds,
                clickListener.fragment.mDeleteTaskReceiver);
    }
}
