/*
 * Handles the multiple-choice delete button: each click first counts a "multiple_choice_delete"
 * statistics event and then hands over to the fragment's delete handling.
 */
package com.baidu.netdisA.ui.cloudfile;

import android.view.View;

import com.baidu.netdisA.statistics.NetdiskStatisticsLogForMutilFields;

class DeleteClickListener implements View.OnClickListener {
    final MyNetdiskFragment fragment;

    DeleteClickListener(MyNetdiskFragment myNetdiskFragment) {
        fragment = myNetdiskFragment;
    }

    @Override
    public void onClick(View v) {
        NetdiskStatisticsLogForMutilFields.getInstance().updateCount("multiple_choice_delete");
        fragment.onButtonDeleteClick();
    }
}
