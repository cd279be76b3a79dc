/*
 * Receives the begin and end callbacks of a directory selection, each keyed by a tag string.
 */
package com.baidu.netdisA.ui.view;

/**
 * 目录选择开始和结束的回调
 */
public interface IPathSelectTaker {
    public void onPathSelectBegin(String tag);

    public void onPathSelectEnd(String tag);
}
