/*
 * Opens the list of files shared in this conversation and logs a view_file_lib event labelled
 * single_conversation for a people Uri or group_conversation otherwise.
 */
package com.baidu.netdisA.ui.cloudp2p;

import android.view.View;

import com.baidu.netdisA.cloudp2p.provider.PeopleUris;
import com.baidu.netdisA.statistics.NetdiskStatisticsLogForMutilFields;

class ViewFileLibClickListener implements View.OnClickListener {
    final ConversationActivity activity;

    ViewFileLibClickListener(ConversationActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        CategoryFileListActivity.startCategoryFileListActivity(activity, activity.mUri);

        if (PeopleUris.isPeopleUri(activity.mUri)) {
            NetdiskStatisticsLogForMutilFields.getInstance().logEvent("view_file_lib", "single_conversation");
        } else {
            NetdiskStatisticsLogForMutilFields.getInstance().logEvent("view_file_lib", "group_conversation");
        }
    }
}
