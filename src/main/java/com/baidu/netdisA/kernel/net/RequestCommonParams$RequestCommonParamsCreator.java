package com.baidu.netdisA.kernel.net;

/**
 * 创建网络请求API时的公共参数
 */
public interface RequestCommonParams$RequestCommonParamsCreator {

	/**
	 * Implementations supply the raw values; RequestCommonParams reaches each through differently
	 * named getters.
	 */
	String getParamA();

	String getParamB();

	String getParamC();

	String getParamD();

	String getParamE();
}
