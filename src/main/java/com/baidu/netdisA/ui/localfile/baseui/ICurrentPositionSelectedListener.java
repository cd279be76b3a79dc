package com.baidu.netdisA.ui.localfile.baseui;

/**
 * Told the list position the user picked in a single-selection list.
 */
public interface ICurrentPositionSelectedListener {

    void onCurrentPositionSelectedListener(int position);
}
