/*
 * Drives CapacityBarPresenter with a view that records each quota and each storage text it is
 * given. When signed in, openStorageDetail starts an ACTION_GET_QUOTA request carrying the BDUSS,
 * the uid and a ResultReceiver. The test answers through that receiver with a Quota of 1000 used
 * out of 4000, then advances the main looper 3 s so the bar's animation finishes, and expects 250
 * per mille and a text ending in 25.00%. When signed out no request starts and the first text is
 * the no_network string.
 */
package com.baidu.netdisA.ui.presenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.os.ResultReceiver;

import com.baidu.netdisA.BaseApplication;
import com.baidu.netdisA.R;
import com.baidu.netdisA.RunningApplication;
import com.baidu.netdisA.account.AccountUtils;
import com.baidu.netdisA.cloudfile.io.model.Quota;
import com.baidu.netdisA.ui.view.ICapacityBarView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * The capacity bar of the Me tab asks the app service for the quota (ACTION_GET_QUOTA) and shows
 * what comes back.
 */
@RunWith(RobolectricTestRunner.class)
public class CapacityBarPresenterTest {

    private Application app;

    private final List<String> texts = new ArrayList<String>();

    private final List<Quota> quotas = new ArrayList<Quota>();

    private Activity activity;

    /**
     * Records quotas and texts; hideTotalStorage is ignored, and getActivity returns the activity
     * built in setUp.
     */
    private final ICapacityBarView view = new ICapacityBarView() {
        @Override
        public void onGetQuotaSuccess(Quota result) {
            quotas.add(result);
        }

        @Override
        public void showTotalStorageText(String text) {
            texts.add(text);
        }

        @Override
        public void hideTotalStorage() {
        }

        @Override
        public Activity getActivity() {
            return activity;
        }
    };

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        BaseApplication.appContext = app;
        RunningApplication.setServiceClass(Service.class);
        activity = Robolectric.buildActivity(Activity.class).create().get();
    }

    private static void login() {
        RunningApplication.signIn("TESTBDUSS", "4242", "tester");
    }

    @Test
    public void theQuotaIsAskedForAndShown() {
        login();
        CapacityBarPresenter presenter = new CapacityBarPresenter(view);
        // Asks for the drawable once before any request; 421 reads its progress after the quota
        // arrives.
        presenter.getProgressDrawable();

        // Clears what earlier calls started, so the next started service is the quota request.
        shadowOf(app).clearStartedServices();
        presenter.openStorageDetail();

        Intent started = shadowOf(app).getNextStartedService();
        assertNotNull(started);
        assertEquals("com.baidu.netdisA.ACTION_GET_QUOTA", started.getAction());
        assertEquals("TESTBDUSS", started.getStringExtra("com.baidu.netdisA.extra.BDUSS"));
        assertEquals("4242", started.getStringExtra("com.baidu.netdisA.extra.UID"));

        // 1000 of 4000 gives 0.25, that is 250 per mille for the bar and 25.00% in the text.
        Quota quota = new Quota();
        quota.total = 4000L;
        quota.used = 1000L;
        Bundle result = new Bundle();
        result.putParcelable("com.baidu.netdisA.RESULT", quota);
        ResultReceiver receiver = started.getParcelableExtra("com.baidu.netdisA.extra.RESULT_RECEIVER");
        // Result code 1 with the quota under the RESULT key is the answer this test gives the
        // presenter.
        receiver.send(1, result);
        // The first quota fills the bar with an animation of 3 ms per per-mille.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));

        // At the animation rate noted above, 250 per mille takes 750 ms, inside the 3 s the looper
        // was advanced.
        assertEquals(1, quotas.size());
        assertEquals(4000L, quotas.get(0).total);
        assertEquals(250, presenter.getProgressDrawable().getProgress());
        // The last text is checked, since earlier ones may have been shown before the quota
        // arrived.
        assertTrue(texts.get(texts.size() - 1), texts.get(texts.size() - 1).endsWith("25.00%"));
    }

    @Test
    public void signedOutNoRequestIsSent() {
        AccountUtils.getInstance().logout(app);
        CapacityBarPresenter presenter = new CapacityBarPresenter(view);
        shadowOf(app).clearStartedServices();

        presenter.openStorageDetail();

        assertNull(shadowOf(app).getNextStartedService());
        // With no request sent, the first text shown is the no_network string.
        assertEquals(app.getString(R.string.no_network), texts.get(0));
    }
}
