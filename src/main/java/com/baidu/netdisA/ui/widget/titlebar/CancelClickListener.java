/*
 * Forwards a click on the edit-mode cancel button to the layout's selected-mode listener, read at
 * click time. Nothing happens while no listener is set.
 */
package com.baidu.netdisA.ui.widget.titlebar;

import android.view.View;

class CancelClickListener implements View.OnClickListener {

    CancelClickListener(EditModeLayout container) {
        editLayout = container;
    }

    @Override
    public void onClick(View view) {
        if (editLayout.selectedModeListener != null) {
            editLayout.selectedModeListener.onCancelClick();
        }
    }

    /////////////////////// fields
    final EditModeLayout editLayout;
}
