/*
 * Acts on the popup menu item chosen for one app row. Item 0 sends just that app, item 1 enters
 * select mode, and item 2 launches the app. The row's position and index are captured when the
 * listener is built; position also indexes the adapter's mApps list.
 */
package com.baidu.netdisA.ui.localfile.p2pshare;

import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.util.SparseIntArray;

import com.baidu.netdisA.R;
import com.baidu.netdisA.statistics.NetdiskStatisticsLog;
import com.baidu.netdisA.ui.widget.PopupMenu;
import com.baidu.netdisA.util.ToastHelper;

/**
 * P2PShareFileAppsAdapter.java popup menu item click listener.
 */
class AppPopupMenuListener implements PopupMenu.OnMenuItemClickListener {
    final P2PShareFileAppsAdapter adapter;
    final int position;
    final int index;

    AppPopupMenuListener(P2PShareFileAppsAdapter adapter, int position,
        int index) {
        this.adapter = adapter;
        this.position = position;
        this.index = index;
    }

    /** {@inheritDoc} */
    @Override
    public void onItemClick(int position) {
        // The parameter names the menu item and hides the field; this.position is still the row.
        switch (position) {
            case 0:
                // transmit current item.
                adapter.mSelectedIndexes = new SparseIntArray();
                adapter.mSelectedIndexes.put(this.position, this.position);
                adapter.notifySelectedFiles();
                adapter.mP2PShareFileOperationListener.transfer(adapter.getTransmitFiles());
                break;
            case 1:
                // check transmit item.
                adapter.enterSelectModeAndSelectItem(this.index, this.position);
                break;
            case 2:
                NetdiskStatisticsLog.updateCount("MTJ_6_2_0_049");
                Intent mainIntent = new Intent(Intent.ACTION_MAIN);
                mainIntent.addCategory(Intent.CATEGORY_LAUNCHER);
                ResolveInfo resolveInfo = adapter.mApps.get(this.position);
                // An explicit component targets the row's launcher activity directly instead of
                // resolving the intent.
                mainIntent.setComponent(new ComponentName(
                        resolveInfo.activityInfo.packageName,
                        resolveInfo.activityInfo.name));
                // FLAG_ACTIVITY_NEW_TASK lets startActivity work even when mContext is not an
                // Activity.
                mainIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                try {
                    adapter.mContext.startActivity(mainIntent);
                } catch (ActivityNotFoundException e) {
                    // Reached if the app was removed after the list loaded; the user sees a toast
                    // instead of a crash.
                    ToastHelper.showLongToast(R.string.can_not_open_app);
                }
                break;
            default:
                break;
        }
    }
}
