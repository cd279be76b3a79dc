/*
 * Robolectric tests for the nickname row and the page container of the personal info screen. setUp
 * signs in, starts a local JSON server and creates the NetdiskService without starting it.
 * saveNickname taps the row, types and saves a name, then hands the captured ACTION_SET_USERINFO
 * intent to that service by hand. It then polls the main looper until the request's answer has
 * reached the dialog. The tests vary only the server's reply and check what was sent, the dialog's
 * state, the stored nickname and the row's text.
 */
package com.baidu.netdisA.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static com.baidu.netdisA.RunningApplication.nextService;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.TextView;

import com.baidu.netdisA.BaseApplication;
import com.baidu.netdisA.LocalJsonServer;
import com.baidu.netdisA.R;
import com.baidu.netdisA.RunningApplication;
import com.baidu.netdisA.SignedInServerTest;
import com.baidu.netdisA.account.AccountUtils;
import com.baidu.netdisA.base.RequestParamsProvider;
import com.baidu.netdisA.kernel.net.RequestCommonParams;
import com.baidu.netdisA.service.NetdiskService;
import com.baidu.netdisA.ui.widget.EditLoadingDialog;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The nickname row of the personal info page: the name typed into its dialog is sent to the
 * cloud p2p host (here a local server) and, once accepted, shown on the row; a name the server
 * refuses as taken keeps the dialog open with its own message.
 */
@RunWith(RobolectricTestRunner.class)
public class PersonalInfoNicknameTest {

    private Application app;

    private LocalJsonServer server;

    private ServiceController<NetdiskService> service;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // The static app context is set before the service or request code reads it.
        BaseApplication.appContext = app;
        // Installs the provider that RequestCommonParams uses to build the parameters shared by
        // requests.
        RequestCommonParams.setCreator(new RequestParamsProvider());
        // The server answers each request with its reply field and records what it receives, read
        // back through request(path) and requests().
        server = new LocalJsonServer("cloud_p2p_domain");
        RunningApplication.signIn("TESTBDUSS", "4242", "tester");
        // Only created here; each test starts it with the intent the screen sent, so the request
        // runs against the local server.
        service = Robolectric.buildService(NetdiskService.class).create();
    }

    @After
    public void tearDown() throws Exception {
        // Ends the service before the server stops, so no request is left running against a closed
        // server; the logout then clears the sign-in.
        RunningApplication.end(service);
        server.stop();
        AccountUtils.getInstance().logout(app);
    }

    /** Types the name into the nickname dialog, saves it, and runs the request it starts. */
    private EditLoadingDialog saveNickname(PersonalInfoActivity screen, String name) throws Exception {
        // Earlier service starts are forgotten, so nextService finds the intent sent by this save.
        shadowOf(app).clearStartedServices();
        // the Avatar row does not fill the page: the Nickname row under it takes the tap
        shadowOf(Looper.getMainLooper()).idle();
        // A laid-out avatar row shows layout has run, so the tap below lands on the nickname row.
        assertTrue(screen.findViewById(R.id.textImageItem_avatar).getHeight() > 0);
        SignedInServerTest.tap(screen.findViewById(R.id.textItem_nickname));
        EditLoadingDialog dialog = (EditLoadingDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // The name is padded with spaces; the accepted case expects nick_name=Newname, so the
        // screen must trim before sending.
        dialog.getEditText().setText(" " + name + " ");
        dialog.getRightBtn().performClick();
        Intent intent = nextService("com.baidu.netdisA.ACTION_SET_USERINFO");
        assertNotNull(intent);
        // The field is disabled while the request is pending; the loop below waits for that to
        // end.
        assertFalse(dialog.getEditText().isEnabled());
        // startCommand(0, 1) passes flags 0 and start id 1, which runs the request the intent
        // describes.
        service.withIntent(intent).startCommand(0, 1);
        // The answer arrives off the main thread. The loop polls at most 200 times at 25 ms, about
        // 5 seconds, idling the main looper so posted results are handled. It stops once the
        // dialog closes on success or the field is enabled again on refusal.
        for (int i = 0; i < 200 && dialog.isShowing() && !dialog.getEditText().isEnabled(); i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // One more idle runs anything posted after the last check, such as the toast or the row
        // update.
        shadowOf(Looper.getMainLooper()).idle();
        return dialog;
    }

    @Test
    public void anAcceptedNicknameIsSentAndShownOnTheRow() throws Exception {
        // errno 0 is the reply that accepts the name.
        server.reply = "{\"errno\":0}";
        PersonalInfoActivity screen = Robolectric.buildActivity(PersonalInfoActivity.class).setup().get();

        EditLoadingDialog dialog = saveNickname(screen, "Newname");

        String sent = server.request("/api/user/setinfo");
        // On failure the message lists every recorded request, to show what was sent instead.
        assertNotNull(server.requests().toString(), sent);
        assertTrue(sent, sent.startsWith("POST"));
        assertTrue(sent, sent.contains("nick_name=Newname"));
        assertFalse(dialog.isShowing());
        assertEquals("Newname", AccountUtils.getInstance().getNickName());
        TextView row = (TextView) screen.findViewById(R.id.textItem_nickname).findViewById(R.id.item_status_txt);
        assertEquals("Newname", row.getText().toString());
    }

    @Test
    public void aTakenNicknameKeepsTheDialogOpenWithItsMessage() throws Exception {
        // errno 2126 is the reply that refuses the name as taken.
        server.reply = "{\"errno\":2126}";
        PersonalInfoActivity screen = Robolectric.buildActivity(PersonalInfoActivity.class).setup().get();

        EditLoadingDialog dialog = saveNickname(screen, "Taken");

        assertNotNull(server.requests().toString(), server.request("/api/user/setinfo"));
        assertTrue(dialog.isShowing());
        // A re-enabled field lets the user type another name without reopening the dialog.
        assertTrue(dialog.getEditText().isEnabled());
        assertEquals(screen.getString(2131166841), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aTurnedScreenShowsThePageOnce() {
        ActivityController<PersonalInfoActivity> controller =
                Robolectric.buildActivity(PersonalInfoActivity.class).setup();

        // turning the phone recreates the screen, and its fragment manager brings the page back
        controller.recreate();
        shadowOf(Looper.getMainLooper()).idle();

        ViewGroup container = (ViewGroup) controller.get().findViewById(R.id.personalinfo_container);
        // A single child shows the fragment restored by the fragment manager was not added a
        // second time.
        assertEquals(1, container.getChildCount());
    }
}
