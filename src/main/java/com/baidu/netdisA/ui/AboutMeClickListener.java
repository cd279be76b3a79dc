package com.baidu.netdisA.ui;

import android.view.View;

import com.baidu.netdisA.statistics.NetdiskStatisticsLogForMutilFields;

/**
 * Counts a tap on the app and game ranking button, then asks the activity's presenter to launch
 * the ranking or its fallback.
 */
class AboutMeClickListener implements View.OnClickListener {

    private final AboutMeActivity activity;

    AboutMeClickListener(final AboutMeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        NetdiskStatisticsLogForMutilFields.getInstance().updateCount
                ("click_app_game_ranking_start_button");
        activity.mAppGameRankingPresenter.launchOrFallback();
    }
}
