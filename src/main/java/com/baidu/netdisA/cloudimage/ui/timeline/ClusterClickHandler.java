/*
 * Handles a tap on a timeline section header. In multiple choice mode the tap selects or clears
 * the whole section. It updates the fragment's section and item position sets, the section's
 * count, the list, the bottom edit bar and the selection listener in that order. Outside multiple
 * choice, and unless the fragment is showing a location, the tap opens the cluster switch screen.
 */
package com.baidu.netdisA.cloudimage.ui.timeline;

import android.content.Intent;
import android.widget.AbsListView;

import java.util.List;

import com.baidu.netdisA.kernel.util.CollectionUtils;

class ClusterClickHandler implements TimelineAdapterHelper.OnTimelineCLusterClickListener {

    final TimelineFragment fragment;

    ClusterClickHandler(TimelineFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(int sectionPosition, TimelineClusterInfo clusterInfo) {
        if (fragment.mListView.getChoiceMode() == AbsListView.CHOICE_MODE_MULTIPLE) {
            // 当前section未选中时全选，否则取消选择
            boolean isSelected = !fragment.mAdapter.isSectionSelected(sectionPosition);
            // The new state is the opposite of what the adapter reports. A fully selected section
            // is cleared, and any other section is filled.
            if (isSelected) {
                fragment.mSelectedSectionPositions.add(sectionPosition);
            } else {
                fragment.mSelectedSectionPositions.remove(sectionPosition);
            }
            // The listed item positions are cursor positions, the same keys that single item
            // selection stores in mSelectedItemPositions.
            List<Integer> positions = fragment.mAdapter.getCursorPositionsInSection(sectionPosition);
            // If the section has no items, nothing past this point runs. The list is not refreshed
            // and no listener is told, although the section position set has already changed.
            if (CollectionUtils.isNotEmpty(positions)) {
                for (Integer position : positions) {
                    if (isSelected) {
                        fragment.mSelectedItemPositions.add(position);
                    } else {
                        fragment.mSelectedItemPositions.remove(position);
                    }
                }

                // The count is set to the section's totalCount rather than counted up, because
                // every item in the section has just been added or removed.
                TimelineSection section = fragment.mAdapter.getSection(sectionPosition);
                if (section != null) {
                    if (isSelected) {
                        section.selectedCount = section.totalCount;
                    } else {
                        section.selectedCount = 0;
                    }
                }
                // update ui
                fragment.mAdapter.notifyDataSetChanged();
                // update count
                fragment.updateBottomEditView();

                // The listener gets the number of selected items and the cursor's row count, for
                // example 12 of 340.
                if (fragment.mOnTimelineSelectionChangedListener != null) {
                    int selectedSize = fragment.mSelectedItemPositions.size();
                    int totalCount = fragment.mAdapter.getCursor().getCount();
                    fragment.mOnTimelineSelectionChangedListener.onSelectionChanged(selectedSize, totalCount);
                }
            }
        } else if (!fragment.isForLocation()) {
            Intent intent = new Intent(fragment.getActivity(), TimelineClusterSwitchActivity.class);
            intent.putExtra(TimelineFragment.EXTRA_CLUSTER_INFO, clusterInfo);
            intent.putExtra(TimelineFragment.EXTRA_CLUSTER_TYPE, fragment.mCurrentClusterType);
            // The activity starts this screen, not the fragment, so request code 3 comes back to
            // the activity's onActivityResult. ClusterSelectResultListener returns the chosen
            // cluster with result code 1.
            fragment.getActivity().startActivityForResult(intent, 3);
        }
    }

}
