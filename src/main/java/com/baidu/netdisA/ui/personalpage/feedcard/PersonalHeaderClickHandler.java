/*
 * Turns clicks on the personal-page header into actions for the owning fragment: follow and
 * unfollow requests through PersonalPageService for the fragment's mUk, opening the follow or fans
 * list for a UserInfo, and a feed refresh when the share count is tapped. Statistics counters are
 * bumped along the way, the self counters only when mUk equals the signed-in account's
 * personal-page uk.
 */
package com.baidu.netdisA.ui.personalpage.feedcard;

import android.content.Intent;
import android.os.Handler;

import com.baidu.netdisA.account.AccountUtils;
import com.baidu.netdisA.share.personalpage.io.model.UserInfo;
import com.baidu.netdisA.share.personalpage.service.PersonalPageService;
import com.baidu.netdisA.statistics.NetdiskStatisticsLogForMutilFields;
import com.baidu.netdisA.ui.personalpage.FansListActivity;
import com.baidu.netdisA.ui.personalpage.FollowListActivity;
import com.baidu.netdisA.ui.personalpage.widget.PullDownPersonalHomeHeaderView;

class PersonalHeaderClickHandler implements PullDownPersonalHomeHeaderView.OnHomePageHeaderViewClickListener{

	private final PersonalPageListFragment owningFragment;
	
	PersonalHeaderClickHandler(PersonalPageListFragment fragment){
		this.owningFragment = fragment;
	}
	
    @Override
    public void onToFollowClicked() {
        NetdiskStatisticsLogForMutilFields.getInstance().updateCount("PersonalPage_Home_Others_Follower_Click");
        // Each follow request gets a new AddFollowResultReceiver tied to the fragment and a new
        // Handler, created on the thread that handles the click.
        PersonalPageService.addFollow(
                this.owningFragment.getContext(),
                new PersonalPageListFragment.AddFollowResultReceiver(owningFragment, new Handler()),
                this.owningFragment.mUk);
    }

    @Override
    public void onFollowCountClicked(UserInfo userInfo) {
        // A null userInfo does nothing at all, not even the counter; otherwise the list screen
        // gets the whole UserInfo under "param_userinfo".
        if (userInfo != null) {
            // Self
            if (AccountUtils.getInstance().getPersonalPageUk()
                    .equals(this.owningFragment.mUk)) {
                NetdiskStatisticsLogForMutilFields.getInstance().updateCount("PersonalPage_Home_Self_Follower_Click");
            }
            Intent intent = new Intent(this.owningFragment.getContext(),
                    FollowListActivity.class);
            intent.putExtra("param_userinfo", userInfo);
            this.owningFragment.startActivity(intent);
        }
    }

    @Override
    public void onShareCountClicked() {
        if (AccountUtils.getInstance().getPersonalPageUk()
                .equals(this.owningFragment.mUk)) {
            NetdiskStatisticsLogForMutilFields.getInstance().updateCount("PersonalPage_Home_Self_Share_Click");
        }
        // The refresh runs for every viewer; only the counter depends on viewing one's own page.
        this.owningFragment.onPullDownRefresh();
    }

    @Override
    public void onFansCountClicked(UserInfo userInfo) {
        if (userInfo != null) {
            // Self
            if (AccountUtils.getInstance().getPersonalPageUk()
                    .equals(this.owningFragment.mUk)) {
                NetdiskStatisticsLogForMutilFields.getInstance().updateCount("PersonalPage_Home_Self_Fans_Click");
            }
            Intent intent = new Intent(this.owningFragment.getContext(),
                    FansListActivity.class);
            intent.putExtra("param_userinfo", userInfo);
            this.owningFragment.startActivity(intent);
        }
    }

    @Override
    public void onCancelFollowClicked() {
        NetdiskStatisticsLogForMutilFields.getInstance().updateCount("PersonalPage_Home_Others_Follower_Cancel_Click");
        // Mirrors onToFollowClicked with RemoveFollowResultReceiver; the counter is bumped before
        // the request, whatever its outcome.
        PersonalPageService.removeFollow(
                this.owningFragment.getContext(),
                new PersonalPageListFragment.RemoveFollowResultReceiver(owningFragment,
                        new Handler()), this.owningFragment.mUk);
    }
}
