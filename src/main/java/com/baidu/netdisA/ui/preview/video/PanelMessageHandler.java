/*
 * Runs the video panel fragment's UI work on the handler's thread, choosing an action by message
 * code. The codes cover progress refresh, finishing the activity, showing or hiding the progress
 * view, play errors, play completion, pausing when not logged in, the flow alert dialog and
 * loading percentage updates.
 */
package com.baidu.netdisA.ui.preview.video;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import java.lang.ref.WeakReference;

class PanelMessageHandler extends Handler {

    /**
     * Held weakly so queued messages do not keep a destroyed fragment alive.
     */
    private final WeakReference<VideoPlayerPanelFragment> fragmentRef;

    public PanelMessageHandler(VideoPlayerPanelFragment fragment) {
        fragmentRef = new WeakReference<VideoPlayerPanelFragment>(fragment);
    }

    @Override
    public void handleMessage(Message msg) {
        final VideoPlayerPanelFragment fragment = fragmentRef.get();
        // Once the fragment has been collected, every message is dropped.
        if (fragment  == null) {
            return;
        }

        switch (msg.what) {
            case 1: // refresh UI progress
                fragment.refreshUIProgress();
                break;
            case 2: // finish activity
                // Pending progress refresh messages are removed before finishing, so none of them
                // runs against the closing activity.
                if (fragment.mUIHandler != null) {
                    fragment.mUIHandler.removeMessages(1);
                    fragment.getActivity().finish();
                }
                break;
            case 4:
                fragment.showProgressView();
                break;
            case 5:
                fragment.hideProgressView();
                break;
            case 8: // start play error
                fragment.onError(0);
                break;
            // Unlike code 5, this also re-enables the panel controls, refreshes progress once and
            // updates the play button state.
            case 10:
                fragment.hideProgressView();
                fragment.setVideoPlayerPanelViewEnable(true);
                fragment.refreshUIProgress();
                fragment.onPlayButtonStateChange(false);
                break;
            case 7: // play complete
                // getData never returns null, and getBoolean gives false when releaseWakeLock is
                // absent, so playComplete then receives false.
                Bundle outsideData = msg.getData();
                boolean isOutside = outsideData.getBoolean("releaseWakeLock");
                fragment.playComplete(isOutside);
                break;
            case 14:
                fragment.onPlayButtonStateChange(false);
                if (fragment.mVideoPlayerView != null) {
                    fragment.mVideoPlayerView.onPauseWithUnLogin();
                }
                break;
            case 12:
                fragment.showFlowAlertDialog();
                break;

            case 13: // loading percentage update
                // If loading_key is missing, getString returns null and that null is passed on to
                // the fragment.
                Bundle bundle = msg.getData();
                String ratio = bundle.getString("loading_key");
                fragment.updateLoadingPersent(ratio);
                break;

            // Any other code, such as 3, 6, 9 or 11, is ignored.
            default:
                break;
        }
    }
}
