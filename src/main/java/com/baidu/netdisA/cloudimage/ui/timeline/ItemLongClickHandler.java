/*
 * A long press on a photo starts multiple choice mode with that photo selected. A long press while
 * already in multiple choice does nothing.
 */
package com.baidu.netdisA.cloudimage.ui.timeline;

import android.view.View;
import android.widget.AbsListView;

class ItemLongClickHandler implements TimelineAdapterHelper.OnTimelineItemLongClickListener {
    final TimelineFragment fragment;

    ItemLongClickHandler(TimelineFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemLongClick(View view, int position, int sectionPosition) {
        if (fragment.mListView.getChoiceMode() != AbsListView.CHOICE_MODE_MULTIPLE) {
            // Choice mode is switched first, and then the pressed position is added.
            fragment.setChoiceMode(AbsListView.CHOICE_MODE_MULTIPLE);
            fragment.mSelectedItemPositions.add(position);
            view.setSelected(true); // 默认选中长按的item
            fragment.updateBottomEditView();

            // 时间轴日期选中统计
            TimelineSection section = fragment.mAdapter.getSection(sectionPosition);
            if (section != null) {
                // This adds one to the section's count instead of recounting it, because exactly
                // one item was just selected.
                section.selectedCount++;
            }
            // update ui
            fragment.mAdapter.notifyDataSetChanged();
            // The listener gets the selected item count, which here is the set's size after
            // adding, and the cursor's row count.
            if (fragment.mOnTimelineSelectionChangedListener != null) {
                int selectedSize = fragment.mSelectedItemPositions.size();
                int totalCount = fragment.mAdapter.getCursor().getCount();
                fragment.mOnTimelineSelectionChangedListener.onSelectionChanged(selectedSize, totalCount);
            }
        }
    }
}
