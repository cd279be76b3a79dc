/*
 * Thread started by BaseTransmitter.refreshProviders. It reads the current group member ids and
 * has a new TransferDao, built with the transmitter's task count, pause active transfers for every
 * device not in that list.
 */
package com.baidu.netdisA.p2pshare.transmit;

import com.baidu.netdisA.NetDiskApplication;
import com.baidu.netdisA.p2pshare.GroupManager;
import com.baidu.netdisA.p2pshare.provider.TransferDao;

import java.util.List;

class ProviderRefreshThread extends Thread {
    final BaseTransmitter transmitter;

    ProviderRefreshThread(BaseTransmitter transmitter) {
        this.transmitter = transmitter;
    }

    @Override
    public void run() {
        List<String> list = GroupManager.getMemberIds();
        new TransferDao(transmitter.taskCount).pauseActiveExcept(NetDiskApplication.getAppContext(), list);
    }
}
