/*
 * Handles the OK and cancel buttons of a safe box dialog. OK sends the user either to phone
 * binding or to setting a safe box password, depending on whether the presenter reports security
 * info; cancel does nothing.
 */
package com.baidu.netdisA.ui.safebox;

import android.app.Activity;

import com.baidu.netdisA.ui.cloudp2p.BindPhoneActivity;
import com.baidu.netdisA.ui.manager.DialogCtrListener;

class SafeBoxDialogListener implements DialogCtrListener
{
    /**
     * the SafeBoxPresenter.
     */
    private final SafeBoxPresenter presenter;
    
    /**
     * the activity.
     */
    private final Activity activity;
    
    /**
     * SafeBoxDialogListener.
     * 
     * @params presenter SafeBoxPresenter
     * @params activity Activity
     */
    SafeBoxDialogListener(final SafeBoxPresenter presenter, final Activity activity)
    {
        this.presenter = presenter;
        this.activity = activity;
    }

    @Override
    public void onOkBtnClick()
    {
        // A null or finishing activity gets no navigation.
        if (activity != null && !activity.isFinishing())
        {
            // Without security info the user binds a phone first; otherwise password setup starts
            // straight away.
            if (!presenter.hasSecurityInfo())
            {
                BindPhoneActivity.startBindPhoneActivityForResult(activity,
                        100);
            }
            else
            {
                SetPasswdSafeBoxActivity.startSetPasswdSafeBoxActivity(activity,
                        1000);
            }
        }
    }

    @Override
    public void onCancelBtnClick()
    {
    }
}
