package com.baidu.netdisA.module.sharelink;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import com.baidu.netdisA.R;
import com.baidu.netdisA.RunningApplication;
import com.baidu.netdisA.ServiceAnswers;
import com.baidu.netdisA.SignedInServerTest;
import com.baidu.netdisA.backup.BackupConditions;
import com.baidu.netdisA.kernel.util.FileSizeFormatter;
import com.baidu.netdisA.service.NetdiskService;
import com.baidu.netdisA.share.io.model.OfflineResource;
import com.baidu.netdisA.stubs.server.FileStore;
import com.baidu.netdisA.transfer.file.CmsParams;
import com.baidu.netdisA.transfer.storage.db.TransferContract.DownloadTasks;
import com.baidu.netdisA.wap.launch.WebLinks;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/**
 * Share links against the replacement server: a user shares a file of their tree as a link with
 * a password; a second user, signed in afterwards, opens the link from the web page's save link
 * on the share link screen, is refused with a wrong password, sees the file with its sharer and
 * size with the right one, saves it with a tap on Save into the folder of their own tree that the
 * folder button names, and downloads it with a tap on Download (a one-file share's buttons are
 * enabled) from the link it is listed with; a file of the sharer streams only while a share holds it.
 */
@RunWith(RobolectricTestRunner.class)
public class ShareLinkOnServerTest extends SignedInServerTest {

    private static final byte[] TEXT = "shared text".getBytes(StandardCharsets.UTF_8);

    private ServiceController<NetdiskService> service;

    @Before
    public void setUp() {
        service = RunningApplication.bindScheduler();
    }

    @After
    public void tearDown() throws Exception {
        forgetListing("save_path_transfer"); // a folder chosen to save into outlives the test
        RunningApplication.end(service);
    }

    /** Opens the link's share on the share link screen in this mode (action.SAVE or action.DOWNLOAD) with this password and its sharer's name, as the web page hands it on. */
    private ShareLinkActivity open(String mode, String link, String password) throws InterruptedException {
        Uri web = Uri.parse(link);
        Intent opened = WebLinks.open("baiduyun://pan/" + mode + "?uk=" + web.getQueryParameter("uk") + "&shareid="
                + web.getQueryParameter("shareid") + "&privateKey=" + password + "&username=alice");
        ShareLinkActivity screen = Robolectric.buildActivity(ShareLinkActivity.class, opened).setup().get();
        ServiceAnswers.run(service, "com.baidu.netdisA.ACTION_GET_SHARE_LIST");
        return screen;
    }

    /** Alice shares a file of her tree with the password 4ab9, then Bob signs in; gives the link. */
    private String sharedByAliceForBob() throws InterruptedException {
        signIn("alice");
        server.files().put(uid, "/docs/a.txt", TEXT);
        String link = share(service, "/docs/a.txt", "4ab9");
        signIn("bob");
        return link;
    }

    @Test
    public void aSecondUserOpensAPasswordLinkOnlyWithItsPasswordAndSavesTheFile() throws Exception {
        String link = sharedByAliceForBob();
        ShareLinkActivity refused = open("action.SAVE", link, "0000");
        assertNull(refused.getSupportFragmentManager().findFragmentByTag("SingleShareFileFragment"));
        assertEquals(app.getString(R.string.share_not_exist_tips), refused.mEmptyView.getEmptyText().toString());

        ShareLinkActivity screen = open("action.SAVE", link, "4ab9");
        assertNotNull(screen.getSupportFragmentManager().findFragmentByTag("SingleShareFileFragment"));
        // the one file's page names its sharer and its size
        assertEquals("User name: alice", ((TextView) screen.findViewById(R.id.file_username)).getText().toString());
        assertEquals("Size: " + FileSizeFormatter.formatFileSize(TEXT.length),
                ((TextView) screen.findViewById(R.id.file_size)).getText().toString());
        // the folder button names the folder the file goes to: the default one, then the one chosen
        ServiceAnswers.run(service, "com.baidu.netdisA.ACTION_FILE_PATH_EXISTS");
        TextView folder = (TextView) screen.findViewById(R.id.copy_select_path_btn);
        assertEquals(OfflineResource.TARGET_PATH.substring(1), folder.getText().toString());
        server.files().mkdirs(uid, "/music");
        tap(folder);
        shadowOf(screen).receiveResult(shadowOf(screen).getNextStartedActivity(), Activity.RESULT_OK,
                new Intent().putExtra("SELECT_PATH", "/music"));
        assertEquals("music", folder.getText().toString());
        View save = screen.findViewById(R.id.copy_btn);
        assertTrue(save.isEnabled());
        tap(save);
        ServiceAnswers.run(service, "com.baidu.netdisA.ACTION_FILE_TRANSFER");

        FileStore.CloudFile saved = server.files().get(uid, "/music/a.txt");
        assertNotNull(server.files().all(uid).toString(), saved);
        assertArrayEquals(TEXT, server.files().content(saved));
    }

    @Test
    public void theSharedFileDownloadsFromItsDownloadButton() throws Exception {
        readyTransfers();
        BackupConditions.onWifiWithFullBattery(app); // on mobile data, the Wi-Fi only mode would ask first
        String link = sharedByAliceForBob();
        // the transfers pass from Alice to Bob, as the account changes hand them on on a phone
        for (String action : new String[] {"DESTROY", "INITIAL"}) {
            service.withIntent(new Intent(app, NetdiskService.class)
                    .setAction("com.baidu.netdisA.ACTION_" + action + "_SCHEDULERS")).startCommand(0, 1);
        }
        ShareLinkActivity screen = open("action.DOWNLOAD", link, "4ab9");
        View download = screen.findViewById(R.id.bt_share_download);
        assertTrue(download.isEnabled());

        tap(download);

        String listed = screen.getChooseItem().get(0).dlink;
        assertEquals(110, waitForTask(DownloadTasks.allUriWithBduss(bduss), "remote_url", listed));
        try (Cursor cursor = app.getContentResolver().query(DownloadTasks.allUriWithBduss(bduss),
                new String[] {"local_url"}, null, null, null)) {
            assertTrue(cursor.moveToFirst());
            assertArrayEquals(TEXT, Files.readAllBytes(new File(cursor.getString(0)).toPath()));
        }
    }

    @Test
    public void aFileStreamsOnlyWhileAShareOfItsOwnerHoldsIt() throws Exception {
        Uri link = Uri.parse(sharedByAliceForBob());
        String alice = link.getQueryParameter("uk");
        server.files().put(alice, "/docs/b.txt", TEXT);
        List<String> played = new ArrayList<String>();

        for (String path : new String[] {"/docs/a.txt", "/docs/b.txt"}) {
            try (InputStream in = new URL(CmsParams.getSmoothPath(path, alice, link.getQueryParameter("shareid"), "4ab9",
                    null, null, "M3U8_AUTO_480")).openStream()) {
                played.add(new String(in.readAllBytes(), StandardCharsets.UTF_8));
            }
        }

        assertTrue(played.get(0), played.get(0).startsWith("#EXTM3U"));
        assertFalse(played.get(1), played.get(1).startsWith("#EXTM3U"));
    }
}
