/*
 * Exercises the SMS task manager and the message SDK beneath it against one local JSON server,
 * which picks each reply by a pattern found in the request and records every request for the tests
 * to inspect. Set-up writes the SDK's debug settings file pointing the message URL at that server,
 * makes the SDK read the file again, signs in a test account and resets the task manager.
 * Callbacks push each code and bundle into two parallel lists, and a helper idles the main looper
 * until a given code appears. Other tests cover the SDK's file log, messages received during a
 * restore, and a query running alongside a transaction on a database handler. addSms and
 * forgetDebugSettings are also used by other test classes.
 */
package com.baidu.netdisA.backup.pim;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;

import com.baidu.common.database.BaseDatabaseHelper;
import com.baidu.common.database.BaseDbHandler;
import com.baidu.common.database.SqliteTask;
import com.baidu.netdisA.LocalJsonServer;
import com.baidu.netdisA.account.AccountUtils;
import com.baidu.netdisA.account.model.AuthBean;
import com.baidu.netdisA.backup.pim.smsmms.logic.task.ISmsCallback;
import com.baidu.netdisA.backup.pim.smsmms.logic.task.SmsTaskManger;
import com.baidu.netdisA.base.RequestParamsProvider;
import com.baidu.netdisA.kernel.AppBuildInfo;
import com.baidu.netdisA.kernel.net.RequestCommonParams;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.util.ReflectionHelpers;

/**
 * The manual SMS backup, from the task manager to the message SDK's upload request: the phone's
 * messages come from the phone-provider stand-in, the request goes to a local server named by the
 * SDK's debug settings file (pim_message_url), and the server's per-message answer decides the
 * counts the callback gets.
 */
@RunWith(RobolectricTestRunner.class)
public class SmsBackupJobTest {

    /** One server for the class: the SDK reads its address once per process. */
    private static LocalJsonServer server;

    /**
     * The server's own request log; each test clears it in set-up and searches it afterwards.
     */
    private static List<String> requests;

    /** Two messages the cloud keeps for this phone. */
    private static final String RESTORED = "[{\"lmid\":\"7\",\"lctime\":\"1356000000000\",\"unread\":\"0\","
            + "\"box\":\"receive\",\"person\":\"95588\",\"content\":\"restored one\"},"
            + "{\"lmid\":\"8\",\"lctime\":\"1356000009000\",\"unread\":\"1\",\"box\":\"send\","
            + "\"person\":\"95588\",\"content\":\"restored two\"}]";

    /**
     * codes and results are filled together, so the index of a code in codes gives its bundle in
     * results.
     */
    private final List<Integer> codes = new ArrayList<Integer>();

    private final List<Bundle> results = new ArrayList<Bundle>();

    private Context context;

    @Before
    public void setUp() throws Exception {
        context = AppServiceForTests.installWithPhoneData();

        // Only the first set-up starts the server, so every test in the class talks to the same
        // address.
        if (server == null) {
            startServer();
        }
        // Cleared per test, so a search for an upload finds only this test's requests.
        requests.clear();
        // the SDK's own override of its server address
        File ini = new File(Environment.getExternalStorageDirectory(), "netdiskdebugset");
        ini.getParentFile().mkdirs();
        FileWriter writer = new FileWriter(ini);
        // The SDK builds paths such as /rest/2.0/pim/message on this base, as the upload test's
        // assertion shows.
        writer.write("pim_message_url=http://" + server.host() + "/rest/2.0/pim\n");
        writer.close();
        // The SDK reads that file once per process; an earlier test class may have read it already.
        forgetDebugSettings();

        // Fills what the SDK's requests carry: the common parameters, build tag and channel, and a
        // logged-in account.
        RequestCommonParams.setCreator(new RequestParamsProvider());
        AppBuildInfo.buildTag = "test";
        AppBuildInfo.channel = "1523a";
        AuthBean bean = new AuthBean();
        bean.bduss = "TESTBDUSS";
        bean.bduid = "4242";
        bean.stoken = "TESTSTOKEN";
        bean.passportUname = "tester";
        AccountUtils.getInstance().login(bean, false);
        // A fresh task manager per test, so state left by an earlier backup does not carry over.
        SmsTaskManger.resetInstance();
    }

    private static void startServer() throws IOException {
        server = new LocalJsonServer();
        // The recover reply lists one download URL on this same server, /dl/1, whose reply is the
        // two RESTORED messages.
        server.reply("^/dl/1", RESTORED);
        server.reply("method=recover", "{\"total_cnt\":2,\"list\":[{\"url\":\"http://" + server.host() + "/dl/1\"}]}");
        server.reply("method=meta", "{\"total_cnt\":7}");
        server.reply("method=list", "{\"list\":[{\"device\":\"dev-1\",\"dev_alias\":\"Old phone\","
                + "\"sms_total\":5},{\"device\":\"dev-2\",\"dev_alias\":\"Tablet\",\"sms_total\":2}]}");
        server.reply = "{\"error_code\":31023}";
        requests = server.requests;
    }

    @AfterClass
    public static void stopServer() throws Exception {
        server.stop();
        // Nulled so that a later run in the same process starts a new server in set-up.
        server = null;
        // later classes read the SDK's settings file anew (the replacement server's address)
        forgetDebugSettings();
    }

    /** Has the SDK read its debug settings file (netdiskdebugset) again at its next use. */
    static void forgetDebugSettings() throws Exception {
        // Works only while DebugSetConfig keeps its instance in a static field named mInstance; if
        // that field is renamed, this throws NoSuchFieldException.
        java.lang.reflect.Field debugSet = com.baidu.pim.debugset.DebugSetConfig.class.getDeclaredField("mInstance");
        debugSet.setAccessible(true);
        debugSet.set(null, null);
    }

    static void addSms(Context context, String address, String body, long date, int type) {
        ContentValues values = new ContentValues();
        values.put("address", address);
        values.put("body", body);
        values.put("date", date);
        values.put("type", type);
        // Every inserted message is marked read. Types 1 and 2 are the provider's inbox and sent
        // types, which the upload test expects as the boxes receive and send.
        values.put("read", 1);
        context.getContentResolver().insert(Uri.parse("content://sms"), values);
    }

    private void runBackupUntil(int code) throws InterruptedException {
        // Gives up after 20 s without failing; each test then asserts on the codes it needs.
        long end = System.currentTimeMillis() + 20000;
        while (!codes.contains(code) && System.currentTimeMillis() < end) {
            // Idled every round so callbacks posted to the main thread are delivered.
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
    }

    @Test
    public void manualBackupUploadsThePhoneMessagesAndCountsTheServerAnswer() throws Exception {
        addSms(context, "10086", "hello", 1256539465220L, 1);
        addSms(context, "10010", "bye", 1256539465999L, 2);
        // Both local ids get a global id in the answer, so both messages count as kept.
        server.reply("method=add", "{\"list\":[{\"lmid\":\"1\",\"gmid\":\"g1\"},{\"lmid\":\"2\",\"gmid\":\"g2\"}]}");

        SmsTaskManger.getInstance().startManualBackup(new ISmsCallback() {
            @Override
            public void onSmsCallBack(int code, Bundle data) {
                codes.add(code);
                results.add(data);
            }
        });
        // Waits for code 106, whose bundle carries the backup's counts.
        runBackupUntil(106);

        assertTrue(codes.toString(), codes.contains(104));
        assertTrue(codes.toString(), codes.contains(106));
        String upload = null;
        // Keeps the last add request if more than one was sent.
        for (String r : requests) {
            if (r.contains("method=add")) {
                upload = r;
            }
        }
        assertTrue(requests.toString(), upload != null);
        assertTrue(upload, upload.startsWith("POST /rest/2.0/pim/message?method=add"));
        assertTrue(upload, upload.contains("type=sms"));
        // Cuts from the first {"list" to the last closing brace after it, so a line ending in
        // param={"list":[...]}&t=1 leaves only the JSON object.
        String param = upload.substring(upload.indexOf("{\"list\""));
        param = param.substring(0, param.lastIndexOf('}') + 1);
        JSONArray list = new JSONObject(param).getJSONArray("list");
        assertEquals(2, list.length());
        assertEquals("10086", list.getJSONObject(0).getString("person"));
        // Insertion order is kept: type 1 became box receive and type 2 became send.
        assertEquals("receive", list.getJSONObject(0).getString("box"));
        assertEquals("send", list.getJSONObject(1).getString("box"));
        Bundle end = results.get(codes.indexOf(106));
        // The success and fail counts come from the server's answer for each message.
        assertEquals(2, end.getInt("backup_success"));
        assertEquals(0, end.getInt("backup_fail"));
    }

    @Test
    public void theSdksFileLogNeverBlocksItsCallers() throws Exception {
        // the debug file's switches for the SDK's log and its copy in a file
        FileWriter writer = new FileWriter(new File(Environment.getExternalStorageDirectory(), "netdiskdebugset"), true);
        writer.write("pim_message_debug_log=true\npim_message_file_debug_log=true\n");
        writer.close();
        forgetDebugSettings();
        Thread logging = new Thread() {
            @Override
            public void run() {
                // Gives the SDK's config the application context before the 6000 log calls.
                new com.baidu.pim.smsmms.impl.ConfigImpl().setApplicationContext(context);
                for (int i = 0; i < 6000; i++) {
                    com.baidu.common.tool.Logger.debug("PIM", "line " + i);
                }
            }
        };
        try {
            logging.start();
            // Waits at most 10 s; a thread still alive after that means some log call blocked.
            logging.join(10000);
            assertTrue("logging blocked", !logging.isAlive());
        } finally {
            // Reset in finally so later tests neither log to the file nor keep debug on, even when
            // the assertion fails.
            com.baidu.common.tool.Logger.setFileLogging(false);
            org.robolectric.util.ReflectionHelpers.setStaticField(com.baidu.common.tool.Logger.class, "debugEnabled", false);
        }
    }

    /** Backs up two messages, the server answering their upload with this list, until the backup ends. */
    private void backUpTwoMessagesAnsweredWith(String list) throws InterruptedException {
        addSms(context, "10000", "first", 1356539465220L, 1);
        addSms(context, "10001", "second", 1356539465999L, 2);
        // The whole answer carries error 31061, while the list tells, message by message, which
        // was kept: a non-empty gmid means kept.
        server.reply("method=add", "{\"error_code\":31061,\"error_msg\":\"part failed\",\"list\":" + list + "}");

        SmsTaskManger.getInstance().startManualBackup(new ISmsCallback() {
            @Override
            public void onSmsCallBack(int code, Bundle data) {
                codes.add(code);
                results.add(data);
            }
        });
        runBackupUntil(106);
    }

    @Test
    public void aRefusedMessageIsCountedAsFailedAndReportedAsAnError() throws Exception {
        // the server keeps the first message and refuses the second
        backUpTwoMessagesAnsweredWith("[{\"lmid\":\"1\",\"gmid\":\"g1\"},{\"lmid\":\"2\",\"gmid\":\"\",\"error_code\":31061}]");

        // Code 102 must come before the end code 106; indexOf gives -1 when 102 is missing, and
        // the first check catches that.
        assertTrue(codes.toString(), codes.indexOf(102) >= 0 && codes.indexOf(102) < codes.indexOf(106));
        Bundle end = results.get(codes.indexOf(106));
        assertEquals(1, end.getInt("backup_success"));
        assertEquals(1, end.getInt("backup_fail"));
        // The end bundle also carries the refused message's error code.
        assertEquals(31061, end.getInt("backup_state_code"));
    }

    @Test
    public void aMessageKeptAfterARefusedOneIsCountedAsKept() throws Exception {
        // the server refuses the first message and keeps the second
        backUpTwoMessagesAnsweredWith("[{\"lmid\":\"1\",\"gmid\":\"\",\"error_code\":31061},{\"lmid\":\"2\",\"gmid\":\"g2\"}]");

        // The counts stay at one each whichever position the refused message has.
        Bundle end = results.get(codes.indexOf(106));
        assertEquals(1, end.getInt("backup_success"));
        assertEquals(1, end.getInt("backup_fail"));
    }

    @Test
    public void restoreListsTheDevicesThatHaveMessagesInTheCloud() throws Exception {
        SmsTaskManger.getInstance().fetchDeviceList(new ISmsCallback() {
            @Override
            public void onSmsCallBack(int code, Bundle data) {
                codes.add(code);
                results.add(data);
            }
        });
        // Waits for code 116, whose bundle holds the device lists.
        runBackupUntil(116);

        assertTrue(codes.toString(), codes.contains(116));
        Bundle devices = results.get(codes.indexOf(116));
        // The three lists keep the server's device order: ids, aliases, and each device's
        // sms_total.
        assertEquals("[dev-1, dev-2]", devices.getStringArrayList("restore_device_list_id").toString());
        assertEquals("[Old phone, Tablet]", devices.getStringArrayList("restore_device_list_name").toString());
        assertEquals("[5, 2]", devices.getIntegerArrayList("restore_device_list_code").toString());
        boolean asked = false;
        for (String r : requests) {
            // Stays true once any request matches the device list call.
            asked |= r.startsWith("POST /rest/2.0/pim/device?method=list");
        }
        assertTrue(requests.toString(), asked);
    }

    @Test
    public void restoreWritesTheCloudMessagesIntoThePhone() throws Exception {
        // This message has a different address, so the query below counts only the restored
        // sender's rows.
        addSms(context, "10086", "already here", 1256539465220L, 1);

        SmsTaskManger.getInstance().startRestore(true, "", new ISmsCallback() {
            @Override
            public void onSmsCallBack(int code, Bundle data) {
                codes.add(code);
                results.add(data);
            }
        });
        runBackupUntil(114);

        assertTrue(codes.toString(), codes.contains(114));
        String recover = null;
        for (String r : requests) {
            if (r.startsWith("POST /rest/2.0/pim/message?method=recover")) {
                recover = r;
            }
        }
        assertTrue(requests.toString(), recover != null);
        assertTrue(recover, recover.contains("type=sms"));
        Bundle end = results.get(codes.indexOf(114));
        // Both messages in RESTORED count as restored.
        assertEquals(2, end.getInt("restore_success"));
        android.database.Cursor c = context.getContentResolver().query(Uri.parse("content://sms"),
                new String[] {"body", "type"}, "address=?", new String[] {"95588"}, "date");
        try {
            assertEquals(2, c.getCount());
            c.moveToFirst();
            assertEquals("restored one", c.getString(0));
            // A receive box is written as type 1 and a send box as type 2.
            assertEquals(1, c.getInt(1));
            c.moveToNext();
            assertEquals(2, c.getInt(1));
        } finally {
            c.close();
        }
    }

    /** A delivered GSM message from +31641600986 reading "How are you?". */
    private static final String PDU = "07911326040000F0040B911346610089F60000208062917314080CC8F71D14969741F977FD07";

    private static byte[] bytes(String hex) {
        // Two hex digits make one byte, so a string of length 2n gives n bytes; an odd trailing
        // digit is dropped.
        byte[] b = new byte[hex.length() / 2];
        for (int i = 0; i < b.length; i++) {
            // Base-16 parsing gives 0 to 255, and the cast keeps the low eight bits, so FF becomes
            // -1.
            b[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
        }
        return b;
    }

    private int savedCount(String body) {
        android.database.Cursor c = context.getContentResolver().query(Uri.parse("content://sms"),
                new String[] {"body"}, "body=?", new String[] {body}, null);
        try {
            return c.getCount();
        } finally {
            c.close();
        }
    }

    private void receiveSms() throws InterruptedException {
        Intent intent = new Intent("android.provider.Telephony.SMS_RECEIVED");
        // The pdus extra is an array of byte arrays, one per message part, the shape an
        // SMS_RECEIVED broadcast carries.
        intent.putExtra("pdus", new Object[] {bytes(PDU)});
        // Counted first, so the check still works when earlier calls already saved the same text.
        int before = savedCount("How are you?");
        context.sendBroadcast(intent);
        long end = System.currentTimeMillis() + 10000;
        // Polls for up to 10 s, idling the main looper so the broadcast reaches its receiver,
        // until one more copy has been saved.
        while (savedCount("How are you?") == before && System.currentTimeMillis() < end) {
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertEquals(before + 1, savedCount("How are you?"));
    }

    @Test
    public void everyMessageThatArrivesWhileARestoreRunsIsSavedAndCounted() throws Exception {
        // as while a restore runs: the SDK's config is in place and the restore has registered its
        // observer (MessageRestoreWorker.prepareSteps)
        com.baidu.common.ServiceLocator.getInstance().register(com.baidu.pim.smsmms.cfg.IConfig.class,
                com.baidu.pim.smsmms.impl.ConfigImpl.class, true);
        final AtomicInteger received = new AtomicInteger();
        com.baidu.pim.smsmms.receiver.SmsReceivedManager manager =
                com.baidu.pim.smsmms.receiver.SmsReceivedManager.getInstance();
        // The observer counts its calls; the test expects one call per received message.
        manager.setMessageReceiveObserver(new com.baidu.pim.smsmms.business.IMessageReceiveObserver() {
            @Override
            public int getReceivedCount() {
                return received.get();
            }

            @Override
            public void notifyMessageReceived() {
                received.incrementAndGet();
            }
        });
        try {
            // The field is read before the first message arrives; the join below then waits up to
            // 10 s on that thread object.
            Thread worker = ReflectionHelpers.getField(manager, "mInsertSmsThread");
            receiveSms();
            // the first message's worker has saved it and stopped before the next one arrives
            worker.join(10000);
            receiveSms();

            // Both arrivals must reach the observer, not just the first.
            assertEquals(2, received.get());
        } finally {
            com.baidu.pim.smsmms.receiver.SmsReceivedManager.getInstance().setMessageReceiveObserver(null);
            // Undoes the config registration, so later tests look it up afresh.
            com.baidu.common.ServiceLocator.getInstance().reset();
        }
    }

    @Test
    public void digestsSavedWhileAQueryRunsLeaveThatQueryItsDatabase() throws Exception {
        // An anonymous handler on its own test database holding the MD5LIST table, with the helper
        // set in an instance initializer.
        final BaseDbHandler md5List = new BaseDbHandler(context) {
            {
                mDatabaseHelper = new BaseDatabaseHelper(context, "md5list-test.db", null, 1) {
                    @Override
                    public void onCreate(SQLiteDatabase db) {
                        db.execSQL("CREATE TABLE MD5LIST (_id INTEGER PRIMARY KEY AUTOINCREMENT, md5 TEXT, ctime INTEGER)");
                    }

                    @Override
                    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
                    }
                };
            }
        };
        // Three latches order the two threads: querying marks the query as running, saved releases
        // it after the insert, and counted reports its result.
        final CountDownLatch querying = new CountDownLatch(1);
        final CountDownLatch saved = new CountDownLatch(1);
        final CountDownLatch counted = new CountDownLatch(1);
        final AtomicReference<Object> count = new AtomicReference<Object>();
        md5List.runQueryAsync(new SqliteTask() {
            @Override
            protected boolean performQuery(SQLiteDatabase db, Handler handler) {
                querying.countDown();
                try {
                    // The 1 s bound means a transaction that waits for the query cannot hang the
                    // test; the query then goes on and counts.
                    saved.await(1, TimeUnit.SECONDS);
                    count.set(DatabaseUtils.longForQuery(db, "SELECT count(*) FROM MD5LIST", null));
                } catch (Exception e) {
                    // Any failure is stored in place of the count, so the final equality shows it.
                    count.set(e);
                }
                counted.countDown();
                return true;
            }
        }, null);
        // The transaction starts only once the query is running.
        assertTrue(querying.await(5, TimeUnit.SECONDS));

        md5List.runTransactionSync(new SqliteTask() {
            @Override
            protected boolean performTransaction(SQLiteDatabase db, Handler handler) {
                db.execSQL("INSERT INTO MD5LIST (md5, ctime) VALUES ('d41d8cd98f00b204e9800998ecf8427e', 1)");
                return true;
            }
        });
        saved.countDown();

        assertTrue(counted.await(5, TimeUnit.SECONDS));
        // The still-running query must see the committed row: a count of 1 as a long.
        assertEquals(1L, count.get());
    }
}
