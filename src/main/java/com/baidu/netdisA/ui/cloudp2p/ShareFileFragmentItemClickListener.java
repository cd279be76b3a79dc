/*
 * Handles the more button of a ShareFileAdapter row: unless data is loading, it switches the
 * fragment to edit mode at the row's list position and selects that row.
 */
package com.baidu.netdisA.ui.cloudp2p;

import android.view.View;

class ShareFileFragmentItemClickListener implements View.OnClickListener {
    final ShareFileFragment fragment;

    ShareFileFragmentItemClickListener(ShareFileFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        // 加载着ShareFile数据时不能进行时间的捕捉
        if (fragment.isLoadData) {
            return;
        }
        // The tag must be an Integer. A missing tag fails on unboxing.
        int postion = (Integer) v.getTag();
        int headerViewsCount = fragment.mObjectListListView.getHeaderViewsCount();

        // 需要加上headView的数量
        fragment.switchToEditMode(postion + headerViewsCount);
        // selectItem takes the adapter position, without headers.
        fragment.selectItem(postion, false);
    }
}
