/*
 * Polls every 100 ms until the Wi-Fi interface reports a local address, hands the first non-empty
 * one to OwnerIpScanner.startJoinWait, and then ends.
 */
package com.baidu.netdisA.p2pshare.scaner.sender;

import android.os.SystemClock;
import android.text.TextUtils;

import com.baidu.netdisA.util.NetworkUtil;

class OwnerIpThread extends Thread{

    private volatile boolean stopped = false;
    final OwnerIpScanner owner;
    private Thread creatorThread = null;

    public OwnerIpThread(OwnerIpScanner owner){
        super("GetOwnerIp");
        this.owner = owner;
        creatorThread = Thread.currentThread();
    }

    public void cancel(){
        stopped = true;
        // creatorThread only marks whether cancel has already run, so the interrupt is sent once.
        // SystemClock.sleep ignores it, and the loop ends when it next sees the flag.
        if (creatorThread != null){
            interrupt();
            creatorThread = null;
        }
    }

    @Override
    public void run() {
        String owIp;

        while (!stopped){
            owIp = NetworkUtil.getInstance().getWiFiLocalIP();
            if (!TextUtils.isEmpty(owIp)){
                owner.startJoinWait(owIp);
                break;
            }
            SystemClock.sleep(100L);
        }
    }
}
