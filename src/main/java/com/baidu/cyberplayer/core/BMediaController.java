/*
 * Builds a horizontal bar of play/pause button, seek bar and elapsed/total label, and forwards
 * user actions to the VideoViewControl set through setMediaPlayerControl. Seek bar values and the
 * label are in whole seconds. Until a control is set, button taps and seeks do nothing.
 */
package com.baidu.cyberplayer.core;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import java.util.Locale;

/**
 * Play/pause button, seek bar (progress and cached part, in seconds) and time line for a
 * BVideoView. BVideoView drives it: setMax, setProgress and setCache every tick, UpdateUI on each
 * state change, show and hide on touches.
 */
public class BMediaController extends LinearLayout {

    /**
     * What the controller may ask of the video view.
     */
    public interface VideoViewControl {
        int getCurrentPosition();

        boolean isPlaying();

        void pause();

        void resume();

        void seekTo(double position);

        void start();
    }

    /**
     * Null until setMediaPlayerControl. Each call on it is guarded, so the bar can be shown before
     * a video view is attached.
     */
    private VideoViewControl control;
    private final Button playButton;
    private final SeekBar seekBar;
    private final TextView timeText;
    /**
     * True from the first touch of the seek bar until release. BVideoView's progress tick ends
     * while it is set, so the thumb is not pulled back under the finger.
     */
    private boolean dragging = false;
    /**
     * Total length in seconds, shown on the right of the label. It is zero until setMax, so the
     * label starts as 00:00:00/00:00:00.
     */
    private int max = 0;

    public BMediaController(Context context) {
        this(context, null);
    }

    public BMediaController(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        playButton = new Button(context);
        playButton.setText("||");
        playButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                togglePlay();
            }
        });
        addView(playButton, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        seekBar = new SeekBar(context);
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
                // Only user drags refresh the label here, to preview the target time; setProgress
                // refreshes it itself.
                if (fromUser) {
                    updateTime(progress);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar bar) {
                dragging = true;
            }

            @Override
            public void onStopTrackingTouch(SeekBar bar) {
                dragging = false;
                if (control != null) {
                    // The seek is sent once, at release, with the thumb position in seconds.
                    control.seekTo(bar.getProgress());
                }
            }
        });
        addView(seekBar, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        timeText = new TextView(context);
        addView(timeText, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        updateTime(0);
    }

    void togglePlay() {
        if (control == null) {
            return;
        }
        // The label names the next action: after a pause it shows the play sign, after resume the
        // pause sign.
        if (control.isPlaying()) {
            control.pause();
            playButton.setText(">");
        } else {
            control.resume();
            playButton.setText("||");
        }
    }

    public boolean hasVideoView() {
        return control != null;
    }

    public void setMediaPlayerControl(VideoViewControl control) {
        this.control = control;
    }

    /**
     * Prepared shows the pause sign and enables seeking; any other state shows the play sign.
     */
    public void UpdateUI(PlayerState state) {
        boolean prepared = state == PlayerState.PLAYER_PREPARED;
        seekBar.setEnabled(prepared);
        playButton.setText(prepared ? "||" : ">");
        // Leaving the prepared state clears both progress marks and the elapsed time, but max
        // keeps its last value.
        if (!prepared) {
            seekBar.setProgress(0);
            seekBar.setSecondaryProgress(0);
            updateTime(0);
        }
    }

    public void show() {
        setVisibility(VISIBLE);
    }

    public void hide() {
        setVisibility(GONE);
    }

    public boolean getIsDragging() {
        return dragging;
    }

    /**
     * The label is not redrawn here; the new total shows on the next setProgress or drag.
     */
    public void setMax(int seconds) {
        max = seconds;
        seekBar.setMax(seconds);
    }

    public void setProgress(int seconds) {
        seekBar.setProgress(seconds);
        updateTime(seconds);
    }

    public void setCache(int seconds) {
        seekBar.setSecondaryProgress(seconds);
    }

    private void updateTime(int seconds) {
        timeText.setText(format(seconds) + "/" + format(max));
    }

    /**
     * Splits seconds into hours, minutes and seconds of at least two digits each: 3725 gives
     * 01:02:05. Hours are not capped, so 360000 gives 100:00:00. Negative input shows as 00:00:00.
     */
    static String format(int seconds) {
        if (seconds < 0) {
            seconds = 0;
        }
        return String.format(Locale.US, "%02d:%02d:%02d", seconds / 3600, seconds / 60 % 60, seconds % 60);
    }
}
