/*
 * Advances the detection progress ring by one step on each run while the detection screen is
 * trying. When progress passes the ring's maximum, it records the scan outcome, stops the timer
 * and posts an empty message to the activity's handler, which carries out the timeout. Leaving the
 * trying view also stops the timer and resets progress.
 */
package com.baidu.netdisA.p2pshare.ui.dataline;

import com.baidu.netdisA.transfer.transmitter.util.RepeatableTask;

class DetectionProgressTask extends RepeatableTask {

    final P2PShareDataLineDetectionActivity activity;

    DetectionProgressTask(P2PShareDataLineDetectionActivity activity) {
        this.activity = activity;
    }

    @Override
    public void execute() {

        if (activity.mCurrentViewType != P2PShareDataLineDetectionActivity.ViewType.VIEW_DETECTION_TRYING) {
            activity.detectionOverTimer.stop();
            // Zeroing progress means the next detection starts from an empty ring.
            activity.mDetectionProgress = 0;
            return;
        }

        activity.mDetectionProgress++;
        // Example: if getMax() is 30, runs 1 to 30 draw the ring and run 31 ends detection.
        if (activity.mDetectionProgress <= activity.mRoundProgress.getMax()) {
            activity.mRoundProgress.setProgress(activity.mDetectionProgress);
        } else {
            // remember whether any device was found before the detection timed out
            activity.mScanOverTime = !activity.mP2PShareDatalineScanAdapter.getCurrentData().isEmpty();
            activity.mDetectionProgress = 0;
            activity.detectionOverTimer.stop();
            activity.mHandler.obtainMessage().sendToTarget();
        }
    }

}
