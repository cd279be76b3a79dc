/*
 * Counts down for the countdown dialog activity, writing the remaining whole seconds into its
 * clock view on each tick; when time runs out it shows a long timeout toast and finishes the
 * activity.
 */
package com.baidu.netdisA.pim.contact.ui;

import android.os.CountDownTimer;

import com.baidu.netdisA.R;
import com.baidu.netdisA.util.ToastHelper;

class ClockCountdownTimer extends CountDownTimer {
    final TimeMachineCountdownDialogActivity activity;

    ClockCountdownTimer(TimeMachineCountdownDialogActivity act, long millisInFuture, long countDownInterval){
        super(millisInFuture, countDownInterval);
        activity = act;
    }

    @Override
    public void onTick(long millisUntilFinished) {
        // Integer division drops the fraction, so 2999 ms left shows as 2.
        activity.mClockSecondView.setText(String.valueOf(millisUntilFinished / 1000));
    }

    @Override
    public void onFinish() {
        ToastHelper.showLongToast(R.string.pim_timemachine_fill_passwd_overtime);

        activity.finish();
    }

}
