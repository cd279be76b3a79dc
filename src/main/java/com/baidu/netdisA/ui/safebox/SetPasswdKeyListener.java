/*
 * Lets the back key close the set-password screen's progress dialog.
 */
package com.baidu.netdisA.ui.safebox;

import android.content.DialogInterface;
import android.view.KeyEvent;

class SetPasswdKeyListener implements DialogInterface.OnKeyListener
{
    /**
     * the SetPasswdSafeBoxActivity.
     */
    private final SetPasswdSafeBoxActivity activity;
    
    /**
     * SetPasswdKeyListener.
     * 
     * @params activity SetPasswdSafeBoxActivity
     */
    SetPasswdKeyListener(final SetPasswdSafeBoxActivity activity)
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

        // Returning false leaves the key unconsumed, so the dialog's own back handling still runs;
        // both the press and the release arrive here, so dismissProgressDialog is called twice per
        // press.
        return false;
    }

}
