/*
 * Builds the people uri under GroupUris.groupsBaseUri for one userId, either plain or with
 * is_notify=false, and declares four int type constants valued 1 to 4.
 */
package com.baidu.netdisA.cloudp2p.provider;

import android.net.Uri;
import android.provider.BaseColumns;

public class GroupPeopleUris implements BaseColumns, CloudP2PContract.GroupsPeopleColumns {
    public static int TYPE_ONE = 1;
    public static int TYPE_TWO = 2;
    public static int TYPE_THREE = 3;
    public static int TYPE_FOUR = 4;

	public static Uri buildPeopleUri(long userId, String bduss) {
		return GroupUris.groupsBaseUri.buildUpon()
				.appendPath(String.valueOf(userId)).appendPath("people")
				.appendQueryParameter("bduss", Uri.encode(bduss)).build();
	}

	/**
	 * Path matches buildPeopleUri; only the extra is_notify=false query parameter differs, and it
	 * is placed before bduss.
	 */
	public static Uri buildPeopleUriWithoutNotify(long userId, String bduss) {
		return GroupUris.groupsBaseUri.buildUpon()
				.appendPath(String.valueOf(userId)).appendPath("people")
				.appendQueryParameter("is_notify", "false")
				.appendQueryParameter("bduss", Uri.encode(bduss)).build();
	}
}
