/*
 * Drives the coded lock on return end to end under Robolectric. setUp signs an account in, polls
 * until its row can be read from the account table, stores the code "1357" through setVipState and
 * polls until the table reports a lock password. AppLockManager's last leave is set to zero, so
 * the next resume counts as a return. returnToAScreen resumes a screen, checks that the lock
 * manager reports locked and builds the verify screen from the intent that screen fired. One test
 * enters the stored code, the other uses up every retry, and tearDown signs out.
 */
package com.baidu.netdisA.ui.account;

import static com.baidu.netdisA.SignedInServerTest.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Rect;
import android.view.View;
import android.widget.TextView;

import com.baidu.netdisA.BaseActivity;
import com.baidu.netdisA.BaseApplication;
import com.baidu.netdisA.RunningApplication;
import com.baidu.netdisA.R;
import com.baidu.netdisA.account.AccountUtils;
import com.baidu.netdisA.account.model.AuthBean;
import com.baidu.netdisA.account.storage.AccountContract;
import com.baidu.netdisA.account.storage.AccountDao;
import com.baidu.netdisA.account.storage.AccountProvider;
import com.baidu.netdisA.kernel.storage.config.PersonalConfigStore;
import com.baidu.netdisA.session.AppLockManager;
import com.baidu.netdisA.ui.AboutActivity;

import java.lang.reflect.Field;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/**
 * The coded lock on return: a screen resumed while a signed-in account has its lock on opens
 * VerifyCodedLockActivity; the right code closes it, repeated wrong codes turn the lock off and
 * sign the account out.
 */
@RunWith(RobolectricTestRunner.class)
public class CodedLockOnResumeTest {

    private Context context;

    private String uid;

    @Before
    public void setUp() throws Exception {
        context = RuntimeEnvironment.getApplication();
        BaseApplication.appContext = context;
        // Logging in asks the app service for the membership level; it needs the service class.
        RunningApplication.setServiceClass(Service.class);
        // Registers the account provider under its authority so login writes and AccountDao reads
        // resolve in this runtime; without it neither polling loop in this method would see its
        // condition come true.
        Robolectric.buildContentProvider(AccountProvider.class).create(AccountContract.CONTENT_AUTHORITY);
        // The activity stack is static, so screens left by earlier tests would otherwise still be
        // on it here.
        BaseActivity.getActivityStack().clear();
        // The last leave is process-wide; start as after a long absence.
        Field lastLeave = AppLockManager.class.getDeclaredField("lastLeaveTime");
        lastLeave.setAccessible(true);
        // setLong with a null target works only because the field is static.
        lastLeave.setLong(null, 0L);

        AuthBean bean = new AuthBean();
        bean.bduss = "bduss-lock";
        bean.bduid = "4242";
        bean.passportUname = "locker";
        final AccountUtils account = AccountUtils.getInstance();
        account.login(bean, false);
        uid = account.getUid();
        final AccountDao dao = new AccountDao();
        // Closes the cursor on every poll, including polls that find no row, so repeated queries
        // do not leak cursors.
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
        // CodedLockActivity's second entry: the code is stored and the lock turned on.
        account.setVipState("1357");
        // The code needs the user row written above, which is why the row is waited for first.
        waitFor(() -> dao.hasLockPassword(uid));
    }

    @After
    public void tearDown() {
        BaseActivity.getActivityStack().clear();
        // The account (and its lock) is process-wide; later tests start signed out.
        AccountUtils.getInstance().logout(RuntimeEnvironment.getApplication());
    }

    /**
     * Idles the main looper and sleeps 20 ms between checks, at most 100 times, so about two
     * seconds plus idling. It returns silently when time runs out, so callers that need the
     * condition assert it again afterwards.
     */
    private static void waitFor(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 100 && !condition.call(); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
    }

    /** Resumes a screen as the user returning to it; answers the lock screen it starts. */
    private VerifyCodedLockActivity returnToAScreen() {
        // setup() runs create, start and resume, so the lock check against the zeroed last leave
        // happens inside this call.
        AboutActivity screen = Robolectric.buildActivity(AboutActivity.class).setup().get();
        assertTrue(AppLockManager.instance.isLocked());
        // getNextStartedActivity pops the first queued intent, so the lock screen must be the
        // first screen the resumed one started.
        Intent lock = shadowOf(screen).getNextStartedActivity();
        assertNotNull(lock);
        assertEquals(VerifyCodedLockActivity.class.getName(), lock.getComponent().getClassName());
        // The lock screen is built from the captured intent, so it gets whatever extras the
        // resumed screen put on it.
        return Robolectric.buildActivity(VerifyCodedLockActivity.class, lock).setup().get();
    }

    private static void type(VerifyCodedLockActivity lock, int... keys) {
        // Index i holds the id of digit key i, so type(lock, 1, 3, 5, 7) taps key1, key3, key5 and
        // key7. A key outside 0 to 9 throws ArrayIndexOutOfBoundsException.
        int[] ids = {R.id.key0, R.id.key1, R.id.key2, R.id.key3, R.id.key4, R.id.key5, R.id.key6,
                R.id.key7, R.id.key8, R.id.key9};
        for (int key : keys) {
            tap(lock.findViewById(ids[key]));
        }
    }

    @Test
    public void returningToAScreenAsksForTheCodeAndTheRightCodeOpens() {
        VerifyCodedLockActivity lock = returnToAScreen();
        // the digit boxes stand in the window above the keys
        Rect box = new Rect(), key = new Rect();
        // getGlobalVisibleRect returns false for a view with no visible area. The chain therefore
        // fails both for a hidden box or key and for a box whose bottom lies below the top of
        // key1.
        assertTrue(lock.findViewById(R.id.fourth_input).getGlobalVisibleRect(box)
                && lock.findViewById(R.id.key1).getGlobalVisibleRect(key) && box.bottom <= key.top);

        type(lock, 1, 3, 5, 7);

        assertTrue(lock.isFinishing());
        assertTrue(PersonalConfigStore.getInstance().getBoolean("is_inputpassword_correct", false));
        assertTrue(AccountUtils.getInstance().isLogin());
    }

    @Test
    public void repeatedWrongCodesTurnTheLockOffAndSignOut() throws Exception {
        VerifyCodedLockActivity lock = returnToAScreen();

        // Each counted wrong entry leaves the screen open and shows how many tries remain,
        // starting at MAX_RETRY_TIMES itself. With a limit of 5 the prompts would read 5, 4, 3, 2,
        // 1.
        for (int i = 0; i < VerifyCodedLockActivity.MAX_RETRY_TIMES; i++) {
            type(lock, 2, 4, 6, 8);
            assertFalse(lock.isFinishing());
            assertEquals(View.VISIBLE, lock.findViewById(R.id.code_error_prompt).getVisibility());
            assertEquals("Wrong password, tries left: " + (VerifyCodedLockActivity.MAX_RETRY_TIMES - i),
                ((TextView) lock.findViewById(R.id.code_error_prompt)).getText().toString());
        }
        // This is the one wrong entry past the counted ones, and it is the entry that closes the
        // screen and signs out.
        type(lock, 2, 4, 6, 8);

        assertTrue(lock.isFinishing());
        assertFalse(AccountUtils.getInstance().isLogin());
        final AccountDao dao = new AccountDao();
        // The lock column can still lag the sign-out, so the test polls and then asserts, because
        // waitFor by itself never fails.
        waitFor(() -> !dao.isLockPasswordEnabled(uid));
        assertFalse(dao.isLockPasswordEnabled(uid));
    }

}
