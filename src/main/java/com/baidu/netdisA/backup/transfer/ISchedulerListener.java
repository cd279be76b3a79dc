/*
 * Receives the completeCode with which a TransferThread queue run ended.
 */
package com.baidu.netdisA.backup.transfer;

public interface ISchedulerListener {
	
	public void onComplete(int completeCode);
}
