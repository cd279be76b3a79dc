/*
 * Callback invoked with each event of a type it registered for.
 */
package com.baidu.netdisA.backup.pim.logic;

/**
 * <p>
 * 一旦接到Subject广播的事件，马上得到通知并处理
 * 
 */
public interface Observer {
    void onNotify(PimEvent event);
}
