/*
 * Handles taps on the member list of the group detail screen, where the last rows of the cursor
 * act as buttons rather than members. What a tap does depends on the user's role and on whether
 * select mode is on. It can toggle select mode, remove a member, open the add-member picker or
 * open a member's profile.
 */
package com.baidu.netdisA.ui.cloudp2p;

import android.database.Cursor;
import android.view.View;
import android.widget.Adapter;
import android.widget.AdapterView;

import com.baidu.netdisA.R;
import com.baidu.netdisA.cloudp2p.provider.GroupPeopleUris;
import com.baidu.netdisA.cloudp2p.service.CloudP2pServiceLauncher;
import com.baidu.netdisA.statistics.NetdiskStatisticsLogForMutilFields;

class MemberItemClickListener implements AdapterView.OnItemClickListener {
    final GroupConversationDetailActivity activity;

    MemberItemClickListener(GroupConversationDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Adapter adapter = parent.getAdapter();
        Cursor cursor = (Cursor) adapter.getItem(position);
        // Row positions are compared with the cursor's row count to recognise the trailing button
        // rows. For example, with 7 rows under the TYPE_ONE role, positions 6 and 5 are buttons
        // and 0 to 5 are members.
        int count = cursor.getCount();
        long uk;
        // The uk column is read for every row, including the button rows, but it is only used for
        // member rows.
        uk = cursor.getLong(cursor.getColumnIndex("uk"));
        // Only the TYPE_ONE role gets two trailing button rows and select mode. Other roles have a
        // single add-member row at the end.
        if (activity.mRole == GroupPeopleUris.TYPE_ONE) {
            // In select mode, either button row just leaves select mode, and a member row sends a
            // remove request for that member.
            if (activity.mIsSelectMode) {
                // 处在选择模式的时候
                if (position == count - 1) {
                    // 完成
                    activity.setSelectMode(false);
                } else if (position == count - 2) {
                    // 添加成员
                    activity.setSelectMode(false);
                } else {
                    // 不允许删除自己
                    if (activity.mUserUk != uk) {
                        // The toast is shown before the remove request is sent; the request result
                        // is delivered to mRemoveUserResultReceiver.
                        String text = activity.getResources().getString(
                                R.string.remove_user_because_quit);
                        GroupConversationDetailActivity.showToastMessage(activity, text);
                        // 删除群用户
                        CloudP2pServiceLauncher.removeGroupUser(activity,
                                activity.mRemoveUserResultReceiver,
                                activity.mGid,
                                new long[]{uk});
                    }
                }
            } else { // 处在非选择模式时
                if (position == count - 1) {
                    // 删除成员
                    activity.setSelectMode(true);
                } else if (position == count - 2) {
                    // 添加成员

                    FollowListTabActivity.startFollowListTabActivityForResult(activity,
                            2, 1, activity.mGroupUserUkList,
                            activity.mGid);
                    // The add-member picker is started for a result and gets the current member uk
                    // list and the group id; the statistics event is logged after the launch.
                    NetdiskStatisticsLogForMutilFields.getInstance().logEvent(
                            "cloudp2p_group_conversation_add_member");
                } else {
                    // 显示个人信息
                    UserInfoActivity.startUserInfoActivity(activity, uk);
                    NetdiskStatisticsLogForMutilFields.getInstance().logEvent(
                            "cloudp2p_group_conversation_open_userinfo");
                }
            }
        } else {
            // For other roles only the last row is a button, so with 5 rows position 4 adds a
            // member and positions 0 to 3 open profiles. Their profile launch also passes the
            // extra argument 16, which the TYPE_ONE branch does not.
            if (position == count - 1) {// 添加成员

                FollowListTabActivity.startFollowListTabActivityForResult(activity,
                        2, 1,
                        activity.mGroupUserUkList, activity.mGid);
                NetdiskStatisticsLogForMutilFields.getInstance().logEvent(
                        "cloudp2p_group_conversation_add_member");
            } else {
                // 显示个人信息
                UserInfoActivity.startUserInfoActivity(activity, uk, 16);
                NetdiskStatisticsLogForMutilFields.getInstance().logEvent(
                        "cloudp2p_group_conversation_open_userinfo");
            }
        }
    }
}
