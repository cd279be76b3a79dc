package com.baidu.netdisA.kernel.net;

import com.google.gson.annotations.SerializedName;

/**
 * Gson maps the errno and errmsg JSON keys onto these fields; toString() reports only errno.
 */
public abstract class BaseResponse {

	@SerializedName("errmsg")
	public String errmsg;

	@SerializedName("errno")
	public int errno;

	@Override
	public String toString() {
		return "Response [errno=" + this.errno + "]";
	}
}
