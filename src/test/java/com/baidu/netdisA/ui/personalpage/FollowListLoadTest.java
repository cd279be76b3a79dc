/*
 * Checks the follow screen against the local server from SignedInPanTest. One test waits for the
 * first getfollowlist request and for two adapter rows, then checks the request's query_uk, start
 * and limit along with the page counter and list. The other loads two users' follow lists in turn,
 * both containing dave, and checks through the follower content URI that the first user's stored
 * rows survive the second load. The open helper waits for one specific user's request and then
 * drains the main looper.
 */
package com.baidu.netdisA.ui.personalpage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.view.View;

import com.baidu.netdisA.SignedInPanTest;
import com.baidu.netdisA.account.AccountUtils;
import com.baidu.netdisA.share.personalpage.storage.db.UserFollowerUri;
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
        // Two follows with total_count 2, so after one page mCurrentPage should be 1 and the
        // adapter should hold 2 rows.
        server.reply = "{\"errno\":0,\"total_count\":2,\"follow_list\":[{\"follow_uname\":\"dave\",\"follow_uk\":\"601\","
                + "\"follow_time\":100},{\"follow_uname\":\"erin\",\"follow_uk\":\"602\",\"follow_time\":90}]}";
        UserInfo user = new UserInfo();
        user.uk = "555";
        user.name = "carol";
        Intent intent = new Intent(app, FollowListActivity.class).putExtra("param_userinfo", user);

        FollowListActivity activity = Robolectric.buildActivity(FollowListActivity.class, intent).setup().get();
        String request = null;
        // Ends when the request has been seen and the adapter holds both rows, or after 400 rounds
        // of 25 ms (about 10 s). The request is refetched every round because it may appear only
        // after later idles.
        for (int i = 0; i < 400 && (request == null || activity.mAdapter.getCount() < 2); i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
            request = server.request("/pcloud/friend/getfollowlist");
        }

        assertNotNull(server.requests().toString(), request);
        assertTrue(request, request.contains("query_uk=555"));
        assertTrue(request, request.contains("start=0"));
        // The first page is asked from offset 0 with a page size of 15.
        assertTrue(request, request.contains("limit=15"));
        assertEquals(1, activity.mCurrentPage);
        assertEquals(View.VISIBLE, activity.mListViewFollow.getVisibility());
        assertEquals(2, activity.mAdapter.getCount());
    }

    @Test
    public void aUserFollowedByTwoUsersStaysInTheFirstUsersList() throws Exception {
        // Replies are keyed by a query fragment, so carol (555) and frank (556) each get their own
        // list. Both lists hold dave (601), with different follow times.
        server.reply("query_uk=555", "{\"errno\":0,\"total_count\":2,\"follow_list\":[{\"follow_uname\":\"dave\","
                + "\"follow_uk\":\"601\",\"follow_time\":100},{\"follow_uname\":\"erin\",\"follow_uk\":\"602\",\"follow_time\":90}]}");
        server.reply("query_uk=556", "{\"errno\":0,\"total_count\":1,\"follow_list\":[{\"follow_uname\":\"dave\","
                + "\"follow_uk\":\"601\",\"follow_time\":80}]}");

        // carol's and then frank's follow lists are opened; both follow dave
        open("555", "carol");
        FollowListActivity second = open("556", "frank");

        // Frank's screen shows his one follow. Carol's stored rows must still number two, so
        // storing dave under 556 must leave the 555 rows alone.
        assertEquals(1, second.mAdapter.getCount());
        // what carol's follow screen loads from the cache
        Cursor carols = app.getContentResolver().query(
                UserFollowerUri.buildFollowerUri(AccountUtils.getInstance().getBduss(), "555"), null, null, null, null);
        try {
            assertEquals(2, carols.getCount());
        } finally {
            carols.close();
        }
    }

    /**
     * Opens the follow screen for the given uk and name and waits until the server has seen a
     * getfollowlist request carrying that uk. It then idles the main looper 40 times at 25 ms so
     * the reply reaches the adapter and the table. Matching on query_uk keeps a second call from
     * being satisfied by the first user's earlier request.
     */
    private FollowListActivity open(String uk, String name) throws Exception {
        UserInfo user = new UserInfo();
        user.uk = uk;
        user.name = name;
        FollowListActivity activity = Robolectric.buildActivity(FollowListActivity.class,
                new Intent(app, FollowListActivity.class).putExtra("param_userinfo", user)).setup().get();
        server.awaitRequest("/pcloud/friend/getfollowlist", "query_uk=" + uk);
        for (int i = 0; i < 40; i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return activity;
    }
}
