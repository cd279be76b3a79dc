package com.baidu.netdisA.stats;

import com.baidu.netdisA.BaseApplication;
import com.baidu.netdisA.kernel.job.PriorityJobScheduler;
import com.baidu.netdisA.kernel.storage.config.PersonalConfigStore;

import java.util.EnumMap;
import java.util.Map;

/**
 * Holds one statistics log per StatisticsType. All logs hand their bodies to one batch sender,
 * which stores them and uploads them in batches as jobs on the service's job scheduler once
 * start() has given it one.
 */
public class StatisticsManager {
    /**
     * Config key set by the service when the last multi-field upload failed; the next start then
     * flushes at once.
     */
    static final String KEY_NEED_UPLOAD = "is_need_upload_mutil_field_statistics";
    static final String KEY_UPLOADED = "mutil_field_statistics_uploaded";
    static final String UPLOAD_SUFFIX = "_mutil_field_statistics.log";

    private static StatisticsManager instance;

    private final StatsBatchSender sender;
    private final NetdiskStatsNew newStats;
    private final Map<StatisticsType, NetdiskStats> logs =
            new EnumMap<StatisticsType, NetdiskStats>(StatisticsType.class);

    private StatisticsManager() {
        sender = new StatsBatchSender(new StatsParams(BaseApplication.getAppContext(), 1,
                UPLOAD_SUFFIX, KEY_UPLOADED, StatsConfig.getQueryLimit(), false, false));
        newStats = new NetdiskStatsNew(sender);
        for (StatisticsType type : StatisticsType.values()) {
            logs.put(type, type == StatisticsType.NEW ? newStats : new NetdiskStats(type, sender));
        }
    }

    public static synchronized StatisticsManager getInstance() {
        if (instance == null) {
            instance = new StatisticsManager();
        }
        return instance;
    }

    public NetdiskStats getStats(StatisticsType type) {
        return logs.get(type);
    }

    public NetdiskStats getLog(StatisticsType type) {
        return logs.get(type);
    }

    public NetdiskStats getStatistics(StatisticsType type) {
        return logs.get(type);
    }

    public NetdiskStats getReporter(StatisticsType type) {
        return logs.get(type);
    }

    /**
     * Gives the sender its job scheduler and starts the periodic flush. A failed upload of the
     * last run, flagged by the service, is retried at once.
     */
    public void start(PriorityJobScheduler scheduler) {
        sender.setJob(scheduler);
        newStats.start(scheduler);
        if (PersonalConfigStore.getInstance().getBoolean(KEY_NEED_UPLOAD, false)) {
            PersonalConfigStore.getInstance().putBoolean(KEY_NEED_UPLOAD, false);
            PersonalConfigStore.getInstance().commit();
            sender.execute();
        }
    }

    /**
     * Stops the periodic flush; bodies still buffered stay for the next start.
     */
    public void stop() {
        newStats.stop();
        sender.setJob(null);
    }

    /**
     * Hands every log's counts to the sender, which uploads when its batch is full.
     */
    public void report() {
        for (NetdiskStats stats : logs.values()) {
            stats.report();
        }
    }

    /**
     * Reports the counts at the end of a session; they go out with the next full batch.
     */
    public void reportStart() {
        report();
    }

    /**
     * Reports the counts and schedules an upload of everything stored, full batch or not.
     */
    public void flush() {
        report();
        sender.execute();
    }

    /**
     * Drops the counts not yet reported, e.g. when the account changes.
     */
    public void reset() {
        for (NetdiskStats stats : logs.values()) {
            stats.reset();
        }
    }
}
