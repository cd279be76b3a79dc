/*
 * Hides the activity's popup background when it is tapped, using GONE so the view also stops
 * taking layout space.
 */
package com.baidu.netdisA.ui.preview.video;

import android.view.View;

class PopupBgClickListener implements View.OnClickListener {

    final VideoPlayerActivity activity;

    PopupBgClickListener(VideoPlayerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.mPopupBg.setVisibility(View.GONE);
    }
}
