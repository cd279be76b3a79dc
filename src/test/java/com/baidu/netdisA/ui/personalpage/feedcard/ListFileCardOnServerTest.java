/*
 * Checks, on the test server, that a feed's list cards open their share's file list and that a
 * file in that list opens. Alice stores three files, shares the folder holding one of them, and
 * shares the other two together. Bob then opens her personal page and taps each of the first two
 * cards. Each tap must start FeedFolderListActivity. The test builds that screen, runs its queued
 * share-list requests on the bound service, taps the last file and records the name that the
 * started OpenFileDialog carries.
 */
package com.baidu.netdisA.ui.personalpage.feedcard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.baidu.netdisA.R;
import com.baidu.netdisA.RunningApplication;
import com.baidu.netdisA.ServiceAnswers;
import com.baidu.netdisA.SignedInServerTest;
import com.baidu.netdisA.service.NetdiskService;
import com.baidu.netdisA.share.resttask.ShareServiceLauncher;
import com.baidu.netdisA.ui.personalpage.FeedFolderListActivity;
import com.baidu.netdisA.ui.personalpage.PersonalPageActivity;
import com.baidu.netdisA.ui.preview.OpenFileDialog;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowLooper;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * The list card of a feed (a shared folder, or several files of no picture type) opens the share's
 * list at a finger's tap, and a file listed there opens.
 */
@RunWith(RobolectricTestRunner.class)
public class ListFileCardOnServerTest extends SignedInServerTest {

    /**
     * Action of the service intents the list screen queues to fetch a share's contents. The test
     * takes each one off the queue and starts it on the bound service itself.
     */
    private static final String LIST = "com.baidu.netdisA.ACTION_GET_SHARE_LIST";

    /**
     * Controller created in setUp and passed to RunningApplication.end in tearDown. Both shares
     * and every list request are delivered to it through withIntent(...).startCommand.
     */
    private ServiceController<NetdiskService> service;

    @Before
    public void setUp() {
        service = RunningApplication.bindScheduler();
    }

    @After
    public void tearDown() throws Exception {
        RunningApplication.end(service);
    }

    @Test
    public void aFolderCardAndATwoFileCardOpenTheirListsWhereAFileOpens() throws Exception {
        // The returned id is later passed, as a string, as PARAM_UK to open Alice's page.
        long alice = signIn("alice");
        // Each file's content is its own path in UTF-8. The first file falls under the folder
        // shared next; the other two make up the two-file share.
        for (String path : new String[] {"/trip/notes.txt", "/a.dat", "/b.txt"}) {
            server.files().put(uid, path, path.getBytes(StandardCharsets.UTF_8));
        }
        share(service, "/trip", null);
        // The two-file share goes through ShareServiceLauncher rather than share(). Its queued
        // intent is taken, answersFor is set up before startCommand so the reply is caught, and
        // handOver must give 1.
        ShareServiceLauncher.startShare(app, null, new ArrayList<String>(Arrays.asList("/a.dat", "/b.txt")));
        Intent both = RunningApplication.nextService("com.baidu.netdisA.ACTION_SHARE");
        BlockingQueue<Object[]> shared = ServiceAnswers.answersFor(both);
        service.withIntent(both).startCommand(0, 1);
        assertEquals(1, ServiceAnswers.handOver(shared));

        signIn("bob");
        PersonalPageActivity page = Robolectric.buildActivity(PersonalPageActivity.class,
                new Intent(app, PersonalPageActivity.class).putExtra(PersonalPageActivity.PARAM_UK, String.valueOf(alice)))
                .setup().get();
        ListView feeds = (ListView) page.findViewById(R.id.list_view);
        // ListView.getCount includes header views, so with one header this waits for a count of 3.
        // It gives up after 400 rounds, each of a 25 ms sleep and 100 ms of main-looper time.
        for (int i = 0; i < 400 && feeds.getCount() < feeds.getHeaderViewsCount() + 2; i++) {
            Thread.sleep(25);
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        }
        // Holds the file each card leads to. The feed's card order is not relied on: the array is
        // sorted before the check.
        String[] opened = new String[2];
        for (int card = 0; card < 2; card++) {
            View row = shownRow(feeds, feeds.getHeaderViewsCount() + card);
            while (shadowOf(page).getNextStartedActivity() != null) {
                // what the page started before
            }
            // Draining the started activities just before this tap means the next
            // getNextStartedActivity call returns what this tap started.
            tap(row.findViewById(R.id.db_feed_view_card));
            Intent list = shadowOf(page).getNextStartedActivity();
            assertNotNull("card " + card + " opened nothing", list);
            assertEquals(FeedFolderListActivity.class.getName(), list.getComponent().getClassName());
            FeedFolderListActivity screen = Robolectric.buildActivity(FeedFolderListActivity.class, list).setup().get();
            // Runs every queued list request, each with its answers captured, until nextService
            // returns null.
            for (Intent request; (request = RunningApplication.nextService(LIST)) != null; ) {
                BlockingQueue<Object[]> answers = ServiceAnswers.answersFor(request);
                service.withIntent(request).startCommand(0, 1);
                ServiceAnswers.handOver(answers);
            }
            ListView files = (ListView) screen.findViewById(R.id.base_share_file_list);
            // Taps the last row. The final check expects notes.txt from the folder card and b.txt
            // from the two-file card.
            tap(shownRow(files, files.getCount() - 1));
            Intent open = shadowOf(screen).getNextStartedActivity();
            assertEquals(OpenFileDialog.class.getName(), open.getComponent().getClassName());
            opened[card] = open.getStringExtra("file_name");
            screen.finish();
        }
        Arrays.sort(opened);
        assertEquals(Arrays.asList("b.txt", "notes.txt"), Arrays.asList(opened));
    }
}
