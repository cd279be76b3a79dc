/*
 * Drives the fans screen under Robolectric against the local JSON server and application that
 * SignedInPanTest supplies. Each test sets the server's canned reply, builds the activity with a
 * UserInfo extra, waits for a getfanslist request, then drains the main looper so the answer
 * reaches the views. The checks read the activity's page counter, list view, empty view and
 * adapter directly. The last test also queries the fans content URI to see what one user's stored
 * list holds after a second user's list has loaded.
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
import com.baidu.netdisA.share.personalpage.storage.db.UserFansUri;
import com.baidu.netdisA.share.personalpage.io.model.UserInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * A user's fans: the fans screen asks the pcloud host (here a local server) for the first page
 * of the user's fans and lists the answered ones; a refused request offers a retry.
 */
@RunWith(RobolectricTestRunner.class)
public class FansListActivityTest extends SignedInPanTest {

    /**
     * Opens carol's (uk 555) fans screen and returns once the request has been seen and the reply
     * has had time to land. The first loop polls up to 200 times at 25 ms, about 5 s. If the
     * request never arrives the method still returns, and the assertions fail instead.
     */
    private FansListActivity open() throws Exception {
        UserInfo user = new UserInfo();
        user.uk = "555";
        user.name = "carol";
        Intent intent = new Intent(app, FansListActivity.class).putExtra(FansListActivity.PARAM_USERINFO, user);
        FansListActivity activity = Robolectric.buildActivity(FansListActivity.class, intent).setup().get();
        // Until the answer is asked and has come back to the screen.
        for (int i = 0; i < 200 && !answered(); i++) {
            Thread.sleep(25);
        }
        // A fixed 40 rounds of sleep then idle, about 1 s. Results posted to the main looper run
        // only when the looper is idled, so without this the assertions would see the screen
        // before the answer.
        for (int i = 0; i < 40; i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return activity;
    }

    private boolean answered() {
        // Non-null once the server has recorded a request to the fans path; the reply is not
        // inspected here.
        return server.request("/pcloud/friend/getfanslist") != null;
    }

    @Test
    public void theFirstPageOfTheUsersFansIsAskedAndListed() throws Exception {
        // Two fans in one reply with total_count 2. The first page should be asked from offset 0
        // with a page size of 15, leave mCurrentPage at 1 and fill the adapter with 2 rows.
        server.reply = "{\"errno\":0,\"total_count\":2,\"fans_list\":[{\"fans_uname\":\"dave\",\"fans_uk\":\"601\","
                + "\"follow_time\":100},{\"fans_uname\":\"erin\",\"fans_uk\":\"602\",\"follow_time\":90}]}";

        FansListActivity activity = open();

        String request = server.request("/pcloud/friend/getfanslist");
        assertNotNull(server.requests().toString(), request);
        assertTrue(request, request.contains("query_uk=555"));
        assertTrue(request, request.contains("start=0"));
        assertTrue(request, request.contains("limit=15"));
        assertEquals(1, activity.mCurrentPage);
        assertEquals(View.VISIBLE, activity.mListViewFans.getVisibility());
        assertEquals(2, activity.mAdapter.getCount());
    }

    @Test
    public void aRefusedListHidesTheListAndOffersARetry() throws Exception {
        // A nonzero errno and no list: the page counter stays at 0, the list is hidden and the
        // empty view that offers the retry is shown.
        server.reply = "{\"errno\":-6}";

        FansListActivity activity = open();

        assertNotNull(server.request("/pcloud/friend/getfanslist"));
        assertEquals(0, activity.mCurrentPage);
        assertEquals(View.GONE, activity.mListViewFans.getVisibility());
        assertEquals(View.VISIBLE, activity.mEmptyView.getVisibility());
    }

    @Test
    public void aFanOfTwoUsersStaysInTheFirstUsersList() throws Exception {
        // Replies are keyed by a query fragment, so carol's (555) and frank's (556) requests get
        // different lists. Both lists contain dave (601), with different follow times.
        server.reply("query_uk=555", "{\"errno\":0,\"total_count\":2,\"fans_list\":[{\"fans_uname\":\"dave\","
                + "\"fans_uk\":\"601\",\"follow_time\":100},{\"fans_uname\":\"erin\",\"fans_uk\":\"602\",\"follow_time\":90}]}");
        server.reply("query_uk=556", "{\"errno\":0,\"total_count\":1,\"fans_list\":[{\"fans_uname\":\"dave\","
                + "\"fans_uk\":\"601\",\"follow_time\":80}]}");
        open();

        // dave is a fan of frank too; frank's fans are opened from carol's
        UserInfo other = new UserInfo();
        other.uk = "556";
        other.name = "frank";
        FansListActivity second = Robolectric.buildActivity(FansListActivity.class,
                new Intent(app, FansListActivity.class).putExtra(FansListActivity.PARAM_USERINFO, other)).setup().get();
        // Waits for frank's own request by its query_uk, because carol's earlier request to the
        // same path would already satisfy a check on the path alone.
        server.awaitRequest("/pcloud/friend/getfanslist", "query_uk=556");
        for (int i = 0; i < 40; i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }

        // Frank's screen shows only his one fan. The cursor then checks that storing dave again
        // under 556 left carol's 555 rows in place, so her stored list still has two rows.
        assertEquals(1, second.mAdapter.getCount());
        // what carol's fans screen loads from the cache
        Cursor carols = app.getContentResolver().query(
                UserFansUri.buildFansUri(AccountUtils.getInstance().getBduss(), "555"), null, null, null, null);
        // The cursor is closed even when the count check fails.
        try {
            assertEquals(2, carols.getCount());
        } finally {
            carols.close();
        }
    }
}
