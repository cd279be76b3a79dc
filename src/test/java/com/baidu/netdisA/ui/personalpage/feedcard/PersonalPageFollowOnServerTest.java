package com.baidu.netdisA.ui.personalpage.feedcard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.netdisA.AppStartTest;
import com.baidu.netdisA.R;
import com.baidu.netdisA.RunningApplication;
import com.baidu.netdisA.SignedInServerTest;
import com.baidu.netdisA.account.AccountUtils;
import com.baidu.netdisA.kernel.util.DateFormatter;
import com.baidu.netdisA.service.NetdiskService;
import com.baidu.netdisA.ui.personalpage.FeedDetailActivity;
import com.baidu.netdisA.ui.personalpage.PersonalPageActivity;
import com.baidu.netdisA.ui.personalpage.SharedResourcesActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

/**
 * Following a user from their personal page on the replacement server: the page then shows that
 * I follow them, not that we follow each other, until they follow me back.
 */
@RunWith(RobolectricTestRunner.class)
public class PersonalPageFollowOnServerTest extends SignedInServerTest {

    private ServiceController<NetdiskService> service;

    @Before
    public void setUp() {
        service = RunningApplication.bindScheduler();
    }

    @After
    public void tearDown() throws Exception {
        RunningApplication.end(service);
    }

    /** Opens the personal page of uk; waits until its header shows a follow state or the follow button. */
    private PersonalPageActivity page(long uk) throws InterruptedException {
        PersonalPageActivity screen = Robolectric.buildActivity(PersonalPageActivity.class,
                new Intent(app, PersonalPageActivity.class).putExtra(PersonalPageActivity.PARAM_UK, String.valueOf(uk)))
                .setup().get();
        for (int i = 0; i < 200 && !screen.findViewById(R.id.btn_to_follow).isShown()
                && !screen.findViewById(R.id.btn_follow_state).isShown(); i++) {
            Thread.sleep(25);
            ShadowLooper.idleMainLooper();
        }
        return screen;
    }

    private String stateAfterFollowing(PersonalPageActivity screen) throws InterruptedException {
        View follow = screen.findViewById(R.id.btn_to_follow);
        assertEquals(View.VISIBLE, follow.getVisibility());
        follow.performClick();
        Button state = (Button) screen.findViewById(R.id.btn_follow_state);
        for (int i = 0; i < 200 && !state.isShown(); i++) {
            Thread.sleep(25);
            ShadowLooper.idleMainLooper();
        }
        return state.getText().toString();
    }

    @Test
    public void followingSomeoneShowsItAsOneWayUntilTheyFollowBack() throws Exception {
        long bob = signIn("bob");
        long alice = signIn("alice");
        assertEquals(app.getString(R.string.followed), stateAfterFollowing(page(bob)));

        signIn("bob");
        assertEquals(app.getString(R.string.has_follow_each_other), stateAfterFollowing(page(alice)));
    }

    /** The time the screen's first feed card shows, once it shows one. */
    private static String feedTime(Activity screen) throws InterruptedException {
        View time = null;
        for (int i = 0; i < 400 && (time == null || !time.isShown()); i++) {
            Thread.sleep(25);
            // the feed list reloads at most every 500 ms of the main looper's clock
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            time = screen.findViewById(R.id.feed_list_pager_count_text);
        }
        return ((TextView) time).getText().toString();
    }

    /**
     * A public share Alice makes today is dated today on her page and, once Bob follows her, in his
     * feed and in the share's detail, where only the header row (hers) offers to follow.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void aShareMadeTodayIsDatedTodayOnThePageAndInTheFeed() throws Exception {
        long alice = signIn("alice");
        server.files().put(uid, "/trip/beach.jpg", "jpeg".getBytes(StandardCharsets.UTF_8));
        long made = System.currentTimeMillis();
        share(service, "/trip/beach.jpg", null);

        signIn("bob");
        // his feeds learn his page's uk first: while it knows none, the app takes the first page
        // opened (GetUserInfoJob) for his, and would then offer no Follow on hers
        Activity mine = Robolectric.buildActivity(SharedResourcesActivity.class).setup().get();
        for (int i = 0; i < 400 && AccountUtils.getInstance().getPersonalPageUk() == null; i++) {
            Thread.sleep(25);
            ShadowLooper.idleMainLooper();
        }
        mine.finish();
        PersonalPageActivity page = page(alice);
        String onPage = feedTime(page);
        stateAfterFollowing(page);
        SharedResourcesActivity feeds = Robolectric.buildActivity(SharedResourcesActivity.class).setup().get();
        String inFeed = feedTime(feeds);
        for (String shown : new String[] {onPage, inFeed}) {
            assertTrue(shown, shown.equals(DateFormatter.formatSmartTime(made))
                    || shown.equals(DateFormatter.formatSmartTime(System.currentTimeMillis())));
        }

        tap(feeds.findViewById(R.id.feed_list_pager_count_text));
        // the list takes a tap as a click once the pressed state has shown
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
        Intent opened = shadowOf(feeds).getNextStartedActivity();
        assertEquals(FeedDetailActivity.class.getName(), opened.getComponent().getClassName());
        FeedDetailActivity detail = Robolectric.buildActivity(FeedDetailActivity.class, opened).setup().get();
        ListView rows = (ListView) detail.findViewById(R.id.detail_list);
        int top = rows.getHeaderViewsCount();
        for (int i = 0; i < 400 && rows.getCount() < top + 3; i++) {
            Thread.sleep(25);
            ShadowLooper.idleMainLooper();
        }
        AppStartTest.saveWindow(detail, "target/feed-detail.png");
        // her row, the file's and the footer, as laid out on the 480x800 screen
        assertTrue(rows.getChildAt(top).findViewById(R.id.follow_button).isShown());
        assertNull(rows.getChildAt(top + 1).findViewById(R.id.follow_button));
        assertNull(rows.getChildAt(top + 2).findViewById(R.id.follow_button));
        String date = ((TextView) rows.getChildAt(top + 1).findViewById(R.id.personal_like)).getText().toString();
        SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
        assertTrue(date, date.startsWith(day.format(new Date(made))) || date.startsWith(day.format(new Date())));
        detail.finish();
    }
}
