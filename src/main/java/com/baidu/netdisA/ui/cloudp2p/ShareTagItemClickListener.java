/*
 * Forwards a click on one tag item of ShareTagPathLayout to the layout's tag listener, along with
 * the tag id and path fixed at construction. If no listener is set, the click is dropped.
 */
package com.baidu.netdisA.ui.cloudp2p;

import android.view.View;

class ShareTagItemClickListener implements View.OnClickListener {

    final ShareTagPathLayout layout;
    final long tagId;
    final String path;

    ShareTagItemClickListener(ShareTagPathLayout layout, long tagId, String path) {
        this.layout = layout;
        this.tagId = tagId;
        this.path = path;
    }

    @Override
    public void onClick(View v) {
        if (layout.mTagItemClickListener != null) {
            layout.mTagItemClickListener.onTagItemClicked(v, tagId, path);
        }
    }

}
