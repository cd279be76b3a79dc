package com.baidu.netdisA.cloudp2p.pollingdelay;

import com.baidu.netdisA.base.storage.config.SystemLimitConfig;
import com.baidu.netdisA.base.utils.AppUtils;

/**
 * 轮询控制器
 */
public class PollingController {

    private IPollintTaskListener listener;

    // 第3级及以上（长轮询）延迟时间列表
    private long[] longIntervals = new long[] {15000, 60000, 600000};
    // 第2级（中轮询）延迟时间列表
    private long[] mediumIntervals = new long[] {5000, 5000, 5000, 30000, 30000, 600000};
    // 第1级（短轮询）延迟时间列表
    private long[] shortIntervals = new long[] {3000, 3000, 3000, 3000, 3000, 15000,
        15000, 15000, 15000, 600000};

    /**
     * -1 means no level yet, so the first advanceLevel enters level 0, which polls nothing.
     */
    public int currentLevel = -1;
    private boolean wakeRequested;
    private boolean cancelled;
    // 轮询暂停标志
    private boolean paused;
    private Object lock = new Object();
    // 各级别延迟时间的倍数
    private int shortMultiplier = 1;
    private int mediumMultiplier = 1;
    /**
     * The 2 is only compared with coefficientLow. The long table is left unscaled when the config
     * equals it.
     */
    private int longMultiplier = 2;
    // 是否启用轮询
    private boolean enabled = true;
    // 是否允许后台轮询
    private boolean backgroundAllowed;
    // 后台轮询时间间隔
    private long fixedInterval = -1;
    // PUSH轮询时间间隔
    private long minInterval = -1;

    public PollingController() {
        SystemLimitConfig config = SystemLimitConfig.getInstance();

        // 是否启动轮询
        enabled = (0 != config.pollingEnable);

        // 后台轮询是否生效
        backgroundAllowed = (1 == config.runInBackEnable);
        // 应用处于后台时轮询时间
        fixedInterval = config.runInBackPollingTime;
        // PUSH轮询时间间隔，作为延迟下限
        minInterval = config.pushPollingTime;

        // 按配置的倍数放大各级别延迟时间
        if (shortMultiplier != config.coefficientHigh && config.coefficientHigh >= 1) {
            // Scaling is done in place once per controller. For example, coefficient 3 turns 3000
            // into 9000 and 600000 into 1800000. Coefficients below 1 leave the table unchanged.
            shortMultiplier = config.coefficientHigh;
            for (int i = 0; i < shortIntervals.length; ++i) {
                shortIntervals[i] = shortIntervals[i] * shortMultiplier;
            }
        }

        if (mediumMultiplier != config.coefficientMiddle && config.coefficientMiddle >= 1) {
            mediumMultiplier = config.coefficientMiddle;
            for (int i = 0; i < mediumIntervals.length; ++i) {
                mediumIntervals[i] = mediumIntervals[i] * mediumMultiplier;
            }
        }

        if (longMultiplier != config.coefficientLow && config.coefficientLow >= 1) {
            longMultiplier = config.coefficientLow;
            for (int i = 0; i < longIntervals.length; ++i) {
                longIntervals[i] = longIntervals[i] * longMultiplier;
            }
        }
    }

    /**
     * 轮询
     *
     * @param intervals 轮询间隔时间
     */
    private void pollWithIntervals(long[] intervals, final int level) {
        // The loop sleeps, then stops if the level changed, polling was cancelled or paused, or
        // there is no listener. Otherwise it fires one task and waits for onUnreadResult. The next
        // delay walks the table by backoff index.
        long delay;
        int backoff = 0;
        int limit = intervals.length;
        delay = intervals[0];

        while (enabled) {
            try {
                Thread.sleep(delay);
            } catch (InterruptedException e) {
            }
            // Checked only after the sleep, so a level change, cancel or pause takes effect when
            // the current sleep ends.
            if (level != currentLevel || cancelled || paused) {
                return;
            }
            if (null == listener) {
                return;
            }

            listener.onPollingTask(level, delay);

            try {
                synchronized (lock) {
                    // Waits with no timeout until onUnreadResult calls notifyAll.
                    lock.wait();
                }
            } catch (InterruptedException e) {
            }

            // An unread result or wake() restarts the table from its first entry.
            if (wakeRequested) {
                wakeRequested = false;
                backoff = 0;
            }
            // With the short table the sleeps are 3000 twice (index 0), then indices 1 to 9. After
            // that they stay at 600000.
            delay = intervals[backoff >= limit ? (intervals.length - 1) : backoff];
            backoff++;

            // PUSH轮询时间间隔不小于180s时，延迟不低于该间隔
            if (minInterval >= 180000 && delay < minInterval) {
                delay = minInterval;
            }

            // App未位于前台时，判断是否后台轮询
            if (!AppUtils.isAppInForeground()) {
                if (backgroundAllowed) {
                    // 如果配置值大于180s，后台轮询时间间隔配置为配置值
                    if (fixedInterval > 180000) {
                        delay = fixedInterval;
                    } else {
                        delay = intervals[backoff >= limit ? (intervals.length - 1) : backoff];
                    }
                } else {
                    // currentLevel keeps its value, so a later pollAtLevel for the same level
                    // returns at once.
                    return;
                }
            }
        }
    }

    /**
     * 使用长轮询间隔轮询
     */
    private void pollWithLongIntervals(int level) {
        pollWithIntervals(longIntervals, level);
    }

    /**
     * 使用中轮询间隔轮询
     */
    private void pollWithMediumIntervals() {
        pollWithIntervals(mediumIntervals, 2);
    }

    /**
     * 判断当前轮询等级
     */
    private boolean isCurrentLevel(int level) {
        return currentLevel == level;
    }

    /**
     * 使用短轮询间隔轮询
     */
    private void pollWithShortIntervals() {
        pollWithIntervals(shortIntervals, 1);
    }

    /**
     * 进入下个轮询等级
     */
    public void advanceLevel() {
        pollAtLevel(currentLevel + 1);
    }

    /**
     * 设置轮询等级 0： 0级轮询，表示不轮询 1： 第1级，短轮询 2： 第2级，中轮询 3： 第3级，长轮询
     *
     * @param level 需要设置的轮询等级
     */
    public void pollAtLevel(final int level) {
        // Cleared before the checks, so even a rejected call undoes an earlier cancel().
        cancelled = false;
        // 不满足发起轮询的条件
        if (!enabled || paused || !AppUtils.isAppInForeground()
            || isCurrentLevel(level)) {
            return;
        }
        // 变更后的等级
        currentLevel = (level == 3 && currentLevel >= 3) ? (currentLevel + 1) : level;
        switch (currentLevel) {
            case 0:
                break;
            case 1:
                // 短轮询
                pollWithShortIntervals();
                break;
            case 2:
                // 中轮询
                pollWithMediumIntervals();
                break;
            case 3:
                // 长轮询
                pollWithLongIntervals(3);
                break;
            default:
                // 长轮询
                pollWithLongIntervals(currentLevel);
                break;
        }
    }

    /**
     * 设置轮询监听
     *
     * @param listener 轮询监听
     */
    public void setListener(IPollintTaskListener listener) {
        this.listener = listener;
    }

    /**
     * 需要继续轮询则唤醒线程
     *
     * @param hasUnread 是否有未读消息
     */
    public void onUnreadResult(boolean hasUnread) {
        // Only sets the flag here, never clears it, so a later false result keeps an earlier true.
        // The polling loop clears it.
        if (!wakeRequested) {
            wakeRequested = hasUnread;
        }

        synchronized (lock) {
            lock.notifyAll();
        }
    }

    /**
     * The loop stops after its current sleep. Any later pollAtLevel clears the flag.
     */
    public void cancel() {
        this.cancelled = true;
    }

    /**
     * 暂停轮询后，恢复轮询
     */
    public void resume() {
        this.paused = false;
        // Goes one level past the current one, because pollAtLevel rejects the current level.
        pollAtLevel(currentLevel + 1);
    }

    /**
     * 暂停轮询
     */
    public void pause() {
        String currentLevelString = "interruptPolling.current.level";
        currentLevelString += currentLevel;
        this.paused = true;

    }

    /**
     * 重置退避，下次从第一个间隔开始
     */
    public void wake() {
        // Takes effect when the loop's current wait ends.
        this.wakeRequested = true;
    }
}
