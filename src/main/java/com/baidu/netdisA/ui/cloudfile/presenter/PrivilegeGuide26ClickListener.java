package com.baidu.netdisA.ui.cloudfile.presenter;

import android.app.Activity;
import android.view.View;

import com.baidu.netdisA.account.PrivilegeChangedGuideHelper;

/**
 * On click, opens the membership page with the fixed type 26. The clicked view is
 * ignored.
 */
final class PrivilegeGuide26ClickListener implements View.OnClickListener {

    private final Activity activity;

    PrivilegeGuide26ClickListener(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        new PrivilegeChangedGuideHelper().startVipActivity(activity, 26);
    }
}
