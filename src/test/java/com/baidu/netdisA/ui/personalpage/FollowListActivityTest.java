/*
 * Builds the follow screen for carol (uk 555) after signing in, with no server involved. The test
 * reads the screen's private header row by reflection and checks that the row's first child shows
 * the popular users title. It then clicks the row and expects the next activity started on the
 * application to be HotUserActivity.
 */
package com.baidu.netdisA.ui.personalpage;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.baidu.netdisA.R;
import com.baidu.netdisA.RunningApplication;
import com.baidu.netdisA.share.personalpage.io.model.UserInfo;

import java.lang.reflect.Field;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * A user's follow list: its header row, above the users followed, leads to the popular users.
 */
@RunWith(RobolectricTestRunner.class)
public class FollowListActivityTest {

    private Application app;

    private FollowListActivity activity;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        RunningApplication.signIn("TESTBDUSS", "4242", "tester");

        UserInfo user = new UserInfo();
        user.uk = "555";
        user.name = "carol";
        Intent intent = new Intent(app, FollowListActivity.class).putExtra("param_userinfo", user);
        activity = Robolectric.buildActivity(FollowListActivity.class, intent).setup().get();
    }

    @Test
    public void theHeaderRowOpensThePopularUsers() throws Exception {
        // mListViewHeader is private, so the field is opened with setAccessible. The test casts
        // the row to a ViewGroup and its first child to the TextView label.
        Field header = FollowListActivity.class.getDeclaredField("mListViewHeader");
        header.setAccessible(true);
        View row = (View) header.get(activity);
        TextView label = (TextView) ((ViewGroup) row).getChildAt(0);
        assertEquals(activity.getString(R.string.hot_user_title), label.getText().toString());

        row.performClick();
        shadowOf(Looper.getMainLooper()).idle();

        // The started intent is read from the application's shadow.
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(HotUserActivity.class.getName(), next.getComponent().getClassName());
    }
}
