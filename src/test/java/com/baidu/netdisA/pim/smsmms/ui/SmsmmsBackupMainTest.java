/*
 * Robolectric tests drive the SMS/MMS backup screens against an in-process HttpServer and a
 * phone-data content provider. setUp starts the server on a free local port and writes that
 * address into the debug settings file as pim_message_url. It also clears the settings singleton
 * so the file is read again, logs in, and resets the SMS task manager. The server records each
 * request as method, decoded URI and body, and picks its reply by URI. The tests poll the main
 * looper with waitForDialogText or request() until the background work has shown a dialog or sent
 * a request. tearDown stops the server and resets the shadow SMS state.
 */
package com.baidu.netdisA.pim.smsmms.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.Service;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.ProviderInfo;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.Telephony;
import android.text.TextUtils;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.netdisA.BaseApplication;
import com.baidu.netdisA.RunningApplication;
import com.baidu.netdisA.R;
import com.baidu.netdisA.account.AccountUtils;
import com.baidu.netdisA.account.model.AuthBean;
import com.baidu.netdisA.backup.BackupConditions;
import com.baidu.netdisA.backup.db.SmsOperationList;
import com.baidu.netdisA.backup.pim.smsmms.logic.task.SmsTaskManger;
import com.baidu.netdisA.base.RequestParamsProvider;
import com.baidu.netdisA.kernel.AppBuildInfo;
import com.baidu.netdisA.kernel.net.RequestCommonParams;
import com.baidu.netdisA.stubs.phone.PhoneDataProvider;
import com.baidu.pim.debugset.DebugSetConfig;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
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
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowTelephony;

/**
 * The SMS/MMS backup screen against the message service (a local server named by the SDK's
 * pim_message_url setting) and the phone's messages (phone-provider stand-in): its backup button
 * uploads the phone's messages and shows the count the server kept; its restore button first asks
 * to become the default SMS app, then offers the devices that have messages in the cloud and
 * writes the chosen device's messages into the phone.
 */
@RunWith(RobolectricTestRunner.class)
public class SmsmmsBackupMainTest {

    private Application app;

    private HttpServer server;

    /**
     * Synchronized because the server's handler threads add entries while the test thread reads
     * and clears them.
     */
    private final List<String> requests = Collections.synchronizedList(new ArrayList<String>());

    /**
     * Written by the test thread and read by the handler thread, so volatile makes the test's
     * latest value visible to the handler; it must be set before the backup is started.
     */
    private volatile String addReply;

    /** Two messages the cloud keeps from the chosen device. */
    private static final String RESTORED = "[{\"lmid\":\"7\",\"lctime\":\"1356000000000\",\"unread\":\"0\","
            + "\"box\":\"receive\",\"person\":\"95511\",\"content\":\"from the tablet\"},"
            + "{\"lmid\":\"8\",\"lctime\":\"1356000009000\",\"unread\":\"0\",\"box\":\"send\","
            + "\"person\":\"95511\",\"content\":\"to the tablet\"}]";

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        BaseApplication.appContext = app;
        RunningApplication.setServiceClass(Service.class);
        ProviderInfo info = new ProviderInfo();
        info.authority = TextUtils.join(";", PhoneDataProvider.AUTHORITIES);
        Robolectric.buildContentProvider(PhoneDataProvider.class).create(info);
        Shadows.shadowOf(app).grantPermissions(Manifest.permission.READ_SMS, Manifest.permission.RECEIVE_SMS,
                Manifest.permission.SEND_SMS, Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_CONTACTS,
                Manifest.permission.READ_PHONE_STATE);

        // Port 0 lets the system pick a free port; host() reads back the port that was actually
        // bound.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                ByteArrayOutputStream body = new ByteArrayOutputStream();
                byte[] buffer = new byte[1024];
                int n;
                InputStream in = exchange.getRequestBody();
                // Reads the whole request body; read returns -1 at the end of the stream, which
                // ends the loop.
                while ((n = in.read(buffer)) > 0) {
                    body.write(buffer, 0, n);
                }
                // The URI is decoded so checks such as "imei=dev-2" match even if the client
                // percent-encoded it, but the body is recorded as it was sent.
                String uri = URLDecoder.decode(exchange.getRequestURI().toString(), "UTF-8");
                requests.add(exchange.getRequestMethod() + " " + uri + " " + body.toString("UTF-8"));
                // The order of the checks matters: the recover reply points its download URL at
                // this same server's /dl/1, which then returns the two RESTORED messages. The list
                // reply names dev-1 and dev-2, meta returns a total of 7, and any other path gets
                // error 31023.
                String reply = uri.startsWith("/dl/1") ? RESTORED
                        : uri.contains("method=recover") ? "{\"total_cnt\":2,\"list\":[{\"url\":\"http://" + host()
                                + "/dl/1\"}]}"
                        : uri.contains("method=add") ? addReply
                        : uri.contains("method=list") ? "{\"list\":[{\"device\":\"dev-1\",\"dev_alias\":\"Old phone_1\","
                                + "\"sms_total\":5},{\"device\":\"dev-2\",\"dev_alias\":\"Tablet\",\"sms_total\":2}]}"
                        : uri.contains("method=meta") ? "{\"total_cnt\":7}"
                        : "{\"error_code\":31023}";
                byte[] bytes = reply.getBytes("UTF-8");
                // The response length is the byte count of the UTF-8 reply, not its character
                // count, so non-ASCII replies are framed correctly.
                exchange.sendResponseHeaders(200, bytes.length);
                OutputStream out = exchange.getResponseBody();
                out.write(bytes);
                out.close();
            }
        });
        server.start();
        // The settings file sits at the external storage root, and its pim_message_url sends
        // message calls to /rest/2.0/pim on this test's port.
        File ini = new File(Environment.getExternalStorageDirectory(), "netdiskdebugset");
        ini.getParentFile().mkdirs();
        FileWriter writer = new FileWriter(ini);
        writer.write("pim_message_url=http://" + host() + "/rest/2.0/pim\n");
        writer.close();
        // the SDK reads that file once per process
        Field debugSet = DebugSetConfig.class.getDeclaredField("mInstance");
        debugSet.setAccessible(true);
        debugSet.set(null, null);

        RequestCommonParams.setCreator(new RequestParamsProvider());
        AppBuildInfo.buildTag = "test";
        AppBuildInfo.channel = "1523a";
        // The login carries bduss, uid, stoken and user name, so requests built from the account
        // have every credential field filled in.
        AuthBean bean = new AuthBean();
        bean.bduss = "TESTBDUSS";
        bean.bduid = "4242";
        bean.stoken = "TESTSTOKEN";
        bean.passportUname = "tester";
        AccountUtils.getInstance().login(bean, false);
        // Clears task state left by an earlier test that ran in the same process.
        SmsTaskManger.resetInstance();
    }

    @After
    public void tearDown() {
        server.stop(0);
        // Undoes the default SMS package set by the restore test, so the next test starts without
        // a default SMS app.
        ShadowTelephony.ShadowSms.reset();
    }

    private String host() {
        return "127.0.0.1:" + server.getAddress().getPort();
    }

    private String request(String part) {
        String found = null;
        // Iterates over a copy because handler threads may append to the list meanwhile; the last
        // match is kept, and null means no request contained the text.
        for (String r : new ArrayList<String>(requests)) {
            if (r.contains(part)) {
                found = r;
            }
        }
        return found;
    }

    /** Runs the screen's main thread until its latest dialog shows the text, at most 20 s. */
    private String waitForDialogText(int textId, String expected) throws InterruptedException {
        String shown = null;
        long end = System.currentTimeMillis() + 20000;
        while (System.currentTimeMillis() < end) {
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            Dialog dialog = ShadowDialog.getLatestDialog();
            TextView text = dialog == null ? null : (TextView) dialog.findViewById(textId);
            shown = text == null ? null : text.getText().toString();
            // With a null expected text, the loop stops at any showing dialog that has the view;
            // otherwise it stops only at exact text. On timeout it returns whatever was last seen,
            // possibly null, so the caller's assertEquals shows the mismatch.
            if (expected == null ? dialog != null && dialog.isShowing() && text != null : expected.equals(shown)) {
                break;
            }
            Thread.sleep(50);
        }
        return shown;
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void theBackupButtonUploadsThePhoneMessagesAndShowsTheKeptCount() throws Exception {
        // One received message (type 1) is inserted, which the upload check below expects as box
        // "receive".
        ContentValues values = new ContentValues();
        values.put("address", "10086");
        values.put("body", "hello from the screen");
        values.put("date", 1456539465220L);
        values.put("type", 1);
        values.put("read", 1);
        app.getContentResolver().insert(Uri.parse("content://sms"), values);
        // The server keeps one message, one lmid/gmid pair, so the result text is formatted with a
        // count of 1.
        addReply = "{\"list\":[{\"lmid\":\"1\",\"gmid\":\"g1\"}]}";
        SmsmmsBackupMain activity = Robolectric.buildActivity(SmsmmsBackupMain.class).setup().get();

        activity.findViewById(R.id.tv_smsmms_backup).performClick();

        String expected = app.getString(R.string.smsmms_backup_result, 1);
        String shown = waitForDialogText(R.id.smsmms_backup_between, expected);

        String upload = request("method=add");
        assertNotNull(requests.toString(), upload);
        assertTrue(upload, upload.startsWith("POST /rest/2.0/pim/message?method=add"));
        assertTrue(upload, upload.contains("\"content\":\"hello from the screen\""));
        assertTrue(upload, upload.contains("\"box\":\"receive\""));
        assertEquals(expected, shown);
        // drawn as a phone draws words, the message reads on one line above Close
        View message = ShadowDialog.getLatestDialog().findViewById(R.id.smsmms_backup_between);
        // Under NATIVE graphics mode text is laid out for real, so the line count and the view
        // bounds are meaningful.
        assertEquals(1, ((TextView) message).getLineCount());
        assertTrue(message.getBottom() <= ShadowDialog.getLatestDialog().findViewById(R.id.bn_close).getTop());
    }

    @Test
    public void restoreAsksToBeTheSmsAppThenRestoresTheChosenDevice() throws Exception {
        SmsmmsBackupMain activity = Robolectric.buildActivity(SmsmmsBackupMain.class).setup().get();

        activity.findViewById(R.id.tv_smsmms_restore).performClick();

        // only the default SMS app may write messages: the screen asks to become it first
        Intent ask = Shadows.shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Telephony.Sms.Intents.ACTION_CHANGE_DEFAULT, ask.getAction());
        assertEquals(app.getPackageName(), ask.getStringExtra(Telephony.Sms.Intents.EXTRA_PACKAGE_NAME));
        // Nothing is asked of the cloud until the screen has become the default SMS app.
        assertNull(request("method=list"));
        // The package is made the default before RESULT_OK is delivered, as if the user had
        // accepted the system prompt.
        ShadowTelephony.ShadowSms.setDefaultSmsPackage(app.getPackageName());
        Shadows.shadowOf(activity).receiveResult(ask, Activity.RESULT_OK, null);

        // the devices with messages in the cloud are offered, "all" first; the second one is taken
        waitForDialogText(R.id.bn_ok, null);
        Dialog chooser = ShadowDialog.getLatestDialog();
        ListView devices = (ListView) chooser.findViewById(R.id.listview);
        assertNotNull(requests + " " + chooser, devices);
        // The "all" row plus the two devices from the list reply make three rows, so position 2 is
        // dev-2, which the recover check confirms with imei=dev-2.
        assertEquals(3, devices.getAdapter().getCount());
        devices.performItemClick(null, 2, 2);
        chooser.findViewById(R.id.bn_ok).performClick();

        // The count 2 matches the two messages in RESTORED and the recover reply's total_cnt of 2.
        String expected = app.getString(R.string.smsmms_restore_result, 2);
        assertEquals(expected, waitForDialogText(R.id.smsmms_backup_between, expected));
        String recover = request("method=recover");
        assertNotNull(requests.toString(), recover);
        assertTrue(recover, recover.startsWith("POST /rest/2.0/pim/message?method=recover"));
        assertTrue(recover, recover.contains("imei=dev-2"));
        // Ordered by date, so the message with the earlier lctime, "from the tablet", comes first.
        Cursor c = app.getContentResolver().query(Uri.parse("content://sms"), new String[] {"body"},
                "address=?", new String[] {"95511"}, "date");
        try {
            assertEquals(2, c.getCount());
            c.moveToFirst();
            assertEquals("from the tablet", c.getString(0));
        } finally {
            c.close();
        }
    }

    /**
     * The records screen with no local record asks the cloud for its devices, and asks again when
     * the records change and stay empty.
     */
    @Test
    public void theRecordsScreenAsksForTheCloudDevicesAgainWhenItsRecordsChange() throws Exception {
        BackupConditions.onWifiWithFullBattery(app);
        Robolectric.buildActivity(SmsmmsRecord.class).setup();
        long end = System.currentTimeMillis() + 10000;
        // Polls for up to 10 s, idling the main looper, until the screen's device-list request
        // reaches the server.
        while (request("method=list") == null && System.currentTimeMillis() < end) {
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        assertNotNull(requests.toString(), request("method=list"));
        // Waits and idles so that requests from the first load land before the list is cleared,
        // which leaves only requests caused by the change below.
        Thread.sleep(200);
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        requests.clear();

        // Reporting a change on the operation-list URI without adding any record leaves the
        // records empty, which should send the device-list request again.
        app.getContentResolver().notifyChange(SmsOperationList.CONTENT_URI, null);
        end = System.currentTimeMillis() + 10000;
        while (request("method=list") == null && System.currentTimeMillis() < end) {
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        assertNotNull(requests.toString(), request("method=list"));
    }
}
