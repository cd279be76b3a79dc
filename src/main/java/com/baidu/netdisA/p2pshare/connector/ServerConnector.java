/*
 * Makes the server side of a near-field connection. doConnect starts a SocketServer with the
 * scanned device's data analyzer, sends that device an invite on a separate thread, and starts a
 * 10-second countdown whose task is TimeoutTask. A message arriving from the server marks the
 * connector connected, stops the countdown and reports onConnected. If the countdown fires first,
 * TimeoutTask reports onConnectTimeout. doDisconnect stops the server and the timer and interrupts
 * the invite thread, and a server stop is reported as connect error 1.
 */
package com.baidu.netdisA.p2pshare.connector;

import com.baidu.netdisA.p2pshare.NearFieldDevice;
import com.baidu.netdisA.p2pshare.scaner.NearFieldScanResult;
import com.baidu.netdisA.p2pshare.socket.CommandAble;
import com.baidu.netdisA.p2pshare.socket.SocketServer;
import com.baidu.netdisA.p2pshare.socket.status.StatusCodes;
import com.baidu.netdisA.transfer.transmitter.util.CountdownTimer;

import java.util.concurrent.TimeUnit;

public class ServerConnector extends Connector implements SocketServer.ServerStateListener {

    private static final long connectTimeout = TimeUnit.SECONDS.toMillis(10);

    private Thread inviteThread;

    private void sendInvite(String ip) {
        // Each call creates a new thread, and the field keeps only the latest one, which is the
        // thread doDisconnect interrupts.
        inviteThread = new Thread(new InviteSender(this, ip));
        inviteThread.start();
    }

    private CountdownTimer timer;

    private SocketServer server;

    /**
     * TimeoutTask reads this to suppress the timeout report. Nothing here ever resets it to false.
     */
    boolean connected;

    @Override
    public void onMessage(CommandAble message, NearFieldDevice device) {
        // The flag is set before the timer is stopped, so a timeout task already running sees the
        // connection.
        connected = true;
        if (timer != null) {
            timer.stop();
        }
        if (listener != null) {
            listener.onConnected(message, device);
        }
    }

    @Override
    protected void doDisconnect() {
        if (server != null) {
            server.stop();
        }
        if (timer != null) {
            timer.stop();
        }
        if (inviteThread != null) {
            inviteThread.interrupt();
        }
    }

    @Override
    protected void doConnect(NearFieldScanResult result, int time) {
        new StringBuilder("发送邀请：").append(result.toString());
        // The server is started before the invite thread, so a reply to the invite can only arrive
        // once the server exists.
        server = new SocketServer(
                StatusCodes.getCodeTimeout(),
                result.mModuleType.getDataAnalyzer());
        server.setListener(this);
        server.start();
        sendInvite(result.mIp);

        // The countdown starts only after the server and the invite thread are running, so the 10
        // s window begins at the end of doConnect.
        timer = new CountdownTimer(connectTimeout, new TimeoutTask(this));
        timer.start();
    }

    @Override
    public Connector.ConnectType getConnectType() {
        return Connector.ConnectType.SERVER;
    }

    @Override
    public void onStopped() {
        if (listener != null) {
            // Error code 1 is reported every time the server says it stopped.
            listener.onConnectError(1);
        }
    }
}
