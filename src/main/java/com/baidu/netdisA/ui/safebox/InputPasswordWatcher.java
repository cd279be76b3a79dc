/*
 * Does the same job as the confirm-password watcher, but for the input-password field; both write
 * the same confirm button, so its state follows whichever field changed most recently.
 */
package com.baidu.netdisA.ui.safebox;

import android.text.TextUtils;

import com.baidu.netdisA.widget.LengthLimitedEditText.EditTextWatcher;

class InputPasswordWatcher implements EditTextWatcher
{
    /**
     * the SetPasswdSafeBoxActivity.
     */
    private final SetPasswdSafeBoxActivity activity;
    
    /**
     * InputPasswordWatcher.
     * 
     * @params activity SetPasswdSafeBoxActivity
     */
    InputPasswordWatcher(final SetPasswdSafeBoxActivity activity)
    {
        this.activity = activity;
    }

    /**
     * Nothing to do on over-length input; only afterTextChanged touches the button.
     */
    @Override
    public void onTextOverLength()
    {
    }

    @Override
    public void afterTextChanged(final int length)
    {
        // 密码长度大于零且密码不为空的时候，才允许点击
        if (length > 0 && !TextUtils.isEmpty(activity.mInputPasswordEdit.getPassWord()))
        {
            activity.mConfirmBtn.setEnabled(true);
        }
        else
        {
            activity.mConfirmBtn.setEnabled(false);
        }
    }

}
