/*
 * Writes the current account uid into transfer records off the calling thread: run reads the uid
 * once, then calls updateUid with the application context on two TransferDao instances, built with
 * 1 and 2.
 */
package com.baidu.netdisA.p2pshare.broadcast;

import com.baidu.netdisA.NetDiskApplication;
import com.baidu.netdisA.account.AccountUtils;
import com.baidu.netdisA.p2pshare.provider.TransferDao;

class AccountRefreshTask implements Runnable {
    final AccountChangeListener owner;


    AccountRefreshTask(AccountChangeListener listener) {
        this.owner = listener;

    }

    @Override
    public void run() {
        String uid = AccountUtils.getInstance().getUid();
        TransferDao dao = new TransferDao(1);
        dao.updateUid(NetDiskApplication.getAppContext(),uid);
        dao = new TransferDao(2);
        dao.updateUid(NetDiskApplication.getAppContext(),uid);

    }

}
