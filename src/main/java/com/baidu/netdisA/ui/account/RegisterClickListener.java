/*
 * Click handler that logs the mtj_l_10 statistics event and then switches the pager to its
 * register view; logging happens first, on every click.
 */
package com.baidu.netdisA.ui.account;

import android.view.View;

import com.baidu.netdisA.statistics.NetdiskStatisticsLog;

class RegisterClickListener implements View.OnClickListener {
    final LoginRegisterPagerView pagerView;

    RegisterClickListener(LoginRegisterPagerView loginRegisterPagerView) {
        pagerView = loginRegisterPagerView;
    }

    @Override
    public void onClick(View v) {
        NetdiskStatisticsLog.logMtjEvent("mtj_l_10");
        pagerView.showRegisterView();
    }
}
