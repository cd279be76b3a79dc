package com.baidu.pimcontact.contact.business.processor;

/**
 * Contract shared by the sync steps: give data, run, then read the result and data.
 */
public interface IProcessor {

	/**
	 * 返回是不是正常逻辑
	 * 
	 * @return
	 */
	boolean getResult();

	/**
	 * 业务逻辑入口
	 */
	void handle();

	/**
	 * 返回数据对象
	 * 
	 * @return 数据对象
	 */
	Object[] getData();

	/**
	 * 设置数据对象
	 * 
	 * @param 数据对象
	 */
	void setData(Object... data);
}
