package com.baidu.netdisA.ui.transfer;

/**
 * Same screen, but the finished indicators are also cleared on each resume.
 */
public class TransferListTabActivity$TransferListTabActivity3 extends TransferListTabActivity {
    @Override
    protected void onResume() {
        super.onResume();
        FinishedIndicatorHelper.getInstance().hideAllIndicators();
    }
}
