/*
 * Static accessors for the saved diff state in PersonalConfigStore: a boolean "diff_result" flag
 * and a "diff_cursor" string. clearDiff resets both and saves them with apply.
 */
package com.baidu.netdisA.cloudfile.storage.state;

import com.baidu.netdisA.kernel.storage.config.PersonalConfigStore;

public class DiffState {

    public static boolean isDiffResult() {
        return PersonalConfigStore.getInstance().getBoolean("diff_result", false);
    }

    public static String getDiffCursor() {
        return PersonalConfigStore.getInstance().getString("diff_cursor", null);
    }

    public static void clearDiff() {
        PersonalConfigStore.getInstance().putBoolean("diff_result", false);
        // Stores the four-character text "null", so getDiffCursor then returns that string rather
        // than its null default.
        PersonalConfigStore.getInstance().putString("diff_cursor", "null");
        PersonalConfigStore.getInstance().apply();
    }

}
