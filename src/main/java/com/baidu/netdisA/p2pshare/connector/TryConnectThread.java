/*
 * Background attempt to open a TCP socket to the scanned device. run picks its targets from
 * scanResult: a single ipList entry is tried directly, several are ordered by the owner's
 * sortIpList and tried in turn, and a null or empty list falls back to mOwnerIp. A connected
 * socket is handed to a new SocketClient on the owner along with a fresh timeout countdown; if
 * nothing connects, error 1 is reported. Cancellation is checked between candidates and before any
 * result is reported.
 */
package com.baidu.netdisA.p2pshare.connector;

import android.text.TextUtils;

import com.baidu.netdisA.p2pshare.scaner.NearFieldScanResult;
import com.baidu.netdisA.p2pshare.socket.SocketClient;
import com.baidu.netdisA.transfer.transmitter.util.CountdownTimer;

import java.io.IOException;
import java.net.Socket;
import java.net.UnknownHostException;
import java.util.List;

class TryConnectThread extends Thread {
    /**
     * Owning connector; this thread writes its socketClient and countdownTimer fields and calls
     * its listener directly.
     */
    final SocketClientConnector owner;
    private Thread workerThread = null;
    private NearFieldScanResult scanResult;

    public TryConnectThread(SocketClientConnector connector, NearFieldScanResult result) {
        super("TryConnectThread");
        this.owner = connector;
        this.scanResult = result;
        // cancel() interrupts this worker, not the thread that made it. The field is cleared, so a
        // second cancel does nothing.
        this.workerThread = this;
    }

    public void cancel() {
        if (null != workerThread) {
            workerThread.interrupt();
            workerThread = null;
        }
    }

    @Override
    public void run() {
        String ip = null;
        List<String> ipList = scanResult.ipList;
        List<String> sortList = null;
        // Example: ipList [a] tries a only; [a, b] skips the direct try and uses the sorted list;
        // null or [] tries mOwnerIp.
        if (ipList != null && !ipList.isEmpty()) {
            if (ipList.size() == 1) {
                ip = ipList.get(0);
            } else {
                sortList = owner.sortIpList(ipList);
            }
        } else {
            ip = scanResult.mOwnerIp;
        }

        new StringBuilder("run ip:").append(ip).append(" ,sortList:")
                .append(sortList);
        boolean isSuccess = false;
        Socket socket = null;
        if (!TextUtils.isEmpty(ip)) {
            try {
                // The connect blocks; failures are swallowed and leave isSuccess false.
                socket = new Socket(ip, scanResult.mOwnerPort);
                isSuccess = socket.isConnected();
            } catch (UnknownHostException e) {
                e.getMessage();
            } catch (IOException e) {
                e.getMessage();
            }
        }

        if (sortList != null) {
            new StringBuilder("排序后的list：").append(sortList.toString());
            // Stops at the first candidate that connects, or once cancelled.
            for (String str : sortList) {
                if (isInterrupted()) {
                    break;
                }
                try {
                    socket = new Socket(str, scanResult.mOwnerPort);
                    isSuccess = socket.isConnected();
                    if (isSuccess) {
                        break;
                    }
                } catch (UnknownHostException e) {
                    e.getMessage();
                } catch (IOException e) {
                    e.getMessage();
                }
            }
        }

        if (isInterrupted()) {
            // A cancelled attempt closes what it opened and reports nothing.
            try {
                if (socket != null) {
                    socket.close();
                }
            } catch (IOException e) {
                e.getMessage();
            }
        } else if (isSuccess) {
            new StringBuilder("start init NewSocketClient mType:").append(scanResult.mModuleType);
            // The owner is set as the client's state listener, so SocketClient's onMessage,
            // onError and onDisconnected calls reach SocketClientConnector.
            owner.socketClient = new SocketClient(scanResult.mModuleType.getDataAnalyzer());
			owner.socketClient.setType(scanResult.mModuleType);
            owner.socketClient.setStateListener(owner);
            owner.socketClient.startWithSocket(scanResult.mOwnerPort, socket);
            // Any earlier countdown is cancelled before a new 15 s one starts; when it fires, the
            // callback reports a timeout unless onMessage has arrived.
            if (null != owner.countdownTimer) {
                owner.countdownTimer.cancel();
                owner.countdownTimer = null;
            }
            owner.countdownTimer = new CountdownTimer(SocketClientConnector
                    .CONNECT_TIMEOUT_MILLIS, new TryConnectTimeoutCallback(this));
            owner.countdownTimer.start();
        } else {
            // Error 1 covers both cases: no target to try, and every target failing, including an
            // empty sorted list.
            if (null != this.owner.listener) {
                this.owner.listener.onConnectError(1);
            }
        }
    }
}
