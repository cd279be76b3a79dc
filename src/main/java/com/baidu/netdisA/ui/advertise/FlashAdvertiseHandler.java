/*
 * Drives the splash advertisement fragment through messages. A what 1 message updates the
 * countdown text, or ends the splash once mCountdownTime is zero or less; a what 2 message ends it
 * at once. The fragment is held weakly, and messages are ignored when its activity is absent or
 * finishing.
 */
package com.baidu.netdisA.ui.advertise;

import android.app.Activity;
import android.content.Intent;
import android.os.Message;

import com.baidu.netdisA.R;
import com.baidu.netdisA.kernel.util.WeakRefHandler;
import com.baidu.netdisA.ui.MainActivity;

/**
 * 开屏广告处理类
 */
public class FlashAdvertiseHandler extends WeakRefHandler<FlashAdvertiseFragment> {
    public FlashAdvertiseHandler(FlashAdvertiseFragment f) {
        super(f);
    }

    private void finishSplash(FlashAdvertiseFragment f,
                              Activity ac) {
        // Only when mFromType is 1 does ending the splash open MainActivity with the fade
        // animations. Otherwise the host activity just finishes.
        if (f.mFromType == 1) {
            final Intent intent = new Intent(f.getContext(),
                    MainActivity.class);
            ac.startActivity(intent);
            ac.overridePendingTransition(R.anim.splash_fragment_fade_in,
                    R.anim.splash_fragment_fade_out);
        }
        ac.finish();
    }

    @Override
    protected void handleTargetMessage(FlashAdvertiseFragment f, Message msg) {
        final Activity activity = f.getActivity();
        if (activity == null || activity.isFinishing()) {
            return;
        }

        switch (msg.what) {
            case 1:
                if (f.mCountdownTime <= 0) {
                    finishSplash(f, activity);
                } else {
                    // Skippable advertisements show start_content_info; others show
                    // start_content_wait. Both are formatted with the remaining count.
                    if (f.mSplashAdvertiseAdapter.advertise.canSkip()) {
                        f.mCountdownView.setText(f.getString(
                                R.string.start_content_info,
                                String.valueOf(f.mCountdownTime)));
                    } else {
                        f.mCountdownView.setText(f.getString(
                                R.string.start_content_wait,
                                String.valueOf(f.mCountdownTime)));
                    }
                }
                break;
            case 2:
                finishSplash(f, activity);
                break;
            default:
                break;
        }
    }
}
