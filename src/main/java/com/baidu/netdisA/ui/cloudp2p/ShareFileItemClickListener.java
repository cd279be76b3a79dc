package com.baidu.netdisA.ui.cloudp2p;

import android.view.View;

/**
 * The more button of a row of AllShareFileListFragment: enters edit mode with that row selected,
 * as a long click on the row does. The button's tag is the row position in the adapter.
 */
class ShareFileItemClickListener implements View.OnClickListener {
    final AllShareFileListFragment fragment;

    ShareFileItemClickListener(AllShareFileListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        // While the list refreshes, rows are not picked.
        if (fragment.mListView.isRefreshing()) {
            return;
        }
        int position = (Integer) v.getTag();
        // The list counts its header rows before the adapter's rows.
        fragment.switchToEditMode(position + fragment.mListView.getHeaderViewsCount());
        fragment.selectItem(position, false);
    }
}
