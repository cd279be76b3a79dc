/*
 * Maps popup menu positions on the user info screen to actions: position 1 calls updateBlackState,
 * position 2 calls deleteFollow, and any other position, including 0, does nothing.
 */
package com.baidu.netdisA.ui.cloudp2p;

import com.baidu.netdisA.ui.widget.PopupMenu;

class UserInfoMenuListener implements PopupMenu.OnMenuItemClickListener {
    final UserInfoActivity activity;

    UserInfoMenuListener(UserInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(int position) {
        switch (position) {
        case 1:
            activity.updateBlackState();
            break;

        case 2:
            activity.deleteFollow();
            break;
        }
    }
}
