/*
 * Click handler for the delete button. It snapshots the adapter's selection, picks cancel-all or
 * delete wording for a confirmation dialog, and passes the snapshot to a DeleteConfirmListener,
 * which sends the request when OK is pressed.
 */
package com.baidu.netdisA.ui.transfer;

import android.view.View;

import com.baidu.netdisA.R;
import com.baidu.netdisA.ui.manager.DialogHelper;

class DeleteSelectedClickListener implements View.OnClickListener {
    final PushTransferListBaseFragment fragment;

    DeleteSelectedClickListener(final PushTransferListBaseFragment fragment) {
        super();
        this.fragment = fragment;
    }

    @Override
    public void onClick(final View v) {
        SelectedItems ids = fragment.mAdapter.getSelectedItems();
        int titleResid;
        int msgResid;
        // The snapshot's allSelected flag picks the cancel-all title and prompt; otherwise the
        // delete ones are used. Both cases use the same positive and negative button labels.
        if (ids.allSelected) {
            titleResid = R.string.media_launcher_pushtask_cancel_all_title;
            msgResid = R.string.media_launcher_pushtask_cancel_all_prompt;
        } else {
            titleResid = R.string.media_launcher_pushtask_delete_title;
            msgResid = R.string.media_launcher_pushtask_delete_prompt;
        }

        DialogHelper dlgHelper = new DialogHelper();
        dlgHelper.createConfirmDialogFromRes(fragment.getActivity(),
                titleResid, msgResid,
                R.string.media_launcher_pushtask_pos_action,
                R.string.media_launcher_pushtask_neg_action);
        dlgHelper.setListener(new DeleteConfirmListener(this, ids));
    }
}
