/*
 * Reports a click on the root entry to the layout's tag listener, using the layout's rootDir as
 * the id and a null path. Nothing happens if no listener is set.
 */
package com.baidu.netdisA.ui.cloudp2p;

import android.view.View;

class ShareTagRootClickListener implements View.OnClickListener {

    final ShareTagPathLayout layout;

    ShareTagRootClickListener(ShareTagPathLayout layout) {
        this.layout = layout;
    }

    @Override
    public void onClick(View v) {
        if (layout.mTagItemClickListener != null) {
            layout.mTagItemClickListener.onTagItemClicked(v, layout.rootDir, null);
        }
    }
}
