package com.baidu.netdisA.p2pshare.ui.dataline;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.widget.ListView;

import com.baidu.netdisA.BaseApplication;
import com.baidu.netdisA.R;
import com.baidu.netdisA.RunningApplication;
import com.baidu.netdisA.account.AccountUtils;
import com.baidu.netdisA.base.imageloader.ImageLoaderManager;
import com.baidu.netdisA.p2pshare.P2PShareManager;
import com.baidu.netdisA.p2pshare.cert.CertManager;
import com.baidu.netdisA.p2pshare.packet.HandshakePacketFactory;
import com.baidu.netdisA.p2pshare.protocol.MessageHead;
import com.baidu.netdisA.p2pshare.protocol.P2PShareCommand$CmdType;
import com.baidu.netdisA.p2pshare.protocol.P2PShareCommand$DeviceIdentityAckTCPPacket;
import com.baidu.netdisA.p2pshare.protocol.P2PShareCommand$DeviceIdentityTCPPacket;
import com.baidu.netdisA.p2pshare.protocol.P2PShareCommand$DeviceInfoUDPPacket;
import com.baidu.netdisA.p2pshare.protocol.P2PShareCommand$DeviceType;
import com.baidu.netdisA.p2pshare.protocol.P2PShareCommand$DeviceUnit;
import com.baidu.netdisA.p2pshare.protocol.P2PShareCommand$SendFileTCPPacket;
import com.baidu.netdisA.p2pshare.protocol.P2PShareCommand$SendFileTCPPacket$FileUnit;
import com.baidu.netdisA.p2pshare.protocol.P2PShareMessage;
import com.baidu.netdisA.p2pshare.socket.ProtocolDataAnalyzerAlt;
import com.baidu.netdisA.p2pshare.transmit.TransmitFileInfo;
import com.baidu.netdisA.p2pshare.transmit.httpserver.HttpServerHolder;
import com.baidu.netdisA.p2pshare.ui.WaveWidget;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowViewGroup;
import org.robolectric.shadows.ShadowWifiInfo;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.Arrays;
import java.util.Collections;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * The PC data line: the PC found on the detection screen is tapped, the phone connects to the PC
 * client's TCP port and introduces itself, the PC acknowledges, and on the share screen that opens
 * a picked file is offered to the PC in a send-file packet that names the phone's file server.
 * The PC client is played over loopback by this test with the app's own packet codec.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = P2PShareDataLineShareFileActivityTest.StillWave.class,
        instrumentedPackages = "com.baidu.netdisA.p2pshare.ui.WaveWidget")
public class P2PShareDataLineShareFileActivityTest {

    /**
     * The searching screen's wave pauses a second between steps with SystemClock.sleep, which does
     * not pause under Robolectric, so its thread floods the main looper; the decoration stays
     * still here.
     */
    @Implements(WaveWidget.class)
    public static class StillWave extends ShadowViewGroup {
        @Implementation
        protected void startWave() {
        }
    }

    private ActivityController<P2PShareDataLineDetectionActivity> detection;
    private ActivityController<P2PShareDataLineShareFileActivity> share;
    private ServerSocket pc;
    private final BlockingQueue<P2PShareMessage> fromPhone = new LinkedBlockingQueue<P2PShareMessage>();

    @Before
    public void setUp() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        BaseApplication.appContext = app;
        ImageLoaderManager.getInstance().init(app);
        RunningApplication.signIn("TESTBDUSS", "4242", "tester");
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        WifiInfo wifiInfo = ShadowWifiInfo.newInstance();
        shadowOf(wifiInfo).setInetAddress(InetAddress.getByName("127.0.0.1"));
        shadowOf((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(wifiInfo);

        pc = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"));
        Thread pcClient = new Thread(new Runnable() {
            @Override
            public void run() {
                servePhone();
            }
        });
        pcClient.setDaemon(true);
        pcClient.start();
        detection = Robolectric.buildActivity(P2PShareDataLineDetectionActivity.class).setup();
    }

    @After
    public void tearDown() throws Exception {
        if (share != null) {
            share.pause().stop().destroy();
        }
        detection.pause().stop().destroy();
        P2PShareManager.release();
        HttpServerHolder.stop();
        pc.close();
    }

    private P2PShareCommand$DeviceUnit pcUnit() {
        return P2PShareCommand$DeviceUnit.newBuilder().setDeviceId("pc-own").setDeviceName("Desk PC")
                .setIp("127.0.0.1").setDeviceType(P2PShareCommand$DeviceType.PC).setAppVersion("5.0")
                .setHttpPort(0).setTcpPort(pc.getLocalPort())
                .setUk(String.valueOf(AccountUtils.getInstance().getUk())).build();
    }

    /** The PC client: acknowledges the phone's identity, then keeps what the phone sends. */
    private void servePhone() {
        ProtocolDataAnalyzerAlt codec = new ProtocolDataAnalyzerAlt();
        try {
            Socket phone = pc.accept();
            DataInputStream in = new DataInputStream(phone.getInputStream());
            OutputStream out = phone.getOutputStream();
            while (true) {
                P2PShareMessage message = readFromPhone(in);
                fromPhone.add(message);
                if (message.head.cmd == P2PShareCommand$CmdType.DEVICE_IDENTITY) {
                    P2PShareMessage ack = new P2PShareMessage();
                    ack.head = new MessageHead(P2PShareCommand$CmdType.DEVICE_IDENTITY_ACK);
                    ack.body = P2PShareCommand$DeviceIdentityAckTCPPacket.newBuilder().setErrorNo(0)
                            .setDevice(pcUnit()).build();
                    out.write(codec.toBytes(ack));
                    out.flush();
                }
            }
        } catch (Exception e) {
            // the phone hung up or the test ended
        }
    }

    /** A packet of the phone as the PC client reads it (big-endian head, then the body). */
    private static P2PShareMessage readFromPhone(DataInputStream in) throws Exception {
        int seq = in.readInt();
        int cmd = in.readInt();
        int length = in.readInt();
        byte[] ext = new byte[4];
        in.readFully(ext);
        byte[] body = new byte[length];
        in.readFully(body);
        P2PShareMessage message = new P2PShareMessage();
        message.head = new MessageHead(seq, cmd, length, ext);
        // the phone itself never receives an identity, so its codec does not read one
        message.body = message.head.cmd == P2PShareCommand$CmdType.DEVICE_IDENTITY
                ? P2PShareCommand$DeviceIdentityTCPPacket.parseFrom(body)
                : P2PShareMessage.parseBody(message.head.cmd, body);
        return message;
    }

    /** What the PC client puts on the data line port. */
    private byte[] pcAnnouncement() {
        P2PShareMessage message = new P2PShareMessage();
        message.head = new MessageHead(P2PShareCommand$CmdType.DEVICE_INFO);
        message.body = P2PShareCommand$DeviceInfoUDPPacket.newBuilder().setDevice(pcUnit()).setOwnerIp("0.0.0.0")
                .setOwnerPort(pc.getLocalPort()).build();
        return new ProtocolDataAnalyzerAlt().toBytes(message);
    }

    /**
     * Sleeps through interrupts: the nearby-transfer UDP receiver interrupts the thread that made
     * it when it ends, and in a test run that is the main thread all tests share.
     */
    private static void pause(long millis) {
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            try {
                Thread.sleep(Math.max(1, end - System.currentTimeMillis()));
            } catch (InterruptedException e) {
                // see above
            }
        }
    }

    private P2PShareMessage next(P2PShareCommand$CmdType cmd) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper();
            P2PShareMessage message = fromPhone.poll();
            if (message == null) {
                pause(50);
            }
            if (message != null && message.head.cmd == cmd) {
                return message;
            }
        }
        return null;
    }

    @Test
    public void aPickedFileIsOfferedToTheConnectedPc() throws Exception {
        P2PShareDataLineDetectionActivity screen = detection.get();
        screen.findViewById(R.id.detection).performClick();
        DatagramSocket udp = new DatagramSocket();
        try {
            byte[] data = pcAnnouncement();
            for (int i = 0; i < 50 && screen.mP2PShareDatalineScanAdapter.getCurrentData().isEmpty(); i++) {
                udp.send(new DatagramPacket(data, data.length, InetAddress.getByName("127.0.0.1"), 7929));
                pause(100);
                ShadowLooper.idleMainLooper();
            }
        } finally {
            udp.close();
        }
        ListView found = (ListView) screen.findViewById(R.id.result_list);
        found.performItemClick(null, 0, 0);
        // the endless "connecting" spin would keep the main looper busy for ever under Robolectric
        screen.findViewById(R.id.connect_icon).clearAnimation();

        // the phone introduces itself; the PC's answer makes the group and opens the share screen
        assertNotNull(next(P2PShareCommand$CmdType.DEVICE_IDENTITY));
        Intent opened = null;
        for (int i = 0; i < 100 && opened == null; i++) {
            pause(50);
            ShadowLooper.idleMainLooper();
            opened = shadowOf(screen).getNextStartedActivity();
        }
        assertNotNull(opened);
        assertEquals(P2PShareDataLineShareFileActivity.class.getName(), opened.getComponent().getClassName());

        share = Robolectric.buildActivity(P2PShareDataLineShareFileActivity.class, opened).setup();
        P2PShareDataLineShareFileActivity shareScreen = share.get();
        assertTrue(!shareScreen.isFinishing());
        File picked = new File(RuntimeEnvironment.getApplication().getExternalFilesDir(null), "notes.txt");
        FileOutputStream out = new FileOutputStream(picked);
        out.write("for the pc".getBytes("UTF-8"));
        out.close();
        TransmitFileInfo info = new TransmitFileInfo();
        info.path = picked.getAbsolutePath();
        shareScreen.transfer(Collections.singletonList(info));

        P2PShareMessage offer = next(P2PShareCommand$CmdType.SEND_FILE);
        assertNotNull(offer);
        P2PShareCommand$SendFileTCPPacket packet = (P2PShareCommand$SendFileTCPPacket) offer.body;
        assertEquals("pc-own", packet.getSendTo(0));
        assertEquals(1, packet.getFilesCount());
        P2PShareCommand$SendFileTCPPacket$FileUnit file = packet.getFiles(0);
        assertEquals("notes.txt", file.getFileName());
        assertEquals(10, file.getFileSize());
        assertTrue(file.getFileURL(), file.getFileURL().endsWith("/notes.txt"));
        // the PC fetches it from the phone's file server, which runs in data line mode
        assertTrue(packet.getPort() > 0);
        assertEquals(HttpServerHolder.getInstance().getPort(), packet.getPort());
        assertTrue(HttpServerHolder.getInstance().isServerRunning(2));
    }

    @Test
    public void eachIdentityGivesThePcANewSignKey() {
        byte[] first = ((P2PShareCommand$DeviceIdentityTCPPacket) HandshakePacketFactory.buildDeviceIdentity()
                .body).getSignKey().toByteArray();
        byte[] second = ((P2PShareCommand$DeviceIdentityTCPPacket) HandshakePacketFactory.buildDeviceIdentity()
                .body).getSignKey().toByteArray();
        assertFalse(Arrays.equals(first, second));
        // the file server opens the PC's requests with the key it was last given
        assertArrayEquals(second, CertManager.getInstance().getSignKey());
    }
}
