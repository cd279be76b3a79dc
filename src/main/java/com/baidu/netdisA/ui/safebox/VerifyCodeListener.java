/*
 * Reacts when phone verification input finishes on the unlock screen. If both country code and
 * phone number are present, it shows a verifying progress dialog and schedules an unlock request
 * carrying the typed password, the phone number and the country code. Otherwise it shows an
 * invalid-number toast.
 */
package com.baidu.netdisA.ui.safebox;

import android.text.TextUtils;

import com.baidu.netdisA.R;
import com.baidu.netdisA.base.service.ServiceParams;
import com.baidu.netdisA.safebox.network.SafeBoxScheduler;
import com.baidu.netdisA.ui.cloudp2p.VerifyCodeEditText.OnVerifyCodeEditTextListener;
import com.baidu.netdisA.util.ToastHelper;

class VerifyCodeListener implements OnVerifyCodeEditTextListener
{
    /**
     * the UnlockSafeBoxActivity.
     */
    private final UnlockSafeBoxActivity activity;
    
    /**
     * VerifyCodeListener.
     * 
     * @params activity UnlockSafeBoxActivity
     */
    VerifyCodeListener(final UnlockSafeBoxActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onVerifyCodeEditTextFinish(final String countryCode, final String phone)
    {
        // 两个输入都不允许为空
        if (!TextUtils.isEmpty(phone) && !TextUtils.isEmpty(countryCode))
        {
            // 发送请求校验
            activity.showProgressDialog(R.string.verifying_phone_progress_dialog_text);
            // The password is read at submit time from the unlock screen's password field, so
            // whatever that field holds at this moment goes into the request.
            String password = activity.mPasswordEditText.getPassWord();
            SafeBoxScheduler.scheduleUnlock(new ServiceParams(activity.getContext(),
                    activity.mResultReceiver), password, phone, countryCode);
        }
        else
        {
            // 输入为空: 给出提示
            ToastHelper.showLongToast(R.string.invalid_phone_number);
        }
    }
}
