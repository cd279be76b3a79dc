package com.baidu.netdisA.account;

import android.support.annotation.NonNull;

/**
 * Listeners passed here must not be null.
 */
public interface IVip {
	void refresh();

	void addVipStatusListener(@NonNull OnVipStatusChangeListener listener);

	void removeVipStatusListener(@NonNull OnVipStatusChangeListener listener);
}
