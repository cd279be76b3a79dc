/*
 * Result callbacks for the certificate check started from the Navigate screen. ___5 shows the app
 * info dialog. __ turns on the wifi config tips flag, reads the BT-download flag and data URI from
 * the launch intent, and then either requests the post-install download service when the version
 * changed or goes straight to the welcome flow. App activation is recorded in both branches.
 */
package com.baidu.netdisA.ui;

import android.content.Intent;
import android.os.Handler;

import com.baidu.bdcvf.CertVerifier;
import com.baidu.netdisA.kernel.storage.config.ConfigStore;
import com.baidu.netdisA.statistics.activation.ActivationStats;
import com.baidu.netdisA.ui.manager.DialogHelper;

class NavigateCertVerifyListener implements CertVerifier.ResultListener {

    private final Navigate navigate;

    NavigateCertVerifyListener(Navigate navigate) {
        this.navigate = navigate;
    }

    @Override
    public void ___5() {
        DialogHelper dialogHelper = new DialogHelper();
        dialogHelper.showAppInfoDialog(navigate);
    }

    @Override
    public void __() {
        Intent intent = navigate.getIntent();

        // 打开wifi配置开关提示
        ConfigStore.getInstance().putBoolean("on_wifi_config_switch_tips",
                true);
        ConfigStore.getInstance().commit();

        // With no launch intent, mIsFromBTDownload and mBTUri keep their current values.
        if (intent != null) {
            try {
                // Any exception while reading the extra is ignored, which leaves mIsFromBTDownload
                // unchanged.
                navigate.mIsFromBTDownload = intent.getBooleanExtra(
                        "com.baidu.netdisA.EXTRA_IS_FROM_BT_DOWNLOAD", false);
            } catch (Exception e) {
                // ignore
            }
            navigate.mBTUri = intent.getData();
        }

        if (navigate.mWapControlManager.isVersionChanged(navigate.getApplicationContext())) {
            // The Handler created here is bound to the looper of the thread running this callback.
            navigate.mWapControlManager.requestService(
                    navigate.getApplicationContext(),
                    new Navigate.GetDownloadTaskAfterInstallResultReceiver(navigate, new Handler()));

        } else {
            navigate.doWelcome();
        }
        ActivationStats.activateApp(navigate.getApplicationContext());
    }

}
