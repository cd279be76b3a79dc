/*
 * Checks that a failed order opens the result screen with only the failure text shown and the
 * failure label on its button, and that a tap on that button starts the VIP screen and finishes
 * the result. A bare BaseActivity subclass is the screen that starts the result, and setup signs
 * in and writes pan_domain before any screen is built. The started intent is only recorded, so the
 * test builds the result screen from it itself.
 */
package com.baidu.netdisA.ui.vip;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.Button;

import com.baidu.netdisA.BaseActivity;
import com.baidu.netdisA.BaseApplication;
import com.baidu.netdisA.R;
import com.baidu.netdisA.RunningApplication;
import com.baidu.netdisA.kernel.storage.config.ConfigStore;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The order result: opened for a failed order, the screen shows the failure and its button (like
 * back) leads to the VIP page and closes the result.
 */
@RunWith(RobolectricTestRunner.class)
public class VipOrderResultTest {

    /**
     * An empty BaseActivity, so the test has a real screen to start from whose started intents can
     * be read back.
     */
    public static class PayingScreen extends BaseActivity {
    }

    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        BaseApplication.appContext = app;
        // Written and committed before any screen reads the config.
        ConfigStore.getInstance().putString("pan_domain", "");
        ConfigStore.getInstance().commit();
        RunningApplication.signIn("TESTBDUSS", "4242", "tester");
    }

    @Test
    public void aFailedOrderShowsTheFailureAndLeadsBackToTheVipPage() {
        PayingScreen paying = Robolectric.buildActivity(PayingScreen.class).setup().get();

        // Starts the result for the failed status; nothing is shown until the recorded intent is
        // built below.
        VipOrderResultActivity.startActivity(paying, VipOrderResultActivity.ORDER_STATUS_FAILED, true);

        Intent opened = shadowOf(paying).getNextStartedActivity();
        assertEquals(VipOrderResultActivity.class.getName(), opened.getComponent().getClassName());
        // Built from the recorded intent so its extras reach the screen.
        VipOrderResultActivity result = Robolectric.buildActivity(VipOrderResultActivity.class, opened).setup().get();
        assertEquals(View.VISIBLE, result.findViewById(R.id.order_failed_text_view_id).getVisibility());
        // The success image is hidden on failure, not just covered.
        assertEquals(View.GONE, result.findViewById(R.id.order_success_img_id).getVisibility());
        Button forward = (Button) result.findViewById(R.id.order_forward_button_id);
        assertEquals(result.getString(R.string.vip_order_failed_button_text_string), forward.getText().toString());

        // The same button that led back to the VIP page is tapped once.
        forward.performClick();

        Intent vip = shadowOf(result).getNextStartedActivity();
        assertNotNull(vip);
        assertEquals(VipActivity.class.getName(), vip.getComponent().getClassName());
        // The result closes itself in the same click that starts the VIP screen.
        assertTrue(result.isFinishing());
    }
}
