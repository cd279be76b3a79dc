/*
 * Each case builds MainActivity with Robolectric and idles the main looper so that posted work
 * runs. It then inspects what the activity started, showed, stored or posted. Started activities
 * are drained from the shadow's queue, so that later reads see only what came after. setUp and
 * tearDown both reset AccountErrorHandler's static reloginCount, and tearDown logs out, so no case
 * inherits another's login or relogin state. Intents for a running activity go through
 * ActivityController.newIntent, and notifications are counted from the NotificationManager.
 */
package com.baidu.netdisA.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.baidu.netdisA.R;
import com.baidu.netdisA.RunningApplication;
import com.baidu.netdisA.account.AccountUtils;
import com.baidu.netdisA.cloudp2p.provider.CloudP2PProviderHelper;
import com.baidu.netdisA.kernel.storage.config.ConfigStore;
import com.baidu.netdisA.kernel.storage.config.PersonalConfigStore;
import com.baidu.netdisA.ui.account.AccountErrorHandler;
import com.baidu.netdisA.ui.cloudp2p.ShareListActivity;
import com.baidu.netdisA.ui.safebox.UnlockSafeBoxActivity;

import java.util.HashMap;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

/**
 * MainActivity's own rules: the tab an intent asks for (with its extras handed on to that tab's
 * activity once), the invalid-login dialog for a user who is not signed in, the logout action,
 * the Me guide after an upgrade, the settings in its menu, chat notifications held back while the
 * share tab is shown, and the safe box lock sent from its search results.
 */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        // A relogin left under way by an earlier test would keep this one from starting.
        ReflectionHelpers.setStaticField(AccountErrorHandler.class, "reloginCount", 0);
    }

    @After
    public void tearDown() {
        AccountUtils.getInstance().logout(app);
        ReflectionHelpers.setStaticField(AccountErrorHandler.class, "reloginCount", 0);
    }

    private static void signIn() {
        RunningApplication.signIn("main-bduss", "5151", "tester");
    }

    @Test
    public void theShareListIntentOpensTheShareTabAndHandsItsExtrasOnOnce() {
        signIn();
        Intent intent = ShareListActivity.getShareListTabIntent(app, true);
        MainActivity main = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        ShadowLooper.idleMainLooper();

        RadioGroup tabs = (RadioGroup) main.findViewById(R.id.tab);
        // The true argument of getShareListTabIntent is expected to show up as
        // extra_is_from_notification on the tab activity's own intent.
        assertEquals(R.id.share_tab, tabs.getCheckedRadioButtonId());
        Activity tab = main.getTabActivity();
        assertTrue(tab instanceof ShareListActivity);
        assertTrue(tab.getIntent().getBooleanExtra("extra_is_from_notification", false));
        // Masking with the flag checks only that bit, whatever other flags the tab's intent has.
        assertEquals(Intent.FLAG_ACTIVITY_SINGLE_TOP,
                tab.getIntent().getFlags() & Intent.FLAG_ACTIVITY_SINGLE_TOP);
        // Handed on once: the request is cleared so a later tab switch does not carry it again.
        assertNull(main.getIntent());
    }

    @Test
    public void withNoLoginTheInvalidLoginDialogLeadsBackToTheStart() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
        Dialog invalid = null;
        // Several dialogs may have been shown, so the wanted one is found by its message text; the
        // last showing match wins.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            TextView message = (TextView) dialog.findViewById(R.id.dialog_message);
            if (dialog.isShowing() && message != null
                    && main.getString(R.string.login_invalid_message).equals(message.getText().toString())) {
                invalid = dialog;
            }
        }
        assertNotNull(invalid);
        // The empty loop drains the started-activity queue, so only what the click starts is read
        // afterwards.
        while (shadowOf(main).getNextStartedActivity() != null) {
        }

        invalid.findViewById(R.id.dialog_first_btn).performClick();
        ShadowLooper.idleMainLooper();

        Intent next = shadowOf(main).getNextStartedActivity();
        assertNotNull(next);
        assertEquals(Navigate.class.getName(), next.getComponent().getClassName());
        // Leaving through the dialog must not have signed anyone in.
        assertFalse(AccountUtils.getInstance().isLogin());
    }

    @Test
    public void theLogoutActionSignsOutAndClosesTheMainScreen() {
        signIn();
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = controller.get();
        ShadowLooper.idleMainLooper();
        while (shadowOf(main).getNextStartedActivity() != null) {
        }

        // As the wallet's sign-out sends it to the running MainActivity.
        controller.newIntent(new Intent(MainActivity.ACTION_LOGOUT));
        ShadowLooper.idleMainLooper();

        // The logout intent both finishes this activity and signs the user out before Navigate is
        // started.
        assertTrue(main.isFinishing());
        assertFalse(AccountUtils.getInstance().isLogin());
        Intent next = shadowOf(main).getNextStartedActivity();
        assertNotNull(next);
        assertEquals(Navigate.class.getName(), next.getComponent().getClassName());
    }

    /** The activities the screen asked for, by class name. */
    private static java.util.List<String> startedBy(Activity activity) {
        java.util.List<String> names = new java.util.ArrayList<String>();
        Intent next;
        // Each read removes the intent from the queue, so a second call returns only the
        // activities started since the first.
        while ((next = shadowOf(activity).getNextStartedActivity()) != null) {
            // Intents with no component, such as implicit ones, have no class name to record and
            // are skipped.
            if (next.getComponent() != null) {
                names.add(next.getComponent().getClassName());
            }
        }
        return names;
    }

    @Test
    public void afterAnUpgradeTheMeGuideIsShownOnce() throws Exception {
        RunningApplication.settle();
        signIn();
        // An older stored apk_version and a cleared shown flag together set up the state in which
        // the guide is expected.
        ConfigStore.getInstance().putString("apk_version", "0.0.1");
        ConfigStore.getInstance().commit();
        PersonalConfigStore.getInstance().remove("is_shown_about_me_to_more_guide");
        PersonalConfigStore.getInstance().commit();

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
        assertTrue(startedBy(main).contains(AboutMeGuideActivity.class.getName()));

        // Robolectric only records the guide's start, so the guide is built here; building it sets
        // the shown flag.
        AboutMeGuideActivity guide = Robolectric.buildActivity(AboutMeGuideActivity.class).setup().get();
        assertTrue(PersonalConfigStore.getInstance().getBoolean("is_shown_about_me_to_more_guide", false));
        // The first tap swaps the newsfeed view for the aboutme view, and the second finishes the
        // guide.
        guide.findViewById(R.id.parent_view).performClick();
        assertEquals(View.GONE, guide.findViewById(R.id.newsfeed_view).getVisibility());
        assertEquals(View.VISIBLE, guide.findViewById(R.id.aboutme_view).getVisibility());
        assertFalse(guide.isFinishing());
        guide.findViewById(R.id.parent_view).performClick();
        assertTrue(guide.isFinishing());

        // With the flag now true, a new MainActivity must not start the guide again.
        MainActivity again = Robolectric.buildActivity(MainActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
        assertFalse(startedBy(again).contains(AboutMeGuideActivity.class.getName()));
    }

    @Test
    public void theMenuOpensTheSettings() {
        signIn();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
        // Drains what setup started, so the menu click's result stands alone.
        startedBy(main);

        // The options menu's only item (id 0) is the settings.
        shadowOf(main).clickMenuItem(0);
        // Exactly one activity, the settings, is started by the click.
        assertEquals(java.util.Collections.singletonList(SettingsActivity.class.getName()), startedBy(main));
    }

    /** The notifications posted so far with this id. */
    private int notifications(int id) {
        // Counts the active notifications that have the given id.
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        int count = 0;
        for (android.service.notification.StatusBarNotification posted : manager.getActiveNotifications()) {
            if (posted.getId() == id) {
                count++;
            }
        }
        return count;
    }

    /** New messages in two chats, counted as the message sync counts them before it broadcasts. */
    private void newMessagesArrive() {
        // Two chats, with 2 and 1 new messages.
        Map<Long, Integer> counts = new HashMap<Long, Integer>();
        counts.put(77L, 2);
        counts.put(88L, 1);
        new CloudP2PProviderHelper(AccountUtils.getInstance().getBduss())
                .updateNotificationCounts(app.getContentResolver(), counts, 0);
        // Sent as an ordered broadcast that requires the app's permission, which the test grants
        // before building the activity.
        app.sendOrderedBroadcast(new Intent("com.baidu.netdisA.ACTION_CLOUDP2P_NEW_MESSAGES_NOTIFICATION"),
                "com.baidu.netdisA.permission.BROADCAST");
    }

    @Test
    public void newChatMessagesAreNotifiedOnlyWhileTheShareTabIsNotShown() throws Exception {
        signIn();
        // The app holds its own broadcast permission (a signature permission it declares and uses).
        shadowOf(app).grantPermissions("com.baidu.netdisA.permission.BROADCAST");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The share tab is made the shown tab before any message arrives.
        main.findViewById(R.id.share_tab).performClick();
        ShadowLooper.idleMainLooper();

        newMessagesArrive();
        ShadowLooper.idleMainLooper();
        // The sleep gives work off the main thread time to post a notification, so a count of zero
        // is not just an early read.
        Thread.sleep(300);
        assertEquals(0, notifications(1009));

        main.findViewById(R.id.myfile_tab).performClick();
        ShadowLooper.idleMainLooper();
        newMessagesArrive();
        // Polls up to 100 times at 20 ms; a single active notification with id 1009 is expected
        // once the share tab is no longer shown.
        for (int i = 0; i < 100 && notifications(1009) == 0; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
        assertEquals(1, notifications(1009));
    }

    @Test
    public void aSafeBoxLockFromItsSearchResultsOpensTheUnlockScreen() {
        signIn();
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        ShadowLooper.idleMainLooper();
        // Drains what setup started, so only activities started by the new intent are read below.
        startedBy(controller.get());

        // As the safe box's search results send it to the running MainActivity.
        controller.newIntent(new Intent(app, MainActivity.class)
                .setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP)
                .setAction(MainActivity.ACTION_START_SAFEBOX_UNLOCK_ACTIVITY));

        assertTrue(startedBy(controller.get()).contains(UnlockSafeBoxActivity.class.getName()));
        // The unlock screen opens on top while the main screen stays open.
        assertFalse(controller.get().isFinishing());
    }
}
