/*
 * Exercises the contacts screen used to share cloud files by e-mail or text message.
 * openContactsScreen builds a bare activity, runs the file share controller for one file with the
 * given share kind and opens the activity it starts. send types an address, taps send, hands the
 * queued share intent to a real NetdiskService, waits until the local server records the request
 * and then idles the main looper so the reply reaches the screen. The tests then inspect the
 * recorded request, the latest toast and whether the screen finished. The last two tests use the
 * same screen to check which recipient button the address box's delete key removes.
 */
package com.baidu.netdisA.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static com.baidu.netdisA.RunningApplication.nextService;
import static com.baidu.netdisA.SignedInServerTest.tap;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;

import com.baidu.netdisA.BaseActivity;
import com.baidu.netdisA.BaseApplication;
import com.baidu.netdisA.LocalJsonServer;
import com.baidu.netdisA.R;
import com.baidu.netdisA.RunningApplication;
import com.baidu.netdisA.account.AccountUtils;
import com.baidu.netdisA.base.RequestParamsProvider;
import com.baidu.netdisA.base.service.ServiceHelper;
import com.baidu.netdisA.cloudfile.io.model.FileWrapper;
import com.baidu.netdisA.kernel.net.RequestCommonParams;
import com.baidu.netdisA.service.NetdiskService;
import com.baidu.netdisA.ui.share.BaseShareController;
import com.baidu.netdisA.ui.share.FileShareController;
import com.baidu.netdisA.ui.share.ShareBuilder;
import com.baidu.netdisA.ui.share.ShareData;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/**
 * Sharing chosen cloud files by e-mail or text message: the share menu opens the contacts screen
 * for that kind, and sending sends the typed address and the files' ids to the cloud p2p host
 * (here a local server) as a message.
 */
@RunWith(RobolectricTestRunner.class)
public class ContactsPickShareTest {

    /**
     * A bare activity: the share controller needs an activity to start the contacts screen from,
     * and this one adds nothing else.
     */
    public static class FilesScreen extends BaseActivity {
    }

    private Application app;

    /**
     * A local HTTP server: each test sets its reply and later reads the request it recorded.
     */
    private LocalJsonServer server;

    /**
     * Created in setUp and then fed the share intent by hand in send, since Robolectric does not
     * run started services on its own.
     */
    private ServiceController<NetdiskService> service;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        BaseApplication.appContext = app;
        // Supplies the common request parameters before any request is built.
        RequestCommonParams.setCreator(new RequestParamsProvider());
        server = new LocalJsonServer("cloud_p2p_domain");
        RunningApplication.signIn("TESTBDUSS", "4242", "tester");
        service = Robolectric.buildService(NetdiskService.class).create();
    }

    @After
    public void tearDown() throws Exception {
        // signIn leaves the account in shared state, so tearDown ends the service, stops the
        // server and logs out for the next test.
        RunningApplication.end(service);
        server.stop();
        AccountUtils.getInstance().logout(app);
    }

    /** Picks the share kind for one file in the share menu and opens the screen it starts. */
    private ContactsPickActivity openContactsScreen(int shareType) {
        FilesScreen screen = Robolectric.buildActivity(FilesScreen.class).setup().get();
        List<FileWrapper> files = new ArrayList<FileWrapper>();
        // The last argument, "11", is the file's id; the e-mail test expects it in the request as
        // fs_ids=[11].
        files.add(new FileWrapper("a.txt", 0, 5L, "/docs/a.txt", "0cc175b9c0f1b6a831c399e269772661", "11"));
        ShareData data = new ShareBuilder(screen).addItemType2().setFiles(files)
                .setSelected(new boolean[] {false}).build();
        // The share kind decides which contacts screen opens: the tests pass 1 for e-mail and 0
        // for text message, and the requests they check carry send_type=1 and send_type=2
        // respectively.
        new FileShareController(screen, data, null).handleShareFile(shareType, BaseShareController.FROM_HOME);
        Intent started = shadowOf(screen).getNextStartedActivity();
        assertNotNull(started);
        assertEquals(ContactsPickActivity.class.getName(), started.getComponent().getClassName());
        return Robolectric.buildActivity(ContactsPickActivity.class, started).setup().get();
    }

    /** Types the address, sends, and runs the message request the screen starts. */
    private void send(ContactsPickActivity contacts, String address) throws Exception {
        // Clears services started earlier so that the lookup below finds the intent of this send.
        shadowOf(app).clearStartedServices();
        ((AddressBox) contacts.findViewById(R.id.to)).mInput.setText(address);
        contacts.findViewById(R.id.con_sendMessage).performClick();
        // The screen does not send by itself; it queues a service intent with this action, which
        // must be found here.
        Intent intent = nextService("com.baidu.netdisA.ACTION_SEND_MSG_SHARE");
        assertNotNull(intent);
        // Runs the command on the service created in setUp, and the request then goes out on
        // another thread.
        service.withIntent(intent).startCommand(0, 1);
        // Polls up to 200 times at 25 ms, about 5 s in all, and stops as soon as the server has
        // recorded the request.
        for (int i = 0; i < 200 && server.request("/mbox/msg/send") == null; i++) {
            Thread.sleep(25);
        }
        // Twenty 25 ms rounds of idling, about 0.5 s, give the reply time to return and its result
        // time to reach the screen on the main thread.
        for (int i = 0; i < 20; i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void anEmailShareSendsTheAddressAndTheFileIds() throws Exception {
        server.reply = "{\"errno\":0}";
        ContactsPickActivity contacts = openContactsScreen(1);

        send(contacts, "friend@example.com");

        String sent = server.request("/mbox/msg/send");
        // The failure message lists every recorded request, showing what was sent instead.
        assertNotNull(server.requests().toString(), sent);
        assertTrue(sent, sent.startsWith("POST"));
        assertTrue(sent, sent.contains("send_type=1"));
        // The receivers are sent as a bracketed list of quoted addresses and the file ids as a
        // bracketed list of numbers.
        assertTrue(sent, sent.contains("receiver=[\"friend@example.com\"]"));
        assertTrue(sent, sent.contains("fs_ids=[11]"));
        assertEquals(app.getString(R.string.message_send_success), ShadowToast.getTextOfLatestToast());
        // Success sets RESULT_OK and finishes, which hands the result back to whoever opened the
        // screen.
        assertEquals(Activity.RESULT_OK, shadowOf(contacts).getResultCode());
        assertTrue(contacts.isFinishing());
    }

    @Test
    public void aRefusedTextMessageShareKeepsTheScreenWithItsReason() throws Exception {
        // A nonzero errno refuses the send, so the screen must stay open and show the matching
        // message.
        server.reply = "{\"errno\":2126}";
        ContactsPickActivity contacts = openContactsScreen(0);

        send(contacts, "13800138000");

        String sent = server.request("/mbox/msg/send");
        assertNotNull(server.requests().toString(), sent);
        assertTrue(sent, sent.contains("send_type=2"));
        assertTrue(sent, sent.contains("13800138000"));
        assertEquals(app.getString(2131167388), ShadowToast.getTextOfLatestToast());
        assertFalse(contacts.isFinishing());
    }

    /**
     * -19 (a verification code is needed) refused by the share job reaches the screen's receiver
     * as an error: the screen shows that reason, and the account stays signed in.
     */
    @Test
    public void aShareNeedingAVerificationCodeShowsThatAndKeepsTheUserSignedIn() throws Exception {
        ContactsPickActivity contacts = openContactsScreen(1);

        // Skips the server: the error goes straight to the screen's receiver, as the share job
        // delivers a failure.
        ServiceHelper.sendErrorResult(ServiceHelper.newRemoteException(-19, null, null),
                contacts.mShareResultReceiver);
        // The receiver's work is posted to the main looper; idling runs it before the checks.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(app.getString(2131167390), ShadowToast.getTextOfLatestToast());
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Either no dialog was shown or it is closed; this error must not leave a dialog open.
        assertTrue(dialog == null || !dialog.isShowing());
        assertTrue(AccountUtils.getInstance().isLogin());
        // The token is unchanged, so the error did not replace the session.
        assertEquals("TESTBDUSS", AccountUtils.getInstance().getBduss());
        assertFalse(contacts.isFinishing());
    }

    /** The delete key on the empty input, after a batch of two recipients, takes the last one off. */
    @Test
    public void deletingAfterABatchOfRecipientsTakesOffTheLastOne() throws Exception {
        AddressBox box = (AddressBox) openContactsScreen(1).findViewById(R.id.to);
        box.setState(0);
        // Recipients added between beginAddRecipients and endAddRecipients form one batch, and the
        // delete key is pressed only after the batch has ended.
        box.beginAddRecipients();
        box.addButtons("a@example.com", "a@example.com");
        box.addButtons("b@example.com", "b@example.com");
        box.endAddRecipients();

        box.mInput.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL));

        // Three children remain, with the first button directly before the input; the second
        // button was removed.
        assertEquals(3, box.getChildCount());
        assertSame(box.mButtons.get(0), box.getChildAt(1));
        assertSame(box.mInput, box.getChildAt(2));
    }

    /** A recipient picked after the list was cleared with a button selected is the one the delete key takes off. */
    @Test
    public void deletingAfterTheListIsClearedTakesOffTheNewRecipient() throws Exception {
        AddressBox box = (AddressBox) openContactsScreen(1).findViewById(R.id.to);
        box.setState(0);
        box.addButtons("a@example.com", "a@example.com");
        box.addButtons("b@example.com", "b@example.com");
        // Idles so the added buttons are in place and can receive the tap.
        shadowOf(Looper.getMainLooper()).idle();
        tap(box.mButtons.get(1));
        // Tapping the second button selects it, at index 1.
        assertEquals(1, box.mSelectedButton);
        // Clears the list while a button is still selected; the delete key that follows must act
        // on c, not on the stale selection.
        box.initButtons();
        box.addButtons("c@example.com", "c@example.com");

        box.mInput.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL));

        // c was the only button after the clear, so the list ends empty and the input moves to
        // index 1.
        assertTrue(box.mButtons.isEmpty());
        assertSame(box.mInput, box.getChildAt(1));
    }
}
