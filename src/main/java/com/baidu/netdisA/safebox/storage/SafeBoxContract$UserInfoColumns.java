package com.baidu.netdisA.safebox.storage;

import android.provider.BaseColumns;

/**
 * Declares nothing beyond the BaseColumns _ID and _COUNT.
 */
public interface SafeBoxContract$UserInfoColumns extends BaseColumns {

}
