package com.baidu.netdisA.stats;

/**
 * Fixed settings of the statistics upload: the flush job name, how many bodies wait before a
 * flush, and how many stored rows one upload takes.
 */
final class StatsConfig {
    private static final String JOB_NAME = "StatsFlushJob";
    private static final int BATCH_SIZE = 10;
    private static final int QUERY_LIMIT = 100;

    private StatsConfig() {
    }

    static String getJobName() {
        return JOB_NAME;
    }

    static int getBatchSize() {
        return BATCH_SIZE;
    }

    static int getQueryLimit() {
        return QUERY_LIMIT;
    }
}
