/*
 * Callbacks for a DLNA playback controller: success or failure of play, URL setting and pause,
 * mute changes, stop, and updates of current time, total duration and volume.
 */
package com.baidu.netdisA.preview.video.callback;

public interface IDlnaControlerListener {
    void playSuccess();
    
    void playFail();
    
    void setUrlSuccess();
    
    void setUrlFail();
    
    void pauseSuccess();
    
    void pauseFail();
    
    void setMute();
    
    void cancleMute();
    
    void stopPlay();
    
    void updateCurDuration(String duration);
    
    void updateMaxDuration(String duration);
    
    void updateVolume(int volume);
}
