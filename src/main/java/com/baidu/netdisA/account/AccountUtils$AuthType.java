package com.baidu.netdisA.account;

/**
 * BDUSS is the default for AccountUtils.authType.
 */
public enum AccountUtils$AuthType {
	BDUSS, AccessToken
}
