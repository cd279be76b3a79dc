package com.baidu.netdisA.ui.widget;

import android.view.View;

/**
 * FlowAlertDialog's confirm button: the dialog listener's OK (which closes the alert).
 */
class ConfirmClickListener implements View.OnClickListener {
    final FlowAlertDialog dialog;

    ConfirmClickListener(FlowAlertDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        if (FlowAlertDialog.mListener != null) {
            FlowAlertDialog.mListener.onOkBtnClick();
        }
    }
}
