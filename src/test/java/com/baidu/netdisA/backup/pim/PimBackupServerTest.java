package com.baidu.netdisA.backup.pim;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.os.ResultReceiver;
import android.provider.ContactsContract;

import com.baidu.netdisA.ReplacementServerTest;
import com.baidu.netdisA.RunningApplication;
import com.baidu.netdisA.backup.pim.calllog.service.CalllogRequestHelper;
import com.baidu.netdisA.backup.pim.calllog.service.CalllogService;
import com.baidu.netdisA.backup.pim.control.BackupController;
import com.baidu.netdisA.backup.pim.control.PimSyncManager;
import com.baidu.netdisA.backup.pim.smsmms.logic.task.ISmsCallback;
import com.baidu.netdisA.backup.pim.smsmms.logic.task.SmsTaskManger;
import com.baidu.netdisA.kernel.job.PriorityJobScheduler;
import com.baidu.common.ServiceLocator;
import com.baidu.pim.smsmms.lock.ILocalLock;
import com.baidu.pim.smsmms.lock.impl.MutexLockImpl;
import com.baidu.pimcontact.contact.business.cloudmsg.CloudContactManager;
import com.baidu.pimcontact.contact.business.cloudmsg.TimeMachineList;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;

/**
 * The phone's contacts and messages (the phone-provider stand-in) backed up to the replacement
 * server, cleared on the phone and restored back unchanged: the contacts by the contact sync and
 * the time machine, the messages by the SMS backup and restore.
 */
@RunWith(RobolectricTestRunner.class)
public class PimBackupServerTest {

    private Context context;

    private PriorityJobScheduler jobs;

    @Before
    public void setUp() throws Exception {
        context = AppServiceForTests.installWithPhoneData();
        ReplacementServerTest.signIn("carol");
        PimSyncManager.getInstance().clearInstance();
        new BackupController().stop(false);
        jobs = new PriorityJobScheduler();
        RunningApplication.start(jobs);
    }

    @After
    public void tearDown() throws Exception {
        RunningApplication.end(jobs);
        PimSyncManager.getInstance().clearInstance();
        new BackupController().stop(false);
    }

    private List<String> sync() throws InterruptedException {
        ContactSyncJobTest.Recorder recorder = new ContactSyncJobTest.Recorder();
        PimSyncManager.getInstance().addListenerAndSync(recorder, 3);
        recorder.ended.await(20, TimeUnit.SECONDS);
        new BackupController().stop(false);
        return recorder.events;
    }

    /** The rows the phone holds at uri, the columns of each joined, in the order of the first. */
    private List<String> phone(Uri uri, String... columns) {
        Cursor c = context.getContentResolver().query(uri, columns, null, null, columns[0]);
        List<String> rows = new ArrayList<String>();
        while (c.moveToNext()) {
            StringBuilder row = new StringBuilder();
            for (int i = 0; i < columns.length; i++) {
                row.append(c.getString(i)).append(' ');
            }
            rows.add(row.toString());
        }
        c.close();
        return rows;
    }

    private List<String> phoneContacts() {
        return phone(ContactsContract.Data.CONTENT_URI, ContactsContract.Data.MIMETYPE, ContactsContract.Data.DATA1,
                ContactsContract.Data.DATA2);
    }

    @Test
    public void contactsBackedUpClearedAndRestoredFromTheTimeMachine() throws Exception {
        ContactSyncJobTest.addContact(context, "Alice", "13800000000");
        List<String> before = phoneContacts();

        assertTrue(sync().contains("end"));
        assertEquals(1, CloudContactManager.getCloudCount().getmCount());

        context.getContentResolver().delete(ContactsContract.RawContacts.CONTENT_URI, null, null);
        assertTrue(sync().contains("end"));
        assertEquals(0, CloudContactManager.getCloudCount().getmCount());

        TimeMachineList snapshots = CloudContactManager.getTimeMachine(null);
        assertEquals(1, snapshots.mMachineList.size());
        assertEquals(1, snapshots.mMachineList.get(0).getmContactNum());
        final List<Integer> results = new CopyOnWriteArrayList<Integer>();
        CalllogRequestHelper.restoreTimeMachine(context, new ResultReceiver(null) {
            @Override
            protected void onReceiveResult(int resultCode, Bundle data) {
                results.add(data.getInt("com.baidu.netdisA.RESULT", data.getInt("com.baidu.netdisA.ERROR")));
            }
        }, snapshots.mMachineList.get(0).getmBackupId());
        Intent restore = RunningApplication.awaitService("com.baidu.netdisA.pim.action.TIME_MACHINE_RESTORE", 5000);
        assertNotNull(restore);
        new CalllogService(jobs).handleIntent(restore, context);
        for (int i = 0; i < 400 && !results.contains(2000) && !results.contains(2001); i++) {
            Thread.sleep(50);
        }

        assertEquals("[1000, 2000]", results.toString());
        assertEquals(before, phoneContacts());
        assertEquals(1, CloudContactManager.getCloudCount().getmCount());
    }

    @Test
    public void messagesBackedUpClearedAndRestored() throws Exception {
        SmsBackupJobTest.forgetDebugSettings();
        SmsTaskManger.resetInstance();
        new MutexLockImpl();
        ServiceLocator.getInstance().register(ILocalLock.class, SmsBackupJobTest.InProcessLock.class, true);
        SmsBackupJobTest.addSms(context, "10086", "kept", 1456539465220L, 1);
        SmsBackupJobTest.addSms(context, "10010", "sent", 1456539465999L, 2);
        Uri sms = Uri.parse("content://sms");
        List<String> before = phone(sms, "date", "address", "body", "type", "read");
        final List<Integer> codes = new CopyOnWriteArrayList<Integer>();
        final Bundle[] last = new Bundle[1];
        ISmsCallback callback = new ISmsCallback() {
            @Override
            public void onSmsCallBack(int code, Bundle data) {
                codes.add(code);
                last[0] = data;
            }
        };

        SmsTaskManger.getInstance().startManualBackup(callback);
        await(codes, 106);
        context.getContentResolver().delete(sms, null, null);
        SmsTaskManger.getInstance().startRestore(true, "", callback);
        await(codes, 114);

        assertEquals(codes.toString(), 2, last[0].getInt("restore_success"));
        assertEquals(before, phone(sms, "date", "address", "body", "type", "read"));
    }

    private static void await(List<Integer> codes, int code) throws InterruptedException {
        for (int i = 0; i < 400 && !codes.contains(code); i++) {
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
    }
}
