/*
 * Handles the three buttons of a purchase guide dialog shown by the copy fragment. Each button
 * uses the guide type code to pick a VIP activity to open and a statistics event to log. Every
 * path then ends with handleAfterError(true) on the fragment. The guide type and upgrade flag are
 * fixed at construction, and upgrade is read only for guide type 2.
 */
package com.baidu.netdisA.ui.cloudp2p;

import com.baidu.netdisA.account.PrivilegeChangedGuideHelper;
import com.baidu.netdisA.statistics.NetdiskStatisticsLogForMutilFields;
import com.baidu.netdisA.ui.manager.ExpandDialogCtrListener;

class BuyGuideDialogListener implements ExpandDialogCtrListener {

    final MboxCopyByUserFragmentView fragment;
    /**
     * Guide type code. The handled values are 1, 2, 4 and 1000; any other value reaches only
     * handleAfterError, whichever button is pressed.
     */
    final int guideType;
    final boolean upgrade;

    BuyGuideDialogListener(MboxCopyByUserFragmentView fragment, int guideType, boolean upgrade) {
        this.fragment = fragment;
        this.guideType = guideType;
        this.upgrade = upgrade;
    }

    @Override
    public void onExtraBtnClick() {
        // Only type 1000 gives the extra button its own action; other types go straight to the
        // error handling.
        if (guideType == 1000) {
            new PrivilegeChangedGuideHelper().startAlternateVipActivity(fragment.getActivity(), 43);
            NetdiskStatisticsLogForMutilFields.getInstance().logEvent("cloudp2p_save_file_guide_3_buy_dialog_click_buy_svip");
        }
        fragment.handleAfterError(true);
    }

    @Override
    public void onCancelBtnClick() {
        // Type 1000 logs no cancel event here, whereas the dismiss listener logs one for it.
        if (guideType == 4) {
            NetdiskStatisticsLogForMutilFields.getInstance().logEvent("cloudp2p_no_space_guide_buy_dialog_cancel");
        } else if (guideType == 1 || guideType == 2) {
            NetdiskStatisticsLogForMutilFields.getInstance().logEvent("cloudp2p_save_file_guide_buy_dialog_cancel");
        }
        fragment.handleAfterError(true);
    }

    @Override
    public void onOkBtnClick() {
        switch (guideType) {
            case 1:
                new PrivilegeChangedGuideHelper().startVipActivity(fragment.getActivity(), 39);
                NetdiskStatisticsLogForMutilFields.getInstance().logEvent("cloudp2p_save_file_guide_buy_dialog_click_buy_vip");
                break;
            case 2:
                // For type 2, the upgrade flag picks between two entries into the alternate VIP
                // activity, each with its own event name.
                if (upgrade) {
                    new PrivilegeChangedGuideHelper().startAlternateVipActivity(fragment.getActivity(), 41);
                    NetdiskStatisticsLogForMutilFields.getInstance().logEvent("cloudp2p_save_file_guide_buy_dialog_click_upgrade_svip");
                } else {
                    new PrivilegeChangedGuideHelper().startAlternateVipActivity(fragment.getActivity(), 40);
                    NetdiskStatisticsLogForMutilFields.getInstance().logEvent("cloudp2p_save_file_guide_buy_dialog_click_buy_svip");
                }
                break;
            case 4:
                new PrivilegeChangedGuideHelper().startVipActivity(fragment.getActivity(), 51);
                NetdiskStatisticsLogForMutilFields.getInstance().logEvent("cloudp2p_no_space_guide_buy_dialog_confirm");
                break;
            case 1000:
                new PrivilegeChangedGuideHelper().startVipActivity(fragment.getActivity(), 42);
                NetdiskStatisticsLogForMutilFields.getInstance().logEvent("cloudp2p_save_file_guide_3_buy_dialog_click_buy_vip");
                break;
            default:
                break;
        }
        // Runs after every case, including the default, so handleAfterError(true) is called
        // whatever type was shown.
        fragment.handleAfterError(true);
    }

}
