/*
 * A transparent progress dialog whose progress and rate accessors forward to views held by the
 * owning OpenFileDialog. While such a view is null, the setter does nothing and getProgress
 * returns 0.
 */
package com.baidu.netdisA.ui.open;

import android.app.Dialog;
import android.content.Context;
import android.view.KeyEvent;

import com.baidu.netdisA.R;

class OpenFileProgressDialog extends Dialog {
    protected OpenFileProgressDialog(OpenFileDialog dialog, Context context) {
        super(context, R.style.open_file_transparent_dialog);
        this.dialog = dialog;
    }
    final OpenFileDialog dialog;

    public int getProgress() {
        if (dialog.mProgressBar != null) {
            return dialog.mProgressBar.getProgress();
        }
        return 0;
    }

    public void setProgress(int progress) {
        if (dialog.mProgressBar != null) {
            dialog.mProgressBar.setProgress(progress);
        }
    }

    public void setRate(String rate) {
        if (dialog.mRateView != null) {
            dialog.mRateView.setText(rate);
        }
    }

    @Override
    public boolean onKeyUp(final int keyCode, final KeyEvent event) {
        // Only the first, non-repeated back key-up goes to the dialog's cancel button, so
        // cancelling follows the same path as a tap. Every key-up is reported as handled.
        if (KeyEvent.KEYCODE_BACK == keyCode && event.getRepeatCount() == 0) {
            dialog.mCancelButton.performClick();
        }
        return true;
    }

    /**
     * The argument is ignored, so touches outside never cancel this dialog.
     */
    @Override
    public void setCanceledOnTouchOutside(boolean cancel) {
        super.setCanceledOnTouchOutside(false);
    }
}
