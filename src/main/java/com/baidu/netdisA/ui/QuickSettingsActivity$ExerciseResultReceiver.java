package com.baidu.netdisA.ui;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.view.View;

import com.baidu.netdisA.R;
import com.baidu.netdisA.kernel.storage.config.ConfigStore2;
import com.baidu.netdisA.kernel.util.WeakRefResultReceiver;
import com.baidu.netdisA.statistics.NetdiskStatisticsLogForMutilFields;

/**
 * Shows the discount buy button when the stored exercise id is 1, and logs the exposure events.
 */
class QuickSettingsActivity$ExerciseResultReceiver extends WeakRefResultReceiver<Activity> {
    public QuickSettingsActivity$ExerciseResultReceiver(Activity reference, Handler handler) {
        super(reference, handler);
    }

    @Override
    protected void onResult(@NonNull Activity ref, int resultCode, Bundle resultData) {
        // The result can arrive after the user has left, so a finishing activity is not touched.
        if (ref.isFinishing()) {
            return;
        }
        int exerciseId = ConfigStore2.getInstance().getInt("exercise_id_when_privilege_changed", 0);
        if (exerciseId == 1) {
            View container = ref.findViewById(R.id.button_buy);
            container.setVisibility(View.VISIBLE);

            // The activity's onClick handles button_buy. Any other activity gets no click
            // listener.
            View.OnClickListener clickListener = (ref instanceof View.OnClickListener) ? (View.OnClickListener) ref : null;
            container.setOnClickListener(clickListener);
            NetdiskStatisticsLogForMutilFields.getInstance().logEvent(
                    "show_quick_setting_exercise_old_user_discount_video_backup");
            NetdiskStatisticsLogForMutilFields.getInstance().logEvent(
                    "show_quick_setting_exercise_old_user_discount_directory_backup");
            NetdiskStatisticsLogForMutilFields.getInstance().logEvent(
                    "show_quick_setting_exercise_old_user_discount_banner");
        }
    }
}
