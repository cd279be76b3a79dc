/*
 * Sends synthetic touch sequences to a VideoGestureObserve over an 800 by 480 view and records
 * every listener callback, by a short name, in the order it fires. Each test calls drag once and
 * then asserts on that recorded sequence: which names appear, which do not, and which come last.
 */
package com.baidu.netdisA.ui.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

/**
 * Video gestures: a slow horizontal drag seeks step by step and ends with a scroll-complete, a
 * vertical drag on the left half changes brightness, on the right half volume.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class VideoGestureObserveTest {

    /**
     * Filled by the listener in firing order; JUnit builds a new test instance for each test, so
     * every test starts with an empty list.
     */
    private final List<String> calls = new ArrayList<String>();
    private View view;
    private VideoGestureObserve observe;

    @Before
    public void setUp() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        view = new View(activity);
        // Gives the view its 800 by 480 size, so the drags at x 100 and x 700 lie in its left and
        // right halves.
        view.layout(0, 0, 800, 480);
        // Every callback, expected or not, lands in calls, so an unexpected gesture shows up in
        // the asserts.
        observe = new VideoGestureObserve(activity, new VideoGestureObserve.VideoGestureListener() {
            public void onScrollMoveToDownLeftScreen() { calls.add("brightnessDown"); }
            public void onScrollMoveToDownRightScreen() { calls.add("volumeDown"); }
            public void onScrollMoveToUpLeftScreen() { calls.add("brightnessUp"); }
            public void onScrollMoveToUpRightScreen() { calls.add("volumeUp"); }
            public void onScrollMoveToLeft() { calls.add("left"); }
            public void onScrollMoveToRight() { calls.add("right"); }
            public void onSingleTapConfirmed() { calls.add("tap"); }
            public void onGestureBegin() { calls.add("begin"); }
            public void onGestureComplete() { calls.add("complete"); }
            public void onFlingToRight() { calls.add("flingRight"); }
            public void onFlingToLeft() { calls.add("flingLeft"); }
            public void onHorizontalScrollComplete() { calls.add("scrollComplete"); }
        });
    }

    /** Moves slowly (one step every 100 ms) so that the release is no fling. */
    private void drag(float x0, float y0, float x1, float y1) {
        long t = SystemClock.uptimeMillis();
        observe.onTouch(view, MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x0, y0, 0));
        int steps = 10;
        for (int i = 1; i <= steps; i++) {
            // Linear steps toward the end point: for drag(100, 240, 500, 240), step 3 gives x =
            // 100 + 400 * 3 / 10 = 220 and y stays 240.
            float x = x0 + (x1 - x0) * i / steps;
            float y = y0 + (y1 - y0) * i / steps;
            observe.onTouch(view, MotionEvent.obtain(t, t + 100L * i, MotionEvent.ACTION_MOVE, x, y, 0));
        }
        // The up comes 500 ms after the last move and at the same point as that move, so the
        // release adds no distance.
        observe.onTouch(view, MotionEvent.obtain(t, t + 100L * steps + 500, MotionEvent.ACTION_UP, x1, y1, 0));
    }

    @Test
    public void horizontalDragSeeksRight() {
        // 400 px to the right with no vertical change.
        drag(100, 240, 500, 240);
        assertEquals("begin", calls.get(0));
        assertTrue(calls.contains("right"));
        assertFalse(calls.contains("left"));
        // Order matters: scrollComplete must come just before the final complete.
        assertEquals("scrollComplete", calls.get(calls.size() - 2));
        assertEquals("complete", calls.get(calls.size() - 1));
    }

    @Test
    public void verticalDragOnLeftHalfChangesBrightness() {
        // y falls from 400 to 100 at x 100, an upward drag on the left side.
        drag(100, 400, 100, 100);
        assertTrue(calls.contains("brightnessUp"));
        assertFalse(calls.contains("volumeUp"));
        // A vertical drag must not end with the horizontal scroll-complete.
        assertFalse(calls.contains("scrollComplete"));
        assertEquals("complete", calls.get(calls.size() - 1));
    }

    @Test
    public void verticalDragDownOnRightHalfLowersVolume() {
        // y rises from 100 to 400 at x 700, a downward drag on the right side.
        drag(700, 100, 700, 400);
        assertTrue(calls.contains("volumeDown"));
        assertFalse(calls.contains("brightnessDown"));
    }
}
