/*
 * A click listener whose onClick takes no action. It keeps a reference to the timeline fragment.
 */
package com.baidu.netdisA.cloudimage.ui.timeline;

import android.view.View;

class EmptyClickListener implements android.view.View.OnClickListener {
    final TimelineFragment fragment;

    EmptyClickListener(TimelineFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
    }
}
