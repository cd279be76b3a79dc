/*
 * Ties the vertical volume seek bar to the music stream volume and to the voice button's mute or
 * sound icon.
 */
package com.baidu.netdisA.ui.preview.video;

import android.media.AudioManager;

import com.baidu.netdisA.R;
import com.baidu.netdisA.ui.widget.VerticalSeekBar.OnSeekBarChangeListener;

class VoiceSeekBarListener implements OnSeekBarChangeListener {

    final VideoPlayerPanelFragment fragment;

    VoiceSeekBarListener(VideoPlayerPanelFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onProgressChanged(int progress, boolean fromUser) {
        // When fromUser is false, the volume is left alone and only the icon is refreshed.
        if (fromUser) {
            fragment.audioManage.setStreamVolume(AudioManager.STREAM_MUSIC, progress, 0);
        }
        // A progress of 0 or less shows the mute icon, and any positive value shows the sound
        // icon.
        if (progress <= 0) {
            fragment.voiceBtn.setImageResource(R.drawable.voice_mute);
        } else {
            fragment.voiceBtn.setImageResource(R.drawable.voice_have);
        }
    }
}
