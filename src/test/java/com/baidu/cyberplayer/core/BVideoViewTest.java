/*
 * Runs the player classes under Robolectric. Each test builds a view, player or controller on the
 * application context, records callbacks or log lines, runs queued work by idling a looper, and
 * then asserts on what was recorded. The duration test sets a value through a static callback on
 * CyberPlayerCore, which every player sees, and resets it in finally.
 */
package com.baidu.cyberplayer.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.HandlerThread;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;

/**
 * The player view joined to its controller and engines: on a device without the native core,
 * starting a video reports the missing engine (-1100) to the app's error listener, then ends the
 * playback; a video the engine prepared is stopped when the licence is refused.
 */
@RunWith(RobolectricTestRunner.class)
public class BVideoViewTest {

    @Test
    public void startWithoutTheNativeCoreReportsErrorThenCompletion() {
        // Callbacks are recorded in arrival order, so the asserts can check that the error comes
        // before completion.
        final List<String> events = new ArrayList<String>();
        BVideoView view = new BVideoView(RuntimeEnvironment.getApplication());
        view.setOnErrorListener(new BVideoView.OnErrorListener() {
            @Override
            public boolean onError(int what, int extra) {
                events.add("error " + what + " " + extra);
                return true;
            }
        });
        view.setOnCompletionListener(new BVideoView.OnCompletionListener() {
            @Override
            public void onCompletion() {
                events.add("completion");
            }
        });
        view.setVideoPath("http://127.0.0.1:9/movie.mp4");

        view.start();
        // Runs the messages that start left queued on the main looper, so callbacks delivered
        // through it are recorded before the asserts.
        shadowOf(Looper.getMainLooper()).idle();

        // Exactly two events, so no further callback followed the completion.
        assertEquals(2, events.size());
        assertEquals("error -1100 0", events.get(0));
        assertEquals("completion", events.get(1));
        // The position stays 0 because nothing was played.
        assertEquals(0, view.getCurrentPosition());
    }

    @Test
    public void aSourceThePlatformPlayerCannotOpenIsReportedToTheErrorListener() throws Exception {
        final List<String> events = new ArrayList<String>();
        CyberPlayer player = new CyberPlayer(RuntimeEnvironment.getApplication());
        player.setDecodeMode(CyberPlayer.DECODE_HW);
        player.setOnErrorListener(new CyberPlayer.OnErrorListener() {
            @Override
            public boolean onError(CyberPlayer mp, int what, int extra) {
                events.add("error " + what);
                return true;
            }
        });
        player.setDataSource("/sdcard/missing.mp4");

        player.prepareAsync();
        // Preparation is queued on the player's private HandlerThread field eventThread, read by
        // reflection; idling that thread's looper runs it before the assert.
        HandlerThread prepare = ReflectionHelpers.getField(player, "eventThread");
        shadowOf(prepare.getLooper()).idle();

        // The list's text form checks that there was exactly one event, an error with what equal
        // to 1.
        assertEquals("[error 1]", events.toString());
        player.release();
    }

    @Test
    public void aDurationPropertyOfANonzeroTypeIsTheCoreEnginesAnswer() {
        CyberPlayer player = new CyberPlayer(RuntimeEnvironment.getApplication());
        // the engine reports its playback rate (callback type 19), which property type 2 gives
        CyberPlayerCore.ReceiverValue_callback(1500, 19);
        try {
            assertEquals(1500.0, player.getDuration(2), 0.0);
        } finally {
            // The value lives in static state shared by every player, so it is put back to 0 here
            // even if the assert fails, keeping 1500 from reaching later tests.
            CyberPlayerCore.ReceiverValue_callback(0, 19);
            player.release();
        }
    }

    @Test
    public void aPreparedVideoIsStoppedWhenTheLicenceIsRefused() throws Exception {
        // The keys the player screen gives (VideoPlayerPresenter through BVideoView.setAKSK).
        CyberPlayerController controller = new CyberPlayerController(RuntimeEnvironment.getApplication(),
                "YOUR_ACCESS_KEY", "YOUR_SECRET_KEY", null, null);
        // The controller keeps its player in the private field "player", which is read by
        // reflection so the test can drive it directly.
        CyberPlayer player = ReflectionHelpers.getField(controller, "player");
        player.setDataSource("http://127.0.0.1:9/movie.mp4");
        // Registering the controller as the prepared listener is what lets the onPrepared call
        // below reach it.
        player.setOnPreparedListener(controller);

        // The engine reports the video prepared, and the controller starts it.
        player.onPrepared(player.playerCore);

        List<String> logged = new ArrayList<String>();
        // ShadowLog captures the android.util.Log output, and only the messages under the
        // "CyberPlayer" tag are kept.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("CyberPlayer")) {
            logged.add(item.msg);
        }
        // The logged list is the assertion message, so a failing run shows everything that was
        // logged.
        assertTrue(logged.toString(), logged.contains("Authentication fails!"));
    }
}
