/*
 * Decides whether a list of items qualifies. It returns true only if both security config flags
 * are on, the device runs API 14 or later, the list is non-empty, the configured array is
 * non-empty, and at least one non-null item exactly equals an entry of that array.
 */
package com.baidu.netdisA.ui.transfer;

import android.os.Build;

import com.baidu.netdisA.base.storage.config.SystemLimitConfig;

import java.util.Arrays;
import java.util.List;

public class PushTransferPolicy {

    public PushTransferPolicy() {
    }

    private boolean isApiLevelSupported() {
        return Build.VERSION.SDK_INT >= 14;
    }

    public boolean containsAllowedItem(List<String> items) {
        SystemLimitConfig configs = SystemLimitConfig.getInstance();
        if (configs.isStartSecurityApp == false) {
            return false;
        }

        if (configs.isShowSecurityScanNotification == false) {
            return false;
        }

        // 需要API 14（Android 4.0）及以上
        if (isApiLevelSupported() == false) {
            return false;
        }

        if (items == null || items.isEmpty()) {
            return false;
        }
        String[] allowedItems = configs.arrayScanFileSuffix;
        if (allowedItems == null || allowedItems.length == 0) {
            return false;
        }
        // Matching uses String.equals, so case must match. For example, items [null, "apk"]
        // checked against entries ["apk"] return true, because the null item is skipped.
        for (String item : items) {
            if (item != null) {
                if (Arrays.asList(allowedItems).contains(item)) {
                    return true;
                }
            }
        }

        return false;
    }
}
