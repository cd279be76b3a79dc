/*
 * Plays short notification sounds for near-field sharing from one lazily created instance. The
 * constructor builds three SoundPlayer objects from raw resource ids and reads the music stream
 * volume. Each public play method calls playSound with an index from 1 to 3. Sound 1 loops and
 * sets the playing flag, which resetPlaying clears.
 */
package com.baidu.netdisA.p2pshare;

import android.media.AudioManager;

import com.baidu.netdisA.NetDiskApplication;
import com.baidu.netdisA.kernel.storage.config.PersonalConfigStore;

import java.util.HashSet;

public class NotificationSoundManager {
    private static volatile NotificationSoundManager instance;
    //音频播放
    private SoundPlayer firstSound;
    private SoundPlayer secondSound;
    private SoundPlayer thirdSound;

    /**
     * Set only when sound 1 starts; stopFirstSound leaves it unchanged, so resetPlaying is what
     * clears it.
     */
    private boolean playing;

    /**
     * Device ids already announced by playOnce; entries are only added, never removed, so each id
     * gets the sound once for the life of this instance.
     */
    private HashSet<String> notifiedDevices;

    /**
     * Overwritten once from STREAM_MUSIC during construction.
     */
    int streamVolume = 1;

    private NotificationSoundManager() {
        notifiedDevices = new HashSet<String>();
        initSounds();
    }

    public static NotificationSoundManager getInstance() {
        if (instance == null) {
            synchronized (NotificationSoundManager.class) {
                if (instance == null) {
                    instance = new NotificationSoundManager();
                }
            }
        }
        return instance;
    }




    /**
     * Indexes other than 1, 2 and 3 play nothing. The p2pshare_notification_sound setting, default
     * true, is read on every call, so turning it off silences every sound, including the looping
     * ringtone.
     */
    private void playSound(final int sound, final boolean loop) {
        StringBuilder sb = new StringBuilder();
        sb.append("sount=").append(sound).append(" ;loop=").append(loop);
        boolean isSongRemind = PersonalConfigStore.getInstance().getBoolean("p2pshare_notification_sound", true);
        if (isSongRemind) {
            if (1 == sound) {
                playing = true;
                firstSound.play(loop);
            } else if (2 == sound) {
                secondSound.play(loop);
            } else if (3 == sound) {
                thirdSound.play(loop);
            }
        }
    }

    private void initSounds() {
        firstSound = new SoundPlayer(NetDiskApplication.getAppContext(), 2131099651);
        secondSound = new SoundPlayer(NetDiskApplication.getAppContext(), 2131099650);
        thirdSound = new SoundPlayer(NetDiskApplication.getAppContext(), 2131099649);
        readStreamVolume();
    }

    private void readStreamVolume() {
        AudioManager audioManager = (AudioManager) NetDiskApplication.getAppContext().getSystemService(NetDiskApplication.getAppContext().AUDIO_SERVICE);
        streamVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        StringBuilder sb = new StringBuilder();
        sb.append("streamVolume=").append(streamVolume);
    }

    /**
     * 每个设备只播放一次提示音
     */
    public void playOnce(String deviceId) {
        // Example: playOnce("x") plays sound 2, and a second playOnce("x") plays nothing.
        if (!notifiedDevices.contains(deviceId)) {
            notifiedDevices.add(deviceId);
            playSound(2, false);
        }

    }

    /**
     * Leave and alert share sound 3, while join and playOnce share sound 2.
     */
    public void playLeaveSound() {
        playSound(3, false);
    }

    public void playAlertSound() {
        playSound(3, false);
    }

    public void playJoinSound() {
        playSound(2, false);
    }

    /**
     * Sound 1 loops until stopFirstSound is called.
     */
    public void startRingtone() {
        playSound(1, true);
    }

    public boolean isPlaying() {
        return playing;
    }

    public void resetPlaying() {
        playing = false;
    }

    public void stopFirstSound() {
        if (firstSound != null) {
            firstSound.stop();
        }
    }
}
