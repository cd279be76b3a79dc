/*
 * Clock dialog shown while a contact restore runs. onCreate spins the hour and minute hands,
 * starts a five-second DismissCountdownTimer and registers a local receiver for the dismiss and
 * countdown actions. The static dismiss and startCountdown(Context) methods broadcast those
 * actions, so other classes reach this activity with only a Context. The instance startCountdown
 * cancels the wait timer and runs a ClockCountdownTimer for the stored number of seconds, ticking
 * once a second.
 */
package com.baidu.netdisA.pim.contact.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v4.content.LocalBroadcastManager;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.netdisA.BaseActivity;
import com.baidu.netdisA.R;
import com.baidu.netdisA.kernel.storage.config.ConfigStore;

public class TimeMachineCountdownDialogActivity extends BaseActivity {

    private final static String TAG = "TimeMachineCountdownDialogActivity";

    private ImageView mClockHourHandView;
    private ImageView mClockMinuteHandView;

    TextView mClockSecondView;
    TextView mTipsView;

    /**
     * Started in onCreate and cancelled once the countdown begins.
     */
    private CountDownTimer mWaitResponseTimer;

    private CountDownTimer mCountdownTimer;

    private static final int HOUR_HAND_ANIM_DURATION = 3500;
    private static final int MINUTE_HAND_ANIM_DURATION = 500;
    /**
     * Length in milliseconds of the wait timer, which ticks every 1000 ms.
     */
    private static final int WAIT_RESPONSE_TIME = 5000;

    /**
     * Sent through LocalBroadcastManager, so these broadcasts stay inside the app's process.
     */
    private static final String ACTION_DISMISS =
            "com.baidu.netdisA.action.DISMISS";
    private static final String ACTION_COUNTDOWN =
            "com.baidu.netdisA.action.COUNTDOWN";

    private BroadcastReceiver mReceiver;

    private int mCountdownSecond;

    private void destroyBroadcastReceiver() {
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mReceiver);
    }

    public static void dismiss(Context context) {
        final Intent intent = new Intent(ACTION_DISMISS);
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    private void initBroadcastReceiver() {
        mReceiver = new CountdownActionReceiver(this);
        final IntentFilter filter =
                new IntentFilter(ACTION_DISMISS);
        filter.addAction(ACTION_COUNTDOWN);
        LocalBroadcastManager.getInstance(this).registerReceiver(mReceiver,
                filter);
    }

    /**
     * The wait timer is cancelled first so it stops running once the countdown starts. The
     * countdown then reads the seconds that TimeMachineActivity stored; the default 11 gives an
     * 11000 ms timer ticking every 1000 ms.
     */
    final void startCountdown() {
        if (null != mWaitResponseTimer) {
            mWaitResponseTimer.cancel();
        }
        mTipsView.setText(R.string.time_machine_wait_timeout);
        final int countdownSecond = ConfigStore.getInstance()
                .getInt("contact_time_machine_restore_countdown_time");
        mCountdownTimer =
                new ClockCountdownTimer(this, countdownSecond * 1000, 1000L);
        mCountdownTimer.start();
    }

    /**
     * Nothing happens if no dialog has registered its receiver.
     */
    public static void startCountdown(Context context) {
        // 倒计时的开始/结束，都通过广播传送消息至Activity
        final Intent intent = new Intent(ACTION_COUNTDOWN);
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    /**
     * Both hands use the same animation resource and a linear interpolator; only the duration
     * differs, so the minute hand completes its turn in 500 ms against 3500 ms for the hour hand.
     */
    private void startRotate() {
        final LinearInterpolator interpolator = new LinearInterpolator();

        // 设置时针旋转动画
        final Animation hourHandRotate =
                AnimationUtils.loadAnimation(this, 2130968582);
        hourHandRotate.setInterpolator(interpolator);
        hourHandRotate.setDuration(HOUR_HAND_ANIM_DURATION);
        mClockHourHandView.setAnimation(hourHandRotate);
        hourHandRotate.start();

        // 设置分针旋转动画
        final Animation minuteHandRotate =
                AnimationUtils.loadAnimation(this, 2130968582);
        minuteHandRotate.setInterpolator(interpolator);
        minuteHandRotate.setDuration(MINUTE_HAND_ANIM_DURATION);
        mClockMinuteHandView.setAnimation(minuteHandRotate);
        minuteHandRotate.start();
    }

    private void waitResponse() {
        mWaitResponseTimer = new DismissCountdownTimer(this, WAIT_RESPONSE_TIME,
                1000L);
        mWaitResponseTimer.start();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_time_machine_countdown_dialog;
    }

    @Override
    protected void initView() {
        mClockHourHandView = (ImageView) findViewById(R.id.clock_hour_hand);
        mClockMinuteHandView = (ImageView) findViewById(R.id.clock_minute_hand);
        mClockSecondView = (TextView) findViewById(R.id.clock_second);
        mTipsView = (TextView) findViewById(R.id.tips);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before content is added, so these lines run ahead of
        // super.onCreate; ColorDrawable(0) is fully transparent.
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        getWindow().setBackgroundDrawable(new ColorDrawable(0));
        // setFinishOnTouchOutside exists from API 11. Turning it off, together with the empty
        // onBackPressed, stops the user closing the dialog.
        if (Build.VERSION.SDK_INT >= 11) {
            setFinishOnTouchOutside(false);
        }
        super.onCreate(savedInstanceState);


        startRotate();
        waitResponse();
        // The receiver is bound to this activity and removed again in onDestroy.
        initBroadcastReceiver();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        destroyBroadcastReceiver();
        if (null != mCountdownTimer) {
            mCountdownTimer.cancel();
        }
    }

    /**
     * Left empty so the back key does not close the dialog.
     */
    @Override
    public void onBackPressed() {

    }
}
