package com.baidu.netdisA.ui.transfer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.netdisA.R;
import com.baidu.netdisA.RunningApplication;
import com.baidu.netdisA.ServiceAnswers;
import com.baidu.netdisA.SignedInServerTest;
import com.baidu.netdisA.base.imageloader.ImageLoaderManager;
import com.baidu.netdisA.cloudfile.job.CloudFileOperator;
import com.baidu.netdisA.device.devicepush.network.api.DevicePushApi;
import com.baidu.netdisA.device.devicepush.network.model.DeviceRegisterResponse;
import com.baidu.netdisA.device.devicepush.ui.OnlineDeviceSelectorActivity;
import com.baidu.netdisA.device.devicepush.ui.RegisterCodeToRelateActivity;
import com.baidu.netdisA.kernel.storage.config.ConfigStore;
import com.baidu.netdisA.service.NetdiskService;
import com.baidu.netdisA.ui.cloudfile.MyNetdiskActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.BlockingQueue;

/**
 * Files of the file tab pushed to devices, against the replacement server: the phone that signed in
 * and a TV box that registered itself keep in touch with the server, so both are online; two files
 * sent to the box (bound by its code, with no name: listed by its kind's) and two to the phone's own row are
 * listed done on the transfer list's push tab.
 */
@RunWith(RobolectricTestRunner.class)
public class PushFromFileTabOnServerTest extends SignedInServerTest {

    private ServiceController<NetdiskService> service;

    @Before
    public void setUp() throws Exception {
        readyApp();
        ImageLoaderManager.getInstance().init(app);
        // the settings outlive a test: the phone registers anew, and the listing throttles go
        for (String key : new String[] {"dss_device_id", "dss_device_token"}) {
            ConfigStore.getInstance().remove(key);
        }
        ConfigStore.getInstance().commit();
        forgetListing("dss_device_bind", "push_transfer_list_mtime", "show_publish_to_transfer");
        // the app's start registered for the account a former test left signed in, a request the
        // service refuses once another signs in: only the sign-in's requests are the phone's
        shadowOf(app).clearStartedServices();
        signInOnPage("sender");
        service = RunningApplication.bindScheduler();
        // signing in registers and binds the phone
        run("com.baidu.netdisA.ACTION_DEVICE_REGISTER");
        run("com.baidu.netdisA.ACTION_DEVICE_BIND");
    }

    @After
    public void tearDown() throws Exception {
        RunningApplication.end(service);
    }

    /** Runs the app's next started request of this action on the service and hands its answer to the screen. */
    private void run(String action) throws InterruptedException {
        Intent request = RunningApplication.awaitService(action, 10000);
        assertNotNull(action, request);
        BlockingQueue<Object[]> answers = ServiceAnswers.answersFor(request);
        service.withIntent(request).startCommand(0, 1);
        assertEquals(action, 1, ServiceAnswers.handOver(answers));
        for (int i = 0; i < 10; i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
    }

    /** Selects both files on the file tab, sends them to the device of this name and gives the screen that asks to see the transfers. */
    private Dialog pushBothTo(MyNetdiskActivity tab, String device) throws Exception {
        ListView files = (ListView) tab.findViewById(R.id.main_list);
        int headers = files.getHeaderViewsCount();
        longPress(shownRow(files, headers));
        tap(shownRow(files, headers + 1));
        tab.findViewById(R.id.id_7f0d0582).performClick();
        ViewGroup menu = (ViewGroup) shadowOf(app).getLatestPopupWindow().getContentView();
        for (int i = 0; i < menu.getChildCount(); i++) {
            View item = menu.getChildAt(i);
            if (item instanceof TextView && app.getString(R.string.netdisk_more_menu_push).equals(((TextView) item).getText().toString())) {
                item.performClick();
            }
        }
        Intent pick = shadowOf(tab).getNextStartedActivity();
        assertEquals(OnlineDeviceSelectorActivity.class.getName(), pick.getComponent().getClassName());
        OnlineDeviceSelectorActivity picker = Robolectric.buildActivity(OnlineDeviceSelectorActivity.class, pick)
                .setup().get();
        run("com.baidu.netdisA.ACTION_DEVICE_LIST");
        ListView devices = (ListView) picker.findViewById(R.id.online_device_list);
        devices.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        devices.layout(0, 0, 480, 800);
        int row = -1;
        for (int i = 0; i < devices.getChildCount(); i++) {
            TextView name = (TextView) devices.getChildAt(i).findViewById(R.id.cloud_device_friendly_name_tv);
            row = name != null && device.equals(name.getText().toString()) ? i : row;
        }
        assertTrue(device, row >= 0);
        ShadowDialog.reset();

        tap(shownRow(devices, row));
        run("com.baidu.netdisA.ACTION_COMMAND_PUBLISH");

        Dialog offer = ShadowDialog.getLatestDialog();
        assertNotNull(offer.findViewById(R.id.publish_show_again));
        return offer;
    }

    @Test
    public void twoFilesSentToABoundBoxAndTwoToThePhonesOwnRowAreListedDone() throws Exception {
        // the box registers itself and shows its code, which the user types on the code screen: bound without a name
        DeviceRegisterResponse box = new DevicePushApi(null, null).registerDevice(0, "13", "box-1", null);
        RegisterCodeToRelateActivity code = Robolectric.buildActivity(RegisterCodeToRelateActivity.class).setup().get();
        ((EditText) code.findViewById(R.id.register_code_et)).setText(box.registerCode);
        code.findViewById(R.id.regist_btn_activate).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_first_btn).performClick();
        run("com.baidu.netdisA.ACTION_DEVICE_REGISTER");
        run("com.baidu.netdisA.ACTION_DEVICE_BIND");
        server.files().put(uid, "/a.mp4", new byte[1200]);
        server.files().put(uid, "/b.mp4", new byte[3400]);
        CloudFileOperator.getDirectoryFileList(app, null, "/", false);
        assertEquals(1, ServiceAnswers.run(service, "com.baidu.netdisA.ACTION_GET_DIRECTORY_FILE_LIST"));
        MyNetdiskActivity tab = Robolectric.buildActivity(MyNetdiskActivity.class).setup().get();
        ListView files = (ListView) tab.findViewById(R.id.main_list);
        for (int i = 0; i < 200 && files.getAdapter().getCount() < files.getHeaderViewsCount() + 2; i++) {
            Thread.sleep(25);
            ShadowLooper.idleMainLooper();
        }

        pushBothTo(tab, "TV box").findViewById(R.id.btn_primary).performClick();
        Dialog offer = pushBothTo(tab, Build.MODEL);
        offer.findViewById(R.id.dialog_first_btn).performClick();
        Intent transfers = shadowOf(app).getNextStartedActivity();
        while (transfers != null && !TransferListTabActivity.class.getName().equals(transfers.getComponent().getClassName())) {
            transfers = shadowOf(app).getNextStartedActivity();
        }
        assertNotNull(transfers);
        TransferListTabActivity list = Robolectric.buildActivity(TransferListTabActivity.class, transfers).setup().get();
        run("com.baidu.netdisA.ACTION_DEVICE_LIST");
        run("com.baidu.netdisA.ACTION_TASK_LIST");

        PushTransferListAdapter rows = ((PushTransferListBaseFragment) list.getCurrentFragment()).mAdapter;
        List<String> shown = new ArrayList<String>();
        for (int i = 0; i < rows.getCount(); i++) {
            if (rows.getItemViewType(i) == 1) {
                Cursor task = (Cursor) rows.getItem(i);
                View row = rows.getView(i, null, new FrameLayout(app));
                String size = ((TextView) row.findViewById(R.id.file_size)).getText().toString();
                shown.add(((TextView) row.findViewById(R.id.modifie_date)).getText() + " " + task.getString(3) + " "
                        + task.getInt(6) + " " + !size.equals(app.getString(R.string.peer_offline)));
            }
        }
        // state 3: done, and no row says the other side is offline
        Collections.sort(shown);
        List<String> done = new ArrayList<String>();
        for (String device : new String[] {"TV box", Build.MODEL}) {
            done.add("From " + device + " a.mp4 3 true");
            done.add("From " + device + " b.mp4 3 true");
        }
        Collections.sort(done);
        assertEquals(done, shown);
    }
}
