/*
 * Hides the title bar's normal view once the edit-mode strip has finished showing. A false
 * notification leaves the normal view unchanged.
 */
package com.baidu.netdisA.ui.widget.titlebar;

import android.view.View;

class NormalViewHider implements EditModeLayout.EditModeLayoutVisibleListener {

    NormalViewHider(TitleBar bar) {
        titleBar = bar;
    }

    @Override
    public void onVisibilityChanged(boolean shown) {
        if (shown) {
            titleBar.getNormalView().setVisibility(View.GONE);
        }
    }

    ///////////////////////// fields
    final TitleBar titleBar;
}
