/*
 * Reacts to two broadcasts. Showing the cloud image tab starts at most one usage guide. The date
 * click guide comes first, and the long press guide comes only after the date guide has been
 * shown. A select broadcast selects the item at the given cursor position.
 */
package com.baidu.netdisA.cloudimage.ui.timeline;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.baidu.netdisA.kernel.storage.config.PersonalConfigStore;

class TimelineFragmentReceiver extends BroadcastReceiver {
    final TimelineFragment fragment;

    TimelineFragmentReceiver(TimelineFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent.getAction().equals("com.baidu.netdisA.action.ACTION_CLOUD_IMAGE_TAB_DISPLAY")) {
            // A hidden tab shows no guide, even if it is loaded.
            if (!fragment.isVisible()) {
                // 当前tab隐藏不需要显示引导
                return;
            }

            // Guides are shown only after the first diff and when the adapter has rows to point
            // at.
            if (fragment.isFirstDiffFinished() && fragment.mAdapter != null && fragment.mAdapter.getCount() > 0) {
                if (!PersonalConfigStore.getInstance().getBoolean("cloud_image_timeline_date_click_guide")) {
                    fragment.startClusterClickGuide();
                } else if (!PersonalConfigStore.getInstance().getBoolean(
                        "cloud_image_timeline_item_long_click_guide")) {
                    fragment.startItemLongClickGuide();
                }
            }
        } else if (intent.getAction().equals("com.baidu.netdisA.action.SELECT")) {
            // A missing position defaults to -1, and the check below skips it.
            int selectPosition = intent.getIntExtra("com.baidu.netdisA.extra.POSITION", -1);
            if (selectPosition >= 0) {
                // The adapter converts the cursor position to a section position, which selectItem
                // needs to keep the section counts right.
                int selectSectionPosition = fragment.mAdapter.getItemPosition(selectPosition);
                fragment.selectItem(selectPosition, selectSectionPosition);
            }
        }
    }
}
