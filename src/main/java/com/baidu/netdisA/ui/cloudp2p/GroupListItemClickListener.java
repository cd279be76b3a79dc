/*
 * Opens the group chat for a tapped row of the group list, and logs share statistics when files
 * came with the launching intent. The group id and name come from the cursor row, and the
 * launching intent's extras are passed on to the conversation screen.
 */
package com.baidu.netdisA.ui.cloudp2p;

import android.content.Intent;
import android.database.Cursor;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.baidu.netdisA.account.AccountUtils;
import com.baidu.netdisA.cloudp2p.provider.GroupUris;
import com.baidu.netdisA.statistics.NetdiskStatisticsLogForMutilFields;

import java.io.Serializable;
import java.util.ArrayList;

class GroupListItemClickListener implements AdapterView.OnItemClickListener {
    final GroupListActivity activity;

    GroupListItemClickListener(GroupListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The list is expected to be backed by a cursor: getItemAtPosition returns a Cursor
        // positioned at the tapped row, and a null result makes the tap do nothing.
        Cursor cursor = (Cursor) ((ListView) parent).getItemAtPosition(position);
        if (cursor != null) {
            String strTitle = cursor.getString(cursor.getColumnIndex("name"));
            long groupId = cursor.getLong(cursor.getColumnIndex("group_id"));

            // The group URI combines the row's group_id with the current account's getBduss value.
            ConversationActivity.startConversationActivity(activity,
                    GroupUris.groupUri(groupId, AccountUtils.getInstance().getBduss()),
                    strTitle, null, activity.getIntent().getExtras());
            Intent intent = activity.getIntent();
            ArrayList<Serializable> fileArray = (ArrayList<Serializable>) intent
                    .getSerializableExtra("extra_files");
            // When extra_files is present, four statistics entries follow: the file count and the
            // share event, each logged once overall and once for groups.
            if (fileArray != null) {
                NetdiskStatisticsLogForMutilFields.getInstance().logCount(fileArray.size(),
                        "cloudp2p_netdisk_share_files");
                NetdiskStatisticsLogForMutilFields.getInstance().logEvent(
                        "cloudp2p_netdisk_share");
                NetdiskStatisticsLogForMutilFields.getInstance().logEvent(
                        "cloudp2p_netdisk_share_group");
                NetdiskStatisticsLogForMutilFields.getInstance().logCount(fileArray.size(),
                        "cloudp2p_netdisk_share_files_group");
            }
        }
    }
}
