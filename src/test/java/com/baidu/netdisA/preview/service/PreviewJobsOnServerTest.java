/*
 * Runs the preview service's archive and torrent jobs end to end against the signed-in server from
 * SignedInServerTest. Each test seeds its input through server.files() and reads any output back
 * from the same store. Each job is started by a PreviewServiceLauncher call; the test takes the
 * started intent with RunningApplication.nextService and runs the matching job on this thread.
 * Results therefore land in the shared RecordingReceiver in call order, so index 0 is the first
 * job run and index 1 the second.
 */
package com.baidu.netdisA.preview.service;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.app.Service;

import com.baidu.netdisA.RecordingReceiver;
import com.baidu.netdisA.RunningApplication;
import com.baidu.netdisA.SignedInServerTest;
import com.baidu.netdisA.preview.io.model.QuerySInfoResponse;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * The preview service's archive and torrent jobs against the replacement server: a zip of the
 * user's tree is listed and one of its entries extracted into the tree; a file that is no zip is
 * refused as an unsupported archive; a plain torrent's files are read before an offline download.
 */
@RunWith(RobolectricTestRunner.class)
public class PreviewJobsOnServerTest extends SignedInServerTest {

    /**
     * Content of the entry the zip test extracts, compared byte for byte after the copy; the
     * non-zip test reuses it as plain file content.
     */
    private static final byte[] TEXT = "inside".getBytes(StandardCharsets.UTF_8);

    /**
     * Collects every result code and bundle, indexed in the order the jobs sent them.
     */
    private final RecordingReceiver receiver = new RecordingReceiver();

    @Before
    public void setUp() {
        // Set before signIn, since signing in starts a service intent of its own.
        RunningApplication.setServiceClass(Service.class);
        signIn("dave");
    }

    /**
     * Lists the archive root "/" from entry 0, at most 50 entries. The job is built from the
     * intent the launcher started, found by its action, and executes synchronously before this
     * returns.
     */
    private void listArchive(String path) {
        PreviewServiceLauncher.unzipFileList(app, receiver, path, "/", 0, 50, null, null, 0, 0, null, null);
        new UnzipFileListJob(app, RunningApplication.nextService("com.baidu.netdisA.UNZIPFILE_LIST"), receiver,
                bduss, uid).execute();
    }

    @Test
    public void aZipIsListedAndOneEntryExtractedIntoTheTree() throws Exception {
        ByteArrayOutputStream zip = new ByteArrayOutputStream();
        // Closing the ZipOutputStream through try-with-resources writes the central directory;
        // without it the bytes would not be a readable zip.
        try (ZipOutputStream out = new ZipOutputStream(zip)) {
            out.putNextEntry(new ZipEntry("a.txt"));
            out.write("other".getBytes(StandardCharsets.UTF_8));
            out.putNextEntry(new ZipEntry("dir/b.txt"));
            out.write(TEXT);
        }
        server.files().put(uid, "/pack.zip", zip.toByteArray());

        listArchive("/pack.zip");
        // Asks for only dir/b.txt, named with a leading slash from the archive root, to be copied
        // under /out.
        PreviewServiceLauncher.unzipFileCopy(app, receiver, "/pack.zip",
                new ArrayList<String>(Collections.singletonList("/dir/b.txt")), "/out", null, null, 0, 0, null, null);
        new UnzipFileCopyJob(app, RunningApplication.nextService("com.baidu.netdisA.UNZIPFILE_COPY"), receiver,
                bduss, uid).execute();

        // Index 0 is the listing and index 1 the copy. The listing's size counts only what sits at
        // the root, so b.txt inside dir is not counted.
        assertEquals(Integer.valueOf(1), receiver.codes.get(0));
        // a.txt and the folder dir
        assertEquals(2, receiver.results.get(0).getInt("com.baidu.netdisA.extra.UNZIP_TASK_FILES_SIZE"));
        assertEquals(Integer.valueOf(1), receiver.codes.get(1));
        // The copy keeps the entry's folder below the target, giving /out/dir/b.txt; a.txt, not
        // asked for, is never written.
        assertArrayEquals(TEXT, server.files().content(server.files().get(uid, "/out/dir/b.txt")));
        assertEquals(null, server.files().get(uid, "/out/a.txt"));
    }

    @Test
    public void aFileThatIsNoZipIsRefusedAsUnsupported() {
        // Plain text under an archive name. The listing answers code 2 with error 31195 in its
        // bundle, and no copy is attempted.
        server.files().put(uid, "/notes.rar", TEXT);

        listArchive("/notes.rar");

        assertEquals(Integer.valueOf(2), receiver.codes.get(0));
        assertEquals(31195, receiver.results.get(0).getInt("com.baidu.netdisA.ERROR"));
    }

    @Test
    public void aPlainTorrentOfTheTreeListsItsFiles() {
        // A bencoded multi-file torrent named show with two files: ep1.mkv of length 10 and
        // ep2.mkv of length 20. The job reports each file as name/path, so the second becomes
        // show/ep2.mkv with size 20.
        server.files().put(uid, "/bt/show.torrent", ("d4:infod5:filesld6:lengthi10e4:pathl7:ep1.mkveed6:lengthi20e"
                + "4:pathl7:ep2.mkveee4:name4:show12:piece lengthi16384eee").getBytes(StandardCharsets.US_ASCII));

        PreviewServiceLauncher.getSInfo(app, receiver, "/bt/show.torrent");
        new GetSInfoJob(app, RunningApplication.nextService("com.baidu.netdisA.GET_SINFO"), receiver, bduss, uid)
                .execute();

        assertEquals(Integer.valueOf(1), receiver.codes.get(0));
        // The bundle needs this class loader before getParcelable can rebuild QuerySInfoResponse.
        receiver.results.get(0).setClassLoader(getClass().getClassLoader());
        QuerySInfoResponse info = receiver.results.get(0).getParcelable("com.baidu.netdisA.RESULT");
        assertEquals(2, info.torrentInfo.files.size());
        assertEquals("show/ep2.mkv", info.torrentInfo.files.get(1).fileName);
        assertEquals(20, info.torrentInfo.files.get(1).size);
    }
}
