/*
 * Per-row action button handler for push tasks. For action 2 it pauses or resumes the row's single
 * task through the device service, depending on choice, and then records state extra 5 for the
 * task through the provider. Any other action does nothing.
 */
package com.baidu.netdisA.ui.transfer;

import android.view.View;

import com.baidu.netdisA.device.devicepush.provider.DeviceProviderOps;
import com.baidu.netdisA.device.devicepush.service.DeviceServiceHelper;

import java.util.ArrayList;

class PushTaskActionClickListener implements View.OnClickListener {
    final PushTransferListAdapter adapter;

    final int action;

    final String taskId;

    final int choice;

    PushTaskActionClickListener(final PushTransferListAdapter adapter,
            final int action, final String taskId, final int choice) {
        this.adapter = adapter;
        this.action = action;
        this.taskId = taskId;
        this.choice = choice;
    }

    @Override
    public void onClick(final View v) {
        if (2 == action) {
            ArrayList<String> taskIds = new ArrayList<String>();
            taskIds.add(taskId);
            // Choices 1 and 2 both pause, 3 resumes, and any other choice sends no request; no
            // result receiver is passed.
            switch (choice) {
                case 1:
                case 2:
                    DeviceServiceHelper.pauseTasks(((PushTransferListAdapter) adapter).getAdapterContext(), taskIds,
                            null);
                    break;
                case 3:
                    DeviceServiceHelper.resumeTasks(((PushTransferListAdapter) adapter).getAdapterContext(), taskIds,
                            null);
                    break;
                default:
                    break;
            }
            // Runs for every choice once action is 2, including choices that sent no request.
            DeviceProviderOps.updateStateExtra(((PushTransferListAdapter) adapter).getAdapterContext(),
                    taskId, 5);
        }
    }
}
