/*
 * Video plugin install view, called when the install starts, with download progress, and on
 * success or on failure with a return code.
 */
package com.baidu.netdisA.ui.view;

import android.app.Activity;

public interface IInstallVideoPluginView extends IView {

    Activity getActivity();

    void onStartInstall();

    void onUpdateDownloadProgress(int progress);

    void onInstallSuccess();

    void onInstallFailed(final int retCode);

}
