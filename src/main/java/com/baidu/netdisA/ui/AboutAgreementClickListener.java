/*
 * Opens AgreementActivity when the attached view is clicked, using the stored AboutActivity as
 * both the context and the launcher.
 */
package com.baidu.netdisA.ui;

import android.content.Intent;
import android.view.View;

class AboutAgreementClickListener implements View.OnClickListener {
    final AboutActivity activity;

    AboutAgreementClickListener(AboutActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.startActivity(new Intent(activity, AgreementActivity.class));
    }

}
