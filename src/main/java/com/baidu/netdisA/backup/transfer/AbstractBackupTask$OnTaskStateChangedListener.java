package com.baidu.netdisA.backup.transfer;

/**
 * setState calls this with the old state code first and the new code second.
 */
public interface AbstractBackupTask$OnTaskStateChangedListener{
	public void onProgressChanged(int progress, int state);
}
