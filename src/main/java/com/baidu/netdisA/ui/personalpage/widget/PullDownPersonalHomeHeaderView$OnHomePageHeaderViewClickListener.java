package com.baidu.netdisA.ui.personalpage.widget;

import com.baidu.netdisA.share.personalpage.io.model.UserInfo;

/**
 * Interface for separate header view's click
 */
public interface PullDownPersonalHomeHeaderView$OnHomePageHeaderViewClickListener {
	/**
	 * userInfo is the last value given to setUserView and is null if none was set.
	 */
	public void onFansCountClicked(UserInfo userInfo);
	
	public void onFollowCountClicked(UserInfo userInfo);
	
	public void onToFollowClicked();
	
	public void onShareCountClicked();
	
	public void onCancelFollowClicked();
}
