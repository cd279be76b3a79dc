/*
 * Checks the two-row video download prompt with each kind of callback it accepts: a cloud-file
 * callback built from file and folder lists, and a link callback built from one link's values.
 * Each test shows the prompt on a bare activity, takes the latest dialog, and clicks a row through
 * the list's own item-click path. The anonymous callbacks record every answer in a list, so a test
 * can check that exactly one answer came and what its arguments were. The plain platform
 * Application is used instead of the app's own, so setUp only needs to set the app context.
 */
package com.baidu.netdisA.ui.transfer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.widget.ListView;

import com.baidu.netdisA.BaseApplication;
import com.baidu.netdisA.R;
import com.baidu.netdisA.cloudfile.io.model.FileWrapper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The "download to" prompt for videos: row 0 (smooth) gives the source's callback its cancel
 * answer, row 1 (original) its confirm answer; the dialog closes either way.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class VideoDownloadPromptTest {

    private Activity activity;

    @Before
    public void setUp() {
        BaseApplication.appContext = RuntimeEnvironment.getApplication();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    /**
     * Requires exactly two rows. It then builds the chosen row's view and passes the position as
     * both position and id to performItemClick, which calls the list's item-click listener as a
     * tap would.
     */
    private static void chooseRow(Dialog dialog, int position) {
        ListView list = (ListView) dialog.findViewById(R.id.list);
        assertEquals(2, list.getAdapter().getCount());
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
    }

    @Test
    public void smoothRowHandsTheCloudFilesToTheCancelAnswer() {
        final List<Object[]> answers = new ArrayList<Object[]>();
        IM3u8PcsFileDownloadDialogCallback callback = new IM3u8PcsFileDownloadDialogCallback() {
            @Override
            public void onDownloadFilesConfirmed(ArrayList<FileWrapper> datas, ArrayList<FileWrapper> folderDatas,
                    Object chosenPath, Object from) {
                answers.add(new Object[] {"confirmed", datas, folderDatas, chosenPath, from});
            }

            @Override
            public void onDownloadFilesCancelled(ArrayList<FileWrapper> datas, ArrayList<FileWrapper> folderDatas,
                    Object chosenPath, Object from) {
                answers.add(new Object[] {"cancelled", datas, folderDatas, chosenPath, from});
            }
        };
        // Two files, one .mp4 and one .txt; collectPcsVideos keeps one of them, so pcsVideoFiles
        // ends up with size 1.
        ArrayList<FileWrapper> files = new ArrayList<FileWrapper>();
        files.add(new FileWrapper("a.mp4", 0, 1024L, "/movies/a.mp4", "md5", "1"));
        files.add(new FileWrapper("b.txt", 0, 10L, "/movies/b.txt", "md5", "2"));
        ArrayList<FileWrapper> folders = new ArrayList<FileWrapper>();

        // The 2 and the 0 come back unchanged as the answer's chosen-path and from arguments.
        VideoDownloadPrompt prompt = new VideoDownloadPrompt(callback, files, folders, 2, 0, null, null);
        assertTrue(prompt.collectPcsVideos());
        assertEquals(1, prompt.pcsVideoFiles.size());
        prompt.show(activity);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());

        chooseRow(dialog, 0);

        // Row 0 closes the dialog and gives one cancelled answer. assertSame checks that it
        // carries the very list objects passed in.
        assertFalse(dialog.isShowing());
        assertEquals(1, answers.size());
        assertEquals("cancelled", answers.get(0)[0]);
        assertSame(files, answers.get(0)[1]);
        assertSame(folders, answers.get(0)[2]);
        assertEquals(2, answers.get(0)[3]);
        assertEquals(0, answers.get(0)[4]);
    }

    @Test
    public void originalRowGivesTheLinkValuesBackInTheOrderTheyCame() {
        final List<List<Object>> answers = new ArrayList<List<Object>>();
        IM3u8DlinkFileDownloadDialogCallback callback = new IM3u8DlinkFileDownloadDialogCallback() {
            @Override
            public void onConfirm(String fileName, String filePathOnCloud, long fileSize, String shareId, String dlink,
                    String bduss, String pCookie, String fsId, Object cubeId, Object memberId, Object sht) {
                answers.add(Arrays.<Object>asList("confirm", fileName, filePathOnCloud, fileSize, shareId, dlink,
                        bduss, pCookie, fsId, cubeId, memberId, sht));
            }

            @Override
            public void onCancel(String fileName, String filePathOnCloud, long fileSize, String shareId, String dlink,
                    String bduss, String pcookie, String fsId, Object cubeId, Object memberId, Object sht) {
                answers.add(Arrays.<Object>asList("cancel"));
            }
        };
        // The eleven values from the link string through to the title are expected back in this
        // same order as the confirm answer's arguments; the trailing null is not among them.
        VideoDownloadPrompt prompt = new VideoDownloadPrompt(callback, "http://d.example/v", "v.mp4", 77L,
                "album", "uk", "/share/v.mp4", "fid", "share", 1, 0, "title", null);
        prompt.show(activity);

        chooseRow(ShadowDialog.getLatestDialog(), 1);

        // Row 1 gives exactly one answer, the confirm one, and never reaches onCancel.
        assertEquals(1, answers.size());
        assertEquals(Arrays.<Object>asList("confirm", "http://d.example/v", "v.mp4", 77L, "album", "uk",
                "/share/v.mp4", "fid", "share", 1, 0, "title"), answers.get(0));
    }
}
