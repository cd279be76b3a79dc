/*
 * Contract for syncing VIP status and adding or removing listeners for its changes.
 */
package com.baidu.netdisA.account;

import android.support.annotation.NonNull;

public interface IVip {
	void syncStatus();

	void addListener(@NonNull OnVipStatusChangeListener listener);

	void removeListener(@NonNull OnVipStatusChangeListener listener);
}
