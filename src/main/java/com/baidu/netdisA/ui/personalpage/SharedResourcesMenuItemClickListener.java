/*
 * Routes item clicks from the popup menu on SharedResourcesActivity. Index 1 counts a statistics
 * event and opens PersonalPageActivity for the signed-in user's own uk. Index 2 counts another
 * event and opens HotUserActivity. Any other index does nothing.
 */
package com.baidu.netdisA.ui.personalpage;

import android.content.Intent;

import com.baidu.netdisA.account.AccountUtils;
import com.baidu.netdisA.statistics.NetdiskStatisticsLogForMutilFields;
import com.baidu.netdisA.ui.widget.PopupMenu;

class SharedResourcesMenuItemClickListener implements PopupMenu.OnMenuItemClickListener {
    /**
     * 当前页面Activity对象
     */
    final SharedResourcesActivity activity;

    SharedResourcesMenuItemClickListener(SharedResourcesActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(int itemIndex) {
        Intent intent;
        // Only indexes 1 and 2 are handled; index 0 or any other value falls to default and is
        // ignored.
        switch (itemIndex) {
            case 1:
                // 统计日志：动态列表-->点击我的主页按钮
                NetdiskStatisticsLogForMutilFields.getInstance().updateCount(
                        "PersonalPage_Dynamic_To_Home_Click");
                intent = new Intent(activity.getContext(), PersonalPageActivity.class);
                // Passing the account's own personal page uk in param_uk opens the current user's
                // page. HotUserItemClickListener sets the same extra for a tapped hot user.
                intent.putExtra("param_uk", AccountUtils.getInstance().getPersonalPageUk());
                activity.startActivity(intent);
                break;
            case 2:
                // 统计日志：动态列表-->点击关注的人按钮
                NetdiskStatisticsLogForMutilFields.getInstance().updateCount(
                        "PersonalPage_Dynamic_Follow_Top_Click");
                // No extras are added here, unlike the personal page branch.
                activity.startActivity(new Intent(activity.getContext(), HotUserActivity.class));
                break;
            default:
                break;
        }
    }
}
