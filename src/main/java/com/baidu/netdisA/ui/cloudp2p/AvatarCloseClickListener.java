/*
 * Click handler that closes the avatar viewer by finishing its activity whenever the attached view
 * is clicked.
 */
package com.baidu.netdisA.ui.cloudp2p;

import android.view.View;

class AvatarCloseClickListener implements View.OnClickListener {
    final AvatarViewActivity activity;

    AvatarCloseClickListener(AvatarViewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
