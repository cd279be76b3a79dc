/*
 * Checks a user's personal page against a local server whose single reply body is set per test.
 * Each test opens PersonalPageActivity for uk 555 and polls the main looper until the list fills
 * or a wanted view appears. It then asserts on the requests the server recorded, or on what is
 * shown. The share list's adapter is private to the fragment and is read by reflection.
 */
package com.baidu.netdisA.ui.personalpage.feedcard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.concurrent.TimeUnit;

import com.baidu.netdisA.SignedInPanTest;
import com.baidu.netdisA.R;
import com.baidu.netdisA.ui.personalpage.HotUserActivityTest;
import com.baidu.netdisA.ui.personalpage.PersonalPageActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/**
 * A user's personal page: opened for a uk, it asks the pcloud host (here a local server) for the
 * relation, the profile and the first page of that user's shares, and lists the shares it got.
 */
@RunWith(RobolectricTestRunner.class)
public class PersonalPageScreenTest extends SignedInPanTest {

    @Test
    public void thePageAsksForTheUsersSharesAndListsThem() throws Exception {
        // One body carries both the share records (one single-file share by carol, uk 555) and
        // user_info for the same uk. It therefore serves both the share-list request and the
        // profile request.
        server.reply = "{\"errno\":0,\"total_count\":1,\"records\":[{\"feed_id\":\"f1\",\"uk\":\"555\","
                + "\"username\":\"carol\",\"feed_time\":300,\"title\":\"holiday\",\"shareid\":\"s1\",\"file_count\":1,"
                + "\"filelist\":[{\"server_filename\":\"a.jpg\",\"category\":3,\"isdir\":0,\"size\":10,\"fs_id\":\"9\","
                + "\"path\":\"/a.jpg\"}]}],\"user_info\":{\"uk\":\"555\",\"uname\":\"carol\",\"fans_count\":5}}";
        Intent open = new Intent(app, PersonalPageActivity.class).putExtra(PersonalPageActivity.PARAM_UK, "555");

        PersonalPageActivity screen = Robolectric.buildActivity(PersonalPageActivity.class, open).setup().get();
        PersonalPageListFragment page = (PersonalPageListFragment) screen.getSupportFragmentManager()
                .findFragmentById(R.id.personalpage_home_page_container);
        BaseAdapter feeds = ReflectionHelpers.getField(page, "mFeedListAdapter");
        // The share list and the profile request complete independently, so the loop waits for
        // both. It stops after at most 400 rounds of 25 ms, each running the main looper's posted
        // work.
        for (int i = 0; i < 400 && (feeds.getCount() == 0 || server.request("/pcloud/user/getinfo") == null); i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }

        // The message prints every recorded request, which shows what was sent when this path is
        // missing.
        String shares = server.request("/pcloud/feed/getsharelist");
        assertNotNull(server.requests().toString(), shares);
        assertTrue(shares, shares.contains("query_uk=555"));
        // The first page starts at offset 0 with a page size of 25.
        assertTrue(shares, shares.contains("start=0"));
        assertTrue(shares, shares.contains("limit=25"));
        assertNotNull(server.requests().toString(), server.request("/pcloud/friend/checkrelation"));
        String profile = server.request("/pcloud/user/getinfo");
        assertNotNull(server.requests().toString(), profile);
        assertTrue(profile, profile.contains("query_uk=555"));
        // After one page arrives, the fragment's page counter stands at 1.
        assertEquals(1, page.mCurrentPage);
        assertEquals(1, feeds.getCount());
    }

    /**
     * Tapping the download button of a listed one-file share downloads it at once (a picture needs
     * no video prompt) and counts the download for that share: the sharer's uk goes as uk, the share
     * id as shareid.
     */
    @Test
    public void tappingDownloadOnAListedFileCountsItForTheSharersShare() throws Exception {
        // Same single share, but its file has a dlink on the local server, which gives the
        // download a URL the server can answer.
        server.reply = "{\"errno\":0,\"total_count\":1,\"records\":[{\"feed_id\":\"f1\",\"uk\":\"555\","
                + "\"username\":\"carol\",\"feed_time\":300,\"title\":\"holiday\",\"shareid\":\"s1\",\"file_count\":1,"
                + "\"filelist\":[{\"server_filename\":\"a.jpg\",\"category\":3,\"isdir\":0,\"size\":10,\"fs_id\":\"9\","
                + "\"path\":\"/a.jpg\",\"dlink\":\"http://" + server.host() + "/file/a.jpg?fid=9\"}]}]}";
        Intent open = new Intent(app, PersonalPageActivity.class).putExtra(PersonalPageActivity.PARAM_UK, "555");
        PersonalPageActivity screen = Robolectric.buildActivity(PersonalPageActivity.class, open).setup().get();
        View download = null;
        // findViewById returns null until the card with its download button has been laid out, so
        // this polls until it appears.
        for (int i = 0; i < 400 && download == null; i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
            download = screen.findViewById(R.id.operate_btn_download);
        }

        download.performClick();
        // idleFor moves the main looper's clock forward 100 ms per round, so delayed tasks behind
        // the click can run. It waits up to 200 rounds for the count request.
        for (int i = 0; i < 200 && server.request("/share/autoincre") == null; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(100, TimeUnit.MILLISECONDS);
            Thread.sleep(25);
        }

        String counted = server.request("/share/autoincre");
        assertNotNull(server.requests().toString(), counted);
        // The uk counted is the sharer's 555 from the record, and the share id is s1 from that
        // same record.
        assertTrue(counted, counted.contains("uk=555"));
        assertTrue(counted, counted.contains("shareid=s1"));
        // The download_started toast shows the download began without any prompt appearing first.
        assertEquals(app.getString(R.string.download_started), ShadowToast.getTextOfLatestToast());
    }

    /** A share of eleven files that comes last is listed too, though its card keeps ten of them. */
    @Test
    public void aLastShareOfElevenFilesIsListed() throws Exception {
        // Builds eleven comma-joined file entries, a0.jpg to a10.jpg, with fs_id 1 to 11.
        StringBuilder files = new StringBuilder();
        for (int i = 0; i < 11; i++) {
            files.append(i == 0 ? "" : ",").append("{\"server_filename\":\"a" + i + ".jpg\",\"category\":3,"
                    + "\"isdir\":0,\"size\":10,\"fs_id\":\"" + (i + 1) + "\",\"path\":\"/a" + i + ".jpg\"}");
        }
        // file_count is 11, matching the list, and the share is the last and only record.
        server.reply = "{\"errno\":0,\"total_count\":1,\"records\":[{\"feed_id\":\"f1\",\"uk\":\"555\","
                + "\"username\":\"carol\",\"feed_time\":300,\"title\":\"holiday\",\"shareid\":\"s1\",\"file_count\":11,\"filelist\":[" + files + "]}]}";
        PersonalPageActivity screen = Robolectric.buildActivity(PersonalPageActivity.class,
                new Intent(app, PersonalPageActivity.class).putExtra(PersonalPageActivity.PARAM_UK, "555")).setup().get();
        BaseAdapter feeds = ReflectionHelpers.getField(screen.getSupportFragmentManager()
                .findFragmentById(R.id.personalpage_home_page_container), "mFeedListAdapter");
        for (int i = 0; i < 400 && feeds.getCount() == 0; i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }

        // The whole share is one card: eleven files neither split it nor drop it.
        assertEquals(1, feeds.getCount());
    }

    /** A listed share of pictures (no album) is titled by its kind: carol shared 1 Images. */
    @Test
    public void aSharedPictureIsTitledByItsKind() throws Exception {
        // Unlike the other replies, the record itself carries category 3, as well as its file.
        server.reply = "{\"errno\":0,\"total_count\":1,\"records\":[{\"feed_id\":\"f1\",\"uk\":\"555\",\"category\":3,"
                + "\"username\":\"carol\",\"feed_time\":300,\"title\":\"holiday\",\"shareid\":\"s1\",\"file_count\":1,"
                + "\"filelist\":[{\"server_filename\":\"a.jpg\",\"category\":3,\"isdir\":0,\"size\":10,\"fs_id\":\"9\","
                + "\"path\":\"/a.jpg\"}]}]}";
        PersonalPageActivity screen = Robolectric.buildActivity(PersonalPageActivity.class,
                new Intent(app, PersonalPageActivity.class).putExtra(PersonalPageActivity.PARAM_UK, "555")).setup().get();
        TextView title = null;
        for (int i = 0; i < 400 && title == null; i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
            title = (TextView) screen.findViewById(R.id.feed_list_pager_title_text);
        }

        // The title is built from the sharer's name, the file count and the kind's label.
        assertEquals("carol shared 1 Images", title.getText().toString());
    }
}
