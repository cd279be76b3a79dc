/*
 * Plain Serializable record of login-related data: credential tokens, user ids and names, profile
 * fields, binding and first-login flags, and an error code with its text.
 */
package com.baidu.netdisA.account.model;

import java.io.Serializable;

public class AuthBean implements Serializable{

	/**
	 * Fixed at 1; changing it makes previously serialized instances fail to deserialize.
	 */
	private static final long serialVersionUID = 1L;

    public String client;
    public String page;
    public String data;
    public int isBinded;
	public String bduss;
	public String bduid;//百度uid
	public String phoenixToken;//凤凰赔token
	public String passportUname;
	public String osUsername;
	public String osSex;
	public String osHeadurl;
	public String accountType;
    public static final int FRISTLOGIN = 1;
    public static final int NOTFRISTLOGIN = 0;
    public String firstLogin;
	public String osType;
	public int errorCode;
	public String errorDescription;

	public String stoken;

	@Override
	public String toString() {
		// Lists every field except stoken.
		return "AuthBean [client=" + client + ", page=" + page + ", data="
				+ data + ", isBinded=" + isBinded + ", bduss="
				+ bduss + ", bduid=" + bduid + ", phoenixToken=" + phoenixToken
				+ ", passportUname=" + passportUname + ", osUsername="
				+ osUsername + ", osSex=" + osSex + ", osHeadurl=" + osHeadurl
				+ ", accountType=" + accountType + ", fristLogin=" + firstLogin
				+ ", osType=" + osType + ", errorCode=" + errorCode
				+ ", errorDescription=" + errorDescription + "]";
	}

}
