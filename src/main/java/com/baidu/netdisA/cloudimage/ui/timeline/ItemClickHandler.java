/*
 * Handles a tap on a timeline photo. In multiple choice mode the tap toggles the photo's
 * selection, or opens it in select-and-preview mode. In normal mode the tap logs two preview
 * statistics events and then opens the photo.
 */
package com.baidu.netdisA.cloudimage.ui.timeline;

import android.view.View;
import android.widget.AbsListView;

import com.baidu.netdisA.statistics.NetdiskStatisticsLogForMutilFields;

class ItemClickHandler implements TimelineAdapterHelper.OnTimelineItemClickListener {
    final TimelineFragment fragment;

    ItemClickHandler(TimelineFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemClick(View view, int position, int sectionPosition, String remotePath) {
        if (fragment.mListView.getChoiceMode() == AbsListView.CHOICE_MODE_MULTIPLE) {
            // In select-and-preview mode a tap in multiple choice opens the picture and leaves the
            // selection unchanged.
            if (!fragment.mIsSelectAndPreviewMode) {
                fragment.selectItem(position, sectionPosition);
            } else {
                // 选择并预览模式直接打开大图
                fragment.viewPicture(position, remotePath);
            }
        } else {
            // Both events are logged before the picture opens, one for the tab and one for the
            // timeline.
            NetdiskStatisticsLogForMutilFields.getInstance().logEvent("NETDISK_TAB_CLOUD_IMAGE_PREVIEW");
            NetdiskStatisticsLogForMutilFields.getInstance().logEvent("CLOUD_IMAGE_TIMILINE_IMAGE_PREVIEW");
            fragment.viewPicture(position, remotePath);
        }
    }
}
