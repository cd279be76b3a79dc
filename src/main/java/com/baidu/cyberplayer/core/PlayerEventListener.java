/*
 * Receives everything CyberPlayerController relays from the player: state changes with video size,
 * completion, errors (whose boolean result goes back to the player), info and cache phases,
 * buffering, network speed, log and p2p reports.
 */
package com.baidu.cyberplayer.core;

import com.baidu.cyberplayer.core.CyberPlayerController.CacheStatus;

public interface PlayerEventListener {
  public void onPlayStatusChanged(PlayerState status, int videoWidth, int videoHeight);
  public void onCompletion();
  public void OnCompletionWithParam(int param);
  public boolean onError(int what, int extra);
  public void onBackupFileFinish(int ret);
  public void onCachingUpdate(int percent);
  public void onInfo(int what, int extra);
  public void onLogReport(String log);
  public void onNetworkSpeedUpdate(int speed);
  public void onP2pUsed(int state);
  public void onPlayingBufferCache(int percent);
  public void onPrePared();
  public void onSeekCompleted();
  public void onCacheStatusChanged(CacheStatus status);
}
