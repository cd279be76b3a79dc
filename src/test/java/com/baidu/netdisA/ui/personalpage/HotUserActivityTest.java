package com.baidu.netdisA.ui.personalpage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.baidu.netdisA.SignedInPanTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The popular users: the screen asks the pcloud host (here a local server) for the kinds of
 * popular users and opens the first kind's users.
 */
@RunWith(RobolectricTestRunner.class)
public class HotUserActivityTest extends SignedInPanTest {

    @Test
    public void theKindsOfPopularUsersAreAskedAndTheFirstKindIsOpened() throws Exception {
        server.reply = "{\"errno\":0,\"hot_type\":[{\"type_name\":\"Stars\",\"type\":3,\"count\":5},"
                + "{\"type_name\":\"Films\",\"type\":7,\"count\":2}]}";

        HotUserActivity activity = Robolectric.buildActivity(HotUserActivity.class).setup().get();
        for (int i = 0; i < 200 && activity.mCurrentCategory == 0; i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }

        assertNotNull(server.requests().toString(), server.request("/pcloud/friend/gethottype"));
        assertEquals(3, activity.mCurrentCategory);
        // The first kind's users are asked next by its page.
        for (int i = 0; i < 200 && server.request("/pcloud/friend/gethotuserlist") == null; i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
        String users = server.request("/pcloud/friend/gethotuserlist");
        assertNotNull(server.requests().toString(), users);
        assertEquals(true, users.contains("hot_type=3"));
    }
}
