/*
 * Runs the phone-side near-field manager as a lazily created singleton. It wires together the
 * scanner, the message handler, the file-sending channel, a discovery state machine and a UDP
 * invite listener. On a successful connection it starts the transfer HTTP server. On the server
 * side it also creates the group or adds the new device to it, then opens the file channel to that
 * device. The sender field is shared with P2PMessageHandler, and every use of it checks for null
 * because releaseResources clears it. destroy tears everything down and clears the current module
 * type.
 */
package com.baidu.netdisA.p2pshare;

import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import com.baidu.netdisA.NetDiskApplication;
import com.baidu.netdisA.p2pshare.connector.Connector;
import com.baidu.netdisA.p2pshare.connector.HotSpotServerConnector;
import com.baidu.netdisA.p2pshare.scaner.NearFieldScanResult;
import com.baidu.netdisA.p2pshare.scaner.NearFieldScanner;
import com.baidu.netdisA.p2pshare.scaner.sender.DiscoveryStateMachine;
import com.baidu.netdisA.p2pshare.socket.CommandAble;
import com.baidu.netdisA.p2pshare.socket.UDPReceiver;
import com.baidu.netdisA.p2pshare.transmit.SendFileTask;
import com.baidu.netdisA.p2pshare.transmit.httpserver.HttpServerHolder;
import com.baidu.netdisA.statistics.NetdiskStatisticsLog;

import java.util.ArrayList;
import java.util.List;

public class P2PShareController extends NearFieldManager {

    /**
     * Volatile so that the double-checked locking in retryConnect publishes a fully built
     * instance.
     */
    private static volatile P2PShareController instance;

    /**
     * Discovery state machine. It is public so P2PMessageHandler can reactivate it, and it is null
     * once the instance has been destroyed.
     */
    public DiscoveryStateMachine sender;

    public static boolean enabled = false;

    private P2PShareController() {
        // The module type is set first, because the scanner and the P2PMessageHandler constructor
        // both read it.
        setCurrentType(NearFieldModuleType.PHONE);
        socketChannel = new SendFileTask();
        discoveryManager = new NearFieldScanner(getCurrentType());
        messageReceiver = new P2PMessageHandler(this);
        sender = new DiscoveryStateMachine();
        sender.start();
        registerUdpReceiver();
    }

    /**
     * Despite its name, this only returns the singleton, building it on first use with
     * double-checked locking.
     */
    public static P2PShareController retryConnect() {
        if (instance == null) {
            synchronized (P2PShareController.class) {
                if (instance == null) {
                    instance = new P2PShareController();
                }
            }
        }
        return instance;
    }

    /**
     * Clears the module type and stops the HTTP server even when no instance exists.
     */
    public static synchronized void destroy() {
        if (instance != null) {
            instance.releaseResources();
            instance = null;
        }

        setCurrentType(null);
        HttpServerHolder.stop();
    }

    private void registerUdpReceiver() {
        UDPReceiver.getInstance().setListener(new UdpScanCallback(this));

        UDPReceiver.getInstance().start();
    }

    /**
     * Resets and drops the discovery sender and stops the UDP listener.
     */
    private void releaseResources() {
        if (sender != null) {
            sender.reset();
        }
        UDPReceiver.getInstance().stop();

        sender = null;
    }

    /**
     * Called when connect fails
     *
     * @param reason connection failure reasons
     */
    @Override
    public void onConnectError(int reason) {
        super.onConnectError(reason);
        NetdiskStatisticsLog.log("MTJ_6_2_0_024");
    }

    @Override
    public void onConnected(CommandAble socketAble, final NearFieldDevice farDevice) {
        super.onConnected(socketAble, farDevice);

        NetdiskStatisticsLog.log("MTJ_6_2_0_023");

        new StringBuilder("onConnectSuccess ").append(farDevice);

        // 1. start HttpServer
        startTransmit(1);
        HttpServerHolder.getInstance().start(1);
        if (connector != null) {
            // A null far device is replaced by an empty record so that the command channel can
            // still be attached to it.
            NearFieldDevice remoteDevice = farDevice == null ? new NearFieldDevice() : farDevice;
            remoteDevice.setCommandAble(socketAble);
            if (connector.getConnectType() == Connector.ConnectType.SERVER) {
                // 2. create the group locally or add the device to it
                LocalDevice localDevice = GroupManager.getInstance().getSelfInfo();
                localDevice.ready = true;
                // The first connection creates a group owned by this device with the new device as
                // its only member. Later connections add the device and notify the existing
                // members.
                if (GroupManager.getInstance().getGroup() == null) {
                    List<NearFieldDevice> members = new ArrayList<NearFieldDevice>();
                    members.add(remoteDevice);
                    GroupManager.getInstance().createGroup(localDevice, members);
                } else {
                    GroupManager.getInstance().addMember(remoteDevice);
                    GroupManager.getInstance().notifyMembers();

                    NotificationSoundManager.getInstance().playLeaveSound();
                }

                new StringBuilder("group ").append(GroupManager.getInstance().getGroup().toString());
                LocalBroadcastManager.getInstance(NetDiskApplication.getAppContext())
                        .sendBroadcast(new Intent("com.baidu.netdisA.nearfield.state.GROUP_CREATE"));

                // The file channel to the device is opened only after it has joined the group.
                socketChannel.connectPeer(remoteDevice);

                if (sender != null) {
                    sender.ensureActive();
                }
            }
        }

    }

    /**
     * Start discovery
     */
    @Override
    public void startDiscovery() {
        super.startDiscovery();
    }

    @Override
    public void onStateChanged(int state) {
        super.onStateChanged(state);
        if (state == 10) {
            if (this.connector instanceof HotSpotServerConnector) {
                if (sender != null) {
                    sender.stop();
                }
            }
        }
    }

    @Override
    public void disconnect() {
        if (sender != null) {
            sender.start();
        }
        super.disconnect();
    }

    public boolean isOwner() {
        // This device counts as owner only while its connector is a SERVER connector.
        return connector != null && connector.getConnectType() == Connector.ConnectType.SERVER;
    }

    public void requestDisconnect() {
        disconnect();
    }

    public static P2PShareController getInstance() {
        // Creates the singleton if it does not exist yet.
        return retryConnect();
    }

    public boolean isHost() {
        return isOwner();
    }

    /**
     * A hotspot of this phone is open (the phone waits as the receiving side).
     */
    public boolean isApConnect() {
        return isSpecialConnector();
    }

    public void startScan() {
        startDiscovery();
    }

    public void stop() {
        stopDiscovery();
    }

    public void connectDevice(NearFieldScanResult result) {
        connectTo(result);
    }

    /**
     * Leaves the group: a member first tells the owner it goes away (as
     * P2PShareManager.leaveGroupAndDisconnect does for the PC), then the link is closed.
     */
    public void exit() {
        // The leave notice is sent only by a non-owner whose group has a known owner. An owner
        // simply disconnects.
        if (!isOwner() && GroupManager.getInstance().getGroup() != null
                && GroupManager.getInstance().getGroup().getOwner() != null) {
            GroupManager.getInstance().getGroup().getOwner().notifyLeave(GroupManager.buildDeviceId());
        }
        requestDisconnect();
    }
}
