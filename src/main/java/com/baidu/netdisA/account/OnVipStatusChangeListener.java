/*
 * Callbacks for a changed VIP level or for a failed status sync.
 */
package com.baidu.netdisA.account;

public interface OnVipStatusChangeListener {
	public void onChange(int level);

	public void onSyncError(boolean isVip, int flag);

}
