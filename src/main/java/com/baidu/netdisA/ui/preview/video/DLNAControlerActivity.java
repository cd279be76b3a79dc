/*
 * Remote-control screen for a video playing on a DLNA renderer: it reads a DlnaFileModel from the
 * launching intent, hands it to a DlnaControlerPresenter, and sends play, pause, seek and volume
 * commands through the DLNAServiceManager singleton. The presenter reports back through the
 * IDlnaControlerListener callbacks, which set the play button state and feed the renderer's time
 * strings into the seek bar. Positions are kept as whole seconds: caculateTime turns "HH:MM:SS"
 * text into seconds and formatTime turns seconds back into text for seeks. A screen wake lock is
 * held between onResume and onPause.
 */
package com.baidu.netdisA.ui.preview.video;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.PowerManager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.baidu.netdisA.BaseActivity;
import com.baidu.netdisA.NetDiskApplication;
import com.baidu.netdisA.R;
import com.baidu.netdisA.preview.video.callback.IDlnaControlerListener;
import com.baidu.netdisA.preview.video.model.DlnaFileModel;
import com.baidu.netdisA.statistics.NetdiskStatisticsLog;
import com.baidu.netdisA.ui.preview.video.helper.DLNAServiceManager;
import com.baidu.netdisA.ui.preview.video.presenter.DlnaControlerPresenter;

@SuppressLint("DefaultLocale")
public class DLNAControlerActivity extends BaseActivity implements IDlnaControlerListener,
        View.OnClickListener {
    private static final String TAG = "DLNAControlerActivity";

    private TextView mDeviceNameTextView;

    private TextView mFileNameTextView;

    private TextView mTotalTimeTextView;

    /**
     * Package-private so DlnaSeekBarListener can update the elapsed-time label.
     */
    TextView mCurTimeTextView;

    private ImageView mBackButton;

    private ImageView mPlayButton;

    private ImageView mVolumeDownButton;

    private ImageView mVolumeUpButton;

    private ImageView mSpeedUpButton;

    private ImageView mSpeedDownButton;

    private SeekBar mProgressSeekBar;

    private DlnaControlerPresenter mPresenter;

    private PowerManager.WakeLock mWakeLock = null;

    private String mSelectedDeviceName = null;

    private String mFilmName = null;

    /**
     * Set only by the play/pause result callbacks, not by the click itself; it decides whether the
     * next click pauses or plays.
     */
    private boolean isPlaying = false;

    private DlnaFileModel mDlnaModel;

    /**
     * Stays false until updateMaxDuration receives a real duration; until then position updates
     * are not applied to the seek bar.
     */
    private boolean isSeekBarGetMaxValue = false;

    /**
     * Current position in seconds, shared with DlnaSeekBarListener; the skip buttons step from it
     * and seek bar changes overwrite it.
     */
    int mCurDuration;

    /**
     * Duration in seconds; it is 0 until the first real duration arrives, so a skip forward before
     * then clamps to 0.
     */
    private int mMaxDuration;

    /**
     * Tracked locally only, starting at 0; updateVolume does not change it, so the first volume-up
     * sends 10.
     */
    private int mCurrentVolume;

    private static final int STEP_VOLUME_VALUE = 10;

    /**
     * Skip step in seconds, since positions are whole seconds.
     */
    private static final int STEP_SPEED_VALUE = 30;

    private static final int MAXVOLUME = 100;

    private static final int DEFAULT_VALUE = 0;

    /**
     * Converts an "HH:MM:SS" string to seconds, e.g. "01:02:03" gives 3 + 2 × 60 + 1 × 3600 =
     * 3723.
     */
    private int caculateTime(String time) {
        // Drops a fractional tail: "01:02:03.500" is longer than 8 and its last colon sits before
        // the final two characters, so it is cut to "01:02:03".
        if (time.length() > 8 && (time.lastIndexOf(":") < time.length() - 2)) {
            time = time.substring(0, time.lastIndexOf(":") + 3);
        }
        int timeCacu = 0;
        // Parts are added as they are parsed, so a parse failure returns the seconds summed so
        // far; "1:02" yields 62 because the hours lookup finds no colon and throws.
        try {
            String second = time.substring(time.lastIndexOf(":") + 1);
            // Keeps at most two digits of the seconds field.
            if (second.length() > 2) {
                second = second.substring(0, 2);
            }
            timeCacu = Integer.parseInt(second);
            String minuteStr = time.substring(0, time.lastIndexOf(":"));
            minuteStr = minuteStr.substring(minuteStr.lastIndexOf(":") + 1);
            timeCacu += Integer.parseInt(minuteStr) * 60;
            time = time.substring(0, time.lastIndexOf(":"));
            timeCacu += Integer.parseInt(time.substring(0, time.lastIndexOf(":"))) * 3600;
        } catch (Exception e) {
            e.getMessage();
        }
        return timeCacu;
    }

    private void decreaseVolume() {
        DLNAServiceManager manager = DLNAServiceManager.getInstance(NetDiskApplication
                .getAppContext());
        // Lowers by 10 and clamps at 0, e.g. 5 becomes 0; the new level is sent to the renderer at
        // once.
        mCurrentVolume = mCurrentVolume - STEP_VOLUME_VALUE > 0 ? mCurrentVolume
                - STEP_VOLUME_VALUE : DEFAULT_VALUE;
        manager.setVolume(mCurrentVolume);
    }

    private void exitActivity() {
        finish();
    }

    @SuppressLint("DefaultLocale")
    final String formatTime(int milliSec) {
        int hours = milliSec / 3600;
        int minutes = milliSec % 3600 / 60;
        int seconds = milliSec % 60;

        return String.format("%02d:%02d:%02d", hours, minutes, seconds);
    }

    private void increaseVolume() {
        DLNAServiceManager manager = DLNAServiceManager.getInstance(NetDiskApplication
                .getAppContext());
        // Raises by 10 and clamps at 100, e.g. 95 becomes 100.
        mCurrentVolume = mCurrentVolume + STEP_VOLUME_VALUE < MAXVOLUME ? mCurrentVolume
                + STEP_VOLUME_VALUE : MAXVOLUME;
        manager.setVolume(mCurrentVolume);
    }

    private void initDevice() {
        // Passes the model's device id to the presenter.
        mPresenter.setUrl(mSelectedDeviceName);
    }

    private void initPresenter() {
        mPresenter = new DlnaControlerPresenter(this, mDlnaModel);
    }

    private void initWakeLock() {
        PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
        // FULL_WAKE_LOCK keeps the screen on; the lock is reference counted by default, so each
        // acquire in onResume is matched by the release in onPause.
        mWakeLock = pm.newWakeLock(PowerManager.FULL_WAKE_LOCK, "My Lock");
    }

    private void parseIntent() {
        // Throws if the intent has no "dlna_model" extra; onCreate catches that, leaving the
        // device and film names null and the labels empty.
        mDlnaModel = getIntent().getParcelableExtra("dlna_model");
        mSelectedDeviceName = mDlnaModel.getDeviceId();
        mFilmName = mDlnaModel.getVideoName();

        StringBuilder sb = new StringBuilder();
        sb.append("parseIntent::::mFilmName ");
        sb.append(mFilmName);
        sb.append("__DLINK ").append(mDlnaModel.getDownlinkUrl());
    }

    private void resetData() {
        isSeekBarGetMaxValue = false;
        if (mDlnaModel != null) {
            mDlnaModel = null;
        }
    }

    private void speedDownVideo() {
        DLNAServiceManager manager = DLNAServiceManager.getInstance(NetDiskApplication
                .getAppContext());
        // Skips back 30 seconds, clamped at 0, and seeks the renderer to the formatted time; e.g.
        // at 20 it seeks to "00:00:00".
        mCurDuration = mCurDuration - STEP_SPEED_VALUE > 0 ? mCurDuration - STEP_SPEED_VALUE
                : DEFAULT_VALUE;
        manager.seek(formatTime(mCurDuration));
    }

    private void speedUpVideo() {
        DLNAServiceManager manager = DLNAServiceManager.getInstance(NetDiskApplication
                .getAppContext());
        // Skips forward 30 seconds, clamped at the known duration; e.g. 590 with a 600 duration
        // seeks to "00:10:00".
        mCurDuration = mCurDuration + STEP_SPEED_VALUE < mMaxDuration ? mCurDuration
                + STEP_SPEED_VALUE : mMaxDuration;
        manager.seek(formatTime(mCurDuration));
    }

    @Override
    public void cancleMute() {
    }

    public Activity getActivity() {
        return this;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dlna_controler_layout;
    }

    @Override
    protected void initView() {

        mBackButton = (ImageView) this.findViewById(R.id.dlinactionbar_back);
        mPlayButton = (ImageView) this.findViewById(R.id.dlina_play_and_pause_button);
        mVolumeUpButton = (ImageView) this.findViewById(R.id.volume_up);
        mVolumeDownButton = (ImageView) this.findViewById(R.id.volume_down);
        mSpeedUpButton = (ImageView) this.findViewById(R.id.video_speed_up);
        mSpeedDownButton = (ImageView) this.findViewById(R.id.video_speed_down);

        mDeviceNameTextView = (TextView) this.findViewById(R.id.dlnaactionbar_devicename);
        mFileNameTextView = (TextView) this.findViewById(R.id.film_name);
        mProgressSeekBar = (SeekBar) this.findViewById(R.id.dlna_video_progress_seekbar);
        mCurTimeTextView = (TextView) this.findViewById(R.id.dlna_time_progress);
        mTotalTimeTextView = (TextView) this.findViewById(R.id.dlna_time_max);

        mBackButton.setOnClickListener(this);
        mPlayButton.setOnClickListener(this);

        mVolumeUpButton.setOnClickListener(this);
        mVolumeDownButton.setOnClickListener(this);
        mSpeedDownButton.setOnClickListener(this);
        mSpeedUpButton.setOnClickListener(this);

        mProgressSeekBar.setOnSeekBarChangeListener(new DlnaSeekBarListener(this));

        mDeviceNameTextView.setText(TextUtils.isEmpty(mSelectedDeviceName) ? "" : mSelectedDeviceName);
        mFileNameTextView.setText(TextUtils.isEmpty(mFilmName) ? "" : mFilmName);
        mProgressSeekBar.setEnabled(false);
        isSeekBarGetMaxValue = false;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.dlinactionbar_back:
                exitActivity();
                break;
            case R.id.dlina_play_and_pause_button:
                // Disabled until a play or pause result callback re-enables it, so a second tap
                // cannot send another command while one is pending.
                mPlayButton.setEnabled(false);
                // The direction comes from the last reported state, not from the button image.
                if (isPlaying) {
                    DLNAServiceManager manager = DLNAServiceManager.getInstance(NetDiskApplication
                            .getAppContext());
                    manager.pause();
                } else {
                    DLNAServiceManager manager = DLNAServiceManager.getInstance(NetDiskApplication
                            .getAppContext());
                    manager.play();
                }
                break;
            case R.id.volume_up:
                increaseVolume();
                break;
            case R.id.volume_down:
                decreaseVolume();
                break;
            case R.id.video_speed_down:
                speedDownVideo();
                break;
            case R.id.video_speed_up:
                speedUpVideo();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Read before BaseActivity's onCreate runs initView, which shows the device and film names.
        try {
            parseIntent();
        } catch (Exception e) {
        }
        super.onCreate(savedInstanceState);

        NetdiskStatisticsLog.updateCount("use_dlna_success");

        // Failures are swallowed so the screen still opens; if the presenter constructor throws,
        // mPresenter stays null.
        try {
            initPresenter();
            initDevice();
        } catch (Exception e) {
        }
        // Created here but acquired only in onResume, which runs after onCreate.
        initWakeLock();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the model and the duration flag after the base teardown.
        resetData();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            // Back finishes the activity, and the key is still passed on to the base handling.
            case KeyEvent.KEYCODE_BACK:
                exitActivity();
                break;
            default:
                break;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Balances the acquire in onResume so the screen may turn off while the activity is in the
        // background.
        mWakeLock.release();
    }

    @Override
    protected void onResume() {
        super.onResume();
        mWakeLock.acquire();
    }

    @Override
    public void pauseFail() {
        // A failed pause means the renderer is still playing, so the state and icon go back to
        // playing.
        isPlaying = true;
        mPlayButton.setImageResource(R.drawable.playing);
        mPlayButton.setEnabled(true);
    }

    @Override
    public void pauseSuccess() {
        isPlaying = false;
        mPlayButton.setImageResource(R.drawable.pause);
        mPlayButton.setEnabled(true);
    }

    @Override
    public void playFail() {
        // A failed play leaves the renderer stopped, so the state and icon show paused.
        isPlaying = false;
        mPlayButton.setImageResource(R.drawable.pause);
        mPlayButton.setEnabled(true);
    }

    @Override
    public void playSuccess() {
        isPlaying = true;
        mPlayButton.setImageResource(R.drawable.playing);
        mPlayButton.setEnabled(true);
    }

    @Override
    public void setMute() {
    }

    @Override
    public void setUrlFail() {
    }

    @Override
    public void setUrlSuccess() {
        // Stays disabled until a play or pause result or stopPlay re-enables it.
        mPlayButton.setEnabled(false);
    }

    @Override
    public void stopPlay() {
        mPlayButton.setEnabled(true);

        mPlayButton.setImageResource(R.drawable.pause);
    }

    @Override
    public void updateCurDuration(String Curtime) {
        // Ignored until the duration is known; when the value changes, setProgress also fires
        // DlnaSeekBarListener.onProgressChanged, which refreshes the elapsed label and
        // mCurDuration.
        if (isSeekBarGetMaxValue) {
            mProgressSeekBar.setProgress(caculateTime(Curtime));
        }
    }

    @Override
    public void updateMaxDuration(String time) {
        mTotalTimeTextView.setText(time);
        // "00:00:00" is treated as an unknown duration, leaving the seek bar disabled and position
        // updates ignored.
        if (!"00:00:00".equals(time)) {
            // The seek bar range is in seconds, e.g. "00:10:00" gives a maximum of 600.
            mProgressSeekBar.setMax(caculateTime(time));
            mProgressSeekBar.setEnabled(true);
            mMaxDuration = caculateTime(time);
            isSeekBarGetMaxValue = true;
        }
    }

    @Override
    public void updateVolume(int volumeValue) {
    }

}
