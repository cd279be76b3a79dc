/*
 * Server reply carrying a task list and last_mtime. build() splits the list: tasks whose raw
 * status is 4 are removed from taskinfo and their ids returned for deletion, and every other task
 * is normalized in place by its own build().
 */
package com.baidu.netdisA.device.devicepush.network.model;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.Iterator;

public class TransferTaskResponse extends DeviceResponse {

    private static final String TAG = "TransferTaskResponse";
    @SerializedName("last_mtime")
    public String lastMtime;

    public ArrayList<TransferTaskBean> taskinfo;

    public ArrayList<String> build() {
        ArrayList<String> deleteTask = new ArrayList<String>();
        if (taskinfo != null) {
            // Removing through the iterator avoids a ConcurrentModificationException while walking
            // taskinfo. The check on 4 uses the raw status, before any remapping.
            Iterator<TransferTaskBean> iterator = taskinfo.iterator(); 
            while (iterator.hasNext()) {
                TransferTaskBean task = iterator.next();
                if (task.status == 4) {
                    iterator.remove();
                    deleteTask.add(task.taskId);
                } else {
                    task.build();
                }
            }
        }
        return deleteTask;
    }
}
