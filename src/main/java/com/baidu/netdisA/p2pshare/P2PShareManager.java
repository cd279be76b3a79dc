/*
 * Runs the PC variant of near-field sharing as a lazily created singleton built on
 * NearFieldManager. Construction selects the PC module type first, so the transmitter, scanner and
 * message handler all bind to it. When a connection succeeds, onConnected starts transfers and the
 * HTTP server, then builds a group with the PC as owner and this device as its only member.
 * release and leaveGroupAndDisconnect tear things down, and release also unsets the module type
 * and stops the HTTP server.
 */
package com.baidu.netdisA.p2pshare;

import android.os.SystemClock;

import com.baidu.netdisA.p2pshare.scaner.NearFieldScanner;
import com.baidu.netdisA.p2pshare.socket.CommandAble;
import com.baidu.netdisA.p2pshare.transmit.httpserver.HttpServerHolder;
import com.baidu.netdisA.statistics.NetdiskStatisticsLogForMutilFields;

import java.util.ArrayList;
import java.util.List;

public class P2PShareManager extends NearFieldManager {

    private static volatile P2PShareManager instance;

    private P2PShareManager() {
        // setCurrentType must come before the getCurrentType calls that follow, because they read
        // the type it stores.
        NearFieldManager.setCurrentType(NearFieldModuleType.PC);
        socketChannel = getCurrentType().getTransmitter();
        discoveryManager = new NearFieldScanner(getCurrentType());
        messageReceiver = new P2PMessageHandler(this);
    }

    /**
     * Returns the single instance and creates it on the first call, using double-checked locking
     * on the volatile field.
     */
    static public P2PShareManager retryConnect() {
        if (instance == null) {
            synchronized (P2PShareManager.class) {
                if (instance == null) {
                    instance = new P2PShareManager();
                }
            }
        }
        return instance;
    }

    /**
     * After release clears the instance, the next retryConnect builds a new one and sets the PC
     * type again.
     */
    static public synchronized void release() {
        if (instance != null) {

            instance.stopDiscovery();

            instance.disconnect();
            instance = null;

            NearFieldManager.setCurrentType(null);
            HttpServerHolder.stop();
        }
    }

    @Override
    public void onConnected(CommandAble commandAble, NearFieldDevice ownerDevice) {
        super.onConnected(commandAble, ownerDevice);
        NetdiskStatisticsLogForMutilFields.getInstance().logConnectSuccess();
        new StringBuilder("onConnectSuccess ").append(ownerDevice);
        startTransmit(2);
        HttpServerHolder.getInstance().start(2);
        ownerDevice.setCommandAble(commandAble);
        GroupManager.getInstance().getSelfInfo().ready = false;
        List<NearFieldDevice> members = new ArrayList<NearFieldDevice>();
        members.add(GroupManager.getInstance().getSelfInfo());
        GroupManager.getInstance().createGroup(ownerDevice, members);
        socketChannel.connectPeer(ownerDevice);
    }

    /**
     * The PC left or the link dropped: the group, the connector and the transfers are reset.
     */
    public void resetDatalineState() {
        disconnect();
    }

    /**
     * The leave notice goes to the group owner only when selfInfo and a group both exist; the 400
     * ms sleep then blocks the calling thread before disconnect runs.
     */
    public void leaveGroupAndDisconnect() {
        if (GroupManager.getInstance().getSelfInfo() != null) {
            if (GroupManager.getInstance().getGroup() != null) {
                GroupManager.getInstance().getGroup().getOwner().notifyLeave(GroupManager.buildDeviceId());
                SystemClock.sleep(400L);
            }
        }
        disconnect();
    }
}
