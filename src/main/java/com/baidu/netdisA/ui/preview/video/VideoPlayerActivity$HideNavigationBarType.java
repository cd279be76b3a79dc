package com.baidu.netdisA.ui.preview.video;

/**
 * Chosen from the SDK level by checkHideNavigationType to decide how the navigation bar gets
 * hidden.
 */
enum HideNavigationBarType {
    /**
     * Build.VERSION.SDK_INT < ICE_CREAM_SANDWICH
     */
    UN_HIDE, // Build.VERSION.SDK_INT < ICE_CREAM_SANDWICH
    /**
     * Build.VERSION.SDK_INT >= ICE_CREAM_SANDWICH && Build.VERSION.SDK_INT
     * < KITKAT
     */
    NORMAL_HIDE, // Build.VERSION.SDK_INT >= ICE_CREAM_SANDWICH &&
                 // Build.VERSION.SDK_INT < KITKAT
    /**
     * Build.VERSION.SDK_INT >= KITKAT
     */
    IMMERSIVE_HIDE // Build.VERSION.SDK_INT >= KITKAT
}
