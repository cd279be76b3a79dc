package com.baidu.netdisA.cloudfile.storage.state;

import com.baidu.netdisA.kernel.storage.config.ConfigStore2;

public class DiffState {

    public static boolean isDiffResult() {
        return ConfigStore2.getInstance().getBoolean("diff_result", false);
    }

    public static String getDiffCursor() {
        return ConfigStore2.getInstance().getString("diff_cursor", null);
    }

    /**
     * Sets the cursor to the string "null", not to null. After this, getDiffCursor returns "null"
     * rather than its null default.
     */
    public static void clearDiff() {
        ConfigStore2.getInstance().putBoolean("diff_result", false);
        ConfigStore2.getInstance().putString("diff_cursor", "null");
        ConfigStore2.getInstance().apply();
    }

}
