/*
 * Checks how the player's subtitle loader answers, with and without an account. Both tests build
 * the loader on a bare FragmentActivity, with a listener that notes each code and list it is
 * handed. Signed in, a call queues a service intent, which the test starts on the service, then
 * idles until the listener fires. It then checks the query the local server got and the path
 * handed back. Signed out, the loader answers 1 during the call and queues nothing. setUp signs in
 * and creates the service, and tearDown ends it and stops the server.
 */
package com.baidu.netdisA.ui.preview.video.helper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static com.baidu.netdisA.RunningApplication.nextService;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;

import com.baidu.netdisA.BaseApplication;
import com.baidu.netdisA.LocalJsonServer;
import com.baidu.netdisA.RunningApplication;
import com.baidu.netdisA.account.AccountUtils;
import com.baidu.netdisA.base.RequestParamsProvider;
import com.baidu.netdisA.kernel.net.RequestCommonParams;
import com.baidu.netdisA.preview.video.callback.VideoSubtitleTaskListener;
import com.baidu.netdisA.preview.video.model.SubtitleInfo;
import com.baidu.netdisA.service.NetdiskService;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

/**
 * Video subtitles: the player's subtitle loader asks the service for the subtitles of the video
 * (api/resource/subtitle on the pan host, here a local server) and hands the found ones back.
 */
@RunWith(RobolectricTestRunner.class)
public class VideoSubtitleListTest {

    private Application app;

    private LocalJsonServer server;

    private ServiceController<NetdiskService> service;

    /**
     * Filled by the listeners; JUnit makes a new instance for each test, so both lists start empty
     * every time.
     */
    private final List<Integer> codes = new ArrayList<Integer>();

    private final List<ArrayList<SubtitleInfo>> lists = new ArrayList<ArrayList<SubtitleInfo>>();

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        BaseApplication.appContext = app;
        RequestCommonParams.setCreator(new RequestParamsProvider());
        // Only the pan_domain host is served here, the one the subtitle request goes to.
        server = new LocalJsonServer("pan_domain");
        RunningApplication.signIn("TESTBDUSS", "4242", "tester");
        service = Robolectric.buildService(NetdiskService.class).create();
    }

    @After
    public void tearDown() throws Exception {
        RunningApplication.end(service);
        server.stop();
    }

    @Test
    public void theSubtitlesOfTheVideoAreAskedByItsMd5AndTitleAndHandedBack() throws Exception {
        // The server's answer: one record, whose file_path must come back as the SubtitleInfo's
        // filePath.
        server.reply = "{\"errno\":0,\"total_num\":1,\"records\":[{\"id\":\"s1\",\"name\":\"film.srt\","
                + "\"format\":\"srt\",\"file_path\":\"/subs/film.srt\",\"display_name\":\"film\"}]}";
        FragmentActivity screen = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        VideoSubtitleTaskLoader loader = new VideoSubtitleTaskLoader(screen, new VideoSubtitleTaskListener() {
            @Override
            public void revertSubtitleList(ArrayList<SubtitleInfo> subtitleList, int subtileSucc) {
                codes.add(subtileSucc);
                lists.add(subtitleList);
            }
        });
        // Cleared so that nextService finds the intent queued by the call below, not one started
        // during setup.
        shadowOf(app).clearStartedServices();

        // As the player panel asks for the first page: md5, hash method 1, title, 0, 5, format "2".
        loader.fetchSubtitleList("0cc175b9c0f1b6a831c399e269772661", 1, "film", 0, 5, "2", "", 1,
                "/movies/film.mp4");

        // The loader only queues the intent; nothing reaches the server until the test starts it
        // on the service.
        Intent intent = nextService("com.baidu.netdisA.ACTION_GET_VIDEO_SUBTITLE");
        assertNotNull(intent);
        service.withIntent(intent).startCommand(0, 1);
        // Up to 200 rounds of 25 ms, about 5 s, idling the main looper so the result can reach the
        // listener.
        for (int i = 0; i < 200 && codes.isEmpty(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
        String request = server.lastRequest("/api/resource/subtitle");
        assertNotNull(server.requests().toString(), request);
        // The call's arguments land in the query: the md5 as hash_str, 1 as hash_method, the title
        // as wd, 5 as limit and the last argument as video_path.
        assertTrue(request, request.contains("hash_str=0cc175b9c0f1b6a831c399e269772661"));
        assertTrue(request, request.contains("hash_method=1"));
        assertTrue(request, request.contains("wd=film"));
        assertTrue(request, request.contains("limit=5"));
        assertTrue(request, request.contains("video_path=/movies/film.mp4"));
        // Code 0 is what the loader hands back with a found list; the signed-out test gets 1.
        assertEquals(Integer.valueOf(0), codes.get(0));
        assertEquals("/subs/film.srt", lists.get(0).get(0).filePath);
    }

    @Test
    public void withoutAnAccountNothingIsAskedAndTheLoaderAnswersFailure() throws Exception {
        // Signing out leaves the loader with no account to ask for.
        AccountUtils.getInstance().logout(app);
        FragmentActivity screen = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        VideoSubtitleTaskLoader loader = new VideoSubtitleTaskLoader(screen, new VideoSubtitleTaskListener() {
            @Override
            public void revertSubtitleList(ArrayList<SubtitleInfo> subtitleList, int subtileSucc) {
                codes.add(subtileSucc);
            }
        });
        shadowOf(app).clearStartedServices();

        loader.fetchSubtitleList("0cc175b9c0f1b6a831c399e269772661", 1, "film", 0, 5, "2", "", 0, "");

        // codes is read with no idling, so the failure answer is given inside fetchSubtitleList
        // itself.
        assertEquals(Integer.valueOf(1), codes.get(0));
        // No service intent was queued, so nothing could have reached a server.
        assertEquals(null, nextService("com.baidu.netdisA.ACTION_GET_VIDEO_SUBTITLE"));
    }
}
