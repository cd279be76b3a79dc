/*
 * Exercises setting, changing and closing the coded lock from the account security page. setUp
 * signs an account in through RunningApplication, waits for its table row and resets the code
 * entry with CodedLockManagerkActivity.initTimes. tapCodeLockRow opens the security page of
 * SettingChildActivity and clicks the lock row. started pops the intents a screen fired until one
 * names the wanted class, and type taps a digit key for each character of a code. tearDown signs
 * out so that later tests start with no account.
 */
package com.baidu.netdisA.ui.account;

import static com.baidu.netdisA.SignedInServerTest.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Rect;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.TextView;

import com.baidu.netdisA.BaseActivity;
import com.baidu.netdisA.BaseApplication;
import com.baidu.netdisA.R;
import com.baidu.netdisA.RunningApplication;
import com.baidu.netdisA.account.AccountUtils;
import com.baidu.netdisA.account.model.PersonalPageUserInfo;
import com.baidu.netdisA.account.storage.AccountContract;
import com.baidu.netdisA.account.storage.AccountDao;
import com.baidu.netdisA.account.storage.AccountProvider;
import com.baidu.netdisA.ui.SettingChildActivity;
import com.baidu.netdisA.ui.SettingsActivity;

import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

/**
 * Setting, resetting and closing the coded lock from the account security settings: the code
 * lock row opens the code entry (to set a code, or CodedLockActivity once one is set), and the
 * code entered twice, changed or confirmed is what the account's lock columns keep, apart from the
 * membership.
 */
@RunWith(RobolectricTestRunner.class)
public class CodedLockSettingsTest {

    private String uid;

    /**
     * JUnit builds a new test instance per test method, so each test gets its own AccountDao.
     */
    private final AccountDao dao = new AccountDao();

    @Before
    public void setUp() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        BaseApplication.appContext = context;
        RunningApplication.setServiceClass(Service.class);
        Robolectric.buildContentProvider(AccountProvider.class).create(AccountContract.CONTENT_AUTHORITY);
        BaseActivity.getActivityStack().clear();
        // The uid is read back from AccountUtils afterwards rather than taken from the argument,
        // so the checks follow whatever uid the app stored.
        RunningApplication.signIn("bduss-lockset", "5151", "lockset");
        uid = AccountUtils.getInstance().getUid();
        waitFor(() -> {
            Cursor c = dao.queryUserInfo(uid);
            try {
                return c != null && c.getCount() > 0;
            } finally {
                if (c != null) {
                    c.close();
                }
            }
        });
        // Runs before each test. The last test's first wrong code expects four tries left, a count
        // that depends on the state this call resets.
        CodedLockManagerkActivity.initTimes();
    }

    @After
    public void tearDown() {
        BaseActivity.getActivityStack().clear();
        // The account (and its lock) is process-wide; later tests start signed out.
        AccountUtils.getInstance().logout(RuntimeEnvironment.getApplication());
    }

    /**
     * Same polling as in the resume test: at most 100 rounds of idling and 20 ms sleeps, ending
     * without failing if the condition never holds.
     */
    private static void waitFor(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 100 && !condition.call(); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
    }

    private static void type(Activity screen, String code) {
        int[] ids = {R.id.key0, R.id.key1, R.id.key2, R.id.key3, R.id.key4, R.id.key5, R.id.key6,
                R.id.key7, R.id.key8, R.id.key9};
        for (char c : code.toCharArray()) {
            // c - '0' turns a digit character into an index, so "1357" taps key1, key3, key5 and
            // key7. A non-digit character gives an index outside the array and throws.
            tap(screen.findViewById(ids[c - '0']));
        }
    }

    /** The next screen the given one started, of the given class. */
    private static Intent started(Activity from, Class<?> type) {
        Intent intent;
        // Each call removes the intent it returns. Intents of other classes queued before the
        // match are dropped, so a later call only sees intents fired after the match. Returns null
        // once the queue is empty.
        while ((intent = shadowOf(from).getNextStartedActivity()) != null) {
            if (type.getName().equals(intent.getComponent().getClassName())) {
                return intent;
            }
        }
        return null;
    }

    private static String statusOf(View settingsRow) {
        // Reads the row's private mStatusText TextView by reflection. A row object without that
        // field makes getField throw.
        return ReflectionHelpers.<TextView>getField(settingsRow, "mStatusText").getText().toString();
    }

    /** Taps the code lock row of the account security settings. */
    private static SettingChildActivity tapCodeLockRow() {
        Intent security = new Intent(RuntimeEnvironment.getApplication(), SettingChildActivity.class)
                .putExtra(SettingChildActivity.EXTRA_FRAGMENT_TAG, SettingChildActivity.TAG_ACCOUNT_SECURITY);
        SettingChildActivity settings = Robolectric.buildActivity(SettingChildActivity.class, security).setup().get();
        // Idling lets posted work run, so the settings fragment and its view exist before the row
        // is looked up.
        ShadowLooper.idleMainLooper();
        Fragment page = settings.getSettingFragment();
        // performClick calls the row's click listener directly, with no touch events involved.
        page.getView().findViewById(R.id.code_lock).performClick();
        return settings;
    }

    @Test
    public void aCodeEnteredTwiceTurnsTheLockOn() throws Exception {
        SettingChildActivity settings = tapCodeLockRow();
        Intent entry = started(settings, CodedLockManagerkActivity.class);
        assertNotNull(entry);
        // The default of -1 makes a missing extra fail the comparison instead of matching by
        // chance.
        assertEquals(CodedLockManagerkActivity.CODEDLOCK_MANAGER_TYPE_INIT,
                entry.getIntExtra(CodedLockManagerkActivity.SET_CODEDLOCK_TYPE, -1));
        CodedLockManagerkActivity screen = Robolectric.buildActivity(CodedLockManagerkActivity.class, entry)
                .setup().get();

        type(screen, "1357");
        // The first entry of the code only asks for it again, so the screen must still be open.
        assertFalse(screen.isFinishing());
        // the digit boxes stand in the window above the keys
        Rect box = new Rect(), key = new Rect();
        assertTrue(screen.findViewById(R.id.fourth_input).getGlobalVisibleRect(box)
                && screen.findViewById(R.id.key1).getGlobalVisibleRect(key) && box.bottom <= key.top);
        type(screen, "1357");

        // The matching second entry closes the screen. The stored lock columns are then polled
        // for, since the write may finish after the screen does.
        assertTrue(screen.isFinishing());
        waitFor(() -> dao.hasLockPassword(uid));
        assertTrue(dao.isLockPasswordEnabled(uid));
        assertTrue(AccountUtils.getInstance().checkWeakPass("1357"));
        // The lock is no membership: the settings' version line carries no VIP mark.
        SettingsActivity main = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        String version = statusOf(main.findViewById(R.id.netdisk_version));
        // The version text is passed as the assertion message, so a failure shows what the line
        // actually read.
        assertFalse(version, version.contains(main.getString(R.string.vip_indicator)));
    }

    @Test
    public void aMembershipAnswerLeavesTheLockOffAfterARestart() throws Exception {
        PersonalPageUserInfo page = new PersonalPageUserInfo();
        page.isVIP = 1;
        // A true return means the membership answer was accepted into the account's stored info
        // before the singleton is dropped below.
        assertTrue(AccountUtils.getInstance().updatePersonalPageInfo(RuntimeEnvironment.getApplication(), page));
        // The app starts again and reads the account from its table.
        ReflectionHelpers.setStaticField(AccountUtils.class, "sInstance", null);

        SettingChildActivity settings = tapCodeLockRow();

        View row = settings.getSettingFragment().getView().findViewById(R.id.code_lock);
        // After the reload the row shows the disabled label. The tap still opens the code entry
        // rather than CodedLockActivity, so no code counts as set.
        assertEquals(settings.getString(R.string.setting_item_unenbaled), statusOf(row));
        assertNotNull(started(settings, CodedLockManagerkActivity.class));
    }

    @Test
    public void theCodeIsChangedAfterTheOldOneAndTheLockClosesWithTheNewOne() throws Exception {
        // Stores "1357" and turns the lock on, as in the resume test. The wait makes the settings
        // page find a set code, so the tap opens CodedLockActivity.
        AccountUtils.getInstance().setVipState("1357");
        waitFor(() -> dao.hasLockPassword(uid));
        SettingChildActivity settings = tapCodeLockRow();
        Intent lockSettings = started(settings, CodedLockActivity.class);
        assertNotNull(lockSettings);
        CodedLockActivity lock = Robolectric.buildActivity(CodedLockActivity.class, lockSettings).setup().get();

        // This button starts the change flow in a new code entry screen, which started() then
        // picks out of the lock screen's queue.
        lock.findViewById(R.id.id_7f0d00af).performClick();
        Intent reset = started(lock, CodedLockManagerkActivity.class);
        assertNotNull(reset);
        CodedLockManagerkActivity change = Robolectric.buildActivity(CodedLockManagerkActivity.class, reset)
                .setup().get();
        // The change flow takes the current code and then the new one twice, all typed into the
        // same screen.
        type(change, "1357");
        type(change, "2468");
        type(change, "2468");
        assertTrue(change.isFinishing());
        // checkWeakPass accepting "2468" is the sign that the new code was stored, and the old one
        // must then be refused.
        waitFor(() -> AccountUtils.getInstance().checkWeakPass("2468"));
        assertTrue(AccountUtils.getInstance().checkWeakPass("2468"));
        assertFalse(AccountUtils.getInstance().checkWeakPass("1357"));

        // The other button starts the close flow. Because started() popped the earlier intent,
        // only intents fired after it are searched.
        lock.findViewById(R.id.id_7f0d00ae).performClick();
        Intent close = started(lock, CodedLockManagerkActivity.class);
        assertNotNull(close);
        CodedLockManagerkActivity closing = Robolectric.buildActivity(CodedLockManagerkActivity.class, close)
                .setup().get();
        // The old code is now wrong: one try is used, and the count shown drops to four.
        type(closing, "1357");
        assertEquals("Wrong password, tries left: 4",
                ((TextView) closing.findViewById(R.id.id_7f0d0141)).getText().toString());
        type(closing, "2468");

        assertTrue(closing.isFinishing());
        // Closing with the right code leaves no membership. The lock column is polled for until it
        // reads off, then asserted.
        assertFalse(AccountUtils.getInstance().isVip());
        waitFor(() -> !dao.isLockPasswordEnabled(uid));
        assertFalse(dao.isLockPasswordEnabled(uid));
    }
}
