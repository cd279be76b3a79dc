/*
 * List of SmsTask whose operations all lock on the TaskQueue class object, so every instance
 * shares one lock. Null tasks are not added, and an index past the end is ignored by remove and
 * gives null from get.
 */
package com.baidu.netdisA.backup.pim.smsmms.logic.task;

import java.util.ArrayList;

public class TaskQueue {

    private ArrayList<SmsTask> tasks;

    public TaskQueue() {
        tasks = new ArrayList<>();
    }

    public int size() {
        synchronized (TaskQueue.class) {
            return tasks != null ? tasks.size() : 0;
        }
    }

    public void remove(int index) {
        synchronized (TaskQueue.class) {
            if (tasks != null && index >= 0 && index < tasks.size()) {
                tasks.remove(index);
            }
        }
    }

    public void add(SmsTask task) {
        synchronized (TaskQueue.class) {
            if (task != null) {
                tasks.add(task);
            }
        }
    }

    public SmsTask get(int index) {
        synchronized (TaskQueue.class) {
            SmsTask task = null;
            // Example: with one task, get(0) returns it and get(1) returns null.
            if (tasks != null && tasks.size() - 1 >= index) {
                task = tasks.get(index);
            }
            return task;
        }
    }
}
