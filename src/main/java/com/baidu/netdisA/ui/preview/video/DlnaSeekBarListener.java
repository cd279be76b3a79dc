/*
 * Links the DLNA seek bar to DLNAControlerActivity: moving the thumb only updates the elapsed-time
 * label and the activity's mCurDuration, and the seek command goes to the renderer once, when the
 * touch ends.
 */
package com.baidu.netdisA.ui.preview.video;

import android.widget.SeekBar;

import com.baidu.netdisA.NetDiskApplication;
import com.baidu.netdisA.ui.preview.video.helper.DLNAServiceManager;

class DlnaSeekBarListener implements SeekBar.OnSeekBarChangeListener {
    final DLNAControlerActivity dlnaActivity;

    DlnaSeekBarListener(DLNAControlerActivity activity) {
        dlnaActivity = activity;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Also runs for setProgress calls from updateCurDuration, so position reports from the
        // renderer refresh the label too.
        dlnaActivity.mCurTimeTextView.setText(dlnaActivity.formatTime(progress));
        dlnaActivity.mCurDuration = progress;
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        DLNAServiceManager manager = DLNAServiceManager.getInstance(NetDiskApplication
                .getAppContext());
        manager.seek(dlnaActivity.formatTime(seekBar.getProgress()));
        dlnaActivity.mCurDuration = seekBar.getProgress();
    }
}
