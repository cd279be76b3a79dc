/*
 * View contract the presenter drives: the host activity, logged-in or logged-out headers, the
 * account list adapter, and a login step used when no accounts exist.
 */
package com.baidu.netdisA.ui.open;

import android.app.Activity;
import android.widget.ListAdapter;

import com.baidu.netdisA.open.model.AuthResult;
import com.baidu.netdisA.ui.QuickSettingExtra;
import com.baidu.netdisA.ui.view.IView;

public interface IAuthenticatorView extends IView {

    Activity getActivity();

    void showNetdiskAccountLoginView(AuthResult result);

    void showNetdiskAccountLogoutView(AuthResult result);

    void showAccountList(ListAdapter adapter);

    void login(QuickSettingExtra extra, AuthResult result);
}
