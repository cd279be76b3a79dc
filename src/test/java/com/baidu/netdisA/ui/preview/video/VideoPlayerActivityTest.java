package com.baidu.netdisA.ui.preview.video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static com.baidu.netdisA.RunningApplication.nextService;
import static com.baidu.netdisA.SignedInServerTest.tap;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.ResultReceiver;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.baidu.netdisA.BaseApplication;
import com.baidu.netdisA.LocalJsonServer;
import com.baidu.netdisA.R;
import com.baidu.netdisA.RunningApplication;
import com.baidu.netdisA.base.RequestParamsProvider;
import com.baidu.netdisA.cloudfile.io.model.FileWrapper;
import com.baidu.netdisA.kernel.net.RequestCommonParams;
import com.baidu.netdisA.kernel.storage.config.ConfigStore;
import com.baidu.netdisA.preview.video.VideoPlayerConstants;
import com.baidu.netdisA.service.NetdiskService;
import com.baidu.netdisA.ui.preview.video.presenter.VideoPlayerPresenter;
import com.baidu.netdisA.ui.preview.video.source.NormalVideoSource;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.util.ReflectionHelpers;

/**
 * Playing a video of the cloud on the player screen: the player asks the pan host (a local server)
 * for the video's link and play mode, plays it in the quality the answer gives, and the quality
 * button's box switches it to the other quality, asking for the link once more. The player engine
 * is a stand-in here, so the screen goes on to its error state after each start.
 */
@RunWith(RobolectricTestRunner.class)
public class VideoPlayerActivityTest {

    private Application app;

    private LocalJsonServer server;

    private ServiceController<NetdiskService> service;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        BaseApplication.appContext = app;
        RequestCommonParams.setCreator(new RequestParamsProvider());
        server = new LocalJsonServer("pan_domain", "pcs_domain");
        RunningApplication.signIn("TESTBDUSS", "4242", "tester");
        // on Wi-Fi the player starts without asking about mobile data
        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(ConnectivityManager.class);
        shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        service = Robolectric.buildService(NetdiskService.class).create();
    }

    @After
    public void tearDown() throws Exception {
        ShadowChoreographer.setPaused(false);
        RunningApplication.end(service);
        server.stop();
    }

    private static void idle() throws InterruptedException {
        Thread.sleep(25);
        // While frames are paused, the layout the screen asked for holds its barrier on the main
        // queue until a frame runs, and the answers of background tasks wait behind it; so a
        // frame's time is let pass.
        shadowOf(Looper.getMainLooper()).idleFor(ShadowChoreographer.isPaused()
                ? ShadowChoreographer.getFrameDelay() : Duration.ZERO);
    }

    /** Runs the player's next link request through the app's service and waits for the answer. */
    private void answerLinkRequest(VideoPlayerPanelFragment panel, VideoPlayerConstants.VideoPlayQuality expected,
            int requests) throws InterruptedException {
        Intent link = null;
        for (int i = 0; i < 800 && link == null; i++) {
            idle();
            link = nextService("com.baidu.netdisA.ACTION_GETVIDEO_PCS_RESULOTION");
        }
        assertNotNull(link);
        // On a phone the answer reaches the screen through the receiver's handler on the main
        // thread; the test's stand-in receiver delivers on the job's thread, so the answer is
        // caught there and handed to the screen's receiver here, on the main thread.
        final ResultReceiver screen = link.getParcelableExtra("com.baidu.netdisA.extra.RESULT_RECEIVER");
        final List<Object[]> answers = Collections.synchronizedList(new ArrayList<Object[]>());
        link.putExtra("com.baidu.netdisA.extra.RESULT_RECEIVER", new ResultReceiver(null) {
            @Override
            protected void onReceiveResult(int resultCode, Bundle resultData) {
                answers.add(new Object[] {resultCode, resultData});
            }
        });
        service.withIntent(link).startCommand(0, 1);
        for (int i = 0; i < 800 && answers.isEmpty(); i++) {
            idle();
        }
        assertEquals(1, answers.size());
        screen.send((Integer) answers.get(0)[0], (Bundle) answers.get(0)[1]);
        for (int i = 0; i < 800 && (linkRequests().size() < requests
                || panel.mVideoPlayerPresenter.getCurrentQuality() != expected); i++) {
            idle();
        }
        for (int i = 0; i < 8; i++) {
            idle();
        }
    }

    private List<String> linkRequests() {
        List<String> found = new ArrayList<String>();
        for (String request : server.requests()) {
            if (request.contains("/filemetas")) {
                found.add(request);
            }
        }
        return found;
    }

    /**
     * The player's opening on the cloud video /movies/film.mp4; the server answers its link request with play_source 0
     * (played smooth).
     */
    private Intent openFilm() {
        server.reply = "{\"errno\":0,\"info\":[{\"dlink\":\"http://" + server.host() + "/file/film.mp4?fid=11\","
                + "\"duration\":\"125\",\"size\":\"9000\",\"md5\":\"0cc175b9c0f1b6a831c399e269772661\",\"play_source\":0}]}";
        return new Intent(app, VideoPlayerActivity.class).putExtra("com.baidu.netdisA.videoplayer.VIDEO_PLAYER_VIDEO_SOURE",
                new NormalVideoSource(new FileWrapper("film.mp4", 0, 9000L, "/movies/film.mp4",
                        "0cc175b9c0f1b6a831c399e269772661", "11")));
    }

    /** The player opened on the film, its first link request answered: the video plays smooth. */
    private VideoPlayerActivity play(Intent open) throws Exception {
        shadowOf(app).clearStartedServices();
        // the preparing spinner turns for ever while the video loads, so frames are not run on their own
        ShadowChoreographer.setPaused(true);
        VideoPlayerActivity activity = Robolectric.buildActivity(VideoPlayerActivity.class, open).setup().get();
        answerLinkRequest(panel(activity), VideoPlayerConstants.VideoPlayQuality.SMOOTH, 1);
        return activity;
    }

    private static VideoPlayerPanelFragment panel(VideoPlayerActivity activity) {
        return (VideoPlayerPanelFragment) activity.getSupportFragmentManager().findFragmentByTag("VideoPlayerPanelView");
    }

    @Test
    public void aCloudVideoPlaysInTheQualityOfItsAnswerAndTheQualityButtonSwitchesIt() throws Exception {
        VideoPlayerActivity activity = play(openFilm());
        VideoPlayerPanelFragment panel = panel(activity);

        assertEquals(VideoPlayerConstants.VideoPlayQuality.SMOOTH, panel.mVideoPlayerPresenter.getCurrentQuality());
        String request = linkRequests().get(0);
        assertTrue(request, request.startsWith("POST "));
        assertTrue(request, request.contains("target=[\"/movies/film.mp4\"]"));
        assertTrue(request, request.contains("dlink=1"));
        // the title bar shows the name without its extension
        assertEquals("film", ((TextView) activity.findViewById(R.id.video_title_name)).getText().toString());
        Button quality = (Button) activity.findViewById(R.id.video_quality_btn);
        assertEquals(app.getString(R.string.video_quality_smooth), quality.getText().toString());

        // the quality button opens its box; "original" switches the player to the original
        quality.performClick();
        PopupWindow box = shadowOf(app).getLatestPopupWindow();
        assertNotNull(box);
        box.getContentView().findViewById(R.id.window_quality_1).performClick();
        idle();

        assertEquals(VideoPlayerConstants.VideoPlayQuality.ORIGINAL, panel.mVideoPlayerPresenter.getCurrentQuality());
        assertEquals(app.getString(R.string.video_quality_ordinal), quality.getText().toString());
        assertTrue(!box.isShowing());

        // the switch asks the pan host again for the link, now to be played as the original
        answerLinkRequest(panel, VideoPlayerConstants.VideoPlayQuality.ORIGINAL, 2);
        assertEquals(2, linkRequests().size());
        assertTrue(linkRequests().get(1), linkRequests().get(1).contains("target=[\"/movies/film.mp4\"]"));
    }

    @Test
    public void aStartWhileTheVideoPlaysGoesOnWhenItsEndComesAsTheSetupChecksTheStatus() throws Exception {
        VideoPlayerPresenter presenter = panel(play(openFilm())).mVideoPlayerPresenter;
        // the engine reports the video prepared: it plays
        presenter.onPrepared();
        Object lock = ReflectionHelpers.getField(presenter, "mLock");
        HandlerThread setup = ReflectionHelpers.getField(presenter, "mPlayThread");
        synchronized (lock) {
            // a new start waits on the setup thread for the playing video's end, which comes just then
            presenter.startPlayback(false);
            for (int i = 0; i < 400 && !(setup.getState() == Thread.State.BLOCKED
                    && Arrays.toString(setup.getStackTrace()).contains("PlayerSetupHandler")); i++) {
                Thread.sleep(5);
            }
            presenter.onCompletion();
        }
        final CountDownLatch setUp = new CountDownLatch(1);
        new Handler(setup.getLooper()).post(new Runnable() {
            @Override
            public void run() {
                setUp.countDown();
            }
        });
        boolean wentOn = setUp.await(5, TimeUnit.SECONDS);
        // a setup left waiting is woken, so the screen reaches its error state and the test ends
        synchronized (lock) {
            lock.notifyAll();
        }
        assertTrue(wentOn);
    }

    @Test
    public void aTapOnTheGestureGuideHidesItForGoodAndTheControlsTakeTapsAgain() throws Exception {
        Intent open = openFilm();
        // a first opening: the guide has never been shown
        ConfigStore.getInstance().remove("config_gesture_guide_show");
        VideoPlayerActivity activity = play(open);
        // the guide covers the screen and, after its 3 s, takes the taps
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        View guide = activity.findViewById(R.id.gesture_guide);
        assertEquals(View.VISIBLE, guide.getVisibility());

        tap(guide);
        assertEquals(View.GONE, guide.getVisibility());

        // the quality button beneath takes the next tap and opens its box
        tap(activity.findViewById(R.id.video_quality_btn));
        PopupWindow box = shadowOf(app).getLatestPopupWindow();
        assertNotNull(box);
        assertTrue(box.isShowing());

        // the next opening shows no guide
        VideoPlayerActivity again = Robolectric.buildActivity(VideoPlayerActivity.class, open).setup().get();
        assertEquals(View.GONE, again.findViewById(R.id.gesture_guide).getVisibility());
    }

    /** A finger laid on the window at (x, y), slid by dy in ten moves, and lifted. */
    private static void slide(View window, float x, float y, float dy) throws InterruptedException {
        long down = SystemClock.uptimeMillis();
        window.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 10; i++) {
            idle();
            window.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_MOVE,
                    x, y + dy * i / 10, 0));
        }
        idle();
        window.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP,
                x, y + dy, 0));
        idle();
    }

    @Test
    public void theFingerOnThePictureBringsBackTheBarsAfterTheSubtitlePanelsCloseAndItsSlideSetsTheVolume()
            throws Exception {
        // the gesture guide was shown at an earlier opening
        ConfigStore.getInstance().putBoolean("config_gesture_guide_show", true);
        VideoPlayerActivity activity = play(openFilm());
        View titleBar = activity.findViewById(R.id.video_title_bar);
        View sideBar = activity.findViewById(R.id.controller_buttonbar);
        View subtitles = activity.findViewById(R.id.subtitle_view);
        View picture = activity.findViewById(R.id.bg);

        // the panel's Subtitles opens its list and hides the bars; the list's Close leaves them hidden
        tap(activity.findViewById(R.id.subtitle_btn));
        assertEquals(View.VISIBLE, subtitles.getVisibility());
        // the list is laid out before the finger finds its Close
        idle();
        tap(activity.findViewById(R.id.subtitle_close));
        assertEquals(View.GONE, subtitles.getVisibility());
        assertEquals(View.GONE, titleBar.getVisibility());
        assertEquals(View.GONE, sideBar.getVisibility());

        // a tap on the picture brings back Back and the side bar; one more, a moment later, hides them
        tap(picture);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getDoubleTapTimeout()));
        assertEquals(View.VISIBLE, titleBar.getVisibility());
        assertEquals(View.VISIBLE, sideBar.getVisibility());
        // the player takes no second tap within 300 ms of the first, by the wall clock
        Thread.sleep(350);
        tap(picture);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getDoubleTapTimeout()));
        assertEquals(View.GONE, titleBar.getVisibility());
        assertEquals(View.GONE, sideBar.getVisibility());

        // on the picture's right half, a slide of 60 px up below the panel's buttons turns the volume up one step a
        // 10 px, and one down beside them turns it back
        AudioManager audio = app.getSystemService(AudioManager.class);
        int volume = audio.getStreamVolume(AudioManager.STREAM_MUSIC);
        int[] at = new int[2];
        picture.getLocationInWindow(at);
        float right = at[0] + picture.getWidth() * 3 / 4f;
        slide(picture.getRootView(), right, at[1] + picture.getHeight() * 9 / 10f, -60);
        assertEquals(volume + 6, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        slide(picture.getRootView(), right, at[1] + picture.getHeight() / 2f, 60);
        assertEquals(volume, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
    }
}
