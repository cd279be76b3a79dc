package com.baidu.netdisA.provider;

import android.net.Uri;
import android.provider.BaseColumns;

/**
 * PID Uri used to identify the unique PID for the current provider.
 * 
 * The Uri returns a single row of the result.
 */
public class PidUris implements BaseColumns {
    /**
     * Matched to the PID code. A query returns one row holding the provider process pid.
     */
    static final Uri PID_URI = ProviderContract.CONTENT_URI.buildUpon().appendPath("pid").build();
}
