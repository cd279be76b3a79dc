/*
 * Quick-settings item for a video option in a guide. It needs no permissions, starts checked and
 * ignores refreshes. When set() runs, it commits the checked state to personal config and logs an
 * open or a refuse counter.
 */
package com.baidu.netdisA.ui.widget.quicksettings;

import android.content.Context;
import android.util.AttributeSet;

import com.baidu.netdisA.R;
import com.baidu.netdisA.kernel.storage.config.PersonalConfigStore;
import com.baidu.netdisA.statistics.NetdiskStatisticsLog;

public class VideoQuickSettingsItemView extends DefaultQuickSettingsItemView {

    public VideoQuickSettingsItemView(final Context context) {
        super(context);
    }

    /**
     * Builds from a given layout resource and requests no permission, matching the empty array
     * returned by getNeedPermission().
     */
    public VideoQuickSettingsItemView(final Context context, final int layoutResId) {
        super(context, layoutResId, null);
    }

    public VideoQuickSettingsItemView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
    }

    public VideoQuickSettingsItemView(final Context context, final AttributeSet attrs,
            final int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public String[] getNeedPermission() {
        return new String[0];
    }

    @Override
    protected void init(Context context) {
        super.init(context);
        mIntroImageView.setImageResource(2130838582);
        mTitle.setText(R.string.video_quick_title);
        mInfo.setText(R.string.video_quick_info);
        setChecked(true);
    }

    @Override
    protected void onRefresh(int type) {
        // do nothing
    }

    @Override
    public void set() {
        PersonalConfigStore.getInstance().putBoolean("video_user_guide_checked", isChecked());
        PersonalConfigStore.getInstance().commit();
        if (isChecked()) {
            NetdiskStatisticsLog.updateCount("guide_open_video_setup");
        } else {
            NetdiskStatisticsLog.updateCount("guide_refuse_video_setup");
        }
    }

    private static final String TAG = VideoQuickSettingsItemView.class.getSimpleName();

}
