/*
 * Base for scanners. start() notifies the receiver and then calls doStart(); stop() calls doStop()
 * and then notifies the receiver. notifyResult() passes non-null results to the receiver set
 * through setReceiver(), and drops them while no receiver is set.
 */
package com.baidu.netdisA.p2pshare.scaner;

abstract class AbstractScanner {
    protected ScanStateReceiver receiver;
    
    public void setReceiver(ScanStateReceiver receiver) {
        this.receiver = receiver;
    }
    
    public boolean start() {
        if (receiver != null) {
            receiver.onScanStart();
        }
        return doStart();
    }
    
    protected abstract boolean doStart();
    
    protected abstract boolean doStop();
    
    public synchronized boolean stop(int reason) {
        boolean result = doStop();
        if (receiver != null) {
            receiver.onScanStop();
        }
        return result;
    }
    
    protected void notifyResult(NearFieldScanResult result) {
        if (receiver == null || result == null) {
            return;
        }
        receiver.onDeviceFound(result);
    }
}
