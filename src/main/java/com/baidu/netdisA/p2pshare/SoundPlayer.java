/*
 * Plays one raw sound resource through a lazily created MediaPlayer; play and stop are
 * synchronized on the same instance, so they never interleave.
 */
package com.baidu.netdisA.p2pshare;

import android.content.Context;
import android.media.MediaPlayer;

/**
 * 使用MediaPlayer播放提示音
 * 
 */
public class SoundPlayer {
    private Context context;
    private int resId;
    private MediaPlayer player;

    public SoundPlayer(Context context, int resId) {
        this.context = context;
        this.resId = resId;
    }

    /**
     * 停止播放
     */
    public synchronized void stop() {
        // Only a player that is currently playing is released; a player that has finished or was
        // never started is kept for the next play.
        if (player != null && player.isPlaying()) {
            player.stop();
            player.reset();
            player.release();
            player = null;
        }
    }

    /**
     * 立即播放
     * 
     * @param isLoop 是否循环播放
     */
    public synchronized void play(boolean isLoop) {
        try {
            if (player == null) {
                // MediaPlayer.create returns null on failure, and play then does nothing.
                player = MediaPlayer.create(context, resId);
            }
            if (player != null) {
                // Stopping and re-preparing restarts the sound from the beginning, even if it was
                // already playing.
                player.stop();
                player.prepare();
                player.setLooping(isLoop);
                player.start();
            }
        } catch (Exception e) {
            // Any failure releases the player and sets it to null, so the next play builds a new
            // one.
            if (player != null) {
                player.reset();
                player.release();
                player = null;
            }
        }
    }
}
