/*
 * Tests the contact sync against a JDK HttpServer on a loopback port that records every request
 * and answers from reply(), which plays an empty cloud that accepts whatever the phone sends.
 * setUp signs in and resets the process-wide sync manager. sync() points the SDK's contact URL at
 * this server's port, installs a crash handler and starts a sync whose listener, Recorder, logs
 * events and opens a latch at the end or on a crash. The tests then look up requests by command
 * and method with find(), and check the upload, the error on unreadable data, a cloud contact's
 * photo, a membership update, the over-limit refusal and the settings screen's outcome text.
 */
package com.baidu.netdisA.backup.pim;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.pm.ProviderInfo;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract;

import com.baidu.netdisA.account.AccountUtils;
import com.baidu.netdisA.account.model.AuthBean;
import com.baidu.netdisA.backup.pim.control.BackupController;
import com.baidu.netdisA.backup.pim.control.PimSyncManager;
import com.baidu.netdisA.base.RequestParamsProvider;
import com.baidu.netdisA.kernel.AppBuildInfo;
import com.baidu.netdisA.kernel.net.RequestCommonParams;
import com.baidu.netdisA.pim.contact.ui.PimSettingsActivity;
import com.baidu.netdisA.stubs.phone.PhoneDataProvider;
import com.baidu.common.ServiceLocator;
import com.baidu.pim.PimProgressBean;
import com.baidu.pim.smsmms.cfg.IConfig;
import com.baidu.pimcontact.IPimTaskListener;
import com.baidu.pimcontact.contact.bean.members.RawMemberMD5;
import com.baidu.pimcontact.contact.business.processor.member.RawMemberDataProcessor;
import com.baidu.pimcontact.contact.business.worker.SyncResults;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

/**
 * A contact sync started by the sync manager, against a local server that stands in for the PCS
 * contacts service (the SDK's pim_contact_url setting). The phone holds one contact (in the
 * phone-provider stand-in) and the cloud none: the contact is offered, asked for and uploaded, and
 * each command's lock is taken and released.
 */
@RunWith(RobolectricTestRunner.class)
public class ContactSyncJobTest {

    /**
     * Bound to port 0, so each test gets a free port; the URLs given to the SDK read it back from
     * getAddress().
     */
    private HttpServer server;

    /**
     * Synchronized because the server's handler threads add to it while tests read it.
     */
    private final List<String> requests = Collections.synchronizedList(new ArrayList<String>());

    /**
     * Raw id of the phone contact from addContact; reply() echoes it as the luid of the changed,
     * listed and added contact.
     */
    private volatile String luid;

    /**
     * Read by the checklimit reply, which turns true into isOverLimit 1.
     */
    private volatile boolean overLimit;

    /** A contact the cloud has and the phone has not, as getsoplist gives it; none when null. */
    private volatile String cloudContact;

    private Context context;

    @Before
    public void setUp() throws IOException {
        context = AppServiceForTests.installWithPhoneData();

        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // One handler for every path: it records the request, picks the reply by the last path
        // segment and the method parameter, and answers 200 with the exact body length.
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                // String.valueOf turns a request with no query into the text null, so the decoder
                // is never handed null.
                String query = URLDecoder.decode(String.valueOf(exchange.getRequestURI().getRawQuery()), "UTF-8");
                String body = read(exchange.getRequestBody());
                String path = exchange.getRequestURI().getPath();
                // Stored as path?query, a newline, then the body; find() matches on this form.
                requests.add(path + "?" + query + "\n" + body);
                // The command is the last path segment: /rest/2.0/pim/contacts gives contacts, and
                // /avatar gives avatar.
                byte[] bytes = reply(path.substring(path.lastIndexOf('/') + 1), query).getBytes("UTF-8");
                exchange.sendResponseHeaders(200, bytes.length);
                OutputStream out = exchange.getResponseBody();
                out.write(bytes);
                out.close();
            }
        });
        server.start();

        RequestCommonParams.setCreator(new RequestParamsProvider());
        AppBuildInfo.buildTag = "test";
        AppBuildInfo.channel = "1523a";
        AuthBean bean = new AuthBean();
        bean.bduss = "TESTBDUSS";
        bean.bduid = "4242";
        bean.stoken = "TESTSTOKEN";
        bean.passportUname = "tester";
        AccountUtils.getInstance().login(bean, false);
        // The sync manager and the running mark are process-wide; earlier tests (the app service
        // starts a sync) may have built the manager with no account signed in, so it has no client.
        PimSyncManager.getInstance().clearInstance();
        new BackupController().stop(false);
    }

    @After
    public void tearDown() {
        server.stop(0);
        // Cleared again, so no later test reuses this test's manager.
        PimSyncManager.getInstance().clearInstance();
        // the manager marks a sync finished only after a delay; the next test starts clean
        new BackupController().stop(false);
    }

    /** The cloud side: empty, taking whatever the phone offers. */
    private String reply(String command, String query) {
        // Pulls the method parameter out of the decoded query, so a query holding method=syncadd
        // gives syncadd; a query with no lowercase method value stays whole and falls through to
        // the default reply.
        String method = query.replaceAll(".*method=([a-z]+).*", "$1");
        if ("avatar".equals(command)) {
            // the photo of the cloud contact g2, asked for by its id
            return query.contains("guid=g2") ? "photo of g2" : "{\"error_code\":31066}";
        } else if ("checklimit".equals(method)) {
            return "{\"isOverLimit\":" + (overLimit ? 1 : 0) + "}";
        } else if ("syncstart".equals(method)) {
            // A task id per command, such as task-contacts, which the upload test looks for in the
            // syncadd request.
            return "{\"task_id\":\"task-" + command + "\",\"ts\":\"1400000000\"}";
        } else if ("checklchanged".equals(method)) {
            // only the contacts have changed
            return "{\"ischanged\":" + ("contacts".equals(command) ? 1 : 0) + "}";
        } else if ("getlchanged".equals(method)) {
            return "{\"list\":[\"" + luid + "\"]}";
        } else if ("getloplist".equals(method)) {
            // The one phone contact is reported as added, with no further pages.
            return "{\"add\":[\"" + luid + "\"],\"has_more\":false}";
        } else if ("syncadd".equals(method)) {
            // Accepts the upload and maps the phone contact to cloud id g1.
            return "{\"real_op\":1,\"list\":[{\"luid\":\"" + luid + "\",\"guid\":\"g1\"}]}";
        } else if ("getsoplist".equals(method) && "contacts".equals(command) && cloudContact != null) {
            return "{\"has_more\":false,\"total_cnt\":1,\"list\":[" + cloudContact + "]}";
        } else if ("getsoplist".equals(method)) {
            return "{\"has_more\":false,\"total_cnt\":0}";
        } else if ("syncfinish".equals(method)) {
            // A cursor per command, such as cursor-contactgroup.
            return "{\"cursor\":\"cursor-" + command + "\"}";
        }
        // Any other method, rewriteldb among them, gets only a request id.
        return "{\"request_id\":\"1\"}";
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[1024];
        int n;
        // Reads until read returns 0 or the end of the stream, then decodes the bytes as UTF-8.
        while ((n = in.read(buffer)) > 0) {
            out.write(buffer, 0, n);
        }
        return out.toString("UTF-8");
    }

    static String addContact(Context context, String name, String phone) {
        // Inserts the raw contact first; its id ties the name and mobile rows below to it and is
        // returned as the contact's luid.
        Uri raw = context.getContentResolver().insert(ContactsContract.RawContacts.CONTENT_URI,
                contentValues(ContactsContract.RawContacts.DELETED, "0"));
        String id = String.valueOf(ContentUris.parseId(raw));
        ContentValues values = contentValues(ContactsContract.Data.RAW_CONTACT_ID, id);
        values.put(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE);
        values.put(ContactsContract.CommonDataKinds.StructuredName.DISPLAY_NAME, name);
        values.put(ContactsContract.CommonDataKinds.StructuredName.GIVEN_NAME, name);
        context.getContentResolver().insert(ContactsContract.Data.CONTENT_URI, values);
        values = contentValues(ContactsContract.Data.RAW_CONTACT_ID, id);
        values.put(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE);
        values.put(ContactsContract.CommonDataKinds.Phone.NUMBER, phone);
        values.put(ContactsContract.CommonDataKinds.Phone.TYPE, ContactsContract.CommonDataKinds.Phone.TYPE_MOBILE);
        context.getContentResolver().insert(ContactsContract.Data.CONTENT_URI, values);
        return id;
    }

    private static ContentValues contentValues(String key, String value) {
        ContentValues values = new ContentValues();
        values.put(key, value);
        return values;
    }

    static class Recorder implements IPimTaskListener {
        /**
         * Opened once, by onEnd or by the crash handler in sync(), so sync() stops waiting either
         * way.
         */
        final CountDownLatch ended = new CountDownLatch(1);
        /**
         * Event strings the tests assert on, such as start, progress 100, error -1 and end.
         */
        final List<String> events = Collections.synchronizedList(new ArrayList<String>());
        volatile SyncResults results;

        @Override
        public void onStart() {
            events.add("start");
        }

        @Override
        public void onProgress(PimProgressBean progress) {
            events.add("progress " + progress.getProgress());
        }

        @Override
        public void onError(int errorCode, String message) {
            events.add("error " + errorCode);
        }

        @Override
        public void onCancel(String message) {
            events.add("cancel");
        }

        @Override
        public void onEnd(SyncResults syncResults) {
            results = syncResults;
            events.add("end");
            ended.countDown();
        }
    }

    private Recorder sync() throws InterruptedException {
        PimSyncManager manager = PimSyncManager.getInstance();
        // the contacts service of this run is the local server
        ServiceLocator.getInstance().get(IConfig.class).put("pim_contact_url",
                "http://127.0.0.1:" + server.getAddress().getPort() + "/rest/2.0/pim");
        final Recorder recorder = new Recorder();
        // An uncaught exception on another thread is logged as a crash event, its trace cut to
        // 1500 characters, and it releases the latch so the test does not wait out the full
        // timeout.
        Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
            @Override
            public void uncaughtException(Thread t, Throwable e) {
                java.io.StringWriter w = new java.io.StringWriter();
                e.printStackTrace(new java.io.PrintWriter(w));
                recorder.events.add("crash " + w.toString().substring(0, Math.min(1500, w.toString().length())));
                recorder.ended.countDown();
            }
        });
        manager.addListenerAndSync(recorder, 3);
        // Waits at most 20 s and ignores the timeout result; the assertions that follow print the
        // events seen.
        recorder.ended.await(20, TimeUnit.SECONDS);
        return recorder;
    }

    private String find(String command, String method) {
        // Iterates over a copy, since handler threads may add requests meanwhile; returns the
        // first request of the command with that method, or null.
        for (String r : new ArrayList<String>(requests)) {
            if (r.startsWith("/rest/2.0/pim/" + command + "?") && r.contains("method=" + method)) {
                return r;
            }
        }
        return null;
    }

    @Test
    public void aPhoneContactIsUploadedToTheEmptyCloud() throws Exception {
        // The contact id is set before the sync, so reply() echoes the right luid.
        luid = addContact(context, "Alice", "13800000000");

        Recorder recorder = sync();

        assertTrue(recorder.events.toString(), recorder.events.contains("end"));
        String upload = find("contacts", "syncadd");
        assertTrue(requests.toString(), upload != null);
        assertTrue(upload, upload.contains("task_id=task-contacts"));
        // The upload carries the phone contact's luid, display name and number.
        assertTrue(upload, upload.contains("\"luid\":\"" + luid + "\""));
        assertTrue(upload, upload.contains("\"dn\":\"Alice\""));
        assertTrue(upload, upload.contains("\"num\":\"13800000000\""));
        // After the upload, the sync reaches rewriteldb for contacts and also finishes the group
        // and member stages.
        assertTrue(find("contacts", "rewriteldb") != null);
        assertTrue(find("contactgroup", "syncfinish") != null);
        assertTrue(find("contactmember", "syncfinish") != null);
        // Exactly one contact is counted as added to the server.
        assertEquals(1, recorder.results.Contact.server_add);
        assertTrue(recorder.results.active);
        assertTrue(recorder.events.toString(), recorder.events.contains("progress 100"));
    }

    /** The phone-provider stand-in, whose reads of the contacts' data rows fail while failing is set. */
    public static class DataReadsFail extends PhoneDataProvider {
        volatile boolean failing;

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
                String sortOrder) {
            // Compares paths only, so any query on the data table fails whatever its authority,
            // while the raw-contact table stays readable.
            if (failing && ContactsContract.Data.CONTENT_URI.getPath().equals(uri.getPath())) {
                throw new IllegalStateException("contacts provider unavailable");
            }
            return super.query(uri, projection, selection, selectionArgs, sortOrder);
        }
    }

    @Test
    public void aContactWhoseDataCannotBeReadIsNotUploadedEmpty() throws Exception {
        ProviderInfo info = new ProviderInfo();
        info.authority = ContactsContract.AUTHORITY;
        // Registers the failing provider under the contacts authority, so this test's contact
        // inserts and reads go to it.
        DataReadsFail provider = Robolectric.buildContentProvider(DataReadsFail.class).create(info).get();
        luid = addContact(context, "Alice", "13800000000");
        // Failing is switched on only after the contact is written.
        provider.failing = true;

        Recorder recorder = sync();

        // No syncadd is sent for a contact whose data could not be read, and the listener gets
        // error -1.
        assertEquals(requests.toString(), null, find("contacts", "syncadd"));
        assertTrue(recorder.events.toString(), recorder.events.contains("error -1"));
    }

    @Test
    public void aCloudContactComesToThePhoneWithItsPhoto() throws Exception {
        luid = addContact(context, "Alice", "13800000000");
        // The cloud contact's photo URL points at this server's /avatar path, whose reply for g2
        // is the text photo of g2.
        cloudContact = "{\"_isadd\":1,\"guid\":\"g2\",\"dn\":\"Dave\",\"hurl\":\"http://127.0.0.1:"
                + server.getAddress().getPort() + "/avatar?guid=g2\"}";

        Recorder recorder = sync();

        assertTrue(recorder.events.toString(), recorder.events.contains("end"));
        // Reads back the photo rows the sync wrote; the first blob must be exactly the bytes the
        // server sent.
        Cursor photos = context.getContentResolver().query(ContactsContract.Data.CONTENT_URI,
                new String[] {ContactsContract.CommonDataKinds.Photo.PHOTO}, ContactsContract.Data.MIMETYPE + "=?",
                new String[] {ContactsContract.CommonDataKinds.Photo.CONTENT_ITEM_TYPE}, null);
        assertTrue(photos.moveToNext());
        assertEquals("photo of g2", new String(photos.getBlob(0), "UTF-8"));
        photos.close();
    }

    @Test
    public void aMembershipTheCloudAsksToUpdateIsSent() throws Exception {
        ServiceLocator.getInstance().get(IConfig.class).put("pim_contact_url",
                "http://127.0.0.1:" + server.getAddress().getPort() + "/rest/2.0/pim");
        RawMemberMD5 member = new RawMemberMD5();
        member.lmid = "5";
        RawMemberDataProcessor processor = new RawMemberDataProcessor();
        // The id 5 goes in the second list and a member record with lmid 5 in the fourth; the
        // other two lists stay empty.
        processor.setData(new ArrayList<String>(), Collections.singletonList("5"), new ArrayList<String>(),
                Collections.singletonList(member));

        processor.start();

        // Looked for straight after start() returns, with no waiting.
        String update = find("contactmember", "syncupdate");
        assertTrue(requests.toString(), update != null);
        assertTrue(update, update.contains("\"lmid\":\"5\""));
    }

    @Test
    public void anAccountOverTheCloudLimitIsNotSynced() throws Exception {
        luid = addContact(context, "Bob", "13900000000");
        // checklimit now answers isOverLimit 1.
        overLimit = true;

        Recorder recorder = sync();

        // The sync reports error 31407 and never starts the contacts task.
        assertTrue(recorder.events.toString(), recorder.events.contains("error 31407"));
        assertEquals(null, find("contacts", "syncstart"));
    }

    @Test
    public void theSettingsScreenSyncsAndShowsTheOutcome() throws Exception {
        luid = addContact(context, "Carol", "13700000000");
        // The screen is built and set up before the URL is set; then the manager is fetched and
        // the URL pointed at this server for the sync the button starts.
        PimSettingsActivity activity = Robolectric.buildActivity(PimSettingsActivity.class).setup().get();
        PimSyncManager.getInstance();
        ServiceLocator.getInstance().get(IConfig.class).put("pim_contact_url",
                "http://127.0.0.1:" + server.getAddress().getPort() + "/rest/2.0/pim");

        activity.findViewById(com.baidu.netdisA.R.id.pim_sync_button).performClick();
        long end = System.currentTimeMillis() + 20000;
        // Polls up to 20 s for the contactmember syncfinish request.
        while (find("contactmember", "syncfinish") == null && System.currentTimeMillis() < end) {
            Thread.sleep(50);
        }
        // A short pause, then the main looper is idled, so work posted to it, such as the tip
        // update, runs before the check.
        Thread.sleep(300);
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();

        assertTrue(requests.toString(), find("contacts", "syncadd") != null);
        String tip = ((android.widget.TextView) activity.findViewById(com.baidu.netdisA.R.id.pim_sync_state_tips))
                .getText().toString();
        // The tip must be a date and time made of four digits, a dash, two digits, a dash, two
        // digits, a space, then hour and minute.
        assertTrue(tip, tip.matches("\\d{4}-\\d{2}-\\d{2} \\d{2}:\\d{2}"));
    }
}
