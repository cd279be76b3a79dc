/*
 * Drives MainActivityPresenter.startBackgroundSync with CloudP2PProvider registered, the account
 * signed in and the share guide flag removed. startAndWait runs the sync and waits for the threads
 * it starts, and guideRows counts conversations with group_id_conversation_uk -2 and
 * conversation_type 8. The test runs the sync twice and expects exactly one such row after each
 * run, and the flag read as false after the first.
 */
package com.baidu.netdisA.ui.presenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.database.Cursor;

import com.baidu.netdisA.BaseApplication;
import com.baidu.netdisA.RunningApplication;
import com.baidu.netdisA.cloudp2p.provider.CloudP2PContract;
import com.baidu.netdisA.cloudp2p.provider.CloudP2PProvider;
import com.baidu.netdisA.cloudp2p.provider.ConversationUris;
import com.baidu.netdisA.kernel.storage.config.PersonalConfigStore;
import com.baidu.netdisA.ui.view.IBaseView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;


/**
 * The main screen's background start (startBackgroundSync): next to the transfers and the chat
 * service, its init thread offers the share guide conversation once.
 */
@RunWith(RobolectricTestRunner.class)
public class MainActivityPresenterTest {

    /**
     * Shared by signIn and the conversations URI, so guideRows queries the signed-in account's
     * conversations.
     */
    private static final String BDUSS = "TESTBDUSS";

    private Application app;

    private Activity activity;

    private final IBaseView view = new IBaseView() {
        @Override
        public Activity getActivity() {
            return activity;
        }
    };

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        BaseApplication.appContext = app;
        RunningApplication.setServiceClass(Service.class);
        // Registers the provider under the contract's authority so the content resolver query in
        // guideRows reaches it.
        Robolectric.setupContentProvider(CloudP2PProvider.class, CloudP2PContract.authority);
        RunningApplication.signIn(BDUSS, "4242", "tester");
        // With the key removed, a read that defaults to true, as at 523, returns true, as before
        // any guide was offered.
        PersonalConfigStore.getInstance().remove("show_cloude_p2p_share_guide1");
        PersonalConfigStore.getInstance().commit();
        activity = Robolectric.buildActivity(Activity.class).create().get();
    }

    /**
     * Returns 0 when the query gives no cursor, and closes the cursor in finally even if getCount
     * throws.
     */
    private int guideRows() {
        Cursor cursor = app.getContentResolver().query(ConversationUris.conversationsUri(BDUSS), null,
                "group_id_conversation_uk=? AND conversation_type=?", new String[] {"-2", "8"}, null);
        try {
            return cursor == null ? 0 : cursor.getCount();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    private void startAndWait(MainActivityPresenter presenter) throws InterruptedException {
        // Thread.activeCount is an estimate; the loop waits while more threads are alive than
        // before the call, up to 5 s, and returns at once if none were started.
        int before = Thread.activeCount();
        presenter.startBackgroundSync();
        long end = System.currentTimeMillis() + 5000;
        while (Thread.activeCount() > before && System.currentTimeMillis() < end) {
            Thread.sleep(20);
        }
    }

    @Test
    public void theShareGuideConversationIsOfferedOnce() throws Exception {
        MainActivityPresenter presenter = new MainActivityPresenter(view);

        startAndWait(presenter);
        assertEquals(1, guideRows());
        assertFalse(PersonalConfigStore.getInstance().getBoolean("show_cloude_p2p_share_guide1", true));

        // A second run with the flag already false must not add another row.
        startAndWait(presenter);
        assertEquals(1, guideRows());
    }
}
