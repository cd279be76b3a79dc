/*
 * Carries an HTTP response and its body text; both start null.
 */
package com.baidu.devicesecurity.http2;

import org.apache.http.HttpResponse;

public class ResponseHolder {
	public HttpResponse response;
	public String content;

	protected ResponseHolder() {
		response = null;
		content = null;
	}
}
