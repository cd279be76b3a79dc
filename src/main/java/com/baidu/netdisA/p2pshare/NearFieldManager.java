/*
 * Drives one near-field connection. It stops discovery, builds a Connector for the chosen scan
 * result and reacts to that connector's callbacks through ConnectStateListener. Connection
 * timeouts are retried against the same stored target until a counter reaches 3, after which the
 * session is torn down and a failure is broadcast. The active module type is held in a static
 * field shared with classes such as NearFieldDevice, and broadcasts go through that type's state
 * handler. connectTo, disconnect, startTransmit and stopTransmit are synchronized on the manager,
 * so connection and scheduler changes do not interleave.
 */
package com.baidu.netdisA.p2pshare;

import android.os.Bundle;

import com.baidu.netdisA.p2pshare.connector.ConnectStateListener;
import com.baidu.netdisA.p2pshare.connector.Connector;
import com.baidu.netdisA.p2pshare.connector.ConnectorFactory;
import com.baidu.netdisA.p2pshare.connector.HotSpotServerConnector;
import com.baidu.netdisA.p2pshare.scaner.NearFieldScanResult;
import com.baidu.netdisA.p2pshare.scaner.NearFieldScanner;
import com.baidu.netdisA.p2pshare.socket.CommandAble;
import com.baidu.netdisA.p2pshare.transmit.BaseTransmitter;
import com.baidu.netdisA.p2pshare.transmit.download.TransmitScheduler;

public class NearFieldManager implements ConnectStateListener {
    protected NearFieldScanner discoveryManager;
    protected GroupManager relationManager;
    protected BaseTransmitter socketChannel;
    protected TransmitScheduler transmitScheduler;
    protected MessageReceiver messageReceiver;
    protected NearFieldScanResult targetToConnect;
    protected Connector connector;
    private static NearFieldModuleType currentType;

    public static NearFieldModuleType getCurrentType() {
        return currentType;
    }

    /**
     * Number of retries made for the current target; it is reset to 0 when retries give up or when
     * a connect error is reported.
     */
    private int connectRetryCount = 0;

    public static void setCurrentType(NearFieldModuleType type) {
        currentType = type;
    }

    /**
     * 断开后重连
     */
    private void retryConnect() {
        // Disconnecting first clears the group, stops transfers and detaches the old connector's
        // listener before a new connector is built for the stored target. The count is incremented
        // only after connectTo has passed it on.
        disconnect();
        connectTo(targetToConnect);
        connectRetryCount++;
    }

    @Override
    public void onConnectError(int code) {

        // 失败的情况
        Bundle bundle = new Bundle();
        bundle.putInt("com.baidu.netdisA.nearfield.connect.EXTRA_CONNECT_FAILED_INFO", code);

        if (currentType != null) {
            currentType.getStateHandler().broadcastAction(
                    "com.baidu.netdisA.nearfield.connect.CONNECT_FAILED", bundle);
        }
        // Resetting here means a later connectTo starts a fresh retry sequence.
        connectRetryCount = 0;
    }

    public synchronized void connectTo(NearFieldScanResult deviceToConnect) {

        // Scanning is stopped before connecting, and the target is stored so that retryConnect can
        // reconnect to it.
        stopDiscovery();

        targetToConnect = deviceToConnect;
        // Each call builds a new connector, and the listener is attached before connect so that
        // every callback from this attempt reaches this manager.
        connector = new ConnectorFactory().createConnector(deviceToConnect);
        connector.setConnectStateListener(this);
        connector.connect(deviceToConnect, connectRetryCount);
        StringBuilder sb = new StringBuilder();
        sb.append("mConnector： ").append(connector).append(" 开始连接设备：")
                .append(deviceToConnect.toString());

    }

    @Override
    public void onConnected(CommandAble socket, NearFieldDevice inBoundDevice) {

        // 设置连接的消息接收者
        if (socket != null) {
            // Incoming messages on the new link are routed to messageReceiver before the local
            // group info is initialised.
            socket.setReceiver(messageReceiver);
        }

        stopDiscovery();

        // Called even when socket is null.
        GroupManager.getInstance().initSelfInfo(socket);
    }

    public void stopDiscovery() {
        if (discoveryManager != null) {
            discoveryManager.stop();
        }
    }

    /**
     * type is used only when the scheduler is created. Later calls reuse it and ignore type until
     * stopTransmit clears it.
     */
    public synchronized void startTransmit(int type) {
        if (transmitScheduler == null) {
            transmitScheduler = new TransmitScheduler(type);
        }
        transmitScheduler.start();
    }

    public void startDiscovery() {
        if (discoveryManager != null) {
            discoveryManager.start();
        }
    }

    @Override
    public void onStateChanged(int state) {

        if (state == 3 && currentType != null) {
            // 断开的情况
            currentType.getStateHandler().broadcastAction(
                    "com.baidu.netdisA.nearfield.connect.DISCONNECT", null);
        }
    }

    public synchronized void disconnect() {

        StringBuilder sb = new StringBuilder();
        sb.append("mConnector disConnect=").append(connector);

        // The group is cleared before the connector is closed. Any callback the connector fires
        // while closing still reaches this manager, because the listener is removed only
        // afterwards.
        GroupManager.getInstance().clearGroup();
        if (connector != null) {
            connector.disconnect();
            connector.setConnectStateListener(null);
        }
        stopTransmit();
        connector = null;
        socketChannel.refreshProviders();

    }

    public boolean isSpecialConnector() {
        // True only while a HotSpotServerConnector is the current connector; disconnect sets the
        // connector back to null.
        return connector != null && connector instanceof HotSpotServerConnector;
    }

    public synchronized void stopTransmit() {
        if (transmitScheduler != null) {
            transmitScheduler.stop();
        }
        // Nulled so the next startTransmit builds a scheduler with its own type.
        transmitScheduler = null;
    }

    @Override
    public void onConnectTimeout() {
        // 如果3次没连上，就判定连接超时
        if (connectRetryCount >= 3) {
            connectRetryCount = 0;
            disconnect();
            onConnectError(1);
        } else {
            StringBuilder sb = new StringBuilder();
            sb.append("onConnectTimeOut doRetry mCurrentConnectTime=").append(connectRetryCount);
            retryConnect();
        }
    }

    public void dumpState() {
        StringBuilder sb = new StringBuilder();
        sb.append("[mDiscoveryManager=")
                .append(discoveryManager)
                .append(", mRelationshapManager=")
                .append(relationManager)
                .append(" , mTransmitHelper=")
                .append(socketChannel)
                .append(", mMessageReceiver=")
                .append(messageReceiver)
                .append(", mTargetToConnect=")
                .append(targetToConnect)
                .append(", mConnector=")
                .append(connector)
                .append(", mCurrentConnectTime=")
                .append(connectRetryCount)
                .append("]");
    }

}
