/*
 * Handles the buttons of the VIP purchase guide shown by the unzip activity. type selects which
 * VIP screen OK opens and which code it passes, and isFolder splits type 2 between file and
 * folder. OK and cancel always log a statistic, while the extra button acts only for type 1000.
 */
package com.baidu.netdisA.ui.preview.unzip;

import com.baidu.netdisA.account.PrivilegeChangedGuideHelper;
import com.baidu.netdisA.statistics.NetdiskStatisticsLogForMutilFields;
import com.baidu.netdisA.ui.manager.ExpandDialogCtrListener;

class VipGuideDialogListener implements ExpandDialogCtrListener {
    final UnzipShowDialogActivity activity;
    final int type;
    final boolean isFolder;

    VipGuideDialogListener(UnzipShowDialogActivity activity, int type, boolean isFolder) {
        this.activity = activity;
        this.type = type;
        this.isFolder = isFolder;
    }

    public void onExtraBtnClick() {
        // For any type other than 1000, the extra button opens nothing and logs nothing.
        if (this.type == 1000) {
            new PrivilegeChangedGuideHelper().startAlternateVipActivity(this.activity, 35);
            NetdiskStatisticsLogForMutilFields.getInstance().updateCount("cloud_unzip_vip_buy_dialog_confirm");
        }
    }

    public void onCancelBtnClick() {
        NetdiskStatisticsLogForMutilFields.getInstance().updateCount("cloud_unzip_vip_buy_dialog_cancel");
    }

    /**
     * Type 1 passes 31 and type 1000 passes 34 to startVipActivity. Type 2 passes 32 for a file or
     * 33 for a folder to startAlternateVipActivity. Any other type opens no screen.
     */
    public void onOkBtnClick() {
        switch (this.type) {
            case 1:
                new PrivilegeChangedGuideHelper().startVipActivity(this.activity, 31);
                break;
            case 2:
                if (!this.isFolder) {
                    new PrivilegeChangedGuideHelper().startAlternateVipActivity(this.activity, 32);
                    break;
                } else {
                    new PrivilegeChangedGuideHelper().startAlternateVipActivity(this.activity, 33);
                    break;
                }
            case 1000:
                new PrivilegeChangedGuideHelper().startVipActivity(this.activity, 34);
                break;
        }
        // Counted for every type, including types that opened no screen.
        NetdiskStatisticsLogForMutilFields.getInstance().updateCount("cloud_unzip_vip_buy_dialog_confirm");
    }
}
