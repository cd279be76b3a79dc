/*
 * Handles a tap on the phone-clean entry of the about-me screen. It turns off and saves the
 * new-tips flag, refreshes the tab tips, then asks the activity's presenter to check app search.
 */
package com.baidu.netdisA.ui;

import android.view.View;

import com.baidu.netdisA.kernel.storage.config.PersonalConfigStore;
import com.baidu.netdisA.util.newtips.NewTipsNotifier;

class AboutMePhoneCleanClickListener implements View.OnClickListener {

    private final AboutMeActivity activity;

    AboutMePhoneCleanClickListener(AboutMeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // The flag is written and committed before refreshTabTips() runs, so the stored value is
        // already false when the tips are refreshed.
        PersonalConfigStore.getInstance().putBoolean("show_discovery_phone_clean_new_tips", false);
        PersonalConfigStore.getInstance().commit();
        NewTipsNotifier.refreshTabTips();
        activity.mPhoneCleanPresenter.checkAppSearch();
    }
}
