/*
 * Title bar listener for the record screen: the back button finishes it and the right button does
 * nothing.
 */
package com.baidu.netdisA.pim.smsmms.ui;

import com.baidu.netdisA.ui.widget.titlebar.ICommonTitleBarClickListener;

class TitleBarBackListener implements ICommonTitleBarClickListener {

    final SmsmmsRecord record;

    TitleBarBackListener(SmsmmsRecord record) {
        this.record = record;
    }

    public void onBackButtonClicked() {
        record.finish();
    }

    /**
     * Left empty, so taps on the right button have no effect.
     */
    public void onRightButtonClicked() {
    }
}
