package com.baidu.netdisA.p2pshare.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.widget.ListView;

import com.baidu.netdisA.BaseApplication;
import com.baidu.netdisA.R;
import com.baidu.netdisA.base.imageloader.ImageLoaderManager;
import com.baidu.netdisA.p2pshare.P2PShareController;
import com.baidu.netdisA.p2pshare.protocol.MessageHead;
import com.baidu.netdisA.p2pshare.protocol.P2PShareCommand$CmdType;
import com.baidu.netdisA.p2pshare.protocol.P2PShareCommand$DeviceInfoUDPPacket;
import com.baidu.netdisA.p2pshare.protocol.P2PShareCommand$DeviceType;
import com.baidu.netdisA.p2pshare.protocol.P2PShareCommand$DeviceUnit;
import com.baidu.netdisA.p2pshare.protocol.P2PShareMessage;
import com.baidu.netdisA.p2pshare.scaner.NearFieldScanResult;
import com.baidu.netdisA.p2pshare.socket.ProtocolDataAnalyzer;
import com.baidu.netdisA.p2pshare.socket.status.StatusCodes;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;

/**
 * The nearby-transfer scanner screen: "receive" starts looking for phones, and a phone that
 * announces itself on the discovery port shows up in the list of receivers.
 */
@RunWith(RobolectricTestRunner.class)
public class WifiScannerActivityTest {

    private ActivityController<WifiScannerActivity> controller;

    @Before
    public void setUp() {
        Application app = RuntimeEnvironment.getApplication();
        BaseApplication.appContext = app;
        ImageLoaderManager.getInstance().init(app);
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION);
        controller = Robolectric.buildActivity(WifiScannerActivity.class).setup();
    }

    @After
    public void tearDown() {
        controller.pause().stop().destroy();
        P2PShareController.destroy();
    }

    /** The announcement the peer phone's sender puts on the discovery port. */
    private static byte[] peerAnnouncement(String id, String name, P2PShareCommand$DeviceType type) {
        P2PShareCommand$DeviceUnit peer = P2PShareCommand$DeviceUnit.newBuilder().setDeviceId(id)
                .setDeviceName(name).setIp("127.0.0.1").setDeviceType(type)
                .setAppVersion("7.0").setHttpPort(40001).setTcpPort(StatusCodes.getPort()).build();
        P2PShareMessage message = new P2PShareMessage();
        message.head = new MessageHead(P2PShareCommand$CmdType.DEVICE_INFO);
        message.body = P2PShareCommand$DeviceInfoUDPPacket.newBuilder().setDevice(peer).setOwnerIp("0.0.0.0")
                .setOwnerPort(StatusCodes.getPort()).build();
        return new ProtocolDataAnalyzer().toBytes(message);
    }

    private static void send(DatagramSocket peer, byte[] data) throws Exception {
        peer.send(new DatagramPacket(data, data.length, InetAddress.getByName("127.0.0.1"),
                StatusCodes.getCodeConnectFailed()));
    }

    private boolean waitForReceiver(WifiScannerActivity activity, DatagramSocket peer, byte[] data)
            throws Exception {
        for (int i = 0; i < 50; i++) {
            send(peer, data);
            Thread.sleep(100);
            ShadowLooper.idleMainLooper();
            if (!activity.mResultDevices.isEmpty()) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void aPhoneAnnouncingItselfIsListedAfterReceiveIsTapped() throws Exception {
        WifiScannerActivity activity = controller.get();
        activity.findViewById(R.id.guide_receive_btn).performClick();

        DatagramSocket peer = new DatagramSocket();
        try {
            assertTrue(waitForReceiver(activity, peer,
                    peerAnnouncement("peer-7", "Peer phone", P2PShareCommand$DeviceType.ANDROID)));
        } finally {
            peer.close();
        }
        NearFieldScanResult found = activity.mResultDevices.get(0);
        assertEquals("Peer phone", found.mDisplayName);
        assertEquals("peer-7", found.mDeviceId);
        ListView receivers = (ListView) activity.findViewById(R.id.list_receivers);
        assertEquals(1, ((ReceiverListAdapter) receivers.getAdapter()).getShowDeviceCount());
    }

    @Test
    public void aComputerAnnouncingItselfIsNotListedAsAPhone() throws Exception {
        WifiScannerActivity activity = controller.get();
        activity.findViewById(R.id.guide_receive_btn).performClick();

        DatagramSocket peer = new DatagramSocket();
        try {
            byte[] pc = peerAnnouncement("pc-1", "Office PC", P2PShareCommand$DeviceType.PC);
            byte[] phone = peerAnnouncement("peer-7", "Peer phone", P2PShareCommand$DeviceType.ANDROID);
            for (int i = 0; i < 50 && activity.mResultDevices.isEmpty(); i++) {
                send(peer, pc);
                send(peer, phone);
                Thread.sleep(100);
                ShadowLooper.idleMainLooper();
            }
        } finally {
            peer.close();
        }
        assertEquals(1, activity.mResultDevices.size());
        assertEquals("peer-7", activity.mResultDevices.get(0).mDeviceId);
    }
}
