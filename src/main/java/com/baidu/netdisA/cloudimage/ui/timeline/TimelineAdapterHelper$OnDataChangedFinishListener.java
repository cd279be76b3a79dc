package com.baidu.netdisA.cloudimage.ui.timeline;

/**
 * Called once a data change has finished.
 */
public interface TimelineAdapterHelper$OnDataChangedFinishListener {

    void onDataChangedFinish();
}
