/*
 * Holds a background loop that runs a RefreshProcessor every three minutes while the static
 * mRefresh flag is true; finish() clears the flag so the loop exits after its current pass.
 */
package com.baidu.pimcontact.contact.business.worker;

import com.baidu.commoncontact.tool.BaiduLogUtil;
import com.baidu.pimcontact.contact.business.processor.IProcessor;
import com.baidu.pimcontact.contact.business.processor.RefreshProcessor;

public class RefreshManager {
	/**
	 * A constant false, so the early returns in start and finish are never taken.
	 */
	private final boolean EXCLUSION = false;
	static boolean mRefresh = true;
	
	private static Runnable mRefreshRunnable = new Runnable() {
		@Override
		public void run() {

			while (mRefresh) {
				IProcessor refreshProcessor = new RefreshProcessor();
				// If handle() throws, the sleep is skipped and the next refresh starts at once; an
				// interrupted sleep is only logged, and the loop continues.
				try {
					refreshProcessor.handle();
					Thread.sleep(1000 * 60 * 3);// 间隔三分钟
				} catch (Throwable e) {
					BaiduLogUtil.printException(e);
				}
			}
		}
	};

	public void start() {
		if (EXCLUSION) {
			return;
		}
	}

	public void finish() {
		if (EXCLUSION) {
			return;
		}
		mRefresh = false;
	}
}
