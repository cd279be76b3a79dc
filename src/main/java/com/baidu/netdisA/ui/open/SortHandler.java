/*
 * Handles message 5008 by re-sorting the fragment's list with the sort type saved in
 * SortRulePrefs. Other messages are ignored.
 */
package com.baidu.netdisA.ui.open;

import android.os.Message;

import com.baidu.netdisA.cloudfile.storage.state.SortRulePrefs;
import com.baidu.netdisA.kernel.util.WeakRefHandler;

class SortHandler extends WeakRefHandler<NetdiskOpenFragment> {

    public SortHandler(NetdiskOpenFragment handler) {
        super(handler);
    }

    @Override
    protected void handleTargetMessage(NetdiskOpenFragment handler, Message message) {
        switch (message.what) {
            case 5008:
                handler.refreshListBySort(new SortRulePrefs().getSortType());
                break;
            default:
                break;
        }
    }
}
