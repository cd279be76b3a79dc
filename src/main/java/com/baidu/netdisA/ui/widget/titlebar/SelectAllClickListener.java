/*
 * Forwards a click on the edit-mode select-all button to the layout's selected-mode listener, read
 * at click time. Nothing happens while no listener is set.
 */
package com.baidu.netdisA.ui.widget.titlebar;

import android.view.View;

class SelectAllClickListener implements View.OnClickListener {

    SelectAllClickListener(EditModeLayout container) {
        editLayout = container;
    }

    @Override
    public void onClick(View view) {
        if (editLayout.selectedModeListener != null) {
            editLayout.selectedModeListener.onSelectAllClick();
        }
    }

    ////////////////// fields
    final EditModeLayout editLayout;
}
