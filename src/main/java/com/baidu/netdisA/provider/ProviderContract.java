package com.baidu.netdisA.provider;

import android.net.Uri;

import com.baidu.netdisA.base.storage.db.BaseContract;

/**
 * Base class with useful methods/constants for the different tables in the
 * provider.
 */
public class ProviderContract implements BaseContract {
	/** The content Uri of the provider. */
	public static final String AUTHORITY = appPackageName;

	public static final Uri CONTENT_URI = Uri.parse("content://" + appPackageName);

	static final String PARAM_BDUSS = "bduss";

	/**
	 * getQueryParameter removes one encoding layer and Uri.decode removes the extra one added by
	 * DatabaseUris.buildDatabaseUri.
	 */
	static String getBduss(Uri uri) {
		return Uri.decode(uri.getQueryParameter(PARAM_BDUSS));
	}

}
