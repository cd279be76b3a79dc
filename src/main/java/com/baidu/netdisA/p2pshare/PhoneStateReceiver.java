/*
 * Reacts to telephony broadcasts by controlling the shared NotificationSoundManager: an outgoing
 * call or an incoming ring stops the sound, and a return to idle restarts the ringtone. Every
 * branch first checks isPlaying, so nothing happens when no sound is active.
 */
package com.baidu.netdisA.p2pshare;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;

public class PhoneStateReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent == null) {
            return;
        }
        String action = intent.getAction();
        if (Intent.ACTION_NEW_OUTGOING_CALL.equals(action)) {
            // 呼出电话，停止播放
            if (NotificationSoundManager.getInstance().isPlaying()) {
                NotificationSoundManager.getInstance().stopFirstSound();
            }
        } else {
            // Any action other than an outgoing call is handled by reading the current call state
            // rather than the intent extras. Off-hook falls to the default branch and leaves
            // playback alone.
            TelephonyManager manager = (TelephonyManager) context
                    .getSystemService(Context.TELEPHONY_SERVICE);
            switch (manager.getCallState()) {
                case TelephonyManager.CALL_STATE_IDLE:// 空闲
                    // The ringtone restarts only if the manager still reports playing once the
                    // phone is idle again.
                    if (NotificationSoundManager.getInstance().isPlaying()) {
                        NotificationSoundManager.getInstance().startRingtone();
                    }
                    break;
                case TelephonyManager.CALL_STATE_RINGING:// 响铃
                    // 来电，停止播放
                    if (NotificationSoundManager.getInstance().isPlaying()) {
                        NotificationSoundManager.getInstance().stopFirstSound();
                    }
                    break;
                default:
                    break;
            }
        }
    }

}
