/*
 * A Robolectric test that opens TransferListTabActivity on its offline tab, drags the tab's
 * pull-to-refresh list down and picks up the list-rest-task service start that the screen queues.
 * It then runs ListRestTaskJob itself with that intent's receiver against a LocalJsonServer
 * registered as pan_domain. It checks both the request the server saw and the task row stored
 * through OfflineResourcesProvider. setUp signs the account in and registers the provider under
 * the authority of the account's offline URI, which the final query also uses.
 */
package com.baidu.netdisA.share.resttask;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Service;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.os.ResultReceiver;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.baidu.netdisA.BaseApplication;
import com.baidu.netdisA.LocalJsonServer;
import com.baidu.netdisA.R;
import com.baidu.netdisA.RunningApplication;
import com.baidu.netdisA.kernel.AppBuildInfo;
import com.baidu.netdisA.kernel.net.RequestCommonParams;
import com.baidu.netdisA.base.RequestParamsProvider;
import com.baidu.netdisA.share.storage.db.OfflineResourceUris;
import com.baidu.netdisA.share.storage.db.OfflineResourcesProvider;
import com.baidu.netdisA.ui.transfer.OfflineListFragment;
import com.baidu.netdisA.ui.transfer.TransferListTabActivity;
import com.baidu.netdisA.ui.widget.PullWidgetListView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;


/**
 * Pulling down the offline tab of the transfer list lists the account's offline tasks from the
 * pan host (a local server here) and stores them in the offline table the tab shows.
 */
@RunWith(RobolectricTestRunner.class)
public class OfflineTabRefreshTest {

    private static final String BDUSS = "TESTBDUSS";

    private static final String UID = "4242";

    private LocalJsonServer server;

    private Application context;

    @Before
    public void setUp() throws Exception {
        AppBuildInfo.packageName = "com.baidu.netdisA";
        context = RuntimeEnvironment.getApplication();
        BaseApplication.appContext = context;
        RunningApplication.setServiceClass(Service.class);
        RequestCommonParams.setCreator(new RequestParamsProvider());
        server = new LocalJsonServer("pan_domain");

        RunningApplication.signIn(BDUSS, UID, "tester");
        // The authority comes from the same withBduss URI that the test queries later, so that
        // query reaches this provider.
        Robolectric.setupContentProvider(OfflineResourcesProvider.class, OfflineResourceUris.withBduss(BDUSS).getAuthority());
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** The next service start with this action; starts the screen makes by itself are passed over. */
    private Intent nextService(String action) {
        // Takes the next queued start with this action; null fails the assertion, with the action
        // as its message.
        Intent intent = RunningApplication.nextService(action);
        assertNotNull(action, intent);
        return intent;
    }

    private static void pullDown(PullWidgetListView list) {
        // The list has no size until it is measured and laid out, here at exactly 480 by 800, and
        // its touch handling depends on that size.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        long t = SystemClock.uptimeMillis();
        // A downward drag from y 10 through 400 to 790, nearly the whole 800 px height, 10 ms per
        // step, then released at 790.
        list.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 10, 0));
        list.onTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 100, 400, 0));
        list.onTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, 100, 790, 0));
        list.onTouchEvent(MotionEvent.obtain(t, t + 30, MotionEvent.ACTION_UP, 100, 790, 0));
    }

    @Test
    public void pullingTheOfflineTabListsTheTasksFromTheServer() throws Exception {
        // One task, id 901, in the list_task reply shape that the job reads.
        server.reply = "{\"total\":1,\"task_info\":[{\"task_id\":\"901\",\"task_name\":\"a.iso\",\"status\":1,"
                + "\"save_path\":\"/docs\",\"source_url\":\"ftp://files.example/a.iso\",\"create_time\":1500000000}]}";
        // Opens straight on the offline tab through the tab-index extra.
        Intent open = new Intent(context, TransferListTabActivity.class)
                .putExtra(TransferListTabActivity.EXTRA_TAB_INDEX_KEY, TransferListTabActivity.INDEX_OFFLINE_TAB);
        TransferListTabActivity activity = Robolectric.buildActivity(TransferListTabActivity.class, open)
                .setup().get();
        // Lets the screen finish the work it posted to the main looper while starting, before the
        // tab is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isOfflineListTabShowing());
        OfflineListFragment offline = (OfflineListFragment) activity.getCurrentFragment();

        pullDown((PullWidgetListView) offline.getView().findViewById(R.id.pull_refresh_list));

        Intent intent = nextService("com.baidu.netdisA.ACTION_LIST_REST_TASK");
        // The pull asks for a page of 20 tasks; a default of 0 would expose a missing extra.
        assertEquals(20, intent.getIntExtra("com.baidu.netdisA.EXTRA_LIST_REST_TASK_LIMIT", 0));
        // The job reports to this receiver, the one the screen put in the intent.
        ResultReceiver receiver = intent.getParcelableExtra("com.baidu.netdisA.extra.RESULT_RECEIVER");
        // The rest-task service hands the account's bduss and uid on in this order.
        new ListRestTaskJob(context, intent, receiver, BDUSS, UID).execute();
        // Runs anything that the job's result queued on the main looper.
        shadowOf(Looper.getMainLooper()).idle();

        String request = server.requests().get(0);
        // The list call goes to the cloud_dl service as a POST with method=list_task and the limit
        // taken from the intent.
        assertTrue(request, request.startsWith("POST /rest/2.0/services/cloud_dl"));
        assertTrue(request, request.contains("method=list_task"));
        assertTrue(request, request.contains("limit=20"));
        // Reads back through the provider registered in setUp, asking only for the task_id column.
        Cursor cursor = context.getContentResolver().query(OfflineResourceUris.withBduss(BDUSS),
                new String[] {"task_id"}, null, null, null);
        try {
            // If no cursor comes back, the URI in the message shows which table was asked for.
            assertNotNull(OfflineResourceUris.withBduss(BDUSS).toString(), cursor);
            assertTrue(cursor.moveToFirst());
            assertEquals("901", cursor.getString(0));
        } finally {
            cursor.close();
        }
    }
}
