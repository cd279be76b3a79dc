package com.baidu.netdisA.kernel.job;

import java.util.concurrent.Callable;

/**
 * <p>
 * 可执行的工作，执行后返回其自身。
 * </p>
 * @see #call()
 */
public interface Job extends Callable<Job> {
	/**
	 * 获取工作名称
	 * @return 工作名称
	 */
	String getName();
	
	/**
	 * 对工作进行取消操作
	 */
	void cancel();
}
