package com.baidu.netdisA.transfer.base;

/**
 * One way of handling a download request (new task, replace, copy, set pending, start the
 * scheduler, ...), chosen by a processor factory from the local file and the existing task.
 */
public abstract class Processor {

    /**
     * Asked before a task is added; returning false keeps the task from starting now (for
     * example until the user accepts mobile data).
     */
    public interface OnAddTaskListener {
        boolean onAddTask();
    }

    protected OnProcessListener processListener;

    protected OnAddTaskListener addTaskListener;

    public abstract void process();

    public void setProcessListener(OnProcessListener processListener) {
        this.processListener = processListener;
    }

    public void setAddTaskListener(OnAddTaskListener addTaskListener) {
        this.addTaskListener = addTaskListener;
    }
}
