/*
 * Handles the volume keys for the video panel. On each key press it moves the music stream volume
 * one step down or up through the fragment's AudioManager, then mirrors the new value on the
 * volume seek bar when that bar exists.
 */
package com.baidu.netdisA.ui.preview.video;

import android.media.AudioManager;
import android.view.KeyEvent;
import android.view.View;

class VolumeKeyListener implements View.OnKeyListener {

    final VideoPlayerPanelFragment fragment;

    VolumeKeyListener(VideoPlayerPanelFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        // Only ACTION_DOWN events change the volume; key up events for these keys change nothing
        // but are still consumed by the return below.
        if ((event.getAction() == KeyEvent.ACTION_DOWN) && (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN)) {
            if (fragment.audioManage != null) {
                // Example: at volume 3, volume down sets 2 and moves the seek bar to 2; at volume
                // 0 the computed value is -1, which is passed unchanged to both calls.
                int volume = fragment.audioManage.getStreamVolume(AudioManager.STREAM_MUSIC) - 1;
                fragment.audioManage.setStreamVolume(AudioManager.STREAM_MUSIC, volume, 0);
                if (fragment.voiceSeekBar != null) {
                    fragment.voiceSeekBar.setProgress(volume);
                }
            }
        } else if ((event.getAction() == KeyEvent.ACTION_DOWN) && (keyCode == KeyEvent.KEYCODE_VOLUME_UP)) {
            if (fragment.audioManage != null) {
                // The step is always one above the current stream volume, with no maximum applied
                // before the calls.
                int volume = fragment.audioManage.getStreamVolume(AudioManager.STREAM_MUSIC) + 1;
                fragment.audioManage.setStreamVolume(AudioManager.STREAM_MUSIC, volume, 0);
                if (fragment.voiceSeekBar != null) {
                    fragment.voiceSeekBar.setProgress(volume);
                }
            }
        }
        // Volume keys are consumed here so normal handling does not change the volume again.
        return (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN || keyCode == KeyEvent.KEYCODE_VOLUME_UP)
                && fragment.audioManage != null;
    }
}
