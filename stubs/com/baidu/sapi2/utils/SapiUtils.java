// Stand-in for the sign-in SDK (com.baidu.sapi2), which no registry serves: local accounts, no passport server.
package com.baidu.sapi2.utils;

import android.content.Context;
import android.text.TextUtils;

import com.baidu.sapi2.SapiAccount;

public class SapiUtils {
    public static boolean isValidAccount(SapiAccount account) {
        return account != null && !TextUtils.isEmpty(account.uid) && !TextUtils.isEmpty(account.bduss)
                && !TextUtils.isEmpty(account.displayname);
    }

    public static int dip2px(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
