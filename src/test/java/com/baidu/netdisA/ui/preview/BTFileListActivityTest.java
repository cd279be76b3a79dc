package com.baidu.netdisA.ui.preview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.os.ResultReceiver;

import com.baidu.netdisA.BaseApplication;
import com.baidu.netdisA.R;
import com.baidu.netdisA.RunningApplication;
import com.baidu.netdisA.base.RequestParamsProvider;
import com.baidu.netdisA.base.imageloader.ImageLoaderManager;
import com.baidu.netdisA.cloudfile.io.model.Quota;
import com.baidu.netdisA.io.model.filesystem.TorrentFileInfo;
import com.baidu.netdisA.kernel.AppBuildInfo;
import com.baidu.netdisA.kernel.net.RequestCommonParams;
import com.baidu.netdisA.share.io.model.RestTaskInfo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

/**
 * Offline download of a torrent: the files picked on the screen are checked against the free space
 * (quota) and then sent as a BT task with their 1-based positions in the torrent.
 */
@RunWith(RobolectricTestRunner.class)
public class BTFileListActivityTest {

    private static final String BDUSS = "TESTBDUSS";

    private static final String UID = "4242";

    private Application context;

    @Before
    public void setUp() throws Exception {
        context = RuntimeEnvironment.getApplication();
        BaseApplication.appContext = context;
        AppBuildInfo.packageName = context.getPackageName();
        RunningApplication.setServiceClass(Service.class);
        RequestCommonParams.setCreator(new RequestParamsProvider());
        RunningApplication.signIn(BDUSS, UID, "tester");
        // set up at application start; the file list shows thumbnails through it
        ImageLoaderManager.getInstance().init(context);
    }

    private static TorrentFileInfo torrentFile(String name, long size) {
        TorrentFileInfo info = new TorrentFileInfo();
        info.fileName = name;
        info.size = size;
        return info;
    }

    /**
     * The last service request with this action started since the previous call (the file list
     * asks for the quota itself when it is shown, the done button once more).
     */
    private Intent lastStartedService(String action) {
        Intent found = null;
        Intent intent;
        while ((intent = shadowOf(context).getNextStartedService()) != null) {
            if (action.equals(intent.getAction())) {
                found = intent;
            }
        }
        return found;
    }

    @Test
    public void thePickedFilesOfATorrentAreAddedAsABtTaskWhenTheyFit() {
        ArrayList<TorrentFileInfo> files = new ArrayList<TorrentFileInfo>();
        files.add(torrentFile("movie/a.mkv", 40L));
        files.add(torrentFile("movie/_____padding_file_0_", 10L));
        files.add(torrentFile("movie/a.srt", 2L));
        Intent start = new Intent(context, BTFileListActivity.class)
                .putExtra(Intent.EXTRA_TEXT, "/torrents/movie.torrent")
                .putExtra(Intent.EXTRA_TITLE, "movie.torrent")
                .putExtra(Intent.EXTRA_UID, "0beec7b5ea3f0fdbc95d0dd47f3c5bc275da8a33")
                .putParcelableArrayListExtra(Intent.EXTRA_RETURN_RESULT, files);
        BTFileListActivity activity = Robolectric.buildActivity(BTFileListActivity.class, start).setup().get();

        // select all in the title bar, then the done button below the list
        shadowOf(Looper.getMainLooper()).idle();
        int[] list = new int[2];
        int[] done = new int[2];
        activity.findViewById(R.id.base_share_file_list).getLocationInWindow(list);
        activity.findViewById(R.id.copy_btn).getLocationInWindow(done);
        assertTrue(done[1] >= list[1] + activity.findViewById(R.id.base_share_file_list).getHeight());
        MagnetFileListActivityTest.aFingerOnTheFirstRowUnticksAndTicksIt(activity);
        activity.onRightButtonClicked();
        activity.findViewById(R.id.copy_btn).performClick();

        Intent quotaRequest = lastStartedService("com.baidu.netdisA.ACTION_GET_QUOTA");
        assertNotNull(quotaRequest);
        ResultReceiver receiver = quotaRequest.getParcelableExtra("com.baidu.netdisA.extra.RESULT_RECEIVER");
        Quota quota = new Quota();
        quota.total = 100L;
        quota.used = 50L;
        Bundle result = new Bundle();
        result.putParcelable("com.baidu.netdisA.RESULT", quota);
        receiver.send(1, result);
        shadowOf(Looper.getMainLooper()).idle();

        Intent addTask = lastStartedService("com.baidu.netdisA.ACTION_ADD_REST_TASK");
        assertNotNull(addTask);
        RestTaskInfo task = addTask.getParcelableExtra("com.baidu.netdisA.EXTRA_REST_TASK_INFO");
        // the folder of the torrent is the target unless the user picks another
        assertEquals("/torrents/", task.savePath);
        assertEquals("/torrents/movie.torrent", task.sourcePath);
        assertEquals("0beec7b5ea3f0fdbc95d0dd47f3c5bc275da8a33", task.sha1);
        // the padding entry is not shown, the positions stay those of the torrent
        assertEquals("1,3", task.selectedIdx);
    }

    @Test
    public void filesLargerThanTheFreeSpaceAreNotAdded() {
        ArrayList<TorrentFileInfo> files = new ArrayList<TorrentFileInfo>();
        files.add(torrentFile("movie/a.mkv", 400L));
        Intent start = new Intent(context, BTFileListActivity.class)
                .putExtra(Intent.EXTRA_TEXT, "/torrents/movie.torrent")
                .putExtra(Intent.EXTRA_TITLE, "movie.torrent")
                .putParcelableArrayListExtra(Intent.EXTRA_RETURN_RESULT, files);
        BTFileListActivity activity = Robolectric.buildActivity(BTFileListActivity.class, start).setup().get();

        // a torrent of one file has it picked already
        activity.findViewById(R.id.copy_btn).performClick();
        Intent quotaRequest = lastStartedService("com.baidu.netdisA.ACTION_GET_QUOTA");
        ResultReceiver receiver = quotaRequest.getParcelableExtra("com.baidu.netdisA.extra.RESULT_RECEIVER");
        Quota quota = new Quota();
        quota.total = 100L;
        quota.used = 50L;
        Bundle result = new Bundle();
        result.putParcelable("com.baidu.netdisA.RESULT", quota);
        receiver.send(1, result);
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(null, lastStartedService("com.baidu.netdisA.ACTION_ADD_REST_TASK"));
    }
}
