/*
 * Gathers log records reported by the player. Each non-null JSON object is appended to the
 * presenter's sdkStats while mStatistics exists, and records that arrive without statistics are
 * dropped.
 */
package com.baidu.netdisA.ui.preview.video.presenter;

import com.baidu.cyberplayer.core.BVideoView.OnReportLogListener;

import org.json.JSONObject;

class ReportLogListener implements OnReportLogListener {
    final VideoPlayerPresenter presenter;

    ReportLogListener(VideoPlayerPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onReportLog(JSONObject data) {
        if (data != null) {
            if (presenter.mStatistics != null) {
                new StringBuilder().append("video_reportlog:").append(data.toString());
                presenter.mStatistics.sdkStats.add(data);
            }
        }
    }
}
