/*
 * Handles taps on rows of the offline task list. After a network check passes, it reads the tapped
 * row's cursor columns. Only when the row's status equals the download-complete value does it pass
 * the task id, server path, fsid and task type to the owning fragment's presenter to open the
 * file.
 */
package com.baidu.netdisA.ui.transfer;

import android.database.Cursor;
import android.view.View;
import android.widget.AdapterView;

import com.baidu.netdisA.base.network.NetworkStateChecker;
import com.baidu.netdisA.share.io.model.OfflineResourceEnum;

class OfflineItemClickListener implements AdapterView.OnItemClickListener {
    /**
     * Owning fragment; its presenter receives the open request, and its activity is used for the
     * network check.
     */
    final OfflineListFragment fragment;

    OfflineItemClickListener(OfflineListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        // A tap does nothing while this check fails.
        if(!new NetworkStateChecker(fragment.getActivity()).checkNetworkWithTips()){
            return;
        }
        // The adapter's item is a Cursor already moved to the tapped row, so the column reads
        // below come from that row.
        Cursor c = (Cursor) adapterView.getAdapter().getItem(position);
        int status = c.getInt(c.getColumnIndex("status"));
        // Rows in any other status ignore the tap.
        if (OfflineResourceEnum.DOWNLOAD_COMPLETE.valueOf()== status) {
            String serverPath = c.getString(c.getColumnIndex("server_url"));
            String taskId = c.getString(c.getColumnIndex("task_id"));
            String fsid = c.getString(c.getColumnIndex("fsid"));
            int taskType = c.getInt(c.getColumnIndex("task_type"));
            new StringBuilder().append("serverpath=").append(serverPath)
                    .append(" tasktype=").append(taskType);

            fragment.mPresenter.openFile(taskId, serverPath, fsid, taskType);
        }
    }
}
