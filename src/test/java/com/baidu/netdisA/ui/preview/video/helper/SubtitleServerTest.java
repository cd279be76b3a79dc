/*
 * Signs in, stores a video, its .srt beside it, a plain text file in the same folder and an .srt
 * in another folder on the server, and runs the player's subtitle loader for the video through the
 * service. Only the sibling .srt must come back. It is then handed to a video view's subtitle
 * manager, which fetches the text. The test waits for the download callback, seeks into the cue
 * and reads the shown line.
 */
package com.baidu.netdisA.ui.preview.video.helper;

import static org.junit.Assert.assertEquals;

import android.support.v4.app.FragmentActivity;

import com.baidu.cyberplayer.core.BVideoView;
import com.baidu.cyberplayer.subtitle.SubtitleManager;
import com.baidu.cyberplayer.subtitle.SubtitleManagerTest;
import com.baidu.cyberplayer.subtitle.utils.DownFinishCallback;
import com.baidu.netdisA.RunningApplication;
import com.baidu.netdisA.ServiceAnswers;
import com.baidu.netdisA.SignedInServerTest;
import com.baidu.netdisA.preview.video.callback.VideoSubtitleTaskListener;
import com.baidu.netdisA.preview.video.model.SubtitleInfo;
import com.baidu.netdisA.service.NetdiskService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

/**
 * A video's subtitle from the user's tree on the replacement server: the player's subtitle loader
 * finds the subtitle file stored beside the video, and the player's subtitle manager fetches its
 * text and shows the cue of the play position.
 */
@RunWith(RobolectricTestRunner.class)
public class SubtitleServerTest extends SignedInServerTest {

    @Test
    public void theSubtitleBesideTheVideoIsFoundFetchedAndShown() throws Exception {
        signIn("gina");
        // The files are put under uid, the account signed in just above, so the loader's request
        // for that account sees them.
        server.files().put(uid, "/movies/film.mp4", new byte[] {1, 2, 3});
        // One cue from 1,000 ms to 2,000 ms reading Hello; the seek to 1500 below falls inside it.
        server.files().put(uid, "/movies/film.srt", "1\r\n00:00:01,000 --> 00:00:02,000\r\nHello\r\n".getBytes("UTF-8"));
        // The text file beside the video and the .srt in /other are there to be left out: the
        // single result checked below excludes both.
        server.files().put(uid, "/movies/notes.txt", "not a subtitle".getBytes("UTF-8"));
        server.files().put(uid, "/other/other.srt", "1\r\n00:00:01,000 --> 00:00:02,000\r\nElsewhere\r\n".getBytes("UTF-8"));
        ServiceController<NetdiskService> service = Robolectric.buildService(NetdiskService.class).create();
        FragmentActivity player = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        final List<ArrayList<SubtitleInfo>> lists = new ArrayList<ArrayList<SubtitleInfo>>();

        // as the player panel asks for the first page of the video's subtitles
        new VideoSubtitleTaskLoader(player, new VideoSubtitleTaskListener() {
            @Override
            public void revertSubtitleList(ArrayList<SubtitleInfo> subtitleList, int code) {
                lists.add(subtitleList);
            }
        }).fetchSubtitleList("film.mp4", 1, "11", 0, 5, "2", "", 1, "/movies/film.mp4");
        // Expects one request of that action to be run through the service; lists.get(0) is read
        // right after, so the listener must have been called by the time this returns.
        assertEquals(1, ServiceAnswers.run(service, "com.baidu.netdisA.ACTION_GET_VIDEO_SUBTITLE"));

        assertEquals(1, lists.get(0).size());
        SubtitleInfo subtitle = lists.get(0).get(0);
        assertEquals("film.srt", subtitle.name);
        BVideoView video = new BVideoView(player);
        SubtitleManager subtitles = video.getSubtitlePlayManger(null);
        final List<Boolean> loaded = new ArrayList<Boolean>();
        // as the player's subtitle presenter loads the chosen subtitle
        subtitles.startSubtitle(subtitle.filePath, "/movies/film.mp4", subtitle.name, subtitle.adjust,
                new DownFinishCallback() {
                    @Override
                    public void onDownFinished(boolean isSuccess, String message) {
                        loaded.add(isSuccess);
                    }
                });
        // Up to 400 rounds of 25 ms, about 10 s, with the main looper idled each round so the
        // manager's posted callback can run.
        for (int i = 0; i < 400 && loaded.isEmpty(); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(25);
        }
        // 1500 ms lies between the cue's 1,000 and 2,000 ms, so the view should show its text.
        subtitles.seekTo(1500);
        assertEquals("Hello", SubtitleManagerTest.findSubtitleView(video).getText().toString());
        RunningApplication.end(service);
    }
}
