// Stand-in for the wallet SDK's utilities (com.baidu.wallet.core.utils), which no registry serves.
package com.baidu.wallet.core.utils;

import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

public class GlobalUtils {
    public static void toast(Context context, String text) {
        if (context != null && !TextUtils.isEmpty(text)) {
            Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
        }
    }
}
