package com.baidu.netdisA.module.sharelink;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.net.Uri;
import android.widget.TextView;

import com.baidu.netdisA.R;
import com.baidu.netdisA.RunningApplication;
import com.baidu.netdisA.ServiceAnswers;
import com.baidu.netdisA.SignedInServerTest;
import com.baidu.netdisA.cloudfile.io.model.CloudFile;
import com.baidu.netdisA.kernel.util.FileSizeFormatter;
import com.baidu.netdisA.service.NetdiskService;
import com.baidu.netdisA.share.io.model.OfflineResource;
import com.baidu.netdisA.stubs.server.FileStore;
import com.baidu.netdisA.transfer.file.CmsParams;
import com.baidu.netdisA.transfer.transmitter.DefaultDownloadTransmitter;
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
 * size with the right one, saves it into their own tree and downloads it from the link it is
 * listed with; a file of the sharer streams only while a share holds it.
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
        RunningApplication.end(service);
    }

    /**
     * Opens the link's share on the share link screen in save mode with this password and its sharer's name, as the
     * web page hands it on.
     */
    private ShareLinkActivity open(String link, String password) throws InterruptedException {
        Uri web = Uri.parse(link);
        Intent opened = WebLinks.open("baiduyun://pan/action.SAVE?uk=" + web.getQueryParameter("uk") + "&shareid="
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
        ShareLinkActivity refused = open(link, "0000");
        assertNull(refused.getSupportFragmentManager().findFragmentByTag("SingleShareFileFragment"));
        assertEquals(app.getString(R.string.share_not_exist_tips), refused.mEmptyView.getEmptyText().toString());

        ShareLinkActivity screen = open(link, "4ab9");
        assertNotNull(screen.getSupportFragmentManager().findFragmentByTag("SingleShareFileFragment"));
        // the one file's page names its sharer and its size
        assertEquals("User name: alice", ((TextView) screen.findViewById(R.id.file_username)).getText().toString());
        assertEquals("Size: " + FileSizeFormatter.formatFileSize(TEXT.length),
                ((TextView) screen.findViewById(R.id.file_size)).getText().toString());
        screen.findViewById(R.id.copy_btn).performClick();
        ServiceAnswers.run(service, "com.baidu.netdisA.ACTION_FILE_TRANSFER");

        FileStore.CloudFile saved = server.files().get(uid, OfflineResource.TARGET_PATH + "/a.txt");
        assertNotNull(server.files().all(uid).toString(), saved);
        assertArrayEquals(TEXT, server.files().content(saved));
    }

    @Test
    public void theSharedFileDownloadsFromTheLinkItIsListedWith() throws Exception {
        CloudFile listed = open(sharedByAliceForBob(), "4ab9").getChooseItem().get(0);
        File local = new File(app.getCacheDir(), "a.txt");

        new DefaultDownloadTransmitter(1, listed.dlink, local.getPath(), listed.size, null, app.getContentResolver(),
                null).start();
        for (int i = 0; i < 200 && !local.exists(); i++) {
            Thread.sleep(25);
        }

        assertArrayEquals(TEXT, Files.readAllBytes(local.toPath()));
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
