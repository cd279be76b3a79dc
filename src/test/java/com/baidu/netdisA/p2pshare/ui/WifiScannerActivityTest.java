/*
 * Builds WifiScannerActivity with location permissions granted, then taps its guide buttons. The
 * receive tests play peer devices from a UDP socket on loopback. They resend DEVICE_INFO
 * announcements encoded by ProtocolDataAnalyzer every 100 ms until mResultDevices fills or 50
 * rounds pass. The main looper is idled between rounds so results posted from the receiving side
 * reach the list. The send test checks the failure toast, the info text and the return to the
 * guide. tearDown takes the activity through pause, stop and destroy before calling
 * P2PShareController.destroy.
 */
package com.baidu.netdisA.p2pshare.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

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
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * The nearby-transfer scanner screen: "receive" starts looking for phones, and a phone that
 * announces itself on the discovery port shows up in the list of receivers.
 */
@RunWith(RobolectricTestRunner.class)
public class WifiScannerActivityTest {

    /**
     * Built fresh in setUp for each test and torn down in tearDown, so no activity outlives its
     * test.
     */
    private ActivityController<WifiScannerActivity> controller;

    @Before
    public void setUp() {
        Application app = RuntimeEnvironment.getApplication();
        BaseApplication.appContext = app;
        ImageLoaderManager.getInstance().init(app);
        // Granted before the activity is built, so any permission check the screen makes while
        // being created already finds them.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION);
        // setup() runs the activity through create, start, resume and becoming visible in one
        // call.
        controller = Robolectric.buildActivity(WifiScannerActivity.class).setup();
    }

    @After
    public void tearDown() {
        controller.pause().stop().destroy();
        P2PShareController.destroy();
    }

    /** The announcement the peer phone's sender puts on the discovery port. */
    private static byte[] peerAnnouncement(String id, String name, P2PShareCommand$DeviceType type) {
        // Loopback IP, with the TCP port taken from StatusCodes.getPort(). The id, name and device
        // type are the only fields the tests vary.
        P2PShareCommand$DeviceUnit peer = P2PShareCommand$DeviceUnit.newBuilder().setDeviceId(id)
                .setDeviceName(name).setIp("127.0.0.1").setDeviceType(type)
                .setAppVersion("7.0").setHttpPort(40001).setTcpPort(StatusCodes.getPort()).build();
        P2PShareMessage message = new P2PShareMessage();
        message.head = new MessageHead(P2PShareCommand$CmdType.DEVICE_INFO);
        message.body = P2PShareCommand$DeviceInfoUDPPacket.newBuilder().setDevice(peer).setOwnerIp("0.0.0.0")
                .setOwnerPort(StatusCodes.getPort()).build();
        // The screen's own codec serialises head and body, so the bytes match what it decodes.
        return new ProtocolDataAnalyzer().toBytes(message);
    }

    private static void send(DatagramSocket peer, byte[] data) throws Exception {
        peer.send(new DatagramPacket(data, data.length, InetAddress.getByName("127.0.0.1"),
                StatusCodes.getCodeConnectFailed()));
    }

    /** On a phone of ordinary height: the page's parts above the list fill a short screen. */
    @Test
    @Config(qualifiers = "w360dp-h800dp")
    public void twoPhonesAnnouncingThemselvesAreListedAfterReceiveIsTapped() throws Exception {
        WifiScannerActivity activity = controller.get();
        // Tapping Receive starts the scan; nothing is listed before this.
        activity.findViewById(R.id.guide_receive_btn).performClick();

        DatagramSocket peer = new DatagramSocket();
        try {
            byte[] first = peerAnnouncement("peer-7", "Peer phone", P2PShareCommand$DeviceType.ANDROID);
            byte[] second = peerAnnouncement("peer-8", "Second phone", P2PShareCommand$DeviceType.ANDROID);
            // Both announcements are resent each round because UDP may drop them or send them
            // before the listener is bound. The limit is 50 rounds of 100 ms, about 5 seconds.
            for (int i = 0; i < 50 && activity.mResultDevices.size() < 2; i++) {
                send(peer, first);
                send(peer, second);
                Thread.sleep(100);
                // Lets results handed to the main thread be applied to mResultDevices before the
                // loop condition reads it again.
                ShadowLooper.idleMainLooper();
            }
        } finally {
            peer.close();
        }
        assertEquals(2, activity.mResultDevices.size());
        // the list lays out its row of receivers, each slot with its phone's name
        ListView receivers = (ListView) activity.findViewById(R.id.list_receivers);
        // One more idle of 100 ms so the list view lays out its row before its children are read.
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        assertEquals(2, ((ReceiverListAdapter) receivers.getAdapter()).getShowDeviceCount());
        // A single row holds both phones, one in each of the first two receiver slots.
        View row = receivers.getChildAt(0);
        List<String> names = new ArrayList<String>();
        for (int id : new int[] {R.id.receiver_first, R.id.receiver_second}) {
            names.add(((TextView) row.findViewById(id).findViewById(R.id.devicename_view)).getText().toString());
        }
        // Sorted because the order in which the two phones arrive is not fixed.
        Collections.sort(names);
        assertEquals(Arrays.asList("Peer phone", "Second phone"), names);
        // The unused third slot is INVISIBLE, which keeps its space in the row rather than
        // collapsing it.
        assertEquals(View.INVISIBLE, row.findViewById(R.id.receiver_third).getVisibility());
    }

    /** This phone can't make a hotspot (Android 15 has no way for an app to): Send tells so. */
    @Test
    public void sendTellsTheUserWhenTheHotspotCannotBeMade() {
        WifiScannerActivity activity = controller.get();
        activity.findViewById(R.id.guide_send_btn).performClick();
        // Runs the work the Send tap posted, which ends with the toast and the info text below.
        ShadowLooper.idleMainLooper();

        assertEquals(activity.getString(R.string.wifi_scanner_connect_failed), ShadowToast.getTextOfLatestToast());
        assertEquals(activity.getString(R.string.wifi_scanner_connect_failed),
                ((TextView) activity.findViewById(R.id.info_text)).getText().toString());
        // back on the guide, where Send and Receive can be tapped again
        assertTrue(activity.findViewById(R.id.guide_send_btn).isShown());
        assertFalse(activity.findViewById(R.id.quit_text).isShown()); // no "Closing…" left above it
        // The controller reports no hotspot connection after the failure.
        assertFalse(activity.mP2PShareController.isApConnect());
    }

    @Test
    public void aComputerAnnouncingItselfIsNotListedAsAPhone() throws Exception {
        WifiScannerActivity activity = controller.get();
        activity.findViewById(R.id.guide_receive_btn).performClick();

        DatagramSocket peer = new DatagramSocket();
        try {
            byte[] pc = peerAnnouncement("pc-1", "Office PC", P2PShareCommand$DeviceType.PC);
            byte[] phone = peerAnnouncement("peer-7", "Peer phone", P2PShareCommand$DeviceType.ANDROID);
            // The loop stops at the first listed device. Since the PC is sent before the phone
            // each round, the single entry checked below shows the PC was filtered out rather than
            // merely late.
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
        // The only entry is the phone's id, so a PC device type never becomes a receiver.
        assertEquals("peer-7", activity.mResultDevices.get(0).mDeviceId);
    }
}
