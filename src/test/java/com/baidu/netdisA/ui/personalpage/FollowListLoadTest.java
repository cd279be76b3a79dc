package com.baidu.netdisA.ui.personalpage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.baidu.netdisA.SignedInPanTest;
import com.baidu.netdisA.share.personalpage.io.model.UserInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The users a user follows: the follow screen asks the pcloud host (here a local server) for the
 * first page of that user's follows, keeps them in the follow table and lists them from there.
 */
@RunWith(RobolectricTestRunner.class)
public class FollowListLoadTest extends SignedInPanTest {

    @Test
    public void theFirstPageOfTheUsersFollowsIsAskedKeptAndListed() throws Exception {
        server.reply = "{\"errno\":0,\"total_count\":2,\"follow_list\":[{\"follow_uname\":\"dave\",\"follow_uk\":\"601\","
                + "\"follow_time\":100},{\"follow_uname\":\"erin\",\"follow_uk\":\"602\",\"follow_time\":90}]}";
        UserInfo user = new UserInfo();
        user.uk = "555";
        user.name = "carol";
        Intent intent = new Intent(app, FollowListActivity.class).putExtra("param_userinfo", user);

        FollowListActivity activity = Robolectric.buildActivity(FollowListActivity.class, intent).setup().get();
        String request = null;
        for (int i = 0; i < 400 && (request == null || activity.mAdapter.getCount() < 2); i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
            request = server.request("/pcloud/friend/getfollowlist");
        }

        assertNotNull(server.requests().toString(), request);
        assertTrue(request, request.contains("query_uk=555"));
        assertTrue(request, request.contains("start=0"));
        assertTrue(request, request.contains("limit=15"));
        assertEquals(1, activity.mCurrentPage);
        assertEquals(View.VISIBLE, activity.mListViewFollow.getVisibility());
        assertEquals(2, activity.mAdapter.getCount());
    }
}
