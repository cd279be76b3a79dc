/*
 * Tests UrlLinkActivity for a signed-in user by reading the service intents it starts through
 * nextService. setUp builds the screen and idles the main looper, so work posted during creation,
 * such as the quota request, has run before each test. One test checks that the quota request
 * carries a result receiver. The others type text into the link field, click the done button
 * inside mView's view, and check either the add-task intent or the error tip.
 */
package com.baidu.netdisA.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static com.baidu.netdisA.RunningApplication.nextService;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Service;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.baidu.netdisA.BaseApplication;
import com.baidu.netdisA.R;
import com.baidu.netdisA.RunningApplication;
import com.baidu.netdisA.share.io.model.RestTaskInfo;


import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The offline-download screen for a typed link: the done button of its folder part hands the link
 * on as a background download task into the shown folder.
 */
@RunWith(RobolectricTestRunner.class)
public class UrlLinkActivityTest {

    private Application app;

    /**
     * Rebuilt in setUp for each test; its fields are read directly because the test shares the
     * activity's package.
     */
    private UrlLinkActivity activity;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        BaseApplication.appContext = app;
        RunningApplication.setServiceClass(Service.class);
        RunningApplication.signIn("TESTBDUSS", "4242", "tester");
        activity = Robolectric.buildActivity(UrlLinkActivity.class).setup().get();
        // Idling runs every task queued on the main looper during setup, so requests posted at
        // creation have been started.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void theScreenAsksForTheQuotaItShows() {
        // nextService gives null when no intent with this action was started, hence the check
        // below.
        Intent quota = nextService("com.baidu.netdisA.ACTION_GET_QUOTA");

        assertNotNull(quota);
        // The answer comes back to the screen, which draws the used part of the quota.
        assertNotNull(quota.getParcelableExtra("com.baidu.netdisA.extra.RESULT_RECEIVER"));
    }

    @Test
    public void doneSendsTheTypedLinkAsATaskIntoMyResources() {
        activity.mUrlInput.setText("http://files.example/movie.mp4");
        View done = activity.mView.getView().findViewById(R.id.copy_btn);
        // Typed text enables the button.
        assertEquals(true, done.isEnabled());

        done.performClick();

        // The click's result is read as the service intent with the add-task action and its
        // RestTaskInfo extra.
        Intent intent = nextService("com.baidu.netdisA.ACTION_ADD_REST_TASK");
        assertNotNull(intent);
        RestTaskInfo task = intent.getParcelableExtra("com.baidu.netdisA.EXTRA_REST_TASK_INFO");
        assertEquals("http://files.example/movie.mp4", task.sourceUrl);
        // The expected folder path is written with Unicode escapes, and the typed URL goes
        // unchanged into sourceUrl.
        assertEquals("/\u6211\u7684\u8d44\u6e90/", task.savePath);
        assertEquals(0, task.type);
    }

    @Test
    public void anInvalidLinkShowsTheTipAndSendsNothing() {
        activity.mUrlInput.setText("not a link");
        View done = activity.mView.getView().findViewById(R.id.copy_btn);
        // Typed text enables the button.
        assertEquals(true, done.isEnabled());

        done.performClick();

        // Null here means the invalid text started no add-task request.
        assertNull(nextService("com.baidu.netdisA.ACTION_ADD_REST_TASK"));
        assertEquals(View.VISIBLE, activity.mErrorTips.getVisibility());
        // the tip says why
        assertEquals(app.getString(R.string.url_link_error_tips),
                ((TextView) activity.mErrorTips.getChildAt(0)).getText().toString());
        // After the failed attempt the done button is disabled again, even though text is still
        // typed.
        assertEquals(false, done.isEnabled());
    }
}
