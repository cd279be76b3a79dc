/*
 * Its authorize makes no request and immediately reports false, passing the extra's config, or
 * null when the extra is null.
 */
package com.baidu.netdisA.ui.open;

import android.app.Activity;

import com.baidu.netdisA.open.model.Account;
import com.baidu.netdisA.ui.QuickSettingExtra;

public class NetdiskAccount extends Account implements IAuthorizable {

    @Override
    public void authorize(Activity context, OnAuthorizeFinishListener listener, final QuickSettingExtra extra) {
        listener.onAuthorizeResult(false, extra == null? null : extra.config);
    }
}
