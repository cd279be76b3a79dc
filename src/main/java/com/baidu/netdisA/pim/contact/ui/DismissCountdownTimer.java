/*
 * Waits out a countdown with no work per tick and, when it ends, switches the countdown dialog's
 * tips text to the verification-finished string.
 */
package com.baidu.netdisA.pim.contact.ui;

import android.os.CountDownTimer;

import com.baidu.netdisA.R;

class DismissCountdownTimer extends CountDownTimer {
    final TimeMachineCountdownDialogActivity activity;

    DismissCountdownTimer(TimeMachineCountdownDialogActivity act, long millisInFuture, long countDownInterval){
        super(millisInFuture, countDownInterval);
        activity = act;
    }

    @Override
    public void onTick(long millisUntilFinished) {

    }

    @Override
    public void onFinish() {
        activity.mTipsView.setText(R.string.pim_timemachine_verify_finish);
    }
}
