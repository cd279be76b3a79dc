/*
 * Keeps live counts of backup tasks by state: running, pending, waiting for retry, finished and
 * failed. When a task is registered, its current state is counted and one shared listener is
 * attached to it. After that, each state change the listener sees moves one unit from the old
 * state's count to the new one. Unregistering subtracts the task's current state and detaches the
 * listener. When a counted change leaves no task running or pending while the app is in the
 * background, the listener logs statistics and triggers a report.
 */
package com.baidu.netdisA.backup.transfer;

import com.baidu.netdisA.base.utils.AppUtils;
import com.baidu.netdisA.statistics.NetdiskStatisticsLog;
import com.baidu.netdisA.stats.StatisticsManager;
import com.baidu.netdisA.stats.StatisticsType;

import java.util.Collection;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 备份任务状态计数类
 */
class TaskStateCounter {

    /**
     * 执行中数量
     */
    private AtomicInteger runningCount = new AtomicInteger();

    /**
     * 排队中数量
     */
    private AtomicInteger pendingCount = new AtomicInteger();

    /**
     * 等待重试数量
     */
    private AtomicInteger retryCount = new AtomicInteger();

    /**
     * 完成的数量
     */
    private AtomicInteger finishedCount = new AtomicInteger();

    /**
     * 失败的数量
     */
    private AtomicInteger failedCount = new AtomicInteger();

    /**
     * 任务状态监听器
     */
    private AbstractBackupTask.OnTaskStateChangedListener listener = new TaskStateCounterListener();

    /**
     * 增加任务状态所对应的数量
     *
     * @param state 任务状态
     */
    final void increaseCount(int state) {
        // Only the codes 104, 100, 110, 106 and 105 have counters; any other code is ignored, so a
        // task in such a state appears in no count.
        switch (state) {
            case 104:
                runningCount.incrementAndGet();
                break;
            case 100:
                pendingCount.incrementAndGet();
                break;
            case 110:
                finishedCount.incrementAndGet();
                break;
            case 106:
                failedCount.incrementAndGet();
                break;
            case 105:
                retryCount.incrementAndGet();
                break;
            default:
                // do nothing
                break;
        }
    }

    /**
     * 减小任务状态所对应的数量
     *
     * @param state 任务状态
     */
    private void decreaseCount(int state) {
        switch (state) {
            case 104:
                runningCount.decrementAndGet();
                break;
            case 100:
                pendingCount.decrementAndGet();
                break;
            case 110:
                finishedCount.decrementAndGet();
                break;
            case 106:
                failedCount.decrementAndGet();
                break;
            case 105:
                retryCount.decrementAndGet();
                break;
            default:
                // do nothing
                break;
        }

    }

    /**
     * 获取状态监听器
     *
     * @return 获取状态监听器
     */
    AbstractBackupTask.OnTaskStateChangedListener getListener() {
        return listener;
    }

    /**
     * 注册备份任务
     *
     * @param task 需要注册的备份任务
     */
    void registerTask(AbstractBackupTask task) {
        // update counts
        increaseCount(task.getState());
        // The count reflects the state at registration. Every later change must reach this
        // listener for unregisterTask, which subtracts the then-current state, to balance it.
        task.addOnTaskStateChangedListener(listener);
    }

    /**
     * 注册备份任务集合
     *
     * @param list 需要注册的备份任务集合
     */
    void registerTasks(Collection<? extends AbstractBackupTask> list) {
        // Iterates over an array copy of the collection rather than the collection itself, and an
        // empty collection returns at once. Each element must be an AbstractBackupTask or the cast
        // throws.
        Object[] tasks = list.toArray();
        final int size = tasks.length;
        if (size == 0) {
            return;
        }

        for (int i = 0; i < size; i++) {
            registerTask((AbstractBackupTask) tasks[i]);
        }
    }

    /**
     * 获取执行中数量
     *
     * @return 执行中数量
     */
    AtomicInteger getRunningCount() {
        return runningCount;
    }

    /**
     * 取消注册一个任务
     *
     * @param task 任务
     */
    void unregisterTask(AbstractBackupTask task) {
        decreaseCount(task.getState());
        task.removeOnTaskStateChangedListener(listener);
    }

    /**
     * 取消注册任务集合
     *
     * @param list 任务集合
     */
    void unregisterTasks(Collection<?> list) {
        // Accepts any element type, but each element is cast to AbstractBackupTask. Anything else
        // throws ClassCastException partway through, after the earlier elements were already
        // unregistered.
        Object[] tasks = list.toArray();
        final int size = tasks.length;
        if (size == 0) {
            return;
        }

        for (int i = 0; i < size; i++) {
            unregisterTask((AbstractBackupTask) tasks[i]);
        }
    }

    /**
     * 获取排队中的数量
     *
     * @return 排队中的数量
     */
    AtomicInteger getPendingCount() {
        return pendingCount;
    }

    /**
     * 完成的数量
     *
     * @return 完成的数量
     */
    AtomicInteger getFinishedCount() {
        return finishedCount;
    }

    /**
     * 获取失败的数量
     *
     * @return 获取失败的数量
     */
    AtomicInteger getFailedCount() {
        return failedCount;
    }

    /**
     * 重设所有的计数器
     */
    void resetCounts() {
        // Only zeroes the counters; tasks registered before keep the listener, so their later
        // transitions are counted from zero.
        runningCount.set(0);
        pendingCount.set(0);
        retryCount.set(0);
        finishedCount.set(0);
        failedCount.set(0);
    }

    /**
     * 备份任务状态计数监听器
     */
    private class TaskStateCounterListener implements AbstractBackupTask.OnTaskStateChangedListener {

        @Override
        public void onProgressChanged(int oldState, int newState) {
            // -100 不计入状态统计
            if (newState != -100) {
                decreaseCount(oldState);
                increaseCount(newState);

                // Checked after every counted transition, not once per batch. For example, if the
                // last running task moves from 104 to 110 with nothing pending, the sum is 0 and,
                // in the background, the counts are logged and reported; a later 110 to 106 change
                // on any task would do it again.
                if (getRunningCount().intValue() + getPendingCount().intValue() == 0 && !AppUtils.isAppInForeground()) {
                    NetdiskStatisticsLog.updateCount("back_upload_and_down_finish_times");
                    NetdiskStatisticsLog.updateCount("app_backstage_active");
                    NetdiskStatisticsLog.updateCount("app_all_active");
                    StatisticsManager.getInstance().getReporter(StatisticsType.OLD).report();
                }
            }
        }
    }
}
