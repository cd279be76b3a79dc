/*
 * Runs whole backup and restore round trips against the replacement server. The
 * running-application hook is started on a fresh job scheduler, so the screens' service requests
 * can be caught and handed to the backup service by hand. Contacts are synced around a deletion;
 * the time machine screen then fetches its snapshot list and resets the older snapshot to the
 * cloud, and a final sync brings the phone back. Messages are backed up from the SMS screen, one
 * is deleted, and it is restored once the app is made the default SMS app. Each round trip
 * compares the phone's rows before and after.
 */
package com.baidu.netdisA.backup.pim;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Looper;
import android.provider.ContactsContract;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.baidu.netdisA.R;
import com.baidu.netdisA.ReplacementServerTest;
import com.baidu.netdisA.RunningApplication;
import com.baidu.netdisA.backup.pim.calllog.service.CalllogService;
import com.baidu.netdisA.backup.pim.control.BackupController;
import com.baidu.netdisA.backup.pim.control.PimSyncManager;
import com.baidu.netdisA.backup.pim.smsmms.logic.task.SmsTaskManger;
import com.baidu.netdisA.kernel.job.PriorityJobScheduler;
import com.baidu.netdisA.kernel.storage.config.PersonalConfigStore;
import com.baidu.netdisA.pim.contact.ui.TimeMachineActivity;
import com.baidu.netdisA.pim.smsmms.ui.SmsmmsBackupMain;
import com.baidu.pimcontact.contact.business.cloudmsg.CloudContactManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowTelephony;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * The phone's contacts and messages (the phone-provider stand-in) backed up to the replacement
 * server, one deleted on the phone and brought back unchanged: the contacts by the contact sync and
 * the time machine screen's reset, the messages by the SMS screen's backup and restore.
 */
@RunWith(RobolectricTestRunner.class)
public class PimBackupServerTest {

    private Context context;

    /**
     * One scheduler is shared by the running application and by every backup service built in
     * handOn; tear-down ends it.
     */
    private PriorityJobScheduler jobs;

    @Before
    public void setUp() throws Exception {
        context = AppServiceForTests.installWithPhoneData();
        ReplacementServerTest.signIn("carol");
        // the time machine screen asks the server for its list only once a day
        PersonalConfigStore.getInstance().remove("pim_contact_last_get_time_machine_time");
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
        // Waits up to 20 s and returns without failing on a timeout, so callers check that the
        // events include end.
        recorder.ended.await(20, TimeUnit.SECONDS);
        // Stopping the controller after each sync lets the next call start a new sync at once.
        new BackupController().stop(false);
        return recorder.events;
    }

    /** The rows the phone holds at uri, the columns of each joined, in the order of the first. */
    private List<String> phone(Uri uri, String... columns) {
        // Sorted by the first column, so two reads of the same rows give the same order and the
        // lists can be compared with equals.
        Cursor c = context.getContentResolver().query(uri, columns, null, null, columns[0]);
        List<String> rows = new ArrayList<String>();
        while (c.moveToNext()) {
            StringBuilder row = new StringBuilder();
            for (int i = 0; i < columns.length; i++) {
                // Each value is followed by a space, so values a and b give "a b "; a null value
                // is appended as the word null.
                row.append(c.getString(i)).append(' ');
            }
            rows.add(row.toString());
        }
        c.close();
        return rows;
    }

    private List<String> phoneContacts() {
        // Each data row is read as its mime type plus its first two data columns, enough to see a
        // contact come back with the same values.
        return phone(ContactsContract.Data.CONTENT_URI, ContactsContract.Data.MIMETYPE, ContactsContract.Data.DATA1,
                ContactsContract.Data.DATA2);
    }

    /** Hands the screen's next request with this action to the backup service and runs the main looper. */
    private void handOn(String action) throws InterruptedException {
        // Waits up to 10 s for a service start with this action. The intent is then run through a
        // new backup service built on the shared scheduler.
        Intent request = RunningApplication.awaitService(action, 10000);
        assertNotNull(action, request);
        new CalllogService(jobs).handleIntent(request, context);
    }

    /** The texts the view and those within it show. */
    private static List<String> texts(View view) {
        List<String> texts = new ArrayList<String>();
        if (view instanceof TextView) {
            texts.add(((TextView) view).getText().toString());
        }
        // Walks the children depth first, so texts come in layout order; a view that is not a
        // group ends the loop at once.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
        }
        return texts;
    }

    /** Runs the main looper until the view shows the text, at most 20 s; gives what it shows. */
    private static String awaitText(TextView view, String expected) throws InterruptedException {
        for (int i = 0; i < 400 && !expected.equals(view.getText().toString()); i++) {
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        return view.getText().toString();
    }

    /** Runs the main looper until the latest dialog shows the text, at most 20 s; gives what it shows. */
    private static String awaitDialogText(String expected) throws InterruptedException {
        String shown = null;
        // Looks up the latest dialog each round, since a later dialog can replace an earlier one;
        // shown stays null while no dialog or text view exists.
        for (int i = 0; i < 400 && !expected.equals(shown); i++) {
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            Dialog dialog = ShadowDialog.getLatestDialog();
            TextView text = dialog == null ? null : (TextView) dialog.findViewById(R.id.smsmms_backup_between);
            shown = text == null ? null : text.getText().toString();
            Thread.sleep(50);
        }
        return shown;
    }

    @Test
    public void contactsBackedUpOneDeletedAndResetFromTheTimeMachine() throws Exception {
        ContactSyncJobTest.addContact(context, "Alice", "13800000000");
        String bob = ContactSyncJobTest.addContact(context, "Bob", "13900000000");
        List<String> before = phoneContacts();
        assertTrue(sync().contains("end"));
        // Deletes the raw contact whose id addContact returned.
        context.getContentResolver().delete(Uri.withAppendedPath(ContactsContract.RawContacts.CONTENT_URI, bob),
                null, null);
        assertTrue(sync().contains("end"));
        // After the second sync, the cloud holds only the remaining contact.
        assertEquals(1, CloudContactManager.getCloudCount().getmCount());

        // the screen lists the two snapshots, newest first: one contact a day back, two the furthest
        TimeMachineActivity screen = Robolectric.buildActivity(TimeMachineActivity.class).setup().get();
        handOn("com.baidu.netdisA.pim.action.GET_TIME_MACHINE_LIST");
        View furthest = screen.findViewById(R.id.second_item_view);
        String two = context.getString(R.string.time_machine_contact_count, 2);
        // Polls up to 20 s, because the list reaches the screen only after the handed-on request
        // is answered through the main looper.
        for (int i = 0; i < 400 && !texts(furthest).contains(two); i++) {
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        assertTrue(texts(furthest).toString(), texts(furthest).contains(two));
        assertTrue(texts(screen.findViewById(R.id.first_item_view))
                .contains(context.getString(R.string.time_machine_contact_count, 1)));
        // The older snapshot is selected before reset is pressed, so the restore brings back the
        // two-contact state.
        furthest.performClick();
        screen.findViewById(R.id.reset_view).performClick();
        handOn("com.baidu.netdisA.pim.action.TIME_MACHINE_RESTORE");
        // Waits up to 20 s for the cloud count to read two again, without failing on a timeout;
        // the following sync and comparison catch a restore that did not finish.
        for (int i = 0; i < 400 && CloudContactManager.getCloudCount().getmCount() != 2; i++) {
            Thread.sleep(50);
        }

        assertTrue(sync().contains("end"));
        // The sync brings the restored cloud contacts down, so the phone must hold exactly the
        // rows read before the first backup.
        assertEquals(before, phoneContacts());
    }

    @Test
    public void messagesBackedUpOneDeletedAndRestoredFromTheScreen() throws Exception {
        // Resets the SDK's cached settings and the task manager singleton, so state left by
        // another class does not reach this test.
        SmsBackupJobTest.forgetDebugSettings();
        SmsTaskManger.resetInstance();
        // Grants the message and phone permissions to the application before the screen is built.
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_SMS,
                Manifest.permission.RECEIVE_SMS, Manifest.permission.SEND_SMS, Manifest.permission.READ_PHONE_STATE);
        SmsBackupJobTest.addSms(context, "10086", "kept", 1456539465220L, 1);
        SmsBackupJobTest.addSms(context, "10010", "sent", 1456539465999L, 2);
        Uri sms = Uri.parse("content://sms");
        List<String> before = phone(sms, "date", "address", "body", "type", "read");
        SmsmmsBackupMain screen = Robolectric.buildActivity(SmsmmsBackupMain.class).setup().get();
        // Forgets the services started while the screen was created.
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).clearStartedServices();

        screen.findViewById(R.id.tv_smsmms_backup).performClick();
        String backedUp = context.getString(R.string.smsmms_backup_result, 2);
        // The result dialog states the number of messages backed up, two here.
        assertEquals(backedUp, awaitDialogText(backedUp));
        handOn("com.baidu.netdisA.pim.action.GET_CLOUD_SMSMMS_COUNT");
        // The cloud count text is filled only after the count request is handed to the service.
        assertEquals("2", awaitText((TextView) screen.findViewById(R.id.tv_smsmms_cloud_count), "2"));

        // Removes the sent message, so the restore has exactly one message to bring back.
        context.getContentResolver().delete(sms, "address=?", new String[] {"10010"});
        screen.findViewById(R.id.tv_smsmms_restore).performClick();
        // only the default SMS app may write messages: the screen asks to become it first
        Intent ask = Shadows.shadowOf(screen).getNextStartedActivityForResult().intent;
        // The app is made the default SMS package before the screen gets an OK answer, as the
        // system would do after the user agreed.
        ShadowTelephony.ShadowSms.setDefaultSmsPackage(context.getPackageName());
        Shadows.shadowOf(screen).receiveResult(ask, Activity.RESULT_OK, null);
        String restored = context.getString(R.string.smsmms_restore_result, 1);
        assertEquals(restored, awaitDialogText(restored));
        // Date, address, body, type and read are all compared, so the restored message must match
        // its original in each.
        assertEquals(before, phone(sms, "date", "address", "body", "type", "read"));
    }
}
