package com.baidu.netdisA.ui.widget;

import android.view.View;

/**
 * FlowAlertDialog's cancel button: the dialog listener's cancel (which closes the alert).
 */
class CancelClickListener implements View.OnClickListener {
    final FlowAlertDialog dialog;

    CancelClickListener(FlowAlertDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        if (FlowAlertDialog.mListener != null) {
            FlowAlertDialog.mListener.onCancelBtnClick();
        }
    }
}
