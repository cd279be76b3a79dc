package com.baidu.pimcontact.contact.business.worker.progress;

import com.baidu.pim.PimProgressBean;
import com.baidu.pimcontact.IPimTaskListener;

import android.util.SparseArray;

/**
 * Progress of a contact sync. The sync passes 24 numbered steps, eight for each of contacts,
 * groups and members; every step weighs the same. A step with a known number of items (addTask)
 * counts as far as its items are done; a step marked without items counts as done. The listener
 * hears each rise of the percentage.
 */
public class ProgressManager {

    private static final int STEP_COUNT = 24;

    private IPimTaskListener mListener;

    private final PimProgressBean mBean = new PimProgressBean();

    /** Fraction done of each step, by step number. */
    private final SparseArray<Float> mDone = new SparseArray<Float>();

    /** Item totals of the steps that have them, by step number. */
    private final SparseArray<int[]> mItems = new SparseArray<int[]>();

    private int mLastPercent = -1;

    public void setPimTaskListener(IPimTaskListener listener) {
        mListener = listener;
    }

    /**
     * Step taskId has total items; they are counted off by setTaskProgress(taskId, count) or one by
     * one by setTaskProgress(taskId).
     */
    public synchronized void addTask(int taskId, int total) {
        mItems.put(taskId, new int[] {total, 0});
        mDone.put(taskId, total > 0 ? 0f : 1f);
        notifyProgress();
    }

    /**
     * Marks a step done, or counts one more item of a step that has items.
     */
    public synchronized void setTaskProgress(int taskId) {
        if (mItems.get(taskId) != null) {
            setTaskProgress(taskId, 1);
            return;
        }
        mDone.put(taskId, 1f);
        notifyProgress();
    }

    /**
     * Counts count more items of step taskId.
     */
    public synchronized void setTaskProgress(int taskId, int count) {
        int[] items = mItems.get(taskId);
        if (items == null) {
            mDone.put(taskId, 1f);
        } else {
            items[1] += count;
            mDone.put(taskId, items[0] <= 0 ? 1f : Math.min(1f, items[1] / (float) items[0]));
        }
        notifyProgress();
    }

    /**
     * Sets the whole progress, in percent.
     */
    public synchronized void setTotalProgress(float percent) {
        publish((int) percent);
    }

    private void notifyProgress() {
        float sum = 0;
        for (int step = 1; step <= STEP_COUNT; step++) {
            Float done = mDone.get(step);
            if (done != null) {
                sum += done;
            }
        }
        publish((int) (sum * 100 / STEP_COUNT));
    }

    private void publish(int percent) {
        if (percent > 100) {
            percent = 100;
        }
        if (percent <= mLastPercent) {
            return;
        }
        mLastPercent = percent;
        mBean.setTotalCount(100);
        mBean.setCurrentCount(percent);
        mBean.setStage(percent == 0 ? PimProgressBean.Stage.PREPARE : PimProgressBean.Stage.DOING);
        if (mListener != null) {
            mListener.onProgress(mBean);
        }
    }
}
