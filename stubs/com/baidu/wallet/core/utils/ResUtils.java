// Stand-in for the wallet SDK's resource lookup (com.baidu.wallet.core.utils), which no registry serves:
// finds a string of the app's resources by name; the SDK's own strings are not here, so a missing
// name gives "".
package com.baidu.wallet.core.utils;

import android.content.Context;

public class ResUtils {
    public static String getString(Context context, String name) {
        if (context == null) {
            return "";
        }
        int id = context.getResources().getIdentifier(name, "string", context.getPackageName());
        return id == 0 ? "" : context.getString(id);
    }
}
