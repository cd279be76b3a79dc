package com.baidu.netdisA.widget;

import android.text.TextUtils;
import android.view.View;

/**
 * Click listener for the checkbox of a {@link BaseSettingsItemView}:
 * forwards the click and logs the statistics event if one is set.
 */
class BaseSettingsItemClickListener implements View.OnClickListener {

    final BaseSettingsItemView settingsItemView;

    BaseSettingsItemClickListener(BaseSettingsItemView view) {
        settingsItemView = view;
    }

    /**
     * The caller's listener runs first. The statistics event is logged only when its string is
     * non-null and non-empty.
     */
    @Override
    public void onClick(View v) {

        if (settingsItemView.mCheckBoxClickListener != null) {
            settingsItemView.mCheckBoxClickListener.onClick(v);
        }
        
        if(!TextUtils.isEmpty(settingsItemView.mCheckboxStatisticsString)){
            settingsItemView.NetdiskStatisticsLogCountByMobileCount(settingsItemView.mCheckboxStatisticsString);
        }
    }
}
