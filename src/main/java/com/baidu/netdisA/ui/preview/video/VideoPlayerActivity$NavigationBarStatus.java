package com.baidu.netdisA.ui.preview.video;

/**
 * CHANGING blocks hideNavigationBar from starting another hide thread.
 */
enum NavigationBarStatus {
    NAVIGATION_BAR_SHOW, NAVIGATION_BAR_HIDE, NAVIGATION_BAR_CHANGING
}
