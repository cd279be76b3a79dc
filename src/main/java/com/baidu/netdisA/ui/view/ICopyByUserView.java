/*
 * Copy-to-user view: shows loading, success with a path list and public flag, and the current
 * target path, and reports through a boolean whether it handled a server ban.
 */
package com.baidu.netdisA.ui.view;

import com.baidu.netdisA.kernel.net.exception.RemoteExceptionInfo;

import java.util.ArrayList;

public interface ICopyByUserView extends IView {
    public void showLoading();

    public void showSuccess(ArrayList<String> array, boolean isPublic);

    public void showCurrentTargetPath(String path);

    boolean showServerBan(RemoteExceptionInfo info);
}
