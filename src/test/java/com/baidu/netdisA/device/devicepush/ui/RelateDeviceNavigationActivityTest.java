/*
 * Walks the device-binding screens under Robolectric. Each test clicks a view on one screen and
 * takes the intent it started with `getNextStartedActivity`. It then builds the next screen from
 * that intent, so extras pass along as they would on a device. `appContext` is set before any
 * screen is built.
 */
package com.baidu.netdisA.device.devicepush.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.baidu.netdisA.BaseApplication;
import com.baidu.netdisA.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Binding a device starts at the navigation screen: with the shipped limits only the TV box can
 * be bound, and its ways are the DLNA search and the activation code, each opening its screen; a
 * PC is linked by signing in on it, which its screen tells.
 */
@RunWith(RobolectricTestRunner.class)
public class RelateDeviceNavigationActivityTest {

    @Test
    public void theTvBoxLeadsToItsBindingWays() {
        Application app = RuntimeEnvironment.getApplication();
        BaseApplication.appContext = app;
        RelateDeviceNavigationActivity navigation = Robolectric.buildActivity(RelateDeviceNavigationActivity.class)
                .setup().get();
        // The route entry is hidden, so only the TV box and PC entries lead anywhere.
        assertEquals(View.GONE, navigation.findViewById(R.id.relate_to_route).getVisibility());

        navigation.findViewById(R.id.relate_to_tv_box).performClick();
        Intent ways = shadowOf(navigation).getNextStartedActivity();
        assertNotNull(ways);
        assertEquals(RelatedWayActivity.class.getName(), ways.getComponent().getClassName());
        // -1 is the fallback, so a missing extra fails here instead of matching `RELATE_TVBOX`.
        assertEquals(RelatedWayActivity.RELATE_TVBOX, ways.getIntExtra("device_relate_type", -1));

        // Built from the intent the click produced, so the relate type extra reaches this screen.
        RelatedWayActivity way = Robolectric.buildActivity(RelatedWayActivity.class, ways).setup().get();
        // QR scanning is hidden for the TV box, which leaves the activation code and DLNA.
        assertEquals(View.GONE, way.findViewById(R.id.qr_scan).getVisibility());
        way.findViewById(R.id.activation_code).performClick();
        // `getNextStartedActivity` removes the intent it returns, so each check sees only the
        // start caused by the click just before it.
        assertEquals(RegisterCodeToRelateActivity.class.getName(),
                shadowOf(way).getNextStartedActivity().getComponent().getClassName());
        way.findViewById(R.id.dlna_push).performClick();
        assertEquals(DlnaToRelateActivity.class.getName(),
                shadowOf(way).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aPcIsLinkedBySigningInOnIt() {
        Application app = RuntimeEnvironment.getApplication();
        BaseApplication.appContext = app;
        RelateDeviceNavigationActivity navigation = Robolectric.buildActivity(RelateDeviceNavigationActivity.class)
                .setup().get();

        navigation.findViewById(R.id.relate_to_pc).performClick();
        Intent login = shadowOf(navigation).getNextStartedActivity();
        assertNotNull(login);
        assertEquals(LoginToRelateActivity.class.getName(), login.getComponent().getClassName());

        // Built from the started intent, as the system would build it.
        LoginToRelateActivity screen = Robolectric.buildActivity(LoginToRelateActivity.class, login).setup().get();
        assertEquals(app.getString(R.string.device_devicepush_bind_login),
                ((TextView) screen.findViewById(R.id.title_label)).getText().toString());
        // The back button closes the screen.
        screen.findViewById(R.id.back_button).performClick();
        assertTrue(screen.isFinishing());
    }
}
