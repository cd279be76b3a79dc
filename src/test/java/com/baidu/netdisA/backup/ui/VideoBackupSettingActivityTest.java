/*
 * Runs the video backup settings screen end to end. setUp registers the video backup provider and
 * a media store that reports one video. It starts a JDK HttpServer on a free loopback port that
 * logs each request and answers by URL, and points pan_domain and pcs_domain at it. It signs in as
 * a member, writes a 32-byte video into the chosen folder, and stores the backup settings.
 * switchOnAndRunTheService clicks the switch, finds the intent sent to BackupService and runs that
 * service through a ServiceController. The tests then poll the success-results provider, the
 * request log or local broadcasts. tearDown ends the service and stops the server.
 */
package com.baidu.netdisA.backup.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;

import com.baidu.netdisA.BaseApplication;
import com.baidu.netdisA.R;
import com.baidu.netdisA.RunningApplication;
import com.baidu.netdisA.account.AccountUtils;
import com.baidu.netdisA.backup.BackupConditions;
import com.baidu.netdisA.backup.BackupService;
import com.baidu.netdisA.backup.albumbackup.AlbumBackupConfigKey;
import com.baidu.netdisA.backup.video.provider.BackupResultUris;
import com.baidu.netdisA.backup.video.provider.VideoAlbumBackupContract;
import com.baidu.netdisA.backup.video.provider.VideoAlbumBackupProvider;
import com.baidu.netdisA.base.RequestParamsProvider;
import com.baidu.netdisA.kernel.net.RequestCommonParams;
import com.baidu.netdisA.kernel.storage.config.ConfigStore;
import com.baidu.netdisA.kernel.storage.config.PersonalConfigStore;
import com.baidu.netdisA.util.NotificationHelper;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowEnvironment;

/**
 * The video backup settings on Wi-Fi: turning the switch on asks the backup service for a full
 * video backup. For a member the service scans the phone's videos (a media store standing in for
 * the phone's) in the chosen folder and uploads the new one on the pan / pcs hosts (a local
 * server) as the signed-in account, then records it as backed up for that account; video backup
 * being a member privilege, for others it sends nothing and asks for the membership guide.
 */
@RunWith(RobolectricTestRunner.class)
public class VideoBackupSettingActivityTest {

    /** The phone's media store: one video, whatever the query. */
    public static class OneVideoMediaStore extends ContentProvider {
        /**
         * Static because the provider instance is built by Robolectric and setUp can only reach
         * the class. Volatile so that the backup threads see the path written in setUp.
         */
        static volatile String path;

        @Override
        public boolean onCreate() {
            // Returning true reports the provider as loaded.
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // URIs whose path lacks /video/, and queries with no projection, get null instead of a
            // cursor.
            if (!uri.getPath().contains("/video/") || projection == null) {
                return null;
            }
            MatrixCursor cursor = new MatrixCursor(projection);
            Object[] row = new Object[projection.length];
            for (int i = 0; i < projection.length; i++) {
                // Fills each requested column: _data gets the video path, _id gets 5, and every
                // other column gets 1456539465. For example, {"_id", "_data", "date_added"} gives
                // {5, path, 1456539465}.
                row[i] = "_data".equals(projection[i]) ? path : "_id".equals(projection[i]) ? 5L : 1456539465L;
            }
            cursor.addRow(row);
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    private Application app;

    private HttpServer server;

    private ServiceController<BackupService> backup;

    /**
     * Synchronized because the server's handler thread adds entries while the test thread reads
     * them.
     */
    private final List<String> requests = Collections.synchronizedList(new ArrayList<String>());

    private File video;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        BaseApplication.appContext = app;
        RunningApplication.setServiceClass(Service.class);
        RequestCommonParams.setCreator(new RequestParamsProvider());
        // Registered under its contract authority so the service's reads and writes of backup
        // results reach it.
        Robolectric.buildContentProvider(VideoAlbumBackupProvider.class).create(VideoAlbumBackupContract.AUTHORITY);
        Robolectric.buildContentProvider(OneVideoMediaStore.class).create("media");

        // Port 0 lets the system pick a free port, and a backlog of 0 selects the system default.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                InputStream in = exchange.getRequestBody();
                ByteArrayOutputStream body = new ByteArrayOutputStream();
                byte[] buffer = new byte[8192];
                int n;
                // Reads the whole body until read returns -1 at the end of the stream.
                while ((n = in.read(buffer)) > 0) {
                    body.write(buffer, 0, n);
                }
                // The URI is decoded so that assertions can match plain paths such as
                // /Movies/VID_1.mp4.
                String uri = URLDecoder.decode(exchange.getRequestURI().toString(), "UTF-8");
                // Each entry holds the URI, the Cookie header and the decoded body. superfile2
                // requests leave the body out, since it is the raw file bytes.
                requests.add(uri + " cookie=" + exchange.getRequestHeaders().getFirst("Cookie")
                        + (uri.contains("superfile2") ? "" : " " + URLDecoder.decode(body.toString("UTF-8"), "UTF-8")));
                // The first matching URI check picks the reply: superfile2 gets an md5, precreate
                // an upload id with a block list, /api/create a created file, and any other call
                // just errno 0.
                String reply = uri.contains("superfile2") ? "{\"md5\":\"b1\"}"
                        : uri.contains("precreate") ? "{\"errno\":0,\"uploadid\":\"UP1\",\"return_type\":1,\"block_list\":[0]}"
                        : uri.contains("/api/create") ? "{\"errno\":0,\"fs_id\":78,\"path\":\"/x.mp4\",\"isdir\":0}"
                        : "{\"errno\":0}";
                byte[] bytes = reply.getBytes("UTF-8");
                // The exact byte length is sent as the content length.
                exchange.sendResponseHeaders(200, bytes.length);
                OutputStream out = exchange.getResponseBody();
                out.write(bytes);
                out.close();
            }
        });
        server.start();
        String host = "127.0.0.1:" + server.getAddress().getPort();
        // Both hosts point at the same server, so every upload call is logged in one list.
        ConfigStore.getInstance().putString("pan_domain", host);
        ConfigStore.getInstance().putString("pcs_domain", host);
        ConfigStore.getInstance().commit();

        RunningApplication.signIn("TESTBDUSS", "4242", "tester");
        // a member: video backup is among the account's privileges
        AccountUtils.getInstance().setAccountLevel(1);

        // Marks external storage as mounted so files under it count as available.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        File folder = new File(Environment.getExternalStorageDirectory(), "DCIM/Movies");
        folder.mkdirs();
        video = new File(folder, "VID_1.mp4");
        FileOutputStream out = new FileOutputStream(video);
        // 32 zero bytes, enough for a file that exists and is not empty.
        out.write(new byte[32]);
        out.close();
        // The path must be set before the service queries the media store.
        OneVideoMediaStore.path = video.getAbsolutePath();
        // The chosen folder in the stored form: the path followed by "@#".
        PersonalConfigStore.getInstance().putString("video_backup_dirs_key", folder.getAbsolutePath() + "@#");
        PersonalConfigStore.getInstance().putBoolean("video_auto_backup", false);
        PersonalConfigStore.getInstance().putBoolean(AlbumBackupConfigKey.GET_BACKUP_CONF_OK, true);
        PersonalConfigStore.getInstance().commit();

        BackupConditions.onWifiWithFullBattery(app);
    }

    @After
    public void tearDown() throws Exception {
        if (backup != null) {
            // Only tests that ran switchOnAndRunTheService have a controller; the notification
            // test leaves it null.
            RunningApplication.end(backup, "videoBackupTask.transferQueue.worker.transferThread", "videoExecutor");
        }
        server.stop(0);
    }

    /**
     * True when the success-results provider for that account holds a row for the video's path. A
     * null cursor counts as false, and the cursor is closed in finally even after the return value
     * is computed.
     */
    private boolean isBackedUp(String bduss) {
        Cursor cursor = app.getContentResolver().query(BackupResultUris.forSuccess(bduss),
                new String[]{"local_path"}, "local_path=?", new String[]{video.getAbsolutePath()}, null);
        try {
            return cursor != null && cursor.getCount() > 0;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /** Turns the switch on and hands the backup request to the backup service. */
    private void switchOnAndRunTheService() {
        VideoBackupSettingActivity activity = Robolectric.buildActivity(VideoBackupSettingActivity.class).setup().get();
        // Clears intents sent during setup so only the switch's request is found.
        shadowOf(app).clearStartedServices();

        activity.findViewById(R.id.backupVideo).performClick();

        assertTrue(PersonalConfigStore.getInstance().getBoolean("video_auto_backup", false));
        Intent start = null;
        Intent started;
        // Drains the queue and keeps the last intent addressed to BackupService.
        while ((started = shadowOf(app).getNextStartedService()) != null) {
            if (started.getComponent() != null
                    && BackupService.class.getName().equals(started.getComponent().getClassName())) {
                start = started;
            }
        }
        assertNotNull(start);
        assertEquals("start_backup", start.getAction());
        // Video uses backup type 2, where the photo settings test expects 1.
        assertEquals(2, start.getIntExtra("extra_backup_type", -1));

        // The service is built with the found intent, then created, then handed that intent as one
        // start with flags 0 and start id 1.
        backup = Robolectric.buildService(BackupService.class, start).create();
        backup.startCommand(0, 1);
    }

    @Test
    public void theSwitchBacksUpTheNewVideoAsTheSignedInAccount() throws Exception {
        switchOnAndRunTheService();
        // Waits up to 20 s for the success row, since the upload runs on the service's own
        // threads.
        long end = System.currentTimeMillis() + 20000;
        while (!isBackedUp("TESTBDUSS") && System.currentTimeMillis() < end) {
            Thread.sleep(50);
        }

        String precreate = null;
        // Iterates over a copy, because iterating a synchronized list directly needs a lock while
        // the handler may still be adding. The loop keeps the last precreate request.
        for (String r : new ArrayList<String>(requests)) {
            if (r.contains("/api/precreate")) {
                precreate = r;
            }
        }
        assertNotNull(requests.toString(), precreate);
        // The remote path carries the folder's last segment and the file name.
        assertTrue(precreate, precreate.contains("/Movies/VID_1.mp4"));
        // Shows the upload was sent with the signed-in account's cookie.
        assertTrue(precreate, precreate.contains("BDUSS=TESTBDUSS"));
        assertTrue(requests.toString(), isBackedUp("TESTBDUSS"));
    }

    @Test
    public void withoutTheMemberPrivilegeNoVideoIsSentAndTheGuideIsAsked() throws Exception {
        // Overrides the member level set in setUp, so this run has no video privilege.
        AccountUtils.getInstance().setAccountLevel(0);
        final List<String> broadcasts = Collections.synchronizedList(new ArrayList<String>());
        // Registered before the switch is clicked so that the broadcast cannot be missed.
        LocalBroadcastManager.getInstance(app).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                broadcasts.add(intent.getAction());
            }
        }, new IntentFilter("com.baidu.netdisA.action.ACTION_SHOW_GUIDE_WHEN_BACKUP"));

        switchOnAndRunTheService();
        long end = System.currentTimeMillis() + 10000;
        while (broadcasts.isEmpty() && System.currentTimeMillis() < end) {
            // LocalBroadcastManager delivers through the main looper, so the looper is idled on
            // each round of the wait.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }

        // Exactly one guide request, no HTTP call of any kind, and no success row.
        assertEquals(1, broadcasts.size());
        assertTrue(requests.toString(), requests.isEmpty());
        assertFalse(isBackedUp("TESTBDUSS"));
    }

    @Test
    public void openedAgainFromTheBackupNotificationItClearsIt() {
        ActivityController<VideoBackupSettingActivity> settings = Robolectric.buildActivity(VideoBackupSettingActivity.class).setup();
        NotificationManager notifications = (NotificationManager) app.getSystemService(Application.NOTIFICATION_SERVICE);
        NotificationHelper.initNotificationManager(app);
        notifications.notify(16, new Notification());

        // Delivers the clearing extra through onNewIntent to the open screen, after the
        // notification has been posted.
        settings.newIntent(new Intent(app, VideoBackupSettingActivity.class)
                .putExtra("com.baidu.netdisA.NOTIFICATION_CLEAR_ALBUMBACKUP", true));
        NotificationHelper.releaseNotificationManager(app);

        assertNull(shadowOf(notifications).getNotification(16));
    }
}
