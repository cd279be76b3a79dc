/*
 * Receives the certificate verification result for AuthenticatorActivity. One callback shows the
 * exit dialog; the other creates the presenter and starts handling the launch intent.
 */
package com.baidu.netdisA.ui.launch;

import com.baidu.bdcvf.CertVerifier;

class CertVerifyCallback implements CertVerifier.ResultListener {

    final AuthenticatorActivity activity;

    CertVerifyCallback(final AuthenticatorActivity activity) {
        this.activity = activity;
    }

    @Override
    public void ___5() {
        AuthenticatorActivity.class.getSimpleName();
        activity.popupAlertDialog(activity);
    }

    @Override
    public void __() {
        AuthenticatorActivity.class.getSimpleName();

        // Assigned before handleIntent because lazyInitView registers mPresenter as the confirm
        // button's listener.
        activity.mPresenter = new AuthenticatorPresenter(activity);

        // Any exception from handling the intent is swallowed, leaving the screen as it is.
        try {
            activity.mPresenter.handleIntent(activity.getIntent());
        } catch (Exception e) {
            AuthenticatorActivity.class.getSimpleName();
        }
    }

}
