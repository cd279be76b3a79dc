/*
 * Reads the ARP table once per run on the scanner's 100 ms schedule and hands any non-empty list
 * of peer addresses to startSending.
 */
package com.baidu.netdisA.p2pshare.scaner.sender;

import java.util.ArrayList;

class JoinWaitThread extends Thread {

    final OwnerIpScanner owner;

    public JoinWaitThread(OwnerIpScanner owner){
        super("WaitSomeOneJoinToAp");
        this.owner = owner;
    }

    @Override
    public void run() {
        ArrayList<String> clients = owner.readArpTable();
        if (!clients.isEmpty()){
            owner.startSending(clients);
        }
    }
}
