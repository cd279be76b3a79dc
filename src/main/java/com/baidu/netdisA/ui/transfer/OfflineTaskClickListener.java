/*
 * Delete-button handler for an offline row. It reads the task id from the clicked view's tag,
 * opens a confirmation dialog with the offline delete wording, and attaches an
 * OfflineTaskDeleteListener that acts when OK is pressed.
 */
package com.baidu.netdisA.ui.transfer;

import android.view.View;

import com.baidu.netdisA.R;
import com.baidu.netdisA.ui.manager.DialogHelper;

class OfflineTaskClickListener implements View.OnClickListener {
    /**
     * 配套的离线任务Adapter
     */
    final OfflineTaskAdapter adapter;

    /**
     * 任务状态
     */
    final int status;

    /**
     * 构造方法
     */
    OfflineTaskClickListener(final OfflineTaskAdapter adapter, final int status) {
        super();
        this.adapter = adapter;
        this.status = status;
    }

    @Override
    public void onClick(final View view) {
        // The tag holds the task id that bindView stored on the delete button.
        final String taskId = (String) view.getTag();

        final DialogHelper dialogHelper = new DialogHelper();
        dialogHelper.createConfirmDialogFromRes(adapter.fragment.getActivity(),
                R.string.title, R.string.offline_delete_message,
                R.string.offline_delete_confirm, R.string.cancel);
        dialogHelper.setListener(new OfflineTaskDeleteListener(this, taskId));
    }
}
