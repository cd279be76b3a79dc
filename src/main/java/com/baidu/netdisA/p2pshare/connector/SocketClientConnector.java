/*
 * Connects as a plain socket client to a device already reachable over the network. doConnect
 * starts a TryConnectThread that tries the owner's address or a set of candidates and, on success,
 * hands the socket to a SocketClient and starts a 15 s countdown. onMessage sets connectSucceeded
 * and reports the connection; if that has not happened when the countdown fires, a timeout is
 * reported. doDisconnect cancels the thread, the socket client and the countdown.
 */
package com.baidu.netdisA.p2pshare.connector;

import android.text.TextUtils;

import com.baidu.netdisA.p2pshare.NearFieldDevice;
import com.baidu.netdisA.p2pshare.scaner.NearFieldScanResult;
import com.baidu.netdisA.p2pshare.socket.CommandAble;
import com.baidu.netdisA.p2pshare.socket.SocketClient;
import com.baidu.netdisA.transfer.transmitter.util.CountdownTimer;
import com.baidu.netdisA.util.NetworkUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class SocketClientConnector extends Connector implements SocketClient.ClientStateListener {

    /**
     * Created and assigned by TryConnectThread once a socket connects; null until then.
     */
    SocketClient socketClient;
    private TryConnectThread tryConnectThread;
    static final long CONNECT_TIMEOUT_MILLIS = TimeUnit.SECONDS.toMillis(15);
    CountdownTimer countdownTimer;
    /**
     * Set by onMessage and read by TryConnectTimeoutCallback to decide whether to report a
     * timeout.
     */
    boolean connectSucceeded;

    final List<String> sortIpList(List<String> list) {
        String myIp = NetworkUtil.getInstance().getWiFiLocalIP();
        if (myIp == null) {
            return Collections.emptyList();
        } else {
            List<String> arrayList = new ArrayList<String>();
            String[] myIpSegments = myIp.split("\\.");
            List<String> ipSegments3List = new ArrayList<String>();
            List<String> ipSegments2List = new ArrayList<String>();
            List<String> ipSegments1List = new ArrayList<String>();
            List<String> ipSegments0List = new ArrayList<String>();
            // Octets are compared only as far as they keep matching, so each entry needs at least
            // as many dot-separated parts as get compared.
            for (String ip : list) {
                String[] ipSegments = ip.split("\\.");
                if (TextUtils.equals(myIpSegments[0], ipSegments[0])) {
                    if (TextUtils.equals(myIpSegments[1], ipSegments[1])) {
                        if (TextUtils.equals(myIpSegments[2], ipSegments[2])) {
                            ipSegments3List.add(ip);
                        } else {
                            ipSegments2List.add(ip);
                        }
                    } else {
                        ipSegments1List.add(ip);
                    }
                } else {
                    ipSegments0List.add(ip);
                }
            }

            new StringBuilder("比较结果：3》").append(ipSegments3List.toString());
            new StringBuilder("比较结果：2》").append(ipSegments2List.toString());
            new StringBuilder("比较结果：1》").append(ipSegments1List.toString());
            new StringBuilder("比较结果：0》").append(ipSegments0List.toString());

            arrayList.addAll(ipSegments3List);
            arrayList.addAll(ipSegments2List);
            arrayList.addAll(ipSegments1List);
            arrayList.addAll(ipSegments0List);

            return arrayList;
        }
    }

    /**
     * Reports the error, then stops any attempt still in progress.
     */
    @Override
    public void onError(int error) {
        if (null != this.listener) {
            this.listener.onConnectError(error);
        }
        if (null != this.tryConnectThread) {
            this.tryConnectThread.cancel();
            this.tryConnectThread = null;
        }
    }

    @Override
    public void onDisconnected() {
    }

    @Override
    public void onMessage(CommandAble commandAble, NearFieldDevice mDevice) {
        connectSucceeded = true;
        if (null != this.listener) {
            this.listener.onConnected(commandAble,mDevice);
        }
    }

    @Override
    protected void doDisconnect() {
        if (null != tryConnectThread) {
            tryConnectThread.cancel();
            tryConnectThread = null;
        }
        if (null != socketClient) {
            socketClient.disconnect();
        }
        if (null != this.countdownTimer) {
            this.countdownTimer.cancel();
            this.countdownTimer = null;
        }
    }

    @Override
    protected void doConnect(NearFieldScanResult result, int numberOfTry) {
        // Returns with no error callback when there is no owner IP or the port is not positive;
        // connect has already sent state 0.
        if (result == null || TextUtils.isEmpty(result.mOwnerIp) || result.mOwnerPort <= 0) {
            return;
        }
        // Replaces any earlier attempt thread.
        if (null != this.tryConnectThread) {
            this.tryConnectThread.cancel();
            this.tryConnectThread = null;
        }
        tryConnectThread = new TryConnectThread(this, result);
        tryConnectThread.start();
    }

    @Override
    public Connector.ConnectType getConnectType() {
        return Connector.ConnectType.CLIENT;
    }
}
