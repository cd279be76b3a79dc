/*
 * Forwards the password field's done action to the set-password activity, so finishing input in
 * that field runs its confirmPassword step directly.
 */
package com.baidu.netdisA.ui.safebox;

class ConfirmPasswordDoneListener implements PasswordEditText.ActionDoneListener
{
	/**
     * the SetPasswdSafeBoxActivity.
     */
    private final SetPasswdSafeBoxActivity activity;
    
	/**
	 * ConfirmPasswordDoneListener.
	 * 
	 * @params activity SetPasswdSafeBoxActivity
	 */
    ConfirmPasswordDoneListener(final SetPasswdSafeBoxActivity activity)
    {
        this.activity = activity;
    }

	@Override
	public void onActionDone()
	{
		activity.confirmPassword();
	}

}
