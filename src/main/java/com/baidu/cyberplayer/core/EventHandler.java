/*
 * Dispatches each message code to one listener field, read from owner when the message is handled,
 * with player passed as the source. A listener swapped after a post therefore still gets the
 * message. handleMessage runs on the thread of the looper given to the constructor. A listener
 * left null drops its message, and codes without a case, such as 5, are ignored.
 */
package com.baidu.cyberplayer.core;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * Delivers the messages that CyberPlayerCore.ReceiverValue_callback posts (sendMessage) to the
 * core's listeners, on the "player listeners handler thread":
 * 1 prepared, 2 completion (arg1 the end code), 3 buffering percent, 4 seek done, 6 play status,
 * 7 cache size of the playing buffer, 8 network speed, 9 the core switched URL (log report),
 * 25 p2p used, 35 backup file written, 100 error (what, extra), 200 info (what, extra).
 */
class EventHandler extends Handler {
    /**
     * owner supplies the listener fields; player is the object passed to each listener.
     */
    private final CyberPlayerCore owner;
    private final CyberPlayerCore player;

    EventHandler(CyberPlayerCore owner, CyberPlayerCore player, Looper looper) {
        super(looper);
        this.owner = owner;
        this.player = player;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
        case 1:
            if (owner.prepareListener != null) {
                owner.prepareListener.onPrepared(player);
            }
            // Size is reported after onPrepared, and only when both dimensions are positive. It
            // reads the static fields at delivery, not values carried by the message.
            if (owner.videoSizeListener != null && CyberPlayerCore.videoWidth > 0
                    && CyberPlayerCore.videoHeight > 0) {
                owner.videoSizeListener.onVideoSizeChanged(player, CyberPlayerCore.videoWidth,
                        CyberPlayerCore.videoHeight);
            }
            break;
        case 2:
            // The end code in arg1 goes only to audioFrameListener, which runs before
            // completionListener; completionListener gets no code.
            if (owner.audioFrameListener != null) {
                owner.audioFrameListener.onCompletionWithParam(player, msg.arg1);
            }
            if (owner.completionListener != null) {
                owner.completionListener.onCompletion(player);
            }
            break;
        case 3:
            if (owner.bufferingListener != null) {
                owner.bufferingListener.onBufferingUpdate(player, msg.arg1);
            }
            break;
        case 4:
            if (owner.seekListener != null) {
                owner.seekListener.onSeekComplete(player);
            }
            break;
        case 6:
            if (owner.stateListener != null) {
                owner.stateListener.onStatusChanged(player, msg.arg1);
            }
            break;
        case 7:
            if (owner.progressListener != null) {
                owner.progressListener.onPlayingBufferCache(player, msg.arg1);
            }
            break;
        case 8:
            if (owner.networkListener != null) {
                owner.networkListener.onNetworkSpeedUpdate(player, msg.arg1);
            }
            break;
        case 9:
            if (owner.subtitleListener != null) {
                // The URL is read from the static field when the message is handled, not from the
                // message.
                owner.subtitleListener.onLogReport(player, CyberPlayerCore.urlOverride);
            }
            break;
        case 25:
            if (owner.trackListener != null) {
                owner.trackListener.onP2pUsed(player, msg.arg1);
            }
            break;
        case 35:
            if (owner.dataListener != null) {
                owner.dataListener.onBackupFileFinish(player, msg.arg1);
            }
            break;
        case 100:
            // An error the listener does not handle ends the playback, as with MediaPlayer.
            boolean handled = false;
            // With no error listener, handled stays false, so the error then reaches onCompletion.
            // A listener that returns true suppresses that call.
            if (owner.errorListener != null) {
                handled = owner.errorListener.onError(player, msg.arg1, msg.arg2);
            }
            if (!handled && owner.completionListener != null) {
                owner.completionListener.onCompletion(player);
            }
            break;
        case 200:
            if (owner.infoListener != null) {
                owner.infoListener.onInfo(player, msg.arg1, msg.arg2);
            }
            break;
        default:
            break;
        }
    }
}
