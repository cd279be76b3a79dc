package com.baidu.netdisA.dynamic.base.storage.db;

import android.net.Uri;
import android.provider.BaseColumns;

/**
 * Plugins.
 */
public class DynamicPluginContract$Plugins implements BaseColumns {
    public static Uri contentUri = DynamicPluginContract.contentUri.buildUpon().appendPath("plugins").build();

}
