/*
 * Fragments implement this to react when they move into or out of the foreground.
 */
package com.baidu.netdisA.ui.view;

/**
 * 定义在fragment切换的时候，需要变更的地方。
 */
public interface IPagerFragment {
    public void onFragmentChanged(boolean isForeground);
}
