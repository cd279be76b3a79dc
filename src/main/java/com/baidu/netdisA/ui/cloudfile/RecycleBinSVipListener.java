/*
 * OK on the recycle-bin super-VIP dialog starts the super-VIP purchase, passing the fragment's
 * getExtraFrom value; cancel does nothing.
 */
package com.baidu.netdisA.ui.cloudfile;

import com.baidu.netdisA.ui.manager.DialogCtrListener;

class RecycleBinSVipListener implements DialogCtrListener {
    RecycleBinSVipListener(RecycleBinFragment fragment) {
        this.fragment = fragment;
    }

    final RecycleBinFragment fragment;

    @Override
    public void onCancelBtnClick() {
    }

    // 跳转到购买页面
    @Override
    public void onOkBtnClick() {
        // 开通超级会员
        fragment.buySVip(fragment.getExtraFrom());
    }
}
