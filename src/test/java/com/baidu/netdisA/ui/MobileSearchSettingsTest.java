package com.baidu.netdisA.ui;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.Service;
import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Context;

import com.baidu.devicesecurity.activity.FindMeSingletons;
import com.baidu.devicesecurity.receiver.DSDeviceAdminReceiver;
import com.baidu.devicesecurity.util.AccountInfo;
import com.baidu.netdisA.BaseApplication;
import com.baidu.netdisA.LocalJsonServer;
import com.baidu.netdisA.R;
import com.baidu.netdisA.RunningApplication;
import com.baidu.netdisA.account.AccountUtils;
import com.baidu.netdisA.base.RequestParamsProvider;
import com.baidu.netdisA.kernel.net.RequestCommonParams;
import com.baidu.netdisA.kernel.storage.config.ConfigStore;
import com.baidu.netdisA.kernel.storage.config.PersonalConfigStore;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;


/**
 * Turning on the lost-phone search on its screen: with the device administrator active and the
 * push channel known, confirming the dialog stores the switch and binds the phone at the command
 * service (a local server standing in for the pan host, ConfigStore pan_domain).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class MobileSearchSettingsTest {

    private Context context;

    private LocalJsonServer server;

    @Before
    public void setUp() throws Exception {
        context = RuntimeEnvironment.getApplication();
        BaseApplication.appContext = context;
        FindMeSingletons.drop();
        RunningApplication.setServiceClass(Service.class);
        RequestCommonParams.setCreator(new RequestParamsProvider());
        server = new LocalJsonServer("pan_domain");
        server.reply = "{}";
        RunningApplication.signIn("BDUSS_9", "1009", "owner");
        AccountUtils.getInstance().setStoken("STOKEN_9");
        PersonalConfigStore.getInstance().putString("channel_id", "channel-9");
        PersonalConfigStore.getInstance().commit();
        DevicePolicyManager dpm = (DevicePolicyManager) context.getSystemService(Context.DEVICE_POLICY_SERVICE);
        shadowOf(dpm).setActiveAdmin(new ComponentName(context, DSDeviceAdminReceiver.class));
        // the transport keeps the context of the first application in this process: give it this one
        FindMeSingletons.use(context);
    }

    @After
    public void tearDown() {
        // the switch is kept in a process-wide store: later tests' sign-ins would bind the phone
        ConfigStore.getInstance().remove("config_mobile_search");
        ConfigStore.getInstance().commit();
        server.stop();
    }

    @Test
    public void confirmingTheSwitchBindsThePhone() throws Exception {
        MobileSearchSettings screen = Robolectric.buildActivity(MobileSearchSettings.class).setup().get();
        screen.findViewById(R.id.find_phone_button).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull(dialog);
        dialog.findViewById(R.id.dialog_first_btn).performClick();

        assertTrue(ConfigStore.getInstance().getBoolean("config_mobile_search", false));
        String bind = server.awaitRequest("/security/command?method=upload", "/dm/bind");
        assertTrue(bind, bind.contains("\"channel_id\":\"channel-9\""));
        assertTrue("BDUSS_9".equals(AccountInfo.getInstance(context).getBduss()));
    }
}
