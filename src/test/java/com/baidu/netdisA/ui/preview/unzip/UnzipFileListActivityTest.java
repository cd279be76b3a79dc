/*
 * Robolectric tests that drive browsing a cloud archive from the list step to the copy step.
 * Before each test, setup points the app's JSON calls at a LocalJsonServer, signs in and creates a
 * NetdiskService. Each test sets server.reply before the step that asks the server and clears
 * started services, so nextService finds the fresh intent. The test then runs that intent on the
 * service by hand and idles the main looper until the next screen's start intent appears.
 * Assertions check the request the server recorded and the extras of the intents that the picker
 * and copy step receive.
 */
package com.baidu.netdisA.ui.preview.unzip;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static com.baidu.netdisA.RunningApplication.nextService;
import static com.baidu.netdisA.SignedInServerTest.longPress;
import static com.baidu.netdisA.SignedInServerTest.shownRow;
import static com.baidu.netdisA.SignedInServerTest.tap;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.baidu.netdisA.BaseApplication;
import com.baidu.netdisA.LocalJsonServer;
import com.baidu.netdisA.R;
import com.baidu.netdisA.RunningApplication;
import com.baidu.netdisA.account.AccountUtils;
import com.baidu.netdisA.base.RequestParamsProvider;
import com.baidu.netdisA.kernel.net.RequestCommonParams;
import com.baidu.netdisA.service.NetdiskService;
import com.baidu.netdisA.ui.localfile.selectpath.SelectFolderActivity;
import com.baidu.netdisA.ui.widget.PullWidgetListView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;

import java.util.Arrays;

/**
 * Browsing an archive in the cloud: the list step asks api/zipfile/list (a local server stands in
 * for the pan host), the archive's entries fill the list screen, and "unzip all" with a picked
 * folder hands the copy step the archive and that folder.
 */
@RunWith(RobolectricTestRunner.class)
public class UnzipFileListActivityTest {

    /**
     * The Robolectric application, also installed as BaseApplication.appContext so code reaching
     * for the global context gets the same instance.
     */
    private Application app;

    /**
     * Its reply field is the body returned to the next request, so each test must set it before
     * the step that asks.
     */
    private LocalJsonServer server;

    /**
     * Created once per test; intents captured from started services are run on it with
     * startCommand, since Robolectric does not start them by itself.
     */
    private ServiceController<NetdiskService> service;

    @Before
    public void setUp() throws Exception {
        // Sets the global context and request parameter creator first, then the server under the
        // "pan_domain" key, then the signed-in account, and creates the service last.
        app = RuntimeEnvironment.getApplication();
        BaseApplication.appContext = app;
        RequestCommonParams.setCreator(new RequestParamsProvider());
        server = new LocalJsonServer("pan_domain");
        RunningApplication.signIn("TESTBDUSS", "4242", "tester");
        service = Robolectric.buildService(NetdiskService.class).create();
    }

    @After
    public void tearDown() throws Exception {
        // Ends the service before stopping the server it may still be talking to.
        RunningApplication.end(service);
        server.stop();
    }

    /**
     * Pops started activities in order and discards each one whose component is null or names
     * another class, until a match or an empty queue gives null; discarded intents are gone for
     * later calls.
     */
    private Intent nextActivity(Class<?> type) {
        Intent intent;
        do {
            intent = shadowOf(app).getNextStartedActivity();
            if (intent == null) {
                return null;
            }
        } while (intent.getComponent() == null || !type.getName().equals(intent.getComponent().getClassName()));
        return intent;
    }

    /**
     * Show type 1 is the list step; the copy step checked below carries type 2 on the same screen
     * class.
     */
    private Intent showList() {
        return new Intent(app, UnzipShowDialogActivity.class)
                .putExtra("key_show_type", 1)
                .putExtra("extra_key_path", "/docs/pack.zip")
                .putExtra("extra_key_subpath", "/")
                .putExtra("extra_key_size", 300L)
                .putExtra("extra_key_fsid", "5150");
    }

    /**
     * The adapter count includes header and footer views: with one of each and two entries it is
     * 4, minus 1 and 1, giving 2.
     */
    private static int entries(UnzipFileListFragment fragment) {
        return fragment.mListView.getAdapter().getCount()
                - fragment.mListView.getHeaderViewsCount() - fragment.mListView.getFooterViewsCount();
    }

    /** Opens the archive's list screen as a tap on the archive does, and waits for its entries. */
    private UnzipFileListActivity openList() throws Exception {
        return openListScreen().get();
    }

    /**
     * Shared by openList and the rotation test, which needs the controller to recreate the screen.
     */
    private ActivityController<UnzipFileListActivity> openListScreen() throws Exception {
        // Level 1 lets the list step run; the last test shows that level 0 starts nothing.
        AccountUtils.getInstance().setAccountLevel(1);
        // Two entries: the folder "notes" first, then "a.txt" of 3 bytes; tests rely on this order
        // for row positions.
        server.reply = "{\"errno\":0,\"list\":[{\"file_name\":\"notes\",\"isdir\":1,\"size\":0},"
                + "{\"file_name\":\"a.txt\",\"isdir\":0,\"size\":3}]}";
        // Clears the queue so the only list intent found is the one this setup starts.
        shadowOf(app).clearStartedServices();
        Robolectric.buildActivity(UnzipShowDialogActivity.class, showList()).setup();

        Intent list = nextService("com.baidu.netdisA.UNZIPFILE_LIST");
        assertNotNull(list);
        // Runs the captured list intent; the answer then comes back on the main looper and starts
        // the list screen.
        service.withIntent(list).startCommand(0, 1);
        Intent screen = null;
        // Polls up to 200 times 25 ms, about five seconds, idling the looper each time so posted
        // results are delivered.
        for (int i = 0; i < 200 && screen == null; i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
            screen = nextActivity(UnzipFileListActivity.class);
        }
        assertNotNull(screen);
        ActivityController<UnzipFileListActivity> controller =
                Robolectric.buildActivity(UnzipFileListActivity.class, screen).setup();
        // the list's header and footer count as rows of its adapter: wait for the entries themselves
        idleUntil(() -> entries(fragment(controller.get())) > 0);
        return controller;
    }

    /** Runs the main looper, for up to five seconds, until done holds. */
    private static void idleUntil(java.util.function.BooleanSupplier done) throws InterruptedException {
        // The condition is checked before each sleep, so this returns at once if it already holds;
        // on timeout it returns quietly and the caller's assertion fails.
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /**
     * Looks the fragment up by tag; gives null if none was added under it.
     */
    private static UnzipFileListFragment fragment(UnzipFileListActivity activity) {
        return (UnzipFileListFragment) activity.getSupportFragmentManager().findFragmentByTag("UnzipFileListFragment");
    }

    @Test
    public void theEntriesOfAnArchiveAreListedAndUnzipAllGoesToThePickedFolder() throws Exception {
        UnzipFileListActivity activity = openList();
        String request = server.lastRequest("/api/zipfile/list");
        assertNotNull(server.requests().toString(), request);
        // The list step must send a POST with the archive path and the root subpath as parameters.
        assertTrue(request, request.startsWith("POST "));
        assertTrue(request, request.contains("path=/docs/pack.zip"));
        assertTrue(request, request.contains("subpath=/"));
        assertEquals(2, entries(fragment(activity)));
        // at the root of the archive the title is its name
        assertEquals("pack", ((TextView) activity.findViewById(R.id.title_label)).getText().toString());

        // The footer button opens the folder picker; receiveResult then hands back "/out" as the
        // picker's SELECT_PATH.
        activity.findViewById(R.id.footer_unzip).performClick();
        Intent picker = nextActivity(SelectFolderActivity.class);
        assertNotNull(picker);
        shadowOf(activity).receiveResult(picker, Activity.RESULT_OK, new Intent().putExtra("SELECT_PATH", "/out"));

        Intent copy = nextActivity(UnzipShowDialogActivity.class);
        assertNotNull(copy);
        // Type 2 marks the copy step, which gets the archive path and the picked folder.
        assertEquals(2, copy.getIntExtra("key_show_type", -1));
        assertEquals("/docs/pack.zip", copy.getStringExtra("extra_key_path"));
        assertEquals("/out", copy.getStringExtra("extra_key_topath"));
    }

    /** An entry held by a finger and saved goes to the copy step by its path in the archive. */
    @Test
    public void aSelectedEntryIsSavedToThePickedFolder() throws Exception {
        UnzipFileListActivity activity = openList();
        PullWidgetListView list = fragment(activity).mListView;
        // One past the headers is the second entry, "a.txt", since "notes" comes first.
        View row = shownRow(list, list.getHeaderViewsCount() + 1);
        assertEquals("a.txt", ((TextView) row.findViewById(R.id.file_content_name)).getText().toString());
        longPress(row);
        tap(activity.findViewById(R.id.btn_save));
        Intent picker = nextActivity(SelectFolderActivity.class);
        assertNotNull(picker);
        // A folder name with a space is passed on unchanged.
        shadowOf(activity).receiveResult(picker, Activity.RESULT_OK,
                new Intent().putExtra("SELECT_PATH", "/Inbox/Fjord postcards"));

        Intent copy = nextActivity(UnzipShowDialogActivity.class);
        assertNotNull(copy);
        // The entry goes by its path inside the archive: the root "/" plus its name.
        assertEquals(Arrays.asList("/a.txt"), copy.getStringArrayListExtra("extra_key_subpaths"));
        assertEquals("/Inbox/Fjord postcards", copy.getStringExtra("extra_key_topath"));
    }

    /** A folder of the archive tapped by a finger is listed in the screen once its list step has run. */
    @Test
    public void aFolderOfTheArchiveTappedListsItsEntries() throws Exception {
        UnzipFileListActivity activity = openList();
        PullWidgetListView list = fragment(activity).mListView;
        // Set before the tap because the folder's own list step asks the server again and receives
        // this single entry.
        server.reply = "{\"errno\":0,\"list\":[{\"file_name\":\"b.txt\",\"isdir\":0,\"size\":4}]}";
        shadowOf(app).clearStartedServices();
        // The first row after the headers is the folder "notes".
        tap(shownRow(list, list.getHeaderViewsCount()));
        Intent step = nextActivity(UnzipShowDialogActivity.class);
        assertNotNull(step);
        UnzipShowDialogActivity listing = Robolectric.buildActivity(UnzipShowDialogActivity.class, step).setup().get();
        // Building the step screen started its list service; running that intent and idling until
        // the screen finishes yields its result.
        service.withIntent(nextService("com.baidu.netdisA.UNZIPFILE_LIST")).startCommand(0, 1);
        idleUntil(listing::isFinishing);
        assertTrue(server.lastRequest("/api/zipfile/list").contains("subpath=/notes"));
        // Relays the finished step's code and data to the list screen, as the system would.
        shadowOf(activity).receiveResult(step, shadowOf(listing).getResultCode(), shadowOf(listing).getResultIntent());
        idleUntil(() -> entries(fragment(activity)) == 1);
        View row = shownRow(list, list.getHeaderViewsCount());
        assertEquals("b.txt", ((TextView) row.findViewById(R.id.file_content_name)).getText().toString());
    }

    /** A folder whose listing step is left without a result can be tapped again and opens as itself. */
    @Test
    public void aFolderLeftUnopenedOpensAgainOnTheNextTap() throws Exception {
        // The step ends as cancelled with no data; the second tap must ask for the same "/notes"
        // subpath as the first.
        UnzipFileListActivity activity = openList();
        PullWidgetListView list = fragment(activity).mListView;
        tap(shownRow(list, list.getHeaderViewsCount()));
        Intent step = nextActivity(UnzipShowDialogActivity.class);
        assertNotNull(step);
        shadowOf(activity).receiveResult(step, Activity.RESULT_CANCELED, null);

        tap(shownRow(list, list.getHeaderViewsCount()));
        Intent again = nextActivity(UnzipShowDialogActivity.class);
        assertNotNull(again);
        assertEquals("/notes", again.getStringExtra("extra_key_subpath"));
    }

    /** Turning the phone recreates the list screen, which shows the archive's entries again, once. */
    @Test
    public void theListScreenRecreatedByARotationShowsItsEntriesOnce() throws Exception {
        ActivityController<UnzipFileListActivity> controller = openListScreen();
        // Destroys and rebuilds the activity, so controller.get() now returns a new instance whose
        // fragment must load again.
        controller.recreate();
        UnzipFileListActivity activity = controller.get();
        idleUntil(() -> entries(fragment(activity)) > 0);
        assertEquals(2, entries(fragment(activity)));
        int lists = 0;
        // More than one list fragment would mean the restored fragment and a newly added one both
        // sit in the manager.
        for (android.support.v4.app.Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f instanceof UnzipFileListFragment) {
                lists++;
            }
        }
        assertEquals(1, lists);
    }

    @Test
    public void anAccountWithoutCloudUnzipIsToldSoAndNothingIsAsked() {
        AccountUtils.getInstance().setAccountLevel(0);
        shadowOf(app).clearStartedServices();

        Robolectric.buildActivity(UnzipShowDialogActivity.class, showList()).setup();
        // Idles once so any posted work runs before checking that nothing was started.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(null, nextService("com.baidu.netdisA.UNZIPFILE_LIST"));
        assertEquals(null, nextActivity(UnzipFileListActivity.class));
    }
}
