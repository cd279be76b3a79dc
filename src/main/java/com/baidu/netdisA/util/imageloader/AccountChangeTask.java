/*
 * Clears the image loader's disk cache when run on its own thread; the stored owner is not read by
 * run.
 */
package com.baidu.netdisA.util.imageloader;

import com.baidu.netdisA.base.imageloader.ImageLoaderManager;

/**
 * 处理用户登出事件Task 
 *
 */
class AccountChangeTask implements Runnable{

	/**
	 * 正在处理用户登出的对象
	 */
	final AccountChangeListener owner;
	
	AccountChangeTask(final AccountChangeListener owner) {
		this.owner = owner;
	}
	
	@Override
	public void run() {
		ImageLoaderManager.getInstance().clearDiscCache();
	}

}
