/*
 * Measures how long a subtitle stays in use across pause and resume, and sends subtitle feedback
 * only when that time exceeds a threshold. startTime marks the start of the current running span,
 * elapsed sums the spans already closed, and paused keeps a span from being added twice.
 */
package com.baidu.netdisA.ui.preview.video.helper;

import android.content.Context;
import android.text.TextUtils;

import com.baidu.netdisA.kernel.util.CalendarUtils;
import com.baidu.netdisA.service.ServiceRequests;

public class SubtitleTimeTracker {

    private Context context;

    private long startTime, elapsed;

    private boolean paused;

    public SubtitleTimeTracker(Context context) {
        this.context = context;
        this.startTime = 0;
        this.elapsed = 0;
        this.paused = false;
    }

    private void sendSubtitleFeedback(String context) {
        // A zero startTime means timing never started. Example: start at 1000, pause at 601000
        // (elapsed 600000), resume at 700000, finish at 2000000 adds 1300000 for 1900000, which is
        // above 1800000, so feedback is sent if the string is non-empty.
        if (startTime > 0 && elapsed > 1800000) {
            if (!TextUtils.isEmpty(context)) {
                ServiceRequests.requestSubtitleFeedback(this.context, context);
            }
        } else {
            new StringBuilder("send subtitle fail by timesub: ").append(elapsed);
        }
    }

    private void restart() {
        this.startTime = CalendarUtils.getNowMillis();
        this.elapsed = 0;
    }

    private void accumulate() {
        this.elapsed += CalendarUtils.getNowMillis() - startTime;
    }

    private void pauseTimer() {
        if (!paused) {
            accumulate();
        }
        paused = true;
    }

    private void startTimer() {
        startTime = CalendarUtils.getNowMillis();
        paused = false;
    }

    public void start() {
        startTimer();
    }

    public void finish(String context) {
        if (!paused) {
            accumulate();
        }
        sendSubtitleFeedback(context);
    }

    /**
     * A different item discards the time accumulated so far, while the same item sends it as
     * feedback first; both cases then restart timing from now without changing paused.
     */
    public void onSubtitle(boolean sameItem, String context) {
        if (!sameItem) {
            restart();
        } else {
            if (!paused) {
                accumulate();
            }
            sendSubtitleFeedback(context);
            restart();
        }
    }

    public void pause() {
        pauseTimer();
    }

    public void stop() {
        pauseTimer();
    }

    public void resume() {
        startTimer();
    }
}
