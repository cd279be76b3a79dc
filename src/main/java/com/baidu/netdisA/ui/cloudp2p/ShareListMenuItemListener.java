/*
 * Handles the share list's popup menu. Item 0 opens the follow list tab screen with 5 to create a
 * group. Item 1 opens the add-follow screen, and other indexes do nothing.
 */
package com.baidu.netdisA.ui.cloudp2p;

import com.baidu.netdisA.statistics.NetdiskStatisticsLogForMutilFields;
import com.baidu.netdisA.ui.widget.PopupMenu.OnMenuItemClickListener;

class ShareListMenuItemListener implements OnMenuItemClickListener {
    final ShareListActivity activity;

    ShareListMenuItemListener(ShareListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(int index) {
        switch (index) {
            // Each choice is counted for statistics under its own key before its screen opens.
            case 0:
                // 创建群组
                NetdiskStatisticsLogForMutilFields.getInstance().updateCount(
                        "cloudp2p_sharelist_click_create_group");

                // 选择联系人界面
                FollowListTabActivity.startFollowListTabActivity(activity,
                        5);
                break;
            case 1:
                // 添加分享账号
                NetdiskStatisticsLogForMutilFields.getInstance().updateCount(
                        "cloudp2p_sharelist_click_add_follow");

                // 添加分享账号界面
                AddFollowActivity.startAddFollowActivity(activity);
                break;
            default:
                break;
        }
    }

}
