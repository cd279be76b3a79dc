/*
 * Lets the back key close the unlock screen's progress dialog.
 */
package com.baidu.netdisA.ui.safebox;

import android.content.DialogInterface;
import android.view.KeyEvent;

class UnlockKeyListener implements DialogInterface.OnKeyListener
{
    /**
     * the UnlockSafeBoxActivity.
     */
    private final UnlockSafeBoxActivity activity;

    /**
     * UnlockKeyListener.
     * 
     * @params activity UnlockSafeBoxActivity
     */
    UnlockKeyListener(final UnlockSafeBoxActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public boolean onKey(final DialogInterface dialog, final int keyCode, final KeyEvent event)
    {
        // 返回键关闭进度对话框
        if (keyCode == KeyEvent.KEYCODE_BACK)
        {
            activity.dismissProgressDialog();
        }
        // Returning false keeps the dialog's default back handling; since press and release both
        // arrive here, dismissProgressDialog runs twice per press.
        return false;
    }

}
