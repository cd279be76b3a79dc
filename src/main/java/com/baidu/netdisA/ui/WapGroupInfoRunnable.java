/*
 * Fills in the group invitation view: the group name with its member count, up to four member
 * photos in the group header, and the inviting user's name. Names are ellipsized to the view width
 * left after reserving room, so the runnable needs the text views to have their laid-out widths.
 */
package com.baidu.netdisA.ui;

import android.text.TextPaint;
import android.text.TextUtils;

import com.baidu.netdisA.R;
import com.baidu.netdisA.cloudp2p.network.model.GroupPhotoInfoBean;

import java.util.ArrayList;

class WapGroupInfoRunnable implements Runnable {

    private final WapGroupInfoActivity activity;

    WapGroupInfoRunnable(final WapGroupInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        if (activity.mGroupInfoBean != null) {
            activity.hideEmptyView();

            String users = "(" + activity.mGroupInfoBean.mUserCount + ")";
            TextPaint paint = activity.mGroupName.getPaint();
            int leftPadding = activity.mGroupName.getPaddingLeft();
            int rightPadding = activity.mGroupName.getPaddingRight();
            // The room kept for the count is the text size, cast to int first, times the count
            // text length plus 4; a count of 12 gives "(12)", and at size 30 that is 30 * 8 = 240.
            int usersWidth = (int) paint.getTextSize() * (users.length() + 4);
            int maxWidth =
                    activity.mGroupName.getWidth() - leftPadding - rightPadding - usersWidth;
            if (activity.mGroupInfoBean.mGroupName == null) {
                // A null group name is replaced in the bean itself, so later readers see an empty
                // string.
                activity.mGroupInfoBean.mGroupName = "";
            }
            String groupName = (String) TextUtils.ellipsize(activity.mGroupInfoBean.mGroupName, paint,
                    maxWidth, TextUtils.TruncateAt.END);
            groupName += users;
            activity.mGroupName.setText(groupName);

            ArrayList<String> photoUrlLists = new ArrayList<String>();
            ArrayList<GroupPhotoInfoBean> lists = activity.mGroupInfoBean.mPhotoInfo;
            if (lists != null) {
                int cnt = 0;
                for (GroupPhotoInfoBean bean : lists) {
                    // cnt runs from 0 to 3 before the break, so at most four photo URLs are passed
                    // on; six photos yield four.
                    if (cnt > 3) {
                        break;
                    }
                    cnt++;
                    photoUrlLists.add(bean.mPhoto);
                }
            }

            activity.mGroupHeaders.setIsGroup(true);
            activity.mGroupHeaders.setOutPadding(2.5F);
            activity.mGroupHeaders.setSmallImageOffset(2.5F);
            activity.mGroupHeaders.setSmallImageSize(50.0F);
            activity.mGroupHeaders.setImageUrls(photoUrlLists);
        }

        if (!TextUtils.isEmpty(activity.mUserName)) {
            TextPaint paint = activity.mImviteUserInfo.getPaint();
            // Twelve text sizes are reserved from the width before ellipsizing; at size 30 that is
            // 360.
            int width = (int) paint.getTextSize() * 12;
            int realWidth = activity.mImviteUserInfo.getWidth()
                    - activity.mImviteUserInfo.getPaddingLeft()
                    - activity.mImviteUserInfo.getPaddingRight() - width;
            String inviteUserName =
                    (String) TextUtils.ellipsize(activity.mUserName, paint, realWidth, TextUtils.TruncateAt.END);
            activity.mImviteUserInfo.setText(activity.getString(R.string.invited_string, inviteUserName));
        }
    }
}
