/*
 * Tests binding a box found over UPnP, using the cybergarage library. setUp starts a Box device
 * with one bind service and the GetDeviceBindInfo action, and the real DlnaToRelateActivity
 * discovers it through a fresh DlnaControlPointManager. boxRow polls the main looper until the
 * adapter lists the box with its bind button enabled. pickAndConfirm then clicks bind and the
 * confirm dialog's first button, and DeviceRequests.run hands the resulting bind request to the
 * device service against the canned dss server. tearDown stops the screen's control point, the
 * box, the job scheduler and the server.
 */
package com.baidu.netdisA.device.devicepush.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.app.Service;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.baidu.netdisA.BaseApplication;
import com.baidu.netdisA.LocalJsonServer;
import com.baidu.netdisA.R;
import com.baidu.netdisA.RunningApplication;
import com.baidu.netdisA.base.RequestParamsProvider;
import com.baidu.netdisA.device.devicepush.service.DeviceRequests;
import com.baidu.netdisA.device.dlna.dmc.DlnaControlPointManager;
import com.baidu.netdisA.kernel.job.PriorityJobScheduler;
import com.baidu.netdisA.kernel.net.RequestCommonParams;

import org.cybergarage.upnp.Action;
import org.cybergarage.upnp.Device;
import org.cybergarage.upnp.control.ActionListener;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Binding a TV box found on the network: the screen searches for boxes offering the bind service,
 * asks each for its id and token, lists them, and binding the picked one sends them to the dss host.
 * The box is a device on the UPnP stand-in's in-process network.
 */
@RunWith(RobolectricTestRunner.class)
public class DlnaToRelateActivityTest {

    /** A TV box whose bind service answers GetDeviceBindInfo with its id, token and type. */
    static class Box extends Device implements ActionListener {
        /**
         * Names of the actions the box has answered; the test reads it after the screen has listed
         * the box.
         */
        final List<String> actions = Collections.synchronizedList(new ArrayList<String>());

        Box(String name) {
            // A fixed UDN and the MediaRenderer device type. The screen lists the box under the
            // friendly name given here.
            super("uuid:box-1", "urn:schemas-upnp-org:device:MediaRenderer:1", name);
            org.cybergarage.upnp.Service bind = new org.cybergarage.upnp.Service(
                    "urn:schemas-upnp-org:service:BaiduBindManager:1");
            bind.addAction(new Action("GetDeviceBindInfo"));
            addService(bind);
            // The box itself answers every action sent to its services.
            setActionListener(this);
        }

        @Override
        public boolean actionControlReceived(Action action) {
            actions.add(action.getName());
            action.setArgumentValue("DeviceId", "box-cid-1");
            action.setArgumentValue("DeviceToken", "tok-1");
            action.setArgumentValue("DeviceType", "tvbox");
            // Returning true tells the UPnP stack the action succeeded, so the output values set
            // above go back to the caller.
            return true;
        }
    }

    private Application app;

    private LocalJsonServer server;

    private PriorityJobScheduler jobs;

    private Box box;

    private ActivityController<DlnaToRelateActivity> screen;

    private final List<Integer> codes = Collections.synchronizedList(new ArrayList<Integer>());

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        BaseApplication.appContext = app;
        RunningApplication.setServiceClass(Service.class);
        RequestCommonParams.setCreator(new RequestParamsProvider());
        server = new LocalJsonServer("dss_domain");
        RunningApplication.signIn("TESTBDUSS", "4242", "tester");
        jobs = new PriorityJobScheduler();
        RunningApplication.start(jobs);
        // a fresh manager (and its looper thread) for this test's run
        ReflectionHelpers.setStaticField(DlnaControlPointManager.class, "instance", null);
        box = new Box("Living room box");
        // The box is advertising before the screen opens and starts searching.
        box.start();
    }

    @After
    public void tearDown() throws Exception {
        // screen stays null if a test failed before opening it. Otherwise, stopping its control
        // point ends the search.
        if (screen != null) {
            screen.get().mDlnaControlPointManager.getControlPoint().stop();
        }
        box.stop();
        RunningApplication.end(jobs);
        server.stop();
    }

    /** Opens the screen and waits until the box is listed with its bind button on. */
    private Button boxRow() throws InterruptedException {
        screen = Robolectric.buildActivity(DlnaToRelateActivity.class).setup();
        DlnaToRelateActivity activity = screen.get();
        View list = activity.findViewById(R.id.deviceList);
        // The deadline is 5 s. Each round drains the main looper so results posted there reach the
        // adapter, then sleeps 20 ms.
        long end = System.currentTimeMillis() + 5000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            // A row counts only when it is the single listed device and its bind button is
            // enabled.
            if (activity.mListAdapter.getCount() == 1) {
                View row = activity.mListAdapter.getView(0, null, (android.view.ViewGroup) list);
                Button bind = (Button) row.findViewById(R.id.cloud_device_action_btn);
                if (bind.isEnabled()) {
                    assertEquals("Living room box",
                            ((TextView) row.findViewById(R.id.cloud_device_friendly_name_tv)).getText().toString());
                    return bind;
                }
            }
            Thread.sleep(20);
        }
        // Reached only when 5 s pass without an enabled row for the box.
        throw new AssertionError("the box was not listed for binding");
    }

    /** Picks the listed box and confirms, as the user does. */
    private Dialog pickAndConfirm(Button bind) {
        // Clears earlier started services, so the bind request started by this click is the one
        // the run finds.
        shadowOf(app).clearStartedServices();
        bind.performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertEquals(app.getString(R.string.device_push_relate_confirm_content),
                ((TextView) confirm.findViewById(R.id.dialog_message)).getText().toString());
        // The first button confirms the bind.
        confirm.findViewById(R.id.dialog_first_btn).performClick();
        return confirm;
    }

    @Test
    public void theFoundBoxIsBoundWithTheIdAndTokenItGave() throws Exception {
        Button bind = boxRow();
        assertTrue(box.actions.toString(), box.actions.contains("GetDeviceBindInfo"));
        // The reply is set after discovery, so it answers the bind request.
        server.reply = "{\"request_id\":5}";

        pickAndConfirm(bind);
        DeviceRequests.run(jobs, "com.baidu.netdisA.ACTION_DEVICE_BIND", codes);

        String request = server.request("/rest/2.0/dss/device");
        assertNotNull(server.requests().toString(), request);
        assertTrue(request, request.startsWith("POST /rest/2.0/dss/device?method=bind"));
        assertTrue(request, request.contains("device_id=box-cid-1"));
        assertTrue(request, request.contains("device_token=tok-1"));
        // The description sent is the box's friendly name from discovery.
        assertTrue(request, request.contains("desc=Living room box"));
        assertEquals("[1]", codes.toString());
        // A successful bind closes the screen.
        assertTrue(screen.get().isFinishing());
    }

    @Test
    public void aBoxBoundToAnotherAccountIsMarkedUnsupported() throws Exception {
        Button bind = boxRow();
        // An error reply makes the bind fail with code 2.
        server.reply = "{\"error_code\":40565,\"error_msg\":\"bound\"}";

        Dialog confirm = pickAndConfirm(bind);
        DeviceRequests.run(jobs, "com.baidu.netdisA.ACTION_DEVICE_BIND", codes);

        assertEquals("[2]", codes.toString());
        DlnaToRelateActivity activity = screen.get();
        assertFalse(activity.isFinishing());
        Dialog error = ShadowDialog.getLatestDialog();
        // A new error dialog is showing, separate from the confirm dialog.
        assertTrue(error != confirm && error.isShowing());
        assertEquals(app.getString(R.string.dragonfly_exsited_bind_error),
                ((TextView) error.findViewById(R.id.dialog_message)).getText().toString());
        View row = activity.mListAdapter.getView(0, null, (android.view.ViewGroup) activity.findViewById(R.id.deviceList));
        // After the refusal, the box's row hides its bind button and shows the not-supported text.
        assertEquals(View.GONE, row.findViewById(R.id.cloud_device_action_btn).getVisibility());
        assertEquals(app.getString(R.string.add_device_not_support),
                ((TextView) row.findViewById(R.id.cloud_device_binded_tv)).getText().toString());
    }
}
