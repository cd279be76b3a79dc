/*
 * Runs another app's open requests through the real pick screens against the replacement server
 * that SignedInServerTest provides. setUp readies the app, signs in, binds NetdiskService and
 * creates OpenService, and tearDown ends both. The screens' listing and search requests arrive as
 * service intents, which the tests hand to the bound service by hand. row polls until a path is
 * listed. openRequest registers a fake calling app, so its answers land on a queue. The tests
 * check the bar's layout and menu, a confirm from the main list and one from a folder reached by
 * search, and a recreated search screen.
 */
package com.baidu.netdisA.ui.open;

import static com.baidu.netdisA.SignedInServerTest.shownRow;
import static com.baidu.netdisA.SignedInServerTest.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.database.Cursor;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.baidu.netdisA.R;
import com.baidu.netdisA.RunningApplication;
import com.baidu.netdisA.SignedInServerTest;
import com.baidu.netdisA.open.FileInfo;
import com.baidu.netdisA.open.service.CallbackParams;
import com.baidu.netdisA.open.service.OpenCaller;
import com.baidu.netdisA.open.service.OpenService;
import com.baidu.netdisA.service.NetdiskService;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowLooper;

/**
 * Another app's request for download links, on the screen it opens against the replacement server:
 * the open bar keeps its height over the user's files, a finger chooses a file and Confirm hands
 * the file's link to the calling app; the bar's More button opens the category menu. Confirm in a
 * folder opened from the search's results does the same and closes the search and request screens;
 * the search keeps one result list when the phone turns.
 */
@RunWith(RobolectricTestRunner.class)
public class NetdiskOpenActivityTest extends SignedInServerTest {

    /**
     * The bound scheduler service that runs the listing and search commands the tests pass to it.
     */
    private ServiceController<NetdiskService> service;

    /**
     * OpenService, which holds the calling app's callback and delivers the answers.
     */
    private ServiceController<OpenService> open;

    @Before
    public void setUp() throws Exception {
        // The base class's preparation and sign-in run before either service is made, so both
        // start with a signed-in app.
        readyApp();
        forgetListing();
        signInOnPage("opener");
        service = RunningApplication.bindScheduler();
        open = Robolectric.buildService(OpenService.class).create();
    }

    @After
    public void tearDown() throws Exception {
        // Ends OpenService first, then the service bound in setUp.
        RunningApplication.end(open, "jobManager");
        RunningApplication.end(service);
    }

    /** Hands on the screen's listing requests until its list holds this path; gives that row, shown. */
    private View row(ListView files, String path) throws Exception {
        // Up to 200 rounds, each with a 50 ms sleep, so roughly ten seconds pass before the path
        // is declared missing.
        for (int i = 0; i < 200; i++) {
            Intent listing;
            // Drains every queued listing request and runs each on the bound service, since
            // nothing else would deliver them.
            while ((listing = RunningApplication.nextService("com.baidu.netdisA.ACTION_GET_DIRECTORY_FILE_LIST")) != null) {
                service.withIntent(listing).startCommand(0, 1);
            }
            // The sleep gives background work time to finish, and the idle then runs the posted UI
            // updates that refill the list.
            Thread.sleep(50);
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
            // Starts after the header views because adapter positions count them, and skips the
            // scan while the adapter is still null.
            for (int row = files.getHeaderViewsCount(); files.getAdapter() != null && row < files.getAdapter().getCount(); row++) {
                Cursor file = (Cursor) files.getAdapter().getItem(row);
                // Rows are matched on the server_path column of the adapter's cursor.
                if (file != null && path.equals(file.getString(file.getColumnIndex("server_path")))) {
                    return shownRow(files, row);
                }
            }
        }
        throw new AssertionError(path + " not listed");
    }

    /** A calling app's request for links to documents and music, whose answers come to the queue. */
    private NetdiskOpenActivity openRequest(BlockingQueue<Object[]> answers) throws Exception {
        // A fake caller with a three-byte signature, app id "app-7" and binder id "binder-1".
        CallbackParams params = OpenCaller.install(app, "com.example.reader", new byte[] {1, 2, 3}, "app-7", "binder-1");
        OpenCaller.register(open, params, answers);
        // Asks for categories 2 and 4 under session "session-1", which the answer's first element
        // must echo.
        Intent request = NetdiskOpenActivity.getIntent(app, new ArrayList<Integer>(Arrays.asList(2, 4)), "session-1",
                params).setAction("com.baidu.netdisA.action.GET_DLINK");
        return Robolectric.buildActivity(NetdiskOpenActivity.class, request).setup().get();
    }

    @Test
    public void aFingerChoosesAFileUnderTheBarAndConfirmHandsItsLinkToTheCallingApp() throws Exception {
        server.files().put(uid, "/a.txt", "aaa".getBytes("UTF-8"));
        server.files().put(uid, "/b.mp3", "bbb".getBytes("UTF-8"));
        BlockingQueue<Object[]> answers = new LinkedBlockingQueue<Object[]>();
        NetdiskOpenActivity screen = openRequest(answers);
        ListView files = (ListView) screen.findViewById(R.id.main_list);
        View a = row(files, "/a.txt");

        View bar = screen.findViewById(R.id.rl_title);
        // The bar is 48 dp in pixels, rounded: at density 1.5 that is 72.
        assertEquals(Math.round(48 * screen.getResources().getDisplayMetrics().density), bar.getHeight());
        int[] barAt = new int[2];
        int[] listAt = new int[2];
        bar.getLocationInWindow(barAt);
        files.getLocationInWindow(listAt);
        // In window coordinates the list's top equals the bar's bottom, so the list starts right
        // under the bar and nothing overlaps.
        assertEquals(barAt[1] + bar.getHeight(), listAt[1]);
        View confirm = screen.findViewById(R.id.bottom_bar_button_confirm);
        // Confirm stays hidden until a file is chosen.
        assertFalse(confirm.isShown());
        // The bar's button says what a finger on it brings: more, the menu of the asked categories
        Button more = (Button) screen.findViewById(R.id.action_button);
        assertEquals(screen.getString(R.string.more), more.getText().toString());
        tap(more);
        // The menu is read from the application's shadow as its latest popup.
        PopupWindow menu = shadowOf(app).getLatestPopupWindow();
        assertTrue(menu.isShowing());
        // Dismissed so the following taps reach the list.
        menu.dismiss();
        tap(a);
        tap(confirm);

        // The answer holds the session id at index 0 and the list of FileInfo at index 2.
        Object[] answer = OpenCaller.answer(answers);
        assertEquals("session-1", answer[0]);
        @SuppressWarnings("unchecked")
        List<FileInfo> links = (List<FileInfo>) answer[2];
        assertEquals("/a.txt", links.get(0).serverPath);
        // The link carries the calling app's id, "app-7", as its last parameter.
        assertTrue(links.get(0).dlink, links.get(0).dlink.endsWith("&open_app_id=app-7"));
        assertTrue(screen.isFinishing());
    }

    @Test
    public void confirmInAFolderFoundBySearchHandsTheLinkOnAndClosesTheScreens() throws Exception {
        server.files().put(uid, "/notes/b.txt", "bbb".getBytes("UTF-8"));
        BlockingQueue<Object[]> answers = new LinkedBlockingQueue<Object[]>();
        NetdiskOpenActivity screen = openRequest(answers);
        // Drains the activities started on the screen's first show, so the next one read after the
        // tap is the search screen.
        while (shadowOf(screen).getNextStartedActivityForResult() != null) {
            // the newcomer's quick settings
        }
        tap(screen.findViewById(R.id.empty_image_button_search));
        // The search is started for a result; its intent is kept so that result can be fed back by
        // hand.
        Intent searching = shadowOf(screen).getNextStartedActivityForResult().intent;
        SearchOpenActivity search = Robolectric.buildActivity(SearchOpenActivity.class, searching).setup().get();
        search.mSearchBox.setText("notes");
        tap(search.findViewById(R.id.btn_search));
        // Waits up to 5000 ms for the search request, then runs it on the bound service.
        service.withIntent(RunningApplication.awaitService("com.baidu.netdisA.ACTION_SEARCH", 5000)).startCommand(0, 1);
        // The folder /notes matches the query "notes" and is opened from the results.
        tap(row((ListView) search.findViewById(R.id.main_list), "/notes"));
        Intent opening = shadowOf(search).getNextStartedActivityForResult().intent;
        OpenDirActivity dir = Robolectric.buildActivity(OpenDirActivity.class, opening).setup().get();
        tap(row((ListView) dir.findViewById(R.id.main_list), "/notes/b.txt"));
        tap(dir.findViewById(R.id.bottom_bar_button_confirm));
        // Results are passed back by hand from the innermost screen outwards: folder to search,
        // then search to the request screen.
        shadowOf(search).receiveResult(opening, shadowOf(dir).getResultCode(), shadowOf(dir).getResultIntent());
        shadowOf(screen).receiveResult(searching, shadowOf(search).getResultCode(), shadowOf(search).getResultIntent());

        @SuppressWarnings("unchecked")
        List<FileInfo> links = (List<FileInfo>) OpenCaller.answer(answers)[2];
        assertEquals("/notes/b.txt", links.get(0).serverPath);
        // A single confirm must close all three screens.
        assertTrue(dir.isFinishing());
        assertTrue(search.isFinishing());
        assertTrue(screen.isFinishing());
    }

    @Test
    public void theSearchTurnedWithThePhoneShowsOneResultList() throws Exception {
        NetdiskOpenActivity screen = openRequest(new LinkedBlockingQueue<Object[]>());
        while (shadowOf(screen).getNextStartedActivityForResult() != null) {
            // the newcomer's quick settings
        }
        tap(screen.findViewById(R.id.empty_image_button_search));
        Intent searching = shadowOf(screen).getNextStartedActivityForResult().intent;
        // recreate() destroys and rebuilds the activity as a rotation does, restoring the
        // fragments it saved.
        SearchOpenActivity search = Robolectric.buildActivity(SearchOpenActivity.class, searching).setup()
                .recreate().get();

        // Counts the fragments placed in the search_fragment container; a restored fragment plus a
        // newly added one would make two.
        int lists = 0;
        for (Fragment shown : search.getSupportFragmentManager().getFragments()) {
            if (shown != null && shown.getId() == R.id.search_fragment) {
                lists++;
            }
        }
        assertEquals(1, lists);
    }
}
