/*
 * Lets the back key close the presenter's loading indicator while a dialog is up.
 */
package com.baidu.netdisA.ui.safebox;

import android.content.DialogInterface;
import android.view.KeyEvent;

class SafeBoxKeyListener implements DialogInterface.OnKeyListener
{
    /**
     * the SafeBoxPresenter.
     */
    private final SafeBoxPresenter presenter;
    
    /**
     * SafeBoxKeyListener.
     * 
     * @params presenter SafeBoxPresenter
     */
    SafeBoxKeyListener(final SafeBoxPresenter presenter)
    {
        this.presenter = presenter;
    }

    @Override
    public boolean onKey(final DialogInterface dialog, final int keyCode, final KeyEvent event)
    {
        if (keyCode == KeyEvent.KEYCODE_BACK)
        {
            presenter.dismissLoading();
        }
        // Returning false leaves the key unconsumed, so the dialog still runs its own back
        // handling; press and release each reach here, so dismissLoading runs twice per press.
        return false;
    }

}
