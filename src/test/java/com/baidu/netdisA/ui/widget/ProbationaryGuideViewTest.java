/*
 * Builds a ProbationaryGuideView in an activity with a listener that records each call as a
 * string, then drives each banner state: before the trial, after it, and while it runs. The
 * banner's children are addressed by position: 0 the text, 1 the action button, 2 the close
 * button. The calls recorded show both which action was taken and which banner was closed.
 */
package com.baidu.netdisA.ui.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

/**
 * The speed-up trial banner: the before banner's button starts the trial, the running one shows
 * the time left, the ended banner picks its text by the speed gained and shows it, its button
 * leads to buying, the close button reports which banner was closed.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class ProbationaryGuideViewTest {

    /**
     * Calls in order; "buy:" and "close:" carry the isOnBeginPage flag of the listener call.
     */
    private final List<String> calls = new ArrayList<String>();

    private ProbationaryGuideView newView() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ProbationaryGuideView view = new ProbationaryGuideView(activity);
        view.setOnProbationaryListener(new ProbationaryGuideView.OnProbationaryGuideListener() {
            @Override
            public void onBuyVipClick(boolean isOnBeginPage) {
                calls.add("buy:" + isOnBeginPage);
            }

            @Override
            public void onProbationaryClick() {
                calls.add("start");
            }

            @Override
            public void onProbationaryGuideClose(boolean isOnBeginPage) {
                calls.add("close:" + isOnBeginPage);
            }
        });
        return view;
    }

    @Test
    public void beginBannerStartsTheTrial() {
        ProbationaryGuideView view = newView();
        Bundle before = new Bundle();
        before.putString(ProbationaryGuideView.EXTRA_BEFORE_INTRO, "Try faster downloads");
        before.putString(ProbationaryGuideView.EXTRA_BEFORE_BUTTON, "Try");
        view.showProbationaryBegin(before);
        assertEquals("Try faster downloads", ((TextView) view.getChildAt(0)).getText().toString());
        // Child 1 is the action button, child 2 the close button; closing the begin banner reports
        // true and hides the view.
        view.getChildAt(1).performClick();
        view.getChildAt(2).performClick();
        assertEquals("[start, close:true]", calls.toString());
        assertEquals(View.GONE, view.getVisibility());
    }

    @Test
    public void endedBannerPicksTextBySpeedGained() {
        ProbationaryGuideView view = newView();
        Bundle after = new Bundle();
        after.putString(ProbationaryGuideView.EXTRA_AFTER_INTRO, "Downloads were faster");
        after.putString(ProbationaryGuideView.EXTRA_AFTER_INTRO_NOT_GOOD, "The trial is over");
        after.putString(ProbationaryGuideView.EXTRA_AFTER_BUTTON, "Buy");

        // A gain of 50 picks the good text and 3 the other one, so the cut-off lies between them;
        // either way the gain is appended as " +N%".
        view.showProbationaryEnd(after, 50);
        assertEquals("Downloads were faster +50%", ((TextView) view.getChildAt(0)).getText().toString());
        view.showProbationaryEnd(after, 3);
        assertEquals("The trial is over +3%", ((TextView) view.getChildAt(0)).getText().toString());

        view.getChildAt(1).performClick();
        view.getChildAt(2).performClick();
        // Both report false because the shown banner is the ended one.
        assertEquals("[buy:false, close:false]", calls.toString());
    }

    @Test
    public void runningBannerShowsTheTimeLeftAndNoButton() {
        ProbationaryGuideView view = newView();
        Bundle running = new Bundle();
        running.putString(ProbationaryGuideView.EXTRA_INCRING_INTRO, "Speeding up");
        // 89500 ms is 89.5 s, shown as 01:30 (90 s) rather than cut to 01:29.
        view.showProbationaryRunning(running, 89500);
        assertEquals("Speeding up 01:30", ((TextView) view.getChildAt(0)).getText().toString());
        // While the trial runs the action button is hidden, so it cannot start a second trial.
        assertEquals(View.GONE, view.getChildAt(1).getVisibility());
        assertFalse(calls.contains("start"));
    }
}
