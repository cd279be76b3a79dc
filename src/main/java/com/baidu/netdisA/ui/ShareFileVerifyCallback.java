/*
 * Receives CertVerifier results for the receive share screen: ___5 shows the app info dialog,
 * while __ sets up the screen and imports files from the incoming intent.
 */
package com.baidu.netdisA.ui;

import android.content.Intent;

import com.baidu.bdcvf.CertVerifier;
import com.baidu.netdisA.R;
import com.baidu.netdisA.account.AccountUtils;
import com.baidu.netdisA.ui.account.LoginRegisterActivity;
import com.baidu.netdisA.ui.manager.DialogHelper;

/** 可信校验回调 */
class ShareFileVerifyCallback implements CertVerifier.ResultListener {

    private final ReceiveShareFileActivity activity;

    ShareFileVerifyCallback(final ReceiveShareFileActivity activity) {
        this.activity = activity;
    }

    @Override
    public void ___5() {
        DialogHelper dialogHelper = new DialogHelper();
        dialogHelper.showAppInfoDialog(activity);
    }

    @Override
    public void __() {
        activity.setContentView(R.layout.activity_receiver_share_file);

        Intent intent = activity.getIntent();
        // Only VIEW, SEND and SEND_MULTIPLE intents are imported; for any other, the screen stays
        // open with just its layout set.
        if (intent == null || (!Intent.ACTION_VIEW.equals(intent.getAction())
                && !Intent.ACTION_SEND.equals(intent.getAction())
                && !Intent.ACTION_SEND_MULTIPLE.equals(intent.getAction()))) {
            return;
        }

        if (!AccountUtils.getInstance().isLogin()) {
            // Without a login, the login screen starts with request code 2 and nothing is imported
            // in this call.
            LoginRegisterActivity.startActivityForResult(activity, 2);
            return;
        }

        try {
            activity.shareFilesFromOther(intent);
        } catch (ClassCastException e) {
            activity.finish();
        } catch (Exception e) {
            activity.finish();
        }
    }
}
