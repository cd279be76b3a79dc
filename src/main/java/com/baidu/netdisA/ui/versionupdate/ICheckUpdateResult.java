package com.baidu.netdisA.ui.versionupdate;

import android.os.Bundle;

/**
 * 查看新版本的检查结果
 */
public interface ICheckUpdateResult {
	
	/**
	 * 通过该方法回传新版本的检查结果。
	 * @param resultCode 结果检查码
	 * @param resultData 回传的额外数据
	 */
	void receiveResult(int resultCode, Bundle resultData);
}
