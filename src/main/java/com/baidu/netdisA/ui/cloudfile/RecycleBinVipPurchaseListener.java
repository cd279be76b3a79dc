/*
 * Callbacks for the three-button upgrade dialog: OK starts the super-VIP purchase, the extra
 * button starts the VIP purchase, both passing the fragment's getExtraFrom value, and cancel does
 * nothing.
 */
package com.baidu.netdisA.ui.cloudfile;

import com.baidu.netdisA.ui.manager.ExpandDialogCtrListener;

// 点击升级会员之后的回调
class RecycleBinVipPurchaseListener implements ExpandDialogCtrListener {
    RecycleBinVipPurchaseListener(RecycleBinFragment fragment) {
        this.fragment = fragment;
    }

    final RecycleBinFragment fragment;
    
    @Override
    public void onCancelBtnClick() {
    }

    // 点击发起svip新的购买流程
    @Override
    public void onOkBtnClick() {
        fragment.buySVip(fragment.getExtraFrom());
    }

    // 点击发起vip新的购买流程
    @Override
    public void onExtraBtnClick() {
        fragment.buyVip(fragment.getExtraFrom());
    }
}
