package com.baidu.netdisA.p2pshare.ui;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.netdisA.AppStartTest;
import com.baidu.netdisA.BaseApplication;
import com.baidu.netdisA.R;
import com.baidu.netdisA.RunningApplication;
import com.baidu.netdisA.SignedInServerTest;
import com.baidu.netdisA.account.AccountUtils;
import com.baidu.netdisA.base.imageloader.ImageLoaderManager;
import com.baidu.netdisA.base.storage.config.StoragePaths;
import com.baidu.netdisA.kernel.device.storage.DeviceFileCache;
import com.baidu.netdisA.kernel.util.FileSizeFormatter;
import com.baidu.netdisA.p2pshare.GroupManager;
import com.baidu.netdisA.p2pshare.NearFieldDevice;
import com.baidu.netdisA.p2pshare.NearFieldModuleType;
import com.baidu.netdisA.p2pshare.P2PShareController;
import com.baidu.netdisA.p2pshare.cert.CertCipher;
import com.baidu.netdisA.p2pshare.cert.CertManager;
import com.baidu.netdisA.p2pshare.packet.HandshakePacketFactory;
import com.baidu.netdisA.p2pshare.packet.PacketBuilder;
import com.baidu.netdisA.p2pshare.protocol.MessageHead;
import com.baidu.netdisA.p2pshare.protocol.P2PShareCommand$CertificateTCPPacket;
import com.baidu.netdisA.p2pshare.protocol.P2PShareCommand$CmdType;
import com.baidu.netdisA.p2pshare.protocol.P2PShareCommand$DeviceInfoUDPPacket;
import com.baidu.netdisA.p2pshare.protocol.P2PShareCommand$DeviceType;
import com.baidu.netdisA.p2pshare.protocol.P2PShareCommand$DeviceUnit;
import com.baidu.netdisA.p2pshare.protocol.P2PShareCommand$HelloTCPPacket;
import com.baidu.netdisA.p2pshare.protocol.P2PShareCommand$ResponseTCPPacket;
import com.baidu.netdisA.p2pshare.protocol.P2PShareCommand$ResponseTCPPacket$StatusNumber;
import com.baidu.netdisA.p2pshare.protocol.P2PShareCommand$SendFileTCPPacket;
import com.baidu.netdisA.p2pshare.protocol.P2PShareCommand$SendFileTCPPacket$FileUnit;
import com.baidu.netdisA.p2pshare.protocol.P2PShareMessage;
import com.baidu.netdisA.p2pshare.provider.P2PShareContract;
import com.baidu.netdisA.p2pshare.provider.TransferDao;
import com.baidu.netdisA.p2pshare.provider.TransmissionContract;
import com.baidu.netdisA.p2pshare.socket.ProtocolDataAnalyzer;
import com.baidu.netdisA.p2pshare.socket.UDPReceiver;
import com.baidu.netdisA.p2pshare.socket.status.StatusCodes;
import com.baidu.netdisA.p2pshare.task.BaseTransferTask;
import com.baidu.netdisA.p2pshare.task.ReceiveTransferTask;
import com.baidu.netdisA.p2pshare.transmit.TransmitFileInfo;
import com.baidu.netdisA.p2pshare.transmit.TransmitDirs;
import com.baidu.netdisA.p2pshare.transmit.UrlBuilder;
import com.baidu.netdisA.p2pshare.transmit.httpserver.HttpServerHolder;
import com.baidu.netdisA.ui.cloudp2p.SendLocalPhotoFromChatTest;
import com.baidu.netdisA.ui.localfile.p2pshare.P2PShareSdcardFileFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowStatFs;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import fi.iki.elonen.NanoHTTPD;

/**
 * The nearby-transfer main screen opened with files to send: with no group yet it keeps the files
 * that may leave the phone and opens the scanner asking it to open a hotspot; once a receiver
 * tapped on the scanner has joined this phone's group, the files are offered to it, and this phone's
 * History follows its pulls. The receiving phone is played over loopback with the app's own
 * handshake and packet code.
 */
@RunWith(RobolectricTestRunner.class)
public class P2PShareActivityTest {

    private Application app;
    private ActivityController<P2PShareActivity> controller;
    private NanoHTTPD peerServer;

    @Before
    public void setUp() throws Exception {
        // each test has a fresh application: drop the group a test before may have left
        Field group = GroupManager.class.getDeclaredField("instance");
        group.setAccessible(true);
        group.set(null, null);
        app = RuntimeEnvironment.getApplication();
        BaseApplication.appContext = app;
        RunningApplication.signIn("TESTBDUSS", "4242", "tester");
        ImageLoaderManager.getInstance().init(app);
    }

    @After
    public void tearDown() {
        if (controller != null) {
            controller.pause().stop().destroy();
        }
        P2PShareController.destroy();
        receiverEnded();
        HttpServerHolder.stop();
        if (peerServer != null) {
            peerServer.stop();
        }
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

    /**
     * Waits for the stopped UDP receiver to end, then clears the interrupt it sends to the thread
     * that started it, so that it reaches no later step of this test or the next one.
     */
    private static void receiverEnded() {
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            long end = System.currentTimeMillis() + 3000;
            while ("UDPReceiver".equals(thread.getName()) && thread.isAlive() && System.currentTimeMillis() < end) {
                try {
                    thread.join(100);
                } catch (InterruptedException e) {
                    // its own interrupt, cleared below
                }
            }
        }
        Thread.interrupted();
    }

    private static final P2PShareCommand$DeviceUnit PEER = P2PShareCommand$DeviceUnit.newBuilder()
            .setDeviceId("peer-7").setDeviceName("Peer phone").setIp("127.0.0.1")
            .setDeviceType(P2PShareCommand$DeviceType.ANDROID).setAppVersion("7.0").setHttpPort(40001)
            .setTcpPort(StatusCodes.getPort()).build();

    /** The receiver the user taps on the scanner screen, as its announcement is read there. */
    private static byte[] peerAnnouncement() {
        P2PShareMessage message = new P2PShareMessage();
        message.head = new MessageHead(P2PShareCommand$CmdType.DEVICE_INFO);
        message.body = P2PShareCommand$DeviceInfoUDPPacket.newBuilder().setDevice(PEER).setOwnerIp("0.0.0.0")
                .setOwnerPort(StatusCodes.getPort()).build();
        return new ProtocolDataAnalyzer().toBytes(message);
    }

    private static File write(File dir, String name) throws Exception {
        dir.mkdirs();
        File file = new File(dir, name);
        FileOutputStream out = new FileOutputStream(file);
        out.write("x".getBytes("UTF-8"));
        out.close();
        return file;
    }

    @Test
    public void filesToSendOpenTheScannerForAHotspotAndPrivateFilesStayBehind() throws Exception {
        File photo = write(app.getExternalFilesDir(null), "photo.jpg");
        File secret = write(app.getFilesDir(), "account.db");
        ArrayList<String> paths = new ArrayList<String>();
        paths.add(photo.getAbsolutePath());
        paths.add(secret.getAbsolutePath());
        Intent intent = new Intent(app, P2PShareActivity.class)
                .putStringArrayListExtra(P2PShareActivity.WANT_TO_TRANSFER_FILE_LIST, paths);

        controller = Robolectric.buildActivity(P2PShareActivity.class, intent).setup();
        P2PShareActivity activity = controller.get();

        // the battery-permission request is started too; the scanner is looked for among them
        Intent scanner = shadowOf(activity).getNextStartedActivity();
        while (scanner != null && !WifiScannerActivity.class.getName().equals(scanner.getComponent().getClassName())) {
            scanner = shadowOf(activity).getNextStartedActivity();
        }
        assertNotNull(scanner);
        assertEquals(WifiScannerActivity.class.getName(), scanner.getComponent().getClassName());
        assertEquals(1, scanner.getIntExtra("com.baidu.netdisA.p2pshare.START_HOTSPOT", 0));
        assertEquals(1, activity.mWantTransfer.size());
        assertEquals(photo.getAbsolutePath(), activity.mWantTransfer.get(0).path);
    }

    /** The shown view under root whose text is this. */
    static View shown(View root, String text) {
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText()) && root.isShown()) {
            return root;
        }
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            View found = shown(((ViewGroup) root).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /**
     * The Files tab chosen: the pager slides to its page (5) as the screen's frames are drawn, which Robolectric
     * does not draw, so the slide's steps are taken here until the page stands where a finger taps its rows.
     */
    private void openFilesPage(P2PShareActivity activity) {
        shown(activity.findViewById(R.id.p2p_share_tab), app.getString(R.string.p2p_share_tab_file)).performClick();
        ViewPager pager = (ViewPager) activity.findViewById(R.id.p2p_share_pager);
        for (int i = 0; i < 100 && pager.getScrollX() != 5 * pager.getWidth(); i++) {
            ShadowLooper.idleMainLooper(16, TimeUnit.MILLISECONDS);
            pager.computeScroll();
        }
        assertEquals(5 * pager.getWidth(), pager.getScrollX());
    }

    /** Waits for the list's row named so, as the page's loader fills it; scrolls to it, taps it with a finger and gives it. */
    private static View tapRow(ListView list, String name) {
        int position = -1;
        for (int i = 0; i < 200 && position < 0; i++) {
            ShadowLooper.idleMainLooper();
            for (int p = 0; p < list.getCount() && position < 0; p++) {
                Cursor row = (Cursor) list.getItemAtPosition(p);
                position = name.equals(row.getString(row.getColumnIndex("FILE_NAME"))) ? p : -1;
            }
            if (position < 0) {
                pause(25);
            }
        }
        assertTrue(name, position >= 0);
        list.setSelection(position);
        ShadowLooper.idleMainLooper();
        View row = list.getChildAt(position - list.getFirstVisiblePosition());
        assertEquals(name, ((TextView) row.findViewById(R.id.file_name)).getText().toString());
        SignedInServerTest.tap(row);
        return row;
    }

    @Test
    public void twoFilesAreTickedOnTheFilesPage() throws Exception {
        File storage = Environment.getExternalStorageDirectory();
        ShadowEnvironment.setExternalStorageState(storage, Environment.MEDIA_MOUNTED);
        DeviceFileCache.refresh(app);
        File a = write(new File(storage, "Docs"), "a.txt");
        File b = write(new File(storage, "Docs"), "b.txt");
        controller = Robolectric.buildActivity(P2PShareActivity.class).setup();
        P2PShareActivity activity = controller.get();

        // the Files tab, the phone's storage, its folder, then two files tapped
        openFilesPage(activity);
        P2PShareSdcardFileFragment files = (P2PShareSdcardFileFragment) activity.mFileFragmentPageAdapter.getItem(5);
        ListView list = (ListView) files.getView().findViewById(R.id.sdcard_file_list_view);
        tapRow(list, storage.getName());
        tapRow(list, "Docs");
        View first = tapRow(list, "a.txt");
        View second = tapRow(list, "b.txt");

        assertTrue(first.findViewById(R.id.item_select_image).isSelected());
        assertTrue(second.findViewById(R.id.item_select_image).isSelected());
        assertEquals(app.getString(R.string.p2p_share_transfer_button, 2),
                ((TextView) activity.findViewById(R.id.transfer_button)).getText().toString());
        List<String> ticked = new ArrayList<String>();
        for (TransmitFileInfo file : files.getTransmitFiles()) {
            ticked.add(file.path);
        }
        assertEquals(Arrays.asList(a.getAbsolutePath(), b.getAbsolutePath()), ticked);

        // the tick box of the row ticked last takes it off again, and the ticks show it
        second.findViewById(R.id.check_box).performClick();
        assertFalse(second.findViewById(R.id.item_select_image).isSelected());
        assertTrue(first.findViewById(R.id.item_select_image).isSelected());
        assertEquals(app.getString(R.string.p2p_share_transfer_button, 1),
                ((TextView) activity.findViewById(R.id.transfer_button)).getText().toString());
    }

    private Socket peerSocket;
    private OutputStream toHost;
    private final ProtocolDataAnalyzer codec = new ProtocolDataAnalyzer();
    private final BlockingQueue<P2PShareMessage> fromHost = new LinkedBlockingQueue<P2PShareMessage>();
    private final StringBuffer seen = new StringBuffer();

    /**
     * The phone tapped on the scanner joins this phone's group: this phone hosts it on its port
     * and the joining phone, played by the app's own handshake code over loopback, says hello.
     */
    private void peerJoins(P2PShareActivity activity) throws Exception {
        // The app's group port is fixed; an earlier test's group may still be closing on it.
        boolean free = false;
        for (int i = 0; i < 40 && !free; i++) {
            try {
                new java.net.ServerSocket(StatusCodes.getCodeTimeout()).close();
                free = true;
            } catch (java.io.IOException e) {
                pause(500);
            }
        }
        assertTrue("port " + StatusCodes.getCodeTimeout() + " stays taken", free);
        // Over loopback this phone would also hear its own invitation on its invite port and try
        // to join itself, which two real phones never do; the receiver plays the invited side.
        UDPReceiver.getInstance().stop();
        receiverEnded();
        activity.mP2PShareController.connectDevice(PacketBuilder.parseDeviceInfo(peerAnnouncement(),
                NearFieldModuleType.PHONE));
        for (int i = 0; i < 50 && peerSocket == null; i++) {
            try {
                peerSocket = new Socket("127.0.0.1", StatusCodes.getCodeTimeout());
            } catch (java.io.IOException e) {
                pause(100);
            }
        }
        assertNotNull(peerSocket);
        final DataInputStream in = new DataInputStream(peerSocket.getInputStream());
        Thread reader = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    while (true) {
                        P2PShareMessage message = (P2PShareMessage) codec.readPacket(in);
                        if (message != null) {
                            fromHost.add(message);
                        }
                    }
                } catch (Exception e) {
                    // the host hung up or the test ended
                    seen.append(e).append(' ');
                }
            }
        });
        reader.setDaemon(true);
        reader.start();
        toHost = peerSocket.getOutputStream();
        P2PShareMessage hello = new P2PShareMessage();
        hello.head = new MessageHead(P2PShareCommand$CmdType.HELLO);
        hello.body = P2PShareCommand$HelloTCPPacket.newBuilder().setDevice(PEER)
                .setKeyIndex(CertManager.getInstance().chooseKeyIndex()).setIsOwner(false).build();
        sendToHost(hello);
    }

    private void sendToHost(P2PShareMessage message) throws Exception {
        toHost.write(codec.toBytes(message));
        toHost.flush();
    }

    /** The next packet of this kind from the host; the certificate on the way is answered. */
    private P2PShareMessage next(P2PShareCommand$CmdType cmd) throws Exception {
        long end = System.currentTimeMillis() + 30000;
        while (System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper();
            P2PShareMessage message = fromHost.poll();
            if (message == null) {
                pause(50);
                continue;
            }
            seen.append(message.head.cmd).append(' ');
            if (message.head.cmd == P2PShareCommand$CmdType.CERTIFICATE) {
                sendToHost(HandshakePacketFactory.buildCertificateAck(
                        (P2PShareCommand$CertificateTCPPacket) message.body));
            }
            if (message.head.cmd == cmd) {
                return message;
            }
        }
        return null;
    }

    /** The receiver answers the offer that reaches it with a yes; gives the offer. */
    private P2PShareCommand$SendFileTCPPacket acceptOffer() throws Exception {
        P2PShareMessage offer = next(P2PShareCommand$CmdType.SEND_FILE);
        assertNotNull("the receiver got " + seen, offer);
        P2PShareMessage answer = new P2PShareMessage();
        answer.head = new MessageHead(P2PShareCommand$CmdType.RESPONSE);
        answer.head.seq = offer.head.seq;
        answer.body = P2PShareCommand$ResponseTCPPacket.newBuilder()
                .setErrorNo(P2PShareCommand$ResponseTCPPacket$StatusNumber.SUCCESS)
                .setSendTo(((P2PShareCommand$SendFileTCPPacket) offer.body).getSendFrom())
                .setSendFrom("peer-7").build();
        sendToHost(answer);
        return (P2PShareCommand$SendFileTCPPacket) offer.body;
    }

    private void leave(P2PShareActivity activity) throws Exception {
        // the group is left as the quit button leaves it, which also frees this phone's port
        activity.mP2PShareController.disconnect();
        if (peerSocket != null) {
            peerSocket.close();
        }
        // The leave notice reaches this screen now: the broadcast manager outlives the test, and a
        // notice still pending would reach the next test's group and drop its member of that id.
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void pendingFilesAreOfferedToThePhoneThatJoins() throws Exception {
        File photo = write(app.getExternalFilesDir(null), "photo.jpg");
        ArrayList<String> paths = new ArrayList<String>();
        paths.add(photo.getAbsolutePath());
        controller = Robolectric.buildActivity(P2PShareActivity.class, new Intent(app, P2PShareActivity.class)
                .putStringArrayListExtra(P2PShareActivity.WANT_TO_TRANSFER_FILE_LIST, paths)).setup();
        P2PShareActivity activity = controller.get();
        try {
            peerJoins(activity);

            P2PShareMessage offer = next(P2PShareCommand$CmdType.SEND_FILE);
            assertNotNull("the receiver got " + seen, offer);
            P2PShareCommand$SendFileTCPPacket packet = (P2PShareCommand$SendFileTCPPacket) offer.body;
            assertEquals("peer-7", packet.getSendTo(0));
            assertEquals(1, packet.getFilesCount());
            assertEquals("photo.jpg", packet.getFiles(0).getFileName());
            assertEquals(HttpServerHolder.getInstance().getPort(), packet.getPort());
            assertTrue(HttpServerHolder.getInstance().isServerRunning(1));
            // the joined phone is shown and the pending list is used up
            assertNotNull(activity.mDevicesMap.get("peer-7"));
            assertEquals(null, activity.mWantTransfer);
        } finally {
            leave(activity);
        }
    }

    /**
     * The joined phone sends a file: this phone answers its send-file command, opens the transfer
     * list, stores the file as a received row and pulls it from the sender's file server. The sender
     * is played over loopback by the app's own packet builder, transfer rows and file server (a
     * second instance of it, on 127.0.0.1).
     */
    @Test
    public void aFileSentByTheJoinedPhoneIsPulledIntoTheInbox() throws Exception {
        // a mounted shared storage with room for the inbox
        File storage = Environment.getExternalStorageDirectory();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ShadowEnvironment.setExternalStorageState(storage, Environment.MEDIA_MOUNTED);
        ShadowStatFs.registerStats(storage, 100000, 50000, 50000);
        StoragePaths.rootDir = storage.getPath() + "/CloudDrive";
        DeviceFileCache.refresh(app);
        controller = Robolectric.buildActivity(P2PShareActivity.class).setup();
        P2PShareActivity activity = controller.get();
        try {
            peerJoins(activity);
            P2PShareMessage certificate = next(P2PShareCommand$CmdType.CERTIFICATE);
            assertNotNull("the peer got " + seen, certificate);
            for (int i = 0; i < 300 && GroupManager.getInstance().getDevice("peer-7") == null; i++) {
                pause(50);
            }
            assertNotNull(GroupManager.getInstance().getDevice("peer-7"));

            // the sender's file, its own file server, the send row that server checks a pull
            // against, and its send-file command naming this phone
            byte[] content = new byte[3000];
            for (int i = 0; i < content.length; i++) {
                content[i] = (byte) (i * 13);
            }
            File photo = new File(app.getExternalFilesDir("peer"), "photo.jpg");
            Files.write(photo.toPath(), content);
            Constructor<?> server = Class.forName(HttpServerHolder.class.getPackage().getName() + ".P2pFileServer")
                    .getDeclaredConstructor(String.class, int.class);
            server.setAccessible(true);
            peerServer = (NanoHTTPD) server.newInstance("127.0.0.1", 0);
            Method mode = peerServer.getClass().getMethod("setTransferMode", int.class);
            mode.setAccessible(true);
            mode.invoke(peerServer, 1);
            peerServer.start();
            NearFieldDevice receiver = GroupManager.getInstance().getSelfInfo();
            ReceiveTransferTask item = new ReceiveTransferTask();
            item.deviceId = receiver.deviceId;
            item.localDeviceId = "Receiving phone";
            item.clientToken = "peer-7";
            item.sessionId = "s-1";
            item.sourceUrl = photo.getAbsolutePath();
            item.filePath = item.sourceUrl;
            item.fileName = photo.getName();
            item.fileSize = photo.length();
            item.modifiedTime = photo.lastModified();
            item.updateFileCategory();
            item.initTransmitter();
            ArrayList<BaseTransferTask> items = new ArrayList<BaseTransferTask>();
            items.add(item);
            assertTrue(new TransferDao(1).insertSendItems(app, items));
            sendToHost(PacketBuilder.buildSendFile("peer-7", receiver, items, peerServer.getListeningPort()));

            // (what the peer got is read once the wait is over)
            P2PShareMessage answer = next(P2PShareCommand$CmdType.RESPONSE);
            assertNotNull("the peer got " + seen, answer);
            String uid = AccountUtils.getInstance().getUid();
            BaseTransferTask row = null;
            for (int i = 0; i < 300 && row == null; i++) {
                pause(50);
                Cursor c = app.getContentResolver().query(TransmissionContract.buildDeviceUidUri(1, uid),
                        P2PShareContract.TransferQuery.PROJECTION, "transfer_type=1", null, null);
                if (c.moveToFirst()) {
                    row = new BaseTransferTask().loadFromCursor(c);
                }
                c.close();
            }
            assertNotNull(row);
            // On a device the change of the receive rows also reaches observers of the URIs below
            // them, such as the scheduler's; Robolectric's resolver does not pass it down.
            app.getContentResolver().notifyChange(TransmissionContract.buildReceiveSchedulerUri(1, uid), null, false);
            int state = -1;
            for (int i = 0; i < 600 && state != 4; i++) {
                ShadowLooper.idleMainLooper();
                pause(50);
                state = new TransferDao(1).getTransferState(app, row.taskId);
            }

            assertEquals(4, state);
            assertEquals("peer-7", row.deviceId);
            assertTrue(row.filePath, row.filePath.startsWith(TransmitDirs.getDir(1).getPath()));
            assertArrayEquals(content, Files.readAllBytes(new File(row.filePath).toPath()));
            // the first received file opens the transfer list
            Intent next = shadowOf(activity).getNextStartedActivity();
            while (next != null && !P2PShareTransferListActivity.class.getName().equals(next.getComponent().getClassName())) {
                next = shadowOf(activity).getNextStartedActivity();
            }
            assertNotNull(next);
        } finally {
            leave(activity);
        }
    }

    /** Lays out the History's window as its screen shows it and gives the row of the file named so. */
    private static TransferItemViewHolder historyRow(P2PShareTransferListActivity history, String name) {
        ShadowLooper.idleMainLooper();
        View decor = history.getWindow().getDecorView();
        decor.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        decor.layout(0, 0, 480, 800);
        View row = shown(decor, name);
        while (row != null && !(row.getTag() instanceof TransferItemViewHolder)) {
            row = (View) row.getParent();
        }
        return row == null ? null : (TransferItemViewHolder) row.getTag();
    }

    /** The progress the History shows for the file named so, once its row shows progress above the given one. */
    private static int progressAbove(P2PShareTransferListActivity history, String name, int above) {
        TransferItemViewHolder row = null;
        for (int i = 0; i < 600 && (row == null || row.progressBar.getVisibility() != View.VISIBLE
                || row.progressBar.getProgress() <= above); i++) {
            pause(50);
            row = historyRow(history, name);
        }
        assertNotNull(name, row);
        assertEquals(View.VISIBLE, row.progressBar.getVisibility());
        assertTrue(name + " at " + row.progressBar.getProgress(), row.progressBar.getProgress() > above);
        return row.progressBar.getProgress();
    }

    /** The sent size the sender's row of this file holds, and its state; {-1, -1} when there is no row. */
    private long[] sendRow(String name) {
        Cursor c = app.getContentResolver().query(TransmissionContract.buildDeviceUidUri(1,
                AccountUtils.getInstance().getUid()), new String[]{"finish_size", "transfer_state"},
                "transfer_type=0 AND filename=?", new String[]{name}, null);
        try {
            return c.moveToFirst() ? new long[]{c.getLong(0), c.getLong(1)} : new long[]{-1, -1};
        } finally {
            c.close();
        }
    }

    /**
     * The offered file asked for from the sender's file server as the receiver's range download asks
     * for it (its address, its device id encrypted as the extra, the whole range), over a socket
     * with a small receive window; gives the body, after checking the partial-content answer.
     */
    private static InputStream pull(int port, P2PShareCommand$SendFileTCPPacket$FileUnit file) throws Exception {
        Socket socket = new Socket();
        socket.setReceiveBufferSize(8192);
        socket.connect(new InetSocketAddress("127.0.0.1", port));
        String path = new UrlBuilder(file.getFileURL()).withExtra(CertCipher.encrypt("peer-7")).build();
        socket.getOutputStream().write(("GET " + path + " HTTP/1.1\r\nHost: 127.0.0.1\r\nRange: bytes=0-"
                + (file.getFileSize() - 1) + "\r\nConnection: close\r\n\r\n").getBytes("UTF-8"));
        InputStream in = socket.getInputStream();
        StringBuilder head = new StringBuilder();
        while (!head.toString().endsWith("\r\n\r\n")) {
            int c = in.read();
            assertTrue(head.toString(), c >= 0);
            head.append((char) c);
        }
        assertTrue(head.toString(), head.toString().startsWith("HTTP/1.1 206"));
        return in;
    }

    /**
     * Two files picked on the Files page are sent: Send opens the scanner, a receiver joins, is
     * offered both and pulls them from this phone's file server, the larger slowly. The sender's
     * History shows the larger one's bytes going up and its speed while it goes out, and at the end
     * both files sent, with all their bytes.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void theSendersHistoryFollowsTheReceiverPullingTwoPickedFiles() throws Exception {
        File storage = Environment.getExternalStorageDirectory();
        ShadowEnvironment.setExternalStorageState(storage, Environment.MEDIA_MOUNTED);
        DeviceFileCache.refresh(app);
        byte[] notes = "forty-two bytes of notes for the receiver.".getBytes("UTF-8");
        // more than the sockets' buffers hold, so the file is still going out while the receiver reads slowly
        byte[] archive = new byte[32 * 1024 * 1024];
        for (int i = 0; i < archive.length; i++) {
            archive[i] = (byte) (i * 31 + i / 4096);
        }
        new File(storage, "Docs").mkdirs();
        Files.write(new File(storage, "Docs/notes.txt").toPath(), notes);
        Files.write(new File(storage, "Docs/archive.zip").toPath(), archive);
        controller = Robolectric.buildActivity(P2PShareActivity.class).setup();
        P2PShareActivity activity = controller.get();
        ActivityController<P2PShareTransferListActivity> historyController = null;
        try {
            openFilesPage(activity);
            ListView list = (ListView) ((P2PShareSdcardFileFragment) activity.mFileFragmentPageAdapter.getItem(5))
                    .getView().findViewById(R.id.sdcard_file_list_view);
            tapRow(list, storage.getName());
            tapRow(list, "Docs");
            tapRow(list, "notes.txt");
            tapRow(list, "archive.zip");
            activity.findViewById(R.id.transfer_button).performClick();
            ShadowLooper.idleMainLooper();
            assertEquals(2, activity.mWantTransfer.size());

            peerJoins(activity);
            P2PShareCommand$SendFileTCPPacket packet = acceptOffer();
            assertEquals(2, packet.getFilesCount());
            P2PShareCommand$SendFileTCPPacket$FileUnit notesUnit = packet.getFiles(0);
            P2PShareCommand$SendFileTCPPacket$FileUnit archiveUnit = packet.getFiles(1);
            if (!"notes.txt".equals(notesUnit.getFileName())) {
                notesUnit = packet.getFiles(1);
                archiveUnit = packet.getFiles(0);
            }

            // the History, from the title bar of the screen
            activity.findViewById(R.id.right_button).performClick();
            Intent opened = shadowOf(activity).getNextStartedActivity();
            while (opened != null && !P2PShareTransferListActivity.class.getName().equals(opened.getComponent().getClassName())) {
                opened = shadowOf(activity).getNextStartedActivity();
            }
            assertNotNull(opened);
            historyController = Robolectric.buildActivity(P2PShareTransferListActivity.class, opened).setup();
            P2PShareTransferListActivity history = historyController.get();

            // the small file whole
            InputStream in = pull(packet.getPort(), notesUnit);
            assertArrayEquals(notes, readFully(in, notes.length));
            in.close();

            // the larger one slowly, until its row holds a sent size that shows on the History's
            // progress bar, then until it holds more
            in = pull(packet.getPort(), archiveUnit);
            byte[] received = new byte[archive.length];
            int got = 0;
            int shown = 0;
            for (int step = 0; step < 2; step++) {
                long end = System.currentTimeMillis() + 30000;
                while (sendRow("archive.zip")[0] * 100 / archive.length <= shown && got < received.length
                        && System.currentTimeMillis() < end) {
                    int n = in.read(received, got, Math.min(4096, received.length - got));
                    assertTrue("the pull ended after " + got, n > 0);
                    got += n;
                    pause(10);
                }
                long[] row = sendRow("archive.zip");
                assertEquals(1, row[1]);
                assertTrue(row[0] + " sent", row[0] * 100 / archive.length > shown && row[0] < archive.length);
                shown = progressAbove(history, "archive.zip", shown);
                assertTrue(String.valueOf(shown), shown < 100);
            }
            // and how fast it goes out, as a received row tells its own
            String speed = "";
            for (long end = System.currentTimeMillis() + 30000; !speed.endsWith("/s") && got < received.length
                    && System.currentTimeMillis() < end; ) {
                int n = in.read(received, got, Math.min(4096, received.length - got));
                assertTrue("the pull ended after " + got, n > 0);
                got += n;
                pause(10);
                speed = historyRow(history, "archive.zip").speed.getText().toString();
            }
            assertEquals(1, sendRow("archive.zip")[1]);
            assertTrue(speed, speed.matches("[0-9.]+[KMG]?B/s"));
            AppStartTest.saveWindow(history, "target/p2pshare-sender-history-sending.png");
            byte[] rest = readFully(in, archive.length - got);
            in.close();
            System.arraycopy(rest, 0, received, got, rest.length);
            assertArrayEquals(archive, received);

            // both sent, with all their bytes, in the words of the History
            for (String name : new String[]{"notes.txt", "archive.zip"}) {
                TransferItemViewHolder row = null;
                for (int i = 0; i < 600 && (row == null || row.progressBar.getVisibility() == View.VISIBLE); i++) {
                    pause(50);
                    row = historyRow(history, name);
                }
                assertNotNull(name, row);
                assertEquals(name, View.GONE, row.progressBar.getVisibility());
                assertEquals(app.getString(R.string.may_cancel), row.speed.getText().toString());
            }
            assertEquals(FileSizeFormatter.formatFileSize(notes.length), historyRow(history, "notes.txt").status.getText().toString());
            assertEquals(FileSizeFormatter.formatFileSize(archive.length), historyRow(history, "archive.zip").status.getText().toString());
            assertArrayEquals(new long[]{notes.length, 4}, sendRow("notes.txt"));
            assertArrayEquals(new long[]{archive.length, 4}, sendRow("archive.zip"));
            AppStartTest.saveWindow(history, "target/p2pshare-sender-history.png");
        } finally {
            if (historyController != null) {
                historyController.pause().stop().destroy();
            }
            leave(activity);
            for (String name : new String[]{"notes.txt", "archive.zip", ""}) {
                new File(storage, "Docs/" + name).delete();
            }
        }
    }

    /**
     * The Photos page (the phone's camera pictures): a long press chooses the first photo and starts choosing, a
     * finger's tap chooses the second; both show as chosen, and Send offers both to the receiver that joins, which
     * pulls them whole.
     */
    @Test
    public void photosChosenWithAFingerAreSent() throws Exception {
        File storage = Environment.getExternalStorageDirectory();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ShadowEnvironment.setExternalStorageState(storage, Environment.MEDIA_MOUNTED);
        DeviceFileCache.refresh(app);
        Robolectric.setupContentProvider(SendLocalPhotoFromChatTest.PhoneImages.class, "media");
        File camera = new File(storage, "DCIM/Camera");
        camera.mkdirs();
        Map<String, byte[]> photos = new HashMap<String, byte[]>();
        for (int i = 1; i <= 2; i++) {
            byte[] content = new byte[1000 * i];
            Arrays.fill(content, (byte) i);
            File photo = new File(camera, "p" + i + ".jpg");
            Files.write(photo.toPath(), content);
            photos.put(photo.getName(), content);
            ContentValues image = new ContentValues();
            image.put("_data", photo.getPath());
            app.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, image);
        }
        controller = Robolectric.buildActivity(P2PShareActivity.class).setup();
        P2PShareActivity activity = controller.get();
        try {
            GridView grid = (GridView) activity.mFileFragmentPageAdapter.getItem(0).getView()
                    .findViewById(R.id.photo_grid_view);
            for (int i = 0; i < 200 && grid.getChildCount() < 2; i++) {
                pause(25);
                ShadowLooper.idleMainLooper();
            }
            assertEquals(2, grid.getChildCount());
            SignedInServerTest.longPress(grid.getChildAt(0));
            SignedInServerTest.tap(grid.getChildAt(1));
            // one tap takes the photo chosen by the long press off, and Send follows; another chooses it again
            SignedInServerTest.tap(grid.getChildAt(0));
            assertFalse(grid.getChildAt(0).findViewById(R.id.image_select).isSelected());
            assertEquals(app.getString(R.string.p2p_share_transfer_button, 1),
                    ((TextView) activity.findViewById(R.id.transfer_button)).getText().toString());
            SignedInServerTest.tap(grid.getChildAt(0));

            assertTrue(grid.getChildAt(0).findViewById(R.id.image_select).isSelected());
            assertTrue(grid.getChildAt(1).findViewById(R.id.image_select).isSelected());
            assertEquals(app.getString(R.string.p2p_share_transfer_button, 2),
                    ((TextView) activity.findViewById(R.id.transfer_button)).getText().toString());
            SignedInServerTest.tap(activity.findViewById(R.id.transfer_button));
            peerJoins(activity);
            P2PShareCommand$SendFileTCPPacket packet = acceptOffer();
            assertEquals(2, packet.getFilesCount());
            for (P2PShareCommand$SendFileTCPPacket$FileUnit file : packet.getFilesList()) {
                byte[] content = photos.remove(file.getFileName());
                assertNotNull(file.getFileName(), content);
                InputStream in = pull(packet.getPort(), file);
                assertArrayEquals(content, readFully(in, content.length));
                in.close();
            }
        } finally {
            leave(activity);
            for (File photo : camera.listFiles()) {
                photo.delete();
            }
        }
    }

    private static byte[] readFully(InputStream in, int length) throws Exception {
        byte[] bytes = new byte[length];
        new DataInputStream(in).readFully(bytes);
        return bytes;
    }
}
