/*
 * Builds P2PShareDataLineDetectionActivity, taps detection, then plays PCs from a loopback UDP
 * socket. Two DEVICE_INFO announcements encoded with ProtocolDataAnalyzerAlt are resent to port
 * 7929 until the scan adapter holds an entry or 50 rounds pass. The announcements differ only in
 * id and uk: the test expects only the "pc-own" one, with uk "0", to be listed, and the list
 * layout to be visible.
 */
package com.baidu.netdisA.p2pshare.ui.dataline;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.view.View;

import com.baidu.netdisA.BaseApplication;
import com.baidu.netdisA.R;
import com.baidu.netdisA.base.imageloader.ImageLoaderManager;
import com.baidu.netdisA.p2pshare.ui.WaveWidget;
import com.baidu.netdisA.p2pshare.protocol.MessageHead;
import com.baidu.netdisA.p2pshare.protocol.P2PShareCommand$CmdType;
import com.baidu.netdisA.p2pshare.protocol.P2PShareCommand$DeviceInfoUDPPacket;
import com.baidu.netdisA.p2pshare.protocol.P2PShareCommand$DeviceType;
import com.baidu.netdisA.p2pshare.protocol.P2PShareCommand$DeviceUnit;
import com.baidu.netdisA.p2pshare.protocol.P2PShareMessage;
import com.baidu.netdisA.p2pshare.socket.ProtocolDataAnalyzerAlt;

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
 * The PC data line screen: "detect" starts looking for the PC client of the same account, which
 * announces itself on UDP port 7929, and the PC found is listed.
 */
@RunWith(RobolectricTestRunner.class)
public class P2PShareDataLineDetectionActivityTest {

    /**
     * Set up before each test and destroyed after it, so each test gets a new screen.
     */
    private ActivityController<P2PShareDataLineDetectionActivity> controller;

    @Before
    public void setUp() {
        Application app = RuntimeEnvironment.getApplication();
        BaseApplication.appContext = app;
        ImageLoaderManager.getInstance().init(app);
        // setup() takes the screen through create, start, resume and visible before the test taps
        // anything.
        controller = Robolectric.buildActivity(P2PShareDataLineDetectionActivity.class).setup();
    }

    @After
    public void tearDown() {
        // Pausing, stopping and destroying the screen ends the detection it started, so the next
        // test starts fresh.
        controller.pause().stop().destroy();
    }

    /** What the PC client puts on the data line port (big-endian head). */
    private static byte[] pcAnnouncement(String id, String uk) {
        // Only the uk differs between the two PCs besides the id and name. Type PC and the fixed
        // ports are the same for both.
        P2PShareCommand$DeviceUnit pc = P2PShareCommand$DeviceUnit.newBuilder().setDeviceId(id)
                .setDeviceName("Desk PC " + id).setIp("127.0.0.1").setDeviceType(P2PShareCommand$DeviceType.PC)
                .setAppVersion("5.0").setHttpPort(40002).setTcpPort(40003).setUk(uk).build();
        P2PShareMessage message = new P2PShareMessage();
        message.head = new MessageHead(P2PShareCommand$CmdType.DEVICE_INFO);
        message.body = P2PShareCommand$DeviceInfoUDPPacket.newBuilder().setDevice(pc).setOwnerIp("0.0.0.0")
                .setOwnerPort(40003).build();
        // The Alt codec is used here, matching the big-endian head named in the method comment.
        return new ProtocolDataAnalyzerAlt().toBytes(message);
    }

    private static void send(DatagramSocket socket, byte[] data) throws Exception {
        // Port 7929 is where detection listens after the tap, per the class comment.
        socket.send(new DatagramPacket(data, data.length, InetAddress.getByName("127.0.0.1"), 7929));
    }

    @Test
    public void detectionListsThePcOfTheSameAccount() throws Exception {
        P2PShareDataLineDetectionActivity activity = controller.get();
        activity.findViewById(R.id.detection).performClick();
        // The view type changes at once on the click, before any announcement arrives.
        assertEquals(P2PShareDataLineDetectionActivity.ViewType.VIEW_DETECTION_TRYING, activity.mCurrentViewType);
        // The wave's one-second pause (SystemClock.sleep) does not pause under Robolectric, so its
        // thread would flood the main looper; the decoration is stopped.
        ((WaveWidget) activity.findViewById(R.id.connect_bg)).stopWave();

        DatagramSocket pc = new DatagramSocket();
        try {
            // a PC signed in to another account is not offered
            byte[] other = pcAnnouncement("pc-other", "42");
            byte[] own = pcAnnouncement("pc-own", "0");
            // Stops at the first listed PC, or after 50 rounds of 100 ms, about 5 seconds. The
            // other account's PC goes out first in each round.
            for (int i = 0; i < 50 && activity.mP2PShareDatalineScanAdapter.getCurrentData().isEmpty(); i++) {
                send(pc, other);
                send(pc, own);
                Thread.sleep(100);
                ShadowLooper.idleMainLooper();
            }
        } finally {
            pc.close();
        }
        // Exactly one entry, even though "pc-other" was sent first in every round, so the filter
        // by uk and not arrival order decides what is listed.
        assertEquals(1, activity.mP2PShareDatalineScanAdapter.getCurrentData().size());
        assertEquals("pc-own", activity.mP2PShareDatalineScanAdapter.getCurrentData().get(0).mDeviceId);
        // The result list's layout is shown once a PC is found.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.connect_listview_layout).getVisibility());
    }
}
