package com.baidu.netdisA.ui.localfile.baseui;

/**
 * Told how many files are selected out of how many a local file list offers.
 */
public interface ISelectChangeListener {

    void onSelectedCountChanged(int selectedCount, int totalCount);
}
