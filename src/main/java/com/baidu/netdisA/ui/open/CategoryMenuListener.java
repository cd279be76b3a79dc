/*
 * Opens CategoryActivity for the file category picked from a popup menu and logs the click. It
 * reuses the open activity's own intent, so that intent's extras carry over.
 */
package com.baidu.netdisA.ui.open;

import android.content.Intent;

import com.baidu.netdisA.statistics.NetdiskStatisticsLogForMutilFields;
import com.baidu.netdisA.ui.widget.PopupMenu.OnMenuItemClickListener;

class CategoryMenuListener implements OnMenuItemClickListener {

    final NetdiskOpenActivity activity;

    CategoryMenuListener(NetdiskOpenActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(int index) {
        // Indexes 1 to 7 are passed unchanged as the category extra; 0 and any other index do
        // nothing.
        switch (index) {
            case 1:
            case 2:
            case 3:
            case 4:
            case 5:
            case 6:
            case 7:
                // setClass changes the launching intent in place, and the result comes back with
                // request code 0.
                Intent intent = activity.getIntent();
                intent.setClass(activity, CategoryActivity.class);
                intent.putExtra("com.baidu.netdisA.ui.open.CategoryActivity.EXTRA_CATEGORY", index);
                activity.startActivityForResult(intent, 0);
                //统计点击某项文件类别
                NetdiskStatisticsLogForMutilFields.getInstance().logEvent("open_click_file_type");
                break;
            case 0:
            default:
                break;
        }
    }
}
