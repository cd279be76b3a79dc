/*
 * Joins a hotspot network off the calling thread, then finds its gateway. run waits until Wi-Fi
 * reports disconnected or idle and asks HotSpotUtils to connect with the prepared configuration.
 * It then probes the gateway address until it answers or the time budget runs out. On success it
 * calls the owner's connectToGateway; a refused connect, an expired budget or any exception is
 * reported as a timeout. Cancellation is a volatile flag that both loops check.
 */
package com.baidu.netdisA.p2pshare.connector;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiConfiguration;
import android.os.SystemClock;

import com.baidu.netdisA.NetDiskApplication;
import com.baidu.netdisA.p2pshare.util.HotSpotUtils;
import com.baidu.netdisA.p2pshare.util.HotSpotUtils;

import java.io.IOException;
import java.net.InetAddress;
import java.net.Socket;

 class WifiConnectThread extends Thread {
    final HotSpotClientConnector owner;
    private final WifiConfiguration configuration;
    private final HotSpotUtils.ConfigurationType configType;
    private Thread creatorThread = null;
    /**
     * Volatile because cancel runs on another thread while run polls it.
     */
    private volatile boolean cancelled = false;

    public WifiConnectThread(HotSpotClientConnector connector,
            HotSpotUtils.ConfigurationType type, WifiConfiguration configuration) {
        super("ConnectThread");
        this.owner = connector;
        this.configType = type;
        this.configuration = configuration;
        this.creatorThread = Thread.currentThread();
    }

    public void cancel() {
        this.cancelled = true;
        if (null != creatorThread) {
            creatorThread.interrupt();
            creatorThread = null;
        }
    }

    @Override
    public void run() {
        Context context = NetDiskApplication.getAppContext();
        ConnectivityManager connManager = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo;

        // Polls every 5 ms; the loop ends when the state is DISCONNECTED, when it is UNKNOWN with
        // detailed state IDLE, or when cancelled.
        do{
            SystemClock.sleep(5L);
            networkInfo = connManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);

            new StringBuilder("等待5毫秒：wifi状态为 disconnected 后开始 ： ").append(networkInfo.getDetailedState());
            new StringBuilder("当前wifi 状态为：").append(networkInfo.toString());
        } while (NetworkInfo.State.DISCONNECTED != networkInfo.getState()
                && ( NetworkInfo.State.UNKNOWN != networkInfo.getState()
                    || NetworkInfo.DetailedState.IDLE != networkInfo.getDetailedState() ) && !cancelled);

        if (cancelled) {
            return;
        }

        // A refused connect request ends the attempt as a timeout; the clock for the gateway
        // budget starts only once the request is accepted.
        if (!HotSpotUtils.getInstance().connect(configuration, context, null)) {
            if (null != owner.listener) {
                owner.listener.onConnectTimeout();
            }
            return;
        }
        long startTime = System.currentTimeMillis();

        InetAddress gatewayIp;
        try {
            // The gateway address is the module's IP prefix with "1" appended; a lookup failure
            // lands in the outer catch and is reported as a timeout.
            gatewayIp = InetAddress.getByName(owner.scanResult.mModuleType.getIpPrefix() + "1");
            while (!cancelled) {
                // Budget example: a STATIC attempt on API 12 or later gives up 2500 ms after the
                // connect request, a DHCP attempt after 30000 ms.
                long timeoutDuration = HotSpotClientConnector.CONNECT_TIMEOUT_MILLIS;
                if (configType == HotSpotUtils.ConfigurationType.DHCP) {
                    timeoutDuration = 30 * 1000;
                }

                if (System.currentTimeMillis() - startTime > timeoutDuration) {
                    if (owner.listener != null) {
                        owner.listener.onConnectTimeout();
                    }
                    return;
                }

                // Tries a 10 ms reachability check first; if that fails, a TCP connect to the scan
                // result's port also counts as reachable.
                if ( gatewayIp.isReachable(10) ) {
                    new StringBuilder("当前网关ip：").append(gatewayIp.getHostAddress())
                            .append("|可达");
                    owner.connectToGateway(gatewayIp.getHostAddress());
                    return;
                } else {
                    Socket socket = null;
                    try {
                        socket = new Socket(gatewayIp.getHostAddress(), this.owner.scanResult.mPort);
                        if (socket.isConnected()) {
                            // The probe socket is closed; connectToGateway opens its own
                            // connection through SocketClient.
                            socket.close();
                            owner.connectToGateway(gatewayIp.getHostAddress());
                            return;
                        }
                    } catch (IOException e) {

                    } finally {
                        if (socket != null) {
                            try {
                                socket.close();
                            } catch (IOException e) {

                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.getMessage();
            if (null != this.owner.listener) {
                this.owner.listener.onConnectTimeout();
            }
        }
    }

}
