package com.baidu.netdisA.ui.cloudp2p.presenter;

import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.ResultReceiver;
import android.support.annotation.NonNull;

import com.baidu.netdisA.R;
import com.baidu.netdisA.cloudp2p.network.model.AddFollowResponse;
import com.baidu.netdisA.cloudp2p.service.CloudP2pServiceLauncher;
import com.baidu.netdisA.kernel.util.WeakRefResultReceiver;
import com.baidu.netdisA.ui.cloudp2p.VerifyCodeDialog;

/**
 * Add follow presenter.
 */
public class AddFollowPresenter {

    /**
     * Progress dialog listener.
     */
    public interface IProgressDialogListener {

        /**
         * Dismiss dialog.
         *
         * @return boolean
         */
        boolean dismissDialog();
    }

    IAddFollowView view;

    long targetId;

    IProgressDialogListener progressListener;

    private String followName;

    private String followRemark;

    private String followSource;

    /**
     * One receiver serves every request from this presenter, including the retry with a verify
     * code. The presenter is passed to it as its referent.
     */
    private ResultReceiver resultReceiver = new SubResultReceiver(this, new Handler());

    /**
     * @param view parameter
     */
    public AddFollowPresenter(IAddFollowView view) {
        this.view = view;
    }

    /**
     * Show verify code dialog.
     *
     * @param errorNo parameter
     */
    final void showVerifyCodeDialog(int errorNo) {

        // show may return null. The cancel listener is attached only when a dialog was actually
        // created.
        Dialog dialog = VerifyCodeDialog.show(view.getActivity(),
                R.string.account_edit_vcode_hint,
                R.string.cloudp2p_vcode_explanation, errorNo,
                "mbox", new AddFollowVerifyListener(this));
        if (dialog != null) {
            dialog.setOnCancelListener(new AddFollowCancelListener(this));
        }
    }

    /**
     * Send add follow request.
     *
     * @param verifyCode parameter
     * @param verifyStr parameter
     */
    final void sendAddFollow(String verifyCode, String verifyStr) {

        // Resends the fields stored by the last addFollowWithListener call. The first attempt
        // passes null for both verify values.
        CloudP2pServiceLauncher.addFollow(view.getActivity(),
                resultReceiver, targetId, followName, followRemark, followSource,
                verifyCode, verifyStr);
    }

    /**
     * Add a follow.
     * @param targetId target id
     * @param followName follow name
     * @param followRemark follow remark
     * @param followSource follow source
     */
    public void addFollow(long targetId, String followName,
                          String followRemark, String followSource) {

        addFollowWithListener(targetId, followName, followRemark, followSource, null);
    }

    /**
     * Add a follow and set dialog listener.
     * @param targetId target id
     * @param followName follow name
     * @param followRemark follow remark
     * @param followSource follow source
     * @param dialogListener dialog listener
     */
    public void addFollowWithListener(long targetId, String followName,
                                      String followRemark, String followSource,
                                      IProgressDialogListener dialogListener) {
        // The request is stored so that a verify-code retry through sendAddFollow resends the same
        // target, name, remark and source.
        this.targetId = targetId;
        this.followName = followName;
        this.followRemark = followRemark;
        this.followSource = followSource;
        // A null listener means no progress dialog is dismissed when the result arrives.
        this.progressListener = dialogListener;
        sendAddFollow(null, null);
    }

    static class SubResultReceiver extends WeakRefResultReceiver<AddFollowPresenter> {

        /**
         * @param referent parameter
         * @param handler parameter
         */
        SubResultReceiver(AddFollowPresenter referent, Handler handler) {
            super(referent, handler);
        }

        @Override
        protected void onResult(@NonNull AddFollowPresenter presenter, int resultCode,
                                Bundle resultData) {
            if (presenter == null) {
                return;
            }

            // The progress dialog is dismissed before any branch, even when a verify code dialog
            // follows.
            if (presenter.progressListener != null) {
                presenter.progressListener.dismissDialog();
            }

            // On code 1, a response that needs a verify code opens the dialog instead of reporting
            // back. The view then hears only the result of the retry. Every other code goes
            // straight to the view with the raw bundle.
            if (resultCode == 1) {
                // The class loader must be set before the parcelable can be read back from the
                // bundle.
                resultData.setClassLoader(AddFollowResponse.class.getClassLoader());
                AddFollowResponse followResponse = resultData
                        .getParcelable("com.baidu.netdisA.RESULT");
                //send follow need vcode.
                if (followResponse != null && followResponse.needVcode()) {
                    presenter.showVerifyCodeDialog(followResponse.mErrNoCaptcha);
                } else {
                    presenter.view.onAddFollowFinished(resultCode, resultData, presenter.targetId);
                }
            } else { //send follow error.
                presenter.view.onAddFollowFinished(resultCode, resultData, presenter.targetId);
            }
        }
    }

}
