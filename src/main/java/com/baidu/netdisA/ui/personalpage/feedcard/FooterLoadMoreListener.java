/*
 * Forwards the footer's load-more click to the fragment's handlePullUpRefresh; a follow-hint click
 * is accepted and does nothing.
 */
package com.baidu.netdisA.ui.personalpage.feedcard;

import com.baidu.netdisA.ui.widget.PullDownFooterView;

class FooterLoadMoreListener implements PullDownFooterView.OnFooterViewClickListener{

	final private PersonalPageListFragment owningFragment;
	
	FooterLoadMoreListener(PersonalPageListFragment fragment){
		this.owningFragment = fragment;
	}
	
	@Override
	public void onLoadMoreClick() {
		this.owningFragment.handlePullUpRefresh();
	}

	@Override
	public void onFollowHintClick() {
	}

}
