/*
 * Click handler bound to one photo item. It passes the clicked view, the stored position,
 * sub-position and tag to the adapter's check listener.
 */
package com.baidu.netdisA.ui.localfile.cloudp2p;

import android.view.View;

class PhotoItemCheckListener implements View.OnClickListener {

    final PhotoAdapter adapter;
    final int position;
    final int subPosition;
    final String tag;

    PhotoItemCheckListener(PhotoAdapter adapter, int position, int subPosition, String tag) {
        this.adapter = adapter;
        this.position = position;
        this.subPosition = subPosition;
        this.tag = tag;
    }

    @Override
    public void onClick(View view) {
        // The listener is read from the adapter at click time, so replacing it on the adapter also
        // affects handlers that already exist.
        if (adapter.mOnTimelineItemCheckListener != null) {
            adapter.mOnTimelineItemCheckListener.onCheck(view, position, subPosition, tag);
        }
    }
}
