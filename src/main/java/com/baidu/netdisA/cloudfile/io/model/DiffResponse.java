/*
 * Holds one page of changes: changed files keyed by string, the cursor for the next request, and
 * the reset and has_more flags.
 */
package com.baidu.netdisA.cloudfile.io.model;

import com.baidu.netdisA.kernel.net.BaseResponse;

import java.util.Map;

public class DiffResponse extends BaseResponse {

	public Map<String, CloudFile> entries;

	/**
	 * 如果为true，那么先调用本接口删除路径下所有文件，删除本地cursor，再调用本接口。
	 */
	public boolean reset;

	/**
	 * 用于下次更新时传参。
	 */
	public String cursor;

	/**
	 * 表明是否还有下一个更新，true表示立即请求，false表示暂时不需要请求下一个更新。
	 */
	public boolean has_more;

}
