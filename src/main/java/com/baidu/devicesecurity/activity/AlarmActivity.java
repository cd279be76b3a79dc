/*
 * Pairs startRinging and stopRinging around the activity lifecycle: onCreate and onRestart start
 * the tone, while onStop, onDestroy and the button stop it. previousVolume doubles as a flag, so
 * however many stop calls come, the saved volume is restored only once per start.
 */
package com.baidu.devicesecurity.activity;

import android.app.Activity;
import android.content.Context;
import android.media.AudioManager;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;

/**
 * Started by the alarm command: rings the alarm tone at full alarm volume over the lock screen until
 * the user taps the button; leaving the screen stops it until the screen shows again. The volume set
 * before is put back each time the tone stops.
 */
public class AlarmActivity extends Activity implements View.OnClickListener {

    private Ringtone ringtone;

    private AudioManager audioManager;

    /**
     * -1 means no volume is saved. stopRinging resets it to -1 after restoring, so a second stop
     * does not apply an old value again.
     */
    private int previousVolume = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
                | WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON
                | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        Button stop = new Button(this);
        stop.setText(android.R.string.ok);
        stop.setOnClickListener(this);
        setContentView(stop);
        startRinging();
    }

    private void startRinging() {
        audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        if (audioManager != null) {
            // Saved before the volume is raised to the maximum. After onStop restores it,
            // onRestart saves the restored value again.
            previousVolume = audioManager.getStreamVolume(AudioManager.STREAM_ALARM);
            audioManager.setStreamVolume(AudioManager.STREAM_ALARM,
                    audioManager.getStreamMaxVolume(AudioManager.STREAM_ALARM), 0);
        }
        Uri uri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_ALARM);
        // Falls back to the default ringtone when no alarm tone is set. If neither exists, nothing
        // plays, but the alarm volume is still raised and later restored.
        if (uri == null) {
            uri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_RINGTONE);
        }
        ringtone = uri == null ? null : RingtoneManager.getRingtone(this, uri);
        if (ringtone != null) {
            // Playing on the alarm stream makes the tone use the volume just raised instead of the
            // ringer volume.
            ringtone.setStreamType(AudioManager.STREAM_ALARM);
            ringtone.play();
        }
    }

    private void stopRinging() {
        if (ringtone != null && ringtone.isPlaying()) {
            ringtone.stop();
        }
        ringtone = null;
        if (audioManager != null && previousVolume >= 0) {
            audioManager.setStreamVolume(AudioManager.STREAM_ALARM, previousVolume, 0);
            previousVolume = -1;
        }
    }

    @Override
    public void onClick(View v) {
        stopRinging();
        // finish leads to onStop and onDestroy. Their stopRinging calls then do nothing, because
        // ringtone is null and previousVolume is -1.
        finish();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        startRinging();
    }

    @Override
    protected void onStop() {
        stopRinging();
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        stopRinging();
        super.onDestroy();
    }
}
