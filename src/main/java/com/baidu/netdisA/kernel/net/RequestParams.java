package com.baidu.netdisA.kernel.net;

import android.net.Uri;

/**
 * Builds a URL query string: each add() appends name=value, encoding the value with Uri.encode and
 * joining entries with "&".
 */
public class RequestParams implements Cloneable {

	private String query;

	public RequestParams copy() {
		RequestParams copiedParams;
		try {
			copiedParams = (RequestParams) super.clone();
		} catch (CloneNotSupportedException e) {
			copiedParams = new RequestParams();
			copiedParams.query = this.query;
		}
		return copiedParams;
	}

	public void add(String entryName, String entryValue) {
		String encodedValue = Uri.encode(entryValue);
		if (query == null) {
			// The first entry gets no "&"; add("a","x y") then add("b","1") gives "a=x%20y&b=1".
			query = entryName + "=" + encodedValue;
			return;
		}
		query += "&" + entryName + "=" + encodedValue;
	}

	public boolean contains(String entryName) {
		// Plain substring check, so an entry named uid also matches "id".
		return query != null && query.contains(entryName + "=");
	}

	@Override
	public Object clone() {
		return copy();
	}

	@Override
	public String toString() {
		// Null until the first add().
		return query;
	}

}
