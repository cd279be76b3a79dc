package com.baidu.cyberplayer.core;

/**
 * Body of the "JavaAudioThread": the native core writes its samples through audioWrite*Buffer
 * until playback ends.
 */
class AudioRunnable implements Runnable {
    @Override
    public void run() {
        CyberPlayerCore.nativeRunAudioThread();
    }
}
