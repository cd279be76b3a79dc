/*
 * Exercises the feed folder screen in two modes: album mode, started through
 * startFeedAlbumListActivity, and shared folder mode, started through startFeedFolderListActivity.
 * In both tests a bare AlbumCard activity is the caller. The intent it starts is captured from its
 * shadow and handed to Robolectric to build the real screen, so the screen receives exactly the
 * extras the start helpers put in. The album test checks the listfile request and the filtered
 * file list; the folder test checks only where the footer sits.
 */
package com.baidu.netdisA.ui.personalpage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.baidu.netdisA.BaseActivity;
import com.baidu.netdisA.SignedInPanTest;
import com.baidu.netdisA.cloudfile.io.model.CloudFile;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

/**
 * An album of a personal page: the folder screen in album mode asks the pcloud host (here a local
 * server) for the album's files and lists those still available; a shared folder's footer wraps
 * below its list.
 */
@RunWith(RobolectricTestRunner.class)
public class FeedAlbumFolderListTest extends SignedInPanTest {

    /**
     * An empty BaseActivity that serves only as the context the static start helpers are called
     * from, so the intent they fire can be read back with shadowOf.
     */
    public static class AlbumCard extends BaseActivity {
    }

    @Test
    public void anAlbumAsksForItsFilesAndListsTheAvailableOnes() throws Exception {
        // Two files: one with file_status 0 and a dlink, one with file_status 1 and no dlink. The
        // screen is expected to keep only the first, leaving one entry, sea.jpg with id 31.
        server.reply = "{\"errno\":0,\"count\":2,\"list\":[{\"fs_id\":\"31\",\"server_filename\":\"sea.jpg\","
                + "\"path\":\"/album/sea.jpg\",\"isdir\":0,\"size\":7,\"dlink\":\"http://127.0.0.1/sea\","
                + "\"file_status\":0},{\"fs_id\":\"32\",\"server_filename\":\"gone.jpg\",\"path\":\"/album/gone.jpg\","
                + "\"isdir\":0,\"size\":9,\"file_status\":1}]}";
        AlbumCard card = Robolectric.buildActivity(AlbumCard.class).setup().get();
        // The assertions below expect album_id=a77, query_uk=1001 and limit=2 in the request built
        // from these arguments.
        FeedFolderListActivity.startFeedAlbumListActivity(card, "a77", "1001", "alice", null, null, "holiday", 2,
                "Holiday");
        Intent opened = shadowOf(card).getNextStartedActivity();
        assertEquals(FeedFolderListActivity.class.getName(), opened.getComponent().getClassName());

        FeedFolderListActivity screen = Robolectric.buildActivity(FeedFolderListActivity.class, opened).setup().get();
        // Polls for the file fragment, whose presence the test takes as the sign that loading
        // finished, for up to 400 rounds of 25 ms (about 10 s).
        for (int i = 0; i < 400 && screen.mMutilShareFileFragment == null; i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }

        String request = server.lastRequest("/pcloud/album/listfile");
        assertNotNull(server.requests().toString(), request);
        assertTrue(request, request.contains("query_uk=1001"));
        assertTrue(request, request.contains("album_id=a77"));
        assertTrue(request, request.contains("start=0"));
        assertTrue(request, request.contains("limit=2"));
        assertNotNull(screen.mMutilShareFileFragment);
        // mCurrentFileList is read reflectively and holds what the screen kept after filtering the
        // reply.
        ArrayList<CloudFile> shown = ReflectionHelpers.getField(screen, "mCurrentFileList");
        assertEquals(1, shown.size());
        assertEquals("sea.jpg", shown.get(0).filename);
        assertEquals(31L, shown.get(0).id);
        assertEquals(View.GONE, screen.mLoading.getVisibility());
        // Albums have no share footer.
        assertEquals(View.GONE, screen.findViewById(com.baidu.netdisA.R.id.fl_footer).getVisibility());
    }

    @Test
    public void aSharedFoldersFooterWrapsBelowItsList() throws Exception {
        AlbumCard card = Robolectric.buildActivity(AlbumCard.class).setup().get();
        // No server reply is set and only one looper pass runs, because this test checks layout,
        // not loaded content.
        FeedFolderListActivity.startFeedFolderListActivity(card, "2002", "1001", "alice", "/trip", null, "trip", "trip");
        FeedFolderListActivity screen = Robolectric.buildActivity(FeedFolderListActivity.class,
                shadowOf(card).getNextStartedActivity()).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        View list = screen.findViewById(com.baidu.netdisA.R.id.container);
        View footer = screen.findViewById(com.baidu.netdisA.R.id.fl_footer);
        assertEquals(View.VISIBLE, footer.getVisibility());
        // The footer must start at or below the list's bottom edge and be shorter than the list,
        // so it sits under the list rather than over it.
        assertTrue(footer.getTop() >= list.getBottom() && list.getHeight() > footer.getHeight());
    }
}
