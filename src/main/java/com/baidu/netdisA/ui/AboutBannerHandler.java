/*
 * Passes banner image results to the about screen through a weak reference: message 0 carries the
 * slot index in arg1 and the image loader in obj, and the banner is then shown or hidden.
 */
package com.baidu.netdisA.ui;

import android.os.Message;

import com.baidu.netdisA.kernel.util.WeakRefHandler;
import com.baidu.netdisA.ui.advertise.loader.AdvertiseImageLoader;

class AboutBannerHandler extends WeakRefHandler<AboutMeActivity> {

    AboutBannerHandler(final AboutMeActivity ref) {
        super(ref);
    }

    @Override
    protected void handleTargetMessage(AboutMeActivity activity, Message msg) {
        if (!activity.isFinishing()) {
            if (activity.mBannerView == null || activity.mBannerAdvertise == null) {
                return;
            }

            switch (msg.what) {
                case 0:
                    int index = msg.arg1;
                    AdvertiseImageLoader loader = (AdvertiseImageLoader) msg.obj;
                    // The case-insensitive id match drops results from a loader whose
                    // advertisement is no longer the one the banner shows.
                    if (loader != null && loader.advertise.id.equalsIgnoreCase(
                            activity.mBannerAdvertise.advertise.id)) {
                        // An unavailable loader hides the whole banner rather than skipping one
                        // slot.
                        if (!loader.isAvailable()) {
                            activity.hideBannerView();
                        } else {
                            activity.showBannerInTurn(loader, index);
                        }
                    }
                    break;
                default:
                    //do nothing
                    break;
            }
        }
    }
}
