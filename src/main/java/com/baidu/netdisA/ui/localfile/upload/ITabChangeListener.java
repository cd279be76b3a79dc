/*
 * Callback that reports a new item count for a tab, keyed by tab index.
 */
package com.baidu.netdisA.ui.localfile.upload;

public interface ITabChangeListener {
    /**
     * 标签的数量列表
     */
    void onTabCountChanged(int tabIndex, int value);
}
