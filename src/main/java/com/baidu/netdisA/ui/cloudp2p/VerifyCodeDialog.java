package com.baidu.netdisA.ui.cloudp2p;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.ResultReceiver;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.netdisA.BaseApplication;
import com.baidu.netdisA.R;
import com.baidu.netdisA.cloudp2p.network.model.GetCaptchaResponse;
import com.baidu.netdisA.cloudp2p.service.CloudP2pServiceLauncher;
import com.baidu.netdisA.kernel.util.WeakRefResultReceiver;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * 验证码对话框: asks the server for a captcha (ACTION_GET_CAPTCHA with the product tag, e.g. "mbox"
 * or "sbox"), shows its image and hands the captcha's code string and the typed characters to the
 * listener on OK. Tapping the image asks for a new captcha. Only one such dialog shows at a time:
 * show returns null while one is open.
 */
public class VerifyCodeDialog {

    /**
     * The dialog showing now; VerifyCodeDismissListener clears it.
     */
    static Dialog sDialog;

    ImageView mVerifyCodeImg;

    private View mLoading;

    private VerifyCodeEditText mInput;

    /**
     * Code string of the captcha shown, sent back with the typed characters.
     */
    String mVCode;

    /**
     * The errno_captcha value of the reply that asked for a captcha.
     */
    final int mCaptchaType;

    final ResultReceiver mGetCaptchaReceiver;

    private VerifyCodeDialog(int captchaType) {
        mCaptchaType = captchaType;
        mGetCaptchaReceiver = new GetCaptchaResultReceiver(this, new Handler());
    }

    public static Dialog show(Activity activity, int titleId, int tipsId, int captchaType, String prod,
            final VerifyCodeEditText.OnVerifyCodeEditTextListener listener) {
        if (activity == null || activity.isFinishing() || sDialog != null) {
            return null;
        }
        final VerifyCodeDialog verifyCodeDialog = new VerifyCodeDialog(captchaType);
        View view = LayoutInflater.from(activity).inflate(R.layout.dialog_verify_code, null);
        ((TextView) view.findViewById(R.id.verify_code_tips)).setText(tipsId);
        verifyCodeDialog.mVerifyCodeImg = (ImageView) view.findViewById(R.id.verify_code_img);
        verifyCodeDialog.mLoading = view.findViewById(R.id.verify_code_loading);
        verifyCodeDialog.mInput = (VerifyCodeEditText) view.findViewById(R.id.verify_code_input);
        verifyCodeDialog.mVerifyCodeImg.setOnClickListener(new CaptchaRefreshClickListener(verifyCodeDialog, prod));

        Dialog dialog = new AlertDialog.Builder(activity)
                .setTitle(titleId)
                .setView(view)
                .setPositiveButton(R.string.btn_yes, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (listener != null) {
                            listener.onVerifyCodeEditTextFinish(verifyCodeDialog.mVCode,
                                    verifyCodeDialog.mInput.getText().toString().trim());
                        }
                    }
                })
                .setNegativeButton(R.string.cancel, null)
                .create();
        dialog.setOnDismissListener(new VerifyCodeDismissListener());
        sDialog = dialog;
        dialog.show();

        verifyCodeDialog.setLoading(true);
        CloudP2pServiceLauncher.getCaptcha(BaseApplication.getAppContext(), verifyCodeDialog.mGetCaptchaReceiver, prod);
        return dialog;
    }

    void setLoading(boolean loading) {
        mLoading.setVisibility(loading ? View.VISIBLE : View.GONE);
        mVerifyCodeImg.setVisibility(loading ? View.INVISIBLE : View.VISIBLE);
    }

    /**
     * Shows the captcha of the reply; a failed request leaves the image empty, to be tapped again.
     */
    static class GetCaptchaResultReceiver extends WeakRefResultReceiver<VerifyCodeDialog> {

        GetCaptchaResultReceiver(VerifyCodeDialog dialog, Handler handler) {
            super(dialog, handler);
        }

        @Override
        protected void onResult(@NonNull VerifyCodeDialog dialog, int resultCode, Bundle resultData) {
            dialog.setLoading(false);
            if (resultCode != 1 || resultData == null) {
                return;
            }
            resultData.setClassLoader(GetCaptchaResponse.class.getClassLoader());
            GetCaptchaResponse response = resultData.getParcelable("com.baidu.netdisA.RESULT");
            if (response != null) {
                dialog.mVCode = response.mVCode;
                ImageLoader.getInstance().displayImage(response.mImg, dialog.mVerifyCodeImg);
            }
        }
    }
}
