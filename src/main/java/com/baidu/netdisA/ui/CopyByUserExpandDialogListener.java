/*
 * Handles the three buttons of an expanded purchase dialog for the copy-by-user fragment view.
 * Each button first runs the fragment view's error cleanup, then acts on the guide type given at
 * construction. OK launches a VIP or alternate VIP screen with a per-case source code and counts a
 * statistic, the extra button acts only for guide type 1000, and cancel only counts. The isVip
 * flag matters only for guide type 2, and none of these callbacks finish the activity.
 */
package com.baidu.netdisA.ui;

import com.baidu.netdisA.account.PrivilegeChangedGuideHelper;
import com.baidu.netdisA.statistics.NetdiskStatisticsLogForMutilFields;
import com.baidu.netdisA.ui.manager.ExpandDialogCtrListener;

class CopyByUserExpandDialogListener implements ExpandDialogCtrListener {
    final int guideType;
    final boolean isVip;
    final CopyByUserFragmentView fragmentView;

    CopyByUserExpandDialogListener(CopyByUserFragmentView copyByUserFragmentView, int guideType, boolean isVip) {
        this.fragmentView = copyByUserFragmentView;
        this.guideType = guideType;
        this.isVip = isVip;
    }

    @Override // com.baidu.netdisA.ui.manager.ExpandDialogCtrListener
    public void onOkBtnClick() {
        // Cleanup runs before the switch, so it also happens for guide types with no case, which
        // launch nothing and count nothing.
        this.fragmentView.handleAfterError();
        PrivilegeChangedGuideHelper privilegeChangedGuideHelper;
        switch (this.guideType) {
            case 1:
                privilegeChangedGuideHelper = new PrivilegeChangedGuideHelper();
                privilegeChangedGuideHelper.startVipActivity(this.fragmentView.getActivity(), 45);
                NetdiskStatisticsLogForMutilFields.getInstance().updateCount("personal_save_file_guide_buy_dialog_click_buy_vip");
                break;
            case 2:
                // For guide type 2 the VIP flag picks between the upgrade and buy counters and
                // between source codes 47 and 46. Both branches use the alternate VIP launcher.
                if (this.isVip) {
                    privilegeChangedGuideHelper = new PrivilegeChangedGuideHelper();
                    privilegeChangedGuideHelper.startAlternateVipActivity(this.fragmentView.getActivity(), 47);
                    NetdiskStatisticsLogForMutilFields.getInstance().updateCount("personal_save_file_guide_buy_dialog_click_upgrade_svip");
                    break;
                } else {
                    privilegeChangedGuideHelper = new PrivilegeChangedGuideHelper();
                    privilegeChangedGuideHelper.startAlternateVipActivity(this.fragmentView.getActivity(), 46);
                    NetdiskStatisticsLogForMutilFields.getInstance().updateCount("personal_save_file_guide_buy_dialog_click_buy_svip");
                    break;
                }
            case 4:
                privilegeChangedGuideHelper = new PrivilegeChangedGuideHelper();
                privilegeChangedGuideHelper.startVipActivity(this.fragmentView.getActivity(), 50);
                NetdiskStatisticsLogForMutilFields.getInstance().updateCount("personal_no_space_guide_buy_dialog_confirm");
                break;
            case 1000:
                privilegeChangedGuideHelper = new PrivilegeChangedGuideHelper();
                privilegeChangedGuideHelper.startVipActivity(this.fragmentView.getActivity(), 48);
                NetdiskStatisticsLogForMutilFields.getInstance().updateCount("personal_save_file_guide_3_buy_dialog_click_buy_vip");
                break;
        }
    }

    @Override // com.baidu.netdisA.ui.manager.ExpandDialogCtrListener
    public void onExtraBtnClick() {
        this.fragmentView.handleAfterError();
        // Only guide type 1000 has an extra button action; for other types this callback does
        // nothing beyond the cleanup.
        if (this.guideType == 1000) {
            PrivilegeChangedGuideHelper privilegeChangedGuideHelper = new PrivilegeChangedGuideHelper();
            privilegeChangedGuideHelper.startAlternateVipActivity(this.fragmentView.getActivity(), 49);
            NetdiskStatisticsLogForMutilFields.getInstance().updateCount("personal_save_file_guide_3_buy_dialog_click_buy_svip");
        }
    }

    @Override // com.baidu.netdisA.ui.manager.ExpandDialogCtrListener
    public void onCancelBtnClick() {
        this.fragmentView.handleAfterError();
        // Cancel counts a statistic for guide types 4, 1 and 2 but not for 1000, and launches
        // nothing.
        if (4 == this.guideType) {
            NetdiskStatisticsLogForMutilFields.getInstance().updateCount("personal_no_space_guide_buy_dialog_cancel");
        } else if (1 == this.guideType || 2 == this.guideType) {
            NetdiskStatisticsLogForMutilFields.getInstance().updateCount("personal_save_file_guide_buy_dialog_cancel");
        }
    }
}
