package com.baidu.netdisA.p2pshare.transmit.download;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.database.Cursor;
import android.os.Environment;

import com.baidu.netdisA.BaseApplication;
import com.baidu.netdisA.account.AccountUtils;
import com.baidu.netdisA.base.storage.config.StoragePaths;
import com.baidu.netdisA.kernel.device.storage.DeviceFileCache;
import com.baidu.netdisA.p2pshare.GroupManager;
import com.baidu.netdisA.p2pshare.NearFieldDevice;
import com.baidu.netdisA.p2pshare.provider.P2PShareContract;
import com.baidu.netdisA.p2pshare.provider.P2PShareProvider;
import com.baidu.netdisA.p2pshare.provider.TransferDao;
import com.baidu.netdisA.p2pshare.provider.TransmissionContract;
import com.baidu.netdisA.p2pshare.task.BaseTransferTask;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.ArrayList;

/**
 * Receiving a file from the peer phone: the scheduler takes the waiting receive row, pulls the file
 * from the peer's HTTP file server and records how it ended; the transfer list reads the failure
 * back from the row.
 */
@RunWith(RobolectricTestRunner.class)
public class TransmitSchedulerTest {

    private HttpServer server;

    private final byte[] content = new byte[3000];

    private final ArrayList<String> paths = new ArrayList<String>();

    private int status = 200;

    private Context context;

    private File dir;

    private TransmitScheduler scheduler;

    @Before
    public void setUp() throws Exception {
        context = RuntimeEnvironment.getApplication();
        BaseApplication.appContext = context;
        // The account is a process-wide singleton that earlier tests signed in; the rows here
        // belong to a phone where nobody is signed in.
        Field account = AccountUtils.class.getDeclaredField("sInstance");
        account.setAccessible(true);
        account.set(null, null);
        Robolectric.buildContentProvider(P2PShareProvider.class).create(P2PShareContract.AUTHORITY);
        // a mounted shared storage with room for the file
        File storage = Environment.getExternalStorageDirectory();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ShadowEnvironment.setExternalStorageState(storage, Environment.MEDIA_MOUNTED);
        ShadowStatFs.registerStats(storage, 100000, 50000, 50000);
        // each test has its own storage folder: what a fresh process would find
        StoragePaths.rootDir = storage.getPath() + "/CloudDrive";
        DeviceFileCache.refresh(context);
        for (int i = 0; i < content.length; i++) {
            content[i] = (byte) (i * 13);
        }
        dir = Files.createTempDirectory("inbox").toFile();
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                paths.add(exchange.getRequestURI().getPath());
                if (status != 200) {
                    exchange.sendResponseHeaders(status, -1);
                    exchange.close();
                    return;
                }
                exchange.sendResponseHeaders(200, content.length);
                OutputStream out = exchange.getResponseBody();
                out.write(content);
                out.close();
            }
        });
        server.start();

        // the sending phone, as the group knows it after the handshake
        NearFieldDevice peer = new NearFieldDevice();
        peer.deviceId = "peer-1";
        peer.ip = "127.0.0.1";
        peer.httpPort = server.getAddress().getPort();
        GroupManager.getInstance().createGroup(peer, new ArrayList<NearFieldDevice>());
    }

    @After
    public void tearDown() {
        if (scheduler != null) {
            scheduler.stop();
        }
        server.stop(0);
        GroupManager.getInstance().clearGroup();
    }

    private long addReceiveRow() {
        BaseTransferTask task = new BaseTransferTask();
        task.localDeviceId = "Peer phone";
        task.deviceId = "peer-1";
        task.clientToken = "me";
        task.filePath = new File(dir, "a.bin").getAbsolutePath();
        task.sourceUrl = "/storage/a.bin";
        task.fileUrl = "/storage/a.bin";
        task.fileName = "a.bin";
        task.fileSize = content.length;
        task.sessionId = "s1";
        task.fileIndex = 1;
        task.fileCategory = 6;
        ArrayList<BaseTransferTask> list = new ArrayList<BaseTransferTask>();
        list.add(task);
        assertTrue(new TransferDao(1).insertReceiveItems(context, list));
        Cursor c = context.getContentResolver().query(
                TransmissionContract.buildDeviceUidUri(1, "0"), new String[]{"_id"}, null, null, null);
        try {
            assertTrue(c.moveToFirst());
            return c.getLong(0);
        } finally {
            c.close();
        }
    }

    /**
     * On a device the change of the receive rows also reaches observers of the URIs below them,
     * such as the scheduler's; Robolectric's resolver does not pass it down, so it is passed on here.
     */
    private void announceNewRows() {
        context.getContentResolver().notifyChange(TransmissionContract.buildReceiveSchedulerUri(1, "0"), null, false);
    }

    private int waitForState(long id, int wanted) throws InterruptedException {
        int state = -1;
        for (int i = 0; i < 100 && state != wanted; i++) {
            Thread.sleep(100);
            state = new TransferDao(1).getTransferState(context, id);
        }
        return state;
    }

    private BaseTransferTask readRow(long id) {
        Cursor c = context.getContentResolver().query(TransmissionContract.buildDeviceUidUri(1, "0"),
                P2PShareContract.TransferQuery.PROJECTION, "_id=" + id, null, null);
        try {
            assertTrue(c.moveToFirst());
            return new BaseTransferTask().loadFromCursor(c);
        } finally {
            c.close();
        }
    }

    @Test
    public void aWaitingFileIsPulledFromThePeer() throws Exception {
        scheduler = new TransmitScheduler(1);
        scheduler.start();

        // the received file list is stored; the scheduler hears of the new row and starts on it
        long id = addReceiveRow();
        announceNewRows();

        assertEquals(4, waitForState(id, 4));
        assertEquals("/storage/a.bin", paths.get(0));
        assertArrayEquals(content, Files.readAllBytes(new File(dir, "a.bin").toPath()));
    }

    @Test
    public void aFileGoneAtThePeerIsMarkedFailedForTheList() throws Exception {
        status = 404;
        scheduler = new TransmitScheduler(1);
        scheduler.start();

        // the received file list is stored; the scheduler hears of the new row and starts on it
        long id = addReceiveRow();
        announceNewRows();

        assertEquals(3, waitForState(id, 3));
        BaseTransferTask row = readRow(id);
        assertEquals(6, row.errorCode);
        assertEquals(1, row.extraInfo);
        assertEquals(3, row.status);
    }
}
