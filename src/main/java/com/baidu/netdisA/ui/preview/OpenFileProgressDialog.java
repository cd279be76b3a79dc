/*
 * Progress dialog shown while a file is being opened. It drives OpenFileDialog's progress bar and
 * rate text, reading them through that dialog on each call, and it maps the back key to the
 * dialog's cancel button.
 */
package com.baidu.netdisA.ui.preview;

import android.app.Dialog;
import android.content.Context;
import android.view.KeyEvent;

import com.baidu.netdisA.R;

/**
 * 打开文件时显示的进度条对话框
 * 
 */
class OpenFileProgressDialog extends Dialog {

    final OpenFileDialog dialog;
    
    /**
     * 构造方法
     */
    protected OpenFileProgressDialog(OpenFileDialog dialog, Context context) {
        super(context, R.style.ProgressBarDialogTheme);
        this.dialog = dialog;
    }

    public int getProgress() {
        // Returns 0 while the bar is unset, and the setters ignore their calls in that case.
        return null != dialog.openFileProgressBar ? dialog.openFileProgressBar.getProgress() : 0;
    }

    public void setProgress(int progress) {
        if (null != dialog.openFileProgressBar) {
            dialog.openFileProgressBar.setProgress(progress);
        }
    }
    
    public void setRateText(String text) {
        if (null != dialog.mRateView) {
            dialog.mRateView.setText(text);
        }
    }

    // 重写onKeyUp
    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // Only the first back event, with a repeat count of 0, triggers the cancel. Returning true
        // consumes every key-up, so Dialog's own back handling in onKeyUp never runs.
        if (KeyEvent.KEYCODE_BACK == keyCode && event.getRepeatCount() == 0) {
            // 返回键等同于点击取消按钮
            dialog.mCancelButton.performClick();
        }
        return true;
    }

    @Override
    public void setCanceledOnTouchOutside(boolean cancel) {
        // 始终不允许点击外部取消
        super.setCanceledOnTouchOutside(false);
    }
}
