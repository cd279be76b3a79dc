/*
 * Replaces the settings activity's sync tips with the time it was built with, formatted by the
 * activity's date format, but only while the tips still show one of the two sync prompt strings.
 */
package com.baidu.netdisA.pim.contact.ui;

import java.util.Date;

import com.baidu.netdisA.R;

class SyncTipsUpdater implements Runnable {

    final PimSettingsActivity activity;
    final Long                timeMillis;

    SyncTipsUpdater(PimSettingsActivity act, Long time){
        activity = act;
        timeMillis = time;
    }

    @Override
    public void run() {
        String tips = activity.mPimSyncStateTips.getText().toString();
        if ((activity.getResources().getString(R.string.pim_show_text_sync))
                .equals(tips)
                || (activity.getResources()
                        .getString(R.string.pim_show_text_dosync))
                        .equals(tips)) {
            // The sync tips handler clears this flag, which blocks any later timed update.
            if (activity.isUpdateSyncStateTips) {
                // timeMillis is unboxed here, so a null Long throws NullPointerException.
                activity.mPimSyncStateTips.setText(activity.mDateFormat.format(new Date(
                        timeMillis)));
            }
        }
    }

}
