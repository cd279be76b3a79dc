/*
 * Handles the video player's tips and gesture guide messages on the handler's thread, reaching the
 * activity through a weak reference so queued messages do not keep it alive. Code 1092 records
 * that the gesture guide was shown and refreshes it, 1093 makes the guide clickable, and 1094
 * shows the tips view and then fades it out. Other codes are ignored.
 */
package com.baidu.netdisA.ui.preview.video;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.baidu.netdisA.R;
import com.baidu.netdisA.kernel.storage.config.ConfigStore;

import java.lang.ref.WeakReference;

public class TipsHandler extends Handler {

    private final WeakReference<VideoPlayerActivity> activityRef;

    public TipsHandler(VideoPlayerActivity activity) {
        activityRef = new WeakReference<VideoPlayerActivity>(activity);
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);

        // The activity may already be gone, so every case checks for null before using it.
        final VideoPlayerActivity activity = activityRef.get();
        switch (msg.what) {
            case 1092: // gesture guide has been shown
                ConfigStore.getInstance().putBoolean("config_gesture_guide_show", true);
                // The flag is committed before the activity check, so it is stored even when the
                // activity is gone.
                ConfigStore.getInstance().commit();
                if (activity != null) {
                    activity.freshGestureGuide();
                }
                break;
            case 1093: // gesture guide becomes clickable
                if (activity != null) {
                    activity.gestureGuideClickable(true);
                }
                break;
            case 1094: // show the tips view and fade it out
                if (activity != null) {
                    Animation tipsAnim = AnimationUtils.loadAnimation(activity, R.anim.tips_alpha_hide);
                    activity.mTipsView.setAnimation(tipsAnim);
                    activity.mTipsView.setVisibility(View.VISIBLE);
                    Animation.AnimationListener listener = new TipsAnimationListener(this, activity);
                    // If no animation was loaded, a new Handler hides the tips view after 2000 ms
                    // in place of the animation end callback.
                    if (tipsAnim != null) {
                        tipsAnim.setAnimationListener(listener);
                        tipsAnim.startNow();
                    } else {
                        android.os.Handler t = new android.os.Handler();
                        t.postDelayed(new TipsHideRunnable(this, activity), 2000L);
                    }
                }
                break;

            default:
                break;
        }
    }
}
