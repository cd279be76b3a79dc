/*
 * Confirmation callback for one offline task. On OK it cancels the task through the fragment's
 * presenter if its bound status was downloading; otherwise it deletes the task. Cancel does
 * nothing.
 */
package com.baidu.netdisA.ui.transfer;

import com.baidu.netdisA.share.io.model.OfflineResourceEnum;
import com.baidu.netdisA.ui.manager.DialogCtrListener;

import java.util.ArrayList;

class OfflineTaskDeleteListener implements DialogCtrListener {
    /**
     * 依赖的OnClickListener
     */
    final OfflineTaskClickListener clickListener;

    /**
     * 任务Id
     */
    final String taskId;

    /**
     * 构造方法
     */
    OfflineTaskDeleteListener(final OfflineTaskClickListener clickListener,
            final String taskId) {
        super();
        this.clickListener = clickListener;
        this.taskId = taskId;
    }

    @Override
    public void onCancelBtnClick() {

    }

    @Override
    public void onOkBtnClick() {
        // status is the value captured when the row was bound, not a fresh read, so it may differ
        // from the task's state at click time.
        if (OfflineResourceEnum.DOWNLOADING.valueOf() == clickListener.status) {
            clickListener.adapter.fragment.mPresenter
                    .cancelRestTask(
                            clickListener.adapter.fragment.getContext(),
                            taskId);
        } else {
            // deleteRestTasks takes a list, so the single id is wrapped in a one-element list.
            ArrayList<String> taskIds = new ArrayList<String>(1);
            taskIds.add(taskId);
            clickListener.adapter.fragment.mPresenter
                    .deleteRestTasks(taskIds);
        }
    }

}
