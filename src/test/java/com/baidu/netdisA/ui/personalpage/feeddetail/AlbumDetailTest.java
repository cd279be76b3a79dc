/*
 * Tests an album's detail screen and its expandable list adapter. The first test starts
 * FeedDetailActivity through its static launcher from an empty host activity. It polls until the
 * album fragment's adapter has groups, then checks the record-list request, the group count and
 * that the footer is hidden. The second test fills an AlbumOperationAdapter directly with two
 * one-file groups and checks that a child row reused across groups shows the new group's file.
 */
package com.baidu.netdisA.ui.personalpage.feeddetail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.baidu.netdisA.BaseActivity;
import com.baidu.netdisA.SignedInPanTest;
import com.baidu.netdisA.R;
import com.baidu.netdisA.share.personalpage.io.model.AlbumOperationFile;
import com.baidu.netdisA.share.personalpage.io.model.AlbumOperationRecord;
import com.baidu.netdisA.ui.personalpage.FeedDetailActivity;
import com.baidu.netdisA.ui.personalpage.HotUserActivityTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

/**
 * An album feed's details: the detail screen opened for an album asks the pcloud host (here a
 * local server) for the album's change records and shows one group per record that still has
 * files; the album has no share footer.
 */
@RunWith(RobolectricTestRunner.class)
public class AlbumDetailTest extends SignedInPanTest {

    /**
     * Empty activity used as a context and as the launcher's caller; its started intent is read
     * through its shadow.
     */
    public static class FeedScreen extends BaseActivity {
    }

    @Test
    public void anAlbumShowsItsChangeRecords() throws Exception {
        // Three records. The first two each add one file with file_status 0, while the third's
        // only file has file_status 1.
        server.reply = "{\"errno\":0,\"count\":3,\"log_list\":["
                + "{\"update_desc\":\"added\",\"log_time\":1400000000,\"log_id\":\"l1\",\"update_files\":["
                + "{\"fs_id\":31,\"server_filename\":\"sea.jpg\",\"category\":3,\"isdir\":0,\"size\":7,\"file_status\":0}]},"
                + "{\"update_desc\":\"added\",\"log_time\":1300000000,\"log_id\":\"l2\",\"update_files\":["
                + "{\"fs_id\":32,\"server_filename\":\"sun.jpg\",\"category\":3,\"isdir\":0,\"size\":9,\"file_status\":0}]},"
                + "{\"update_desc\":\"removed\",\"log_time\":1200000000,\"log_id\":\"l3\",\"update_files\":["
                + "{\"fs_id\":33,\"server_filename\":\"gone.jpg\",\"category\":3,\"isdir\":0,\"size\":9,\"file_status\":1}]}]}";
        FeedScreen feeds = Robolectric.buildActivity(FeedScreen.class).setup().get();
        // The request checked below carries 1001 as query_uk and a77 as album_id.
        FeedDetailActivity.startFeedDetailActivity(feeds, "f9", "1001", FeedDetailActivity.FEEDDETAIL_ACTIVITY_TYPE_DYNAMIC,
                null, "a77", 3, "", "alice", "Holiday");

        // The launcher only starts an intent, so the detail screen is built from the intent the
        // host recorded.
        FeedDetailActivity screen = Robolectric.buildActivity(FeedDetailActivity.class,
                shadowOf(feeds).getNextStartedActivity()).setup().get();
        AlbumOperationListFragment album = (AlbumOperationListFragment) screen.getSupportFragmentManager()
                .findFragmentById(R.id.list_container);
        // Polls up to 400 rounds of 25 ms, running main-looper work, until the fragment's adapter
        // has any group.
        for (int i = 0; i < 400 && album.mAdapter.getGroupCount() == 0; i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }

        String request = server.lastRequest("/pcloud/album/operarecord/list");
        assertNotNull(server.requests().toString(), request);
        assertTrue(request, request.contains("query_uk=1001"));
        assertTrue(request, request.contains("album_id=a77"));
        // The first page of records starts at offset 0.
        assertTrue(request, request.contains("start=0"));
        // The record whose only file is gone gets no group.
        assertEquals(2, album.mAdapter.getGroupCount());
        // The expandable list shows once groups exist.
        assertEquals(View.VISIBLE, album.mExpandListView.getVisibility());
        // An album gets no share footer, so the footer container is GONE.
        assertEquals(View.GONE, screen.findViewById(R.id.foot_fragment_container).getVisibility());
    }

    @Test
    public void aRowReusedInAnotherGroupShowsThatGroupsFile() throws Exception {
        FeedScreen screen = Robolectric.buildActivity(FeedScreen.class).setup().get();
        ArrayList<AlbumOperationHolder> groups = new ArrayList<AlbumOperationHolder>();
        for (String name : new String[] {"sea.txt", "sun.txt"}) {
            // The holder's constructor gets null and its record is set directly, with one file per
            // group.
            AlbumOperationHolder group = new AlbumOperationHolder(null);
            group.record = new AlbumOperationRecord();
            group.record.updateFiles = new ArrayList<AlbumOperationFile>();
            AlbumOperationFile file = new AlbumOperationFile();
            file.filename = name;
            group.record.updateFiles.add(file);
            groups.add(group);
        }
        // The last three arguments mirror the album id, title and uk that the launcher passed
        // above.
        AlbumOperationAdapter adapter = new AlbumOperationAdapter(screen, groups, "a77", "Holiday", "1001");
        FrameLayout list = new FrameLayout(screen);
        // With a null convertView the adapter creates a fresh row for group 0, child 0.
        View row = adapter.getChildView(0, 0, true, null, list);
        // the first group's header is tapped, then its row is reused for the second group's file
        adapter.onHeadViewClick(0, 1);
        // Passing the same row back as convertView for group 1 forces the reuse path.
        row = adapter.getChildView(1, 0, true, row, list);
        // The reused row must show group 1's file name, not the one it was created with.
        assertEquals("sun.txt", ((TextView) row.findViewById(R.id.txv_header_title)).getText().toString());
    }
}
