/*
 * Builds the contact_time_machine URI with a bduss parameter, which PimProvider compares with the
 * logged-in account before queries and inserts.
 */
package com.baidu.netdisA.backup.pim.provider;

import android.net.Uri;
import android.provider.BaseColumns;

public class TimeMachineUris implements BaseColumns {

    public static final Uri contentUri = PimProviderContract.contentUri.buildUpon().appendPath("contact_time_machine").build();

    public static Uri buildUriForBduss(String bduss) {
        return contentUri.buildUpon().appendQueryParameter( "bduss", bduss).build();
    }

}
