/*
 * Lets an account start authorization and report back through the given listener.
 */
package com.baidu.netdisA.ui.open;

import android.app.Activity;

import com.baidu.netdisA.ui.QuickSettingExtra;

public interface IAuthorizable {

    void authorize(Activity context, OnAuthorizeFinishListener listener, final QuickSettingExtra extra);
}
