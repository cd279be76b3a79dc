/*
 * Checks that a position saved for a video title through VideoRecordManager comes back from
 * NormalVideoSource.getVideoPlayHistory, and that a second save replaces the first. Each read goes
 * through history, which clears the captured positions, starts the lookup and then polls while
 * idling the main looper until the callback has fired. The callback appends to two lists,
 * positions and subtitles, and only positions is cleared between reads.
 */
package com.baidu.netdisA.ui.preview.video.source;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.baidu.netdisA.BaseApplication;
import com.baidu.netdisA.RunningApplication;
import com.baidu.netdisA.cloudfile.io.model.FileWrapper;
import com.baidu.netdisA.preview.video.VideoPlayerConstants;
import com.baidu.netdisA.preview.video.controller.IVideoAsynTaskFinishCallbacker;
import com.baidu.netdisA.preview.video.model.SubtitleLocalInfo;
import com.baidu.netdisA.ui.preview.video.helper.VideoRecordManager;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The resume position of a video: the position the player saves when paused (kept per account by
 * the video title in the file system provider) is what the video's source gives back as its
 * history the next time the video is opened.
 */
@RunWith(RobolectricTestRunner.class)
public class VideoResumePositionTest {

    private Application app;

    /**
     * Filled by onVideoHistoryFinish and cleared before each read, so index 0 holds the current
     * read's result.
     */
    private final List<Integer> positions = new ArrayList<Integer>();

    /**
     * Never cleared, so the newest entry is the last one, not the first.
     */
    private final List<SubtitleLocalInfo> subtitles = new ArrayList<SubtitleLocalInfo>();

    private final IVideoAsynTaskFinishCallbacker callbacker = new IVideoAsynTaskFinishCallbacker() {
        @Override
        public void onError(VideoPlayerConstants.VideoType type, VideoPlayerConstants.VideoInfoError error,
                int errorCode, String description) {
        }

        @Override
        public void onVideoHistoryFinish(int lastPosition, SubtitleLocalInfo lastSubtitle) {
            positions.add(lastPosition);
            subtitles.add(lastSubtitle);
        }

        @Override
        public void onVideoPathFinish(String path) {
        }

        @Override
        public void onOnlineUrlFinish(String url) {
        }

        @Override
        public void onVideoTitleFinish(String title) {
        }
    };

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        BaseApplication.appContext = app;
        // A signed-in account is needed because saved positions are kept per account.
        RunningApplication.signIn("TESTBDUSS", "4242", "tester");
    }

    private void history(NormalVideoSource source) throws InterruptedException {
        positions.clear();
        source.getVideoPlayHistory(app, "film.mp4", callbacker);
        // Polls at most 200 times at 25 ms, about 5 s, and idles the main looper each round so a
        // callback posted to it can run; on timeout positions stays empty and get(0) fails.
        for (int i = 0; i < 200 && positions.isEmpty(); i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void aSavedPositionIsTheHistoryOfTheVideoAndALaterSaveReplacesIt() throws Exception {
        NormalVideoSource source = new NormalVideoSource(
                new FileWrapper("film.mp4", 0, 5L, "/movies/film.mp4", "0cc175b9c0f1b6a831c399e269772661", "11"));
        history(source);
        // Nothing has been saved yet for "film.mp4", so the history reports 0.
        assertEquals(Integer.valueOf(0), positions.get(0));

        VideoRecordManager.getInstance().updatePosition(app, "film.mp4", 42000L, null);
        // Gives the save 300 ms before the history is read again.
        Thread.sleep(300);
        history(source);
        // The same title is used for saving and reading, so 42000L saved reads back as the int
        // 42000.
        assertEquals(Integer.valueOf(42000), positions.get(0));
        // The save passed a null subtitle, so the history reports none.
        assertNull(subtitles.get(subtitles.size() - 1));

        VideoRecordManager.getInstance().updatePosition(app, "film.mp4", 50000L, null);
        Thread.sleep(300);
        history(source);
        // The second save for the same title overwrites the first: 50000, not 42000.
        assertEquals(Integer.valueOf(50000), positions.get(0));
    }
}
