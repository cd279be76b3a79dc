package com.baidu.netdisA.ui.cloudfile.presenter;

import android.app.Activity;
import android.view.View;

import com.baidu.netdisA.account.PrivilegeChangedGuideHelper;

/**
 * On click, shows the privilege-change guide with the fixed argument 26. The clicked view is
 * ignored.
 */
final class PrivilegeGuide26ClickListener implements View.OnClickListener {

    private final Activity activity;

    PrivilegeGuide26ClickListener(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        new PrivilegeChangedGuideHelper().show(activity, 26);
    }
}
