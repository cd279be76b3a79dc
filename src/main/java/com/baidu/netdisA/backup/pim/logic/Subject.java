package com.baidu.netdisA.backup.pim.logic;

/**
 * <p>
 * 通常是PIM的一个任务类，如联系人备份或恢复， 监听任务的进展和状态变化，并且通知Observer。
 */
public interface Subject {
}
