/*
 * Plays a whole black-list round trip on one signed-in server: alice follows bob and carol, blocks
 * bob from the menu of his page, reaches the list through Settings and the privacy page, and
 * removes him. Each step's service request is run with ChatRequests.runToAnswer on the jobs
 * scheduler, and its result code lands in codes. waitFor then polls the screen until the answer
 * shows. codes and the started-service list are cleared between steps so that each assertion sees
 * the answer of one step only.
 */
package com.baidu.netdisA.ui.cloudp2p;

import static com.baidu.netdisA.ui.cloudp2p.ChatRequests.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.baidu.netdisA.BaseActivity;
import com.baidu.netdisA.R;
import com.baidu.netdisA.RunningApplication;
import com.baidu.netdisA.SignedInServerTest;
import com.baidu.netdisA.account.AccountUtils;
import com.baidu.netdisA.account.model.CloudUserInfoBean;
import com.baidu.netdisA.kernel.job.PriorityJobScheduler;
import com.baidu.netdisA.ui.SettingChildActivity;
import com.baidu.netdisA.ui.SettingsActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The black list against the replacement server: a user blocks one of the two people he follows from
 * that person's page, finds him in the black list opened from the privacy settings page and removes him.
 */
@RunWith(RobolectricTestRunner.class)
public class BlackListFromPrivacyPageTest extends SignedInServerTest {

    /**
     * Synchronized list of result codes, written through ChatRequests and read by the test;
     * compared as text, so a single success reads "[1]".
     */
    private final List<Integer> codes = Collections.synchronizedList(new ArrayList<Integer>());

    private PriorityJobScheduler jobs;

    @After
    public void tearDown() throws Exception {
        // The activity stack outlives a test, so the activities opened here are dropped from it.
        BaseActivity.getActivityStack().clear();
        // jobs stays null if the test fails before signInAndStart returns.
        if (jobs != null) {
            RunningApplication.end(jobs);
        }
    }

    /** Opens the person's page and waits until the server's profile of him shows. */
    private UserInfoActivity page(long uk, final String name) throws Exception {
        final UserInfoActivity person = Robolectric.buildActivity(UserInfoActivity.class,
                new Intent(app, UserInfoActivity.class).putExtra("extra_uk", uk)).setup().get();
        // Cleared before the profile request so only its answer is waited on, and again before
        // returning so the caller starts from an empty list.
        codes.clear();
        ChatRequests.runToAnswer(app, jobs, codes, "com.baidu.netdisA.ACTION_GET_USERINFO");
        waitFor(() -> name.equals(person.mUserInfo.mUName));
        // Services started while the page loaded are dropped, so the caller's next runToAnswer
        // finds the follow or block that its click starts.
        shadowOf(app).clearStartedServices();
        codes.clear();
        return person;
    }

    private static View findText(View view, String text) {
        // Depth first in child order: returns the view itself when it is a TextView showing
        // exactly this text, else the first such descendant, else null.
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = findText(group.getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void aBlockedFriendIsFoundInTheBlackListFromThePrivacyPageAndRemoved() throws Exception {
        jobs = ChatRequests.signInAndStart(app, "unused", 0);
        // Three accounts are registered with the server; bob's and carol's uks are kept for their
        // pages, and alice, signed in last, is stored as the current user's profile.
        long bob = signIn("bob");
        long carol = signIn("carol");
        CloudUserInfoBean me = new CloudUserInfoBean();
        me.mUK = signIn("alice");
        AccountUtils.getInstance().updateCloudUserInfo(app, me);
        shadowOf(app).clearStartedServices();
        page(bob, "bob").findViewById(R.id.add_friends).performClick();
        // The follow of bob is run to its answer before carol's page opens, and carol's the same
        // way after.
        ChatRequests.runToAnswer(app, jobs, codes, "com.baidu.netdisA.ACTION_ADD_FOLLOW");
        page(carol, "carol").findViewById(R.id.add_friends).performClick();
        ChatRequests.runToAnswer(app, jobs, codes, "com.baidu.netdisA.ACTION_ADD_FOLLOW");

        // bob is blocked from the menu of his page
        UserInfoActivity bobsPage = page(bob, "bob");
        // The follow made on the first visit shows as flag 1 on the reloaded page.
        assertEquals(1, bobsPage.mUserInfo.mFollowFlag);
        bobsPage.findViewById(R.id.default_menu_btn).performClick();
        PopupWindow menu = shadowOf(app).getLatestPopupWindow();
        findText(menu.getContentView(), bobsPage.getString(R.string.add_blacklist)).performClick();
        // Blocking asks to be confirmed; the first button agrees.
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_first_btn).performClick();
        ChatRequests.runToAnswer(app, jobs, codes, "com.baidu.netdisA.ACTION_BLOCK_RELATION");
        waitFor(() -> bobsPage.mUserInfo.mBlackFlag == 1);

        // Settings -> privacy -> Blacklist
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        // Empties the activities that SettingsActivity started while it was created, so the next
        // one read is the privacy page that the click starts.
        while (shadowOf(settings).getNextStartedActivity() != null) {
        }
        settings.findViewById(R.id.privacy_settting).performClick();
        SettingChildActivity privacy = Robolectric.buildActivity(SettingChildActivity.class,
                shadowOf(settings).getNextStartedActivity()).setup().get();
        // Lets the privacy page finish what it posted, so its rows are built and measured before
        // their heights are checked.
        ShadowLooper.idleMainLooper();
        View first = privacy.findViewById(R.id.fi_search_me_by_phone_number);
        View row = privacy.findViewById(R.id.fi_black_list);
        assertEquals(privacy.getString(R.string.blacklist_title),
                ((TextView) row.findViewById(R.id.settings_item_name)).getText().toString());
        // each row is a row: the Blacklist row stands under the first one, and a tap on it opens the list
        assertTrue(first.getHeight() > 0 && row.getHeight() > 0 && row.getTop() >= first.getBottom());
        tap(row);
        Intent open = shadowOf(privacy).getNextStartedActivity();
        assertEquals(BlackListActivity.class.getName(), open.getComponent().getClassName());
        // Dropped so the list request below is the first one the runner finds.
        shadowOf(app).clearStartedServices();
        BlackListActivity blackList = Robolectric.buildActivity(BlackListActivity.class, open).setup().get();
        codes.clear();
        ChatRequests.runToAnswer(app, jobs, codes, "com.baidu.netdisA.ACTION_LIST_BLACK_RELATION");
        waitFor(() -> blackList.mAdapter.getCount() == 1);

        ListView list = blackList.mListView;
        // A ListView has no child rows until it is measured and laid out; 480x800 gives room for
        // bob's row.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        // Child index of the first data row: header views come first, shifted back by the first
        // visible position; with one header and no scroll this is child 1.
        View bobsRow = list.getChildAt(list.getHeaderViewsCount() - list.getFirstVisiblePosition());
        assertEquals("bob", ((TextView) bobsRow.findViewById(R.id.name)).getText().toString());
        tap(bobsRow.findViewById(R.id.delete));
        // Cleared after the tap so that codes ends up holding the unblock's answer alone.
        codes.clear();
        ChatRequests.runToAnswer(app, jobs, codes, "com.baidu.netdisA.ACTION_UNBLOCK_RELATION");
        waitFor(() -> blackList.mAdapter.getCount() == 0);
        // the emptied list gives way at once to the words that say so
        assertTrue(findText(blackList.getWindow().getDecorView(), blackList.getString(R.string.blacklist_empty)).isShown());

        // Exactly one successful answer, the unblock's, was recorded since the clear.
        assertEquals("[1]", codes.toString());
        assertEquals(0, blackList.mAdapter.getCount());
        // bob's page, fetched again from the server, no longer shows him blocked
        assertEquals(0, page(bob, "bob").mUserInfo.mBlackFlag);
    }
}
