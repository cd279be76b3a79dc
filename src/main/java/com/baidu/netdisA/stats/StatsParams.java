/*
 * Read-only holder of one uploader's settings, set once through the constructor and read back
 * through one getter per field. StatisticsManager builds its instance with type 1, the multi-field
 * suffix, the uploaded-flag key and the query limit, with wifi-only and logging off.
 */
package com.baidu.netdisA.stats;

import android.content.Context;

/**
 * Settings of one stats uploader: type 1 sends the payload compressed as bytes, any other type
 * as plain text.
 */
public class StatsParams {
    private final Context context;
    /**
     * Passed to CompressorBuilder.forType, where 1 selects gzip and any other value gets no
     * compressor.
     */
    private final int type;
    private final String uploadSuffix;
    private final String configKey;
    /**
     * StatisticsManager passes StatsConfig.getQueryLimit() here, which is 100 rows.
     */
    private final int expectedCount;
    private final boolean wifiOnly;
    private final boolean log;

    public StatsParams(Context context, int type, String uploadSuffix, String configKey,
            int expectedCount, boolean wifiOnly, boolean log) {
        this.context = context;
        this.type = type;
        this.uploadSuffix = uploadSuffix;
        this.configKey = configKey;
        this.expectedCount = expectedCount;
        this.wifiOnly = wifiOnly;
        this.log = log;
    }

    public Context getContext() {
        return context;
    }

    public int getType() {
        return type;
    }

    public String getUploadSuffix() {
        return uploadSuffix;
    }

    public String getConfigKey() {
        return configKey;
    }

    public int getExpectedCount() {
        return expectedCount;
    }

    public boolean isWifiOnly() {
        return wifiOnly;
    }

    public boolean shouldLog() {
        return log;
    }
}
