/*
 * Single-method listener that receives an integer result code and an optional Bundle with details.
 */
package com.baidu.netdisA.backup.pim.smsmms.logic.task;

import android.os.Bundle;

public interface ISmsCallback {
	void onSmsCallBack(int code, Bundle bundle);
}
