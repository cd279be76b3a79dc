/*
 * Click handler that requests a new captcha image for the verification dialog. When offline it
 * only shows a network error toast. Otherwise it puts the dialog into loading state, clears the
 * shown image, and asks the service to fetch the captcha from the stored URL, with the result
 * going to the dialog's receiver.
 */
package com.baidu.netdisA.ui.cloudp2p;

import android.view.View;

import com.baidu.netdisA.BaseApplication;
import com.baidu.netdisA.NetDiskApplication;
import com.baidu.netdisA.R;
import com.baidu.netdisA.cloudp2p.service.CloudP2pServiceLauncher;
import com.baidu.netdisA.kernel.device.network.NetWorkUtils;
import com.baidu.netdisA.util.ToastHelper;

class CaptchaRefreshClickListener implements View.OnClickListener {
    final VerifyCodeDialog dialog;
    final String captchaUrl;

    CaptchaRefreshClickListener(VerifyCodeDialog dialog, String captchaUrl) {
        this.dialog = dialog;
        this.captchaUrl = captchaUrl;
    }

    @Override
    public void onClick(View v) {
        if (!NetWorkUtils.isConnected(NetDiskApplication.getAppContext())) {
            ToastHelper.showLongToast(R.string.transfer_copy_exception_nettowork);
        } else {
            dialog.setLoading(true);
            dialog.mVerifyCodeImg.setImageDrawable(null);
            CloudP2pServiceLauncher.getCaptcha(BaseApplication.getAppContext(), dialog.mGetCaptchaReceiver, captchaUrl);
        }
    }
}
