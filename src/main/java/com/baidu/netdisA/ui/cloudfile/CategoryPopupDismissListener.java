/*
 * Deselects the anchor view when the category popup closes and clears the activity's popup field,
 * so the activity stops holding the dismissed popup.
 */
package com.baidu.netdisA.ui.cloudfile;

import android.view.View;

import com.baidu.netdisA.ui.widget.BasePopupMenu;

class CategoryPopupDismissListener implements BasePopupMenu.PopupWindowDismissListener {
    final MyNetdiskActivity activity;
    final View view;

    CategoryPopupDismissListener(MyNetdiskActivity myNetdiskActivity, View view) {
        this.activity = myNetdiskActivity;
        this.view = view;
    }

    @Override
    public void onPopupWindowDismiss() {
        view.setSelected(false);
        this.activity.mCategoryPopupWindow = null;
    }
}
