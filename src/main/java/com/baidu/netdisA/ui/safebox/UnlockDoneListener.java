/*
 * Forwards the password field's done action to the unlock activity, so finishing input there
 * starts openSafeBox at once.
 */
package com.baidu.netdisA.ui.safebox;

class UnlockDoneListener implements PasswordEditText.ActionDoneListener
{
	/**
     * the UnlockSafeBoxActivity.
     */
    private final UnlockSafeBoxActivity activity;
    
	/**
	 * UnlockDoneListener.
	 * 
	 * @params activity UnlockSafeBoxActivity
	 */
    UnlockDoneListener(final UnlockSafeBoxActivity activity)
    {
        this.activity = activity;
    }

	@Override
	public void onActionDone()
	{
		activity.openSafeBox();
	}

}
