/*
 * Hosts NewsFeedFragment in R.id.newsFeedContents; initView clears the news-feed new-tips flag and
 * its tab badge each time the screen opens.
 */
package com.baidu.netdisA.ui;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;

import com.baidu.netdisA.BaseActivity;
import com.baidu.netdisA.R;
import com.baidu.netdisA.kernel.storage.config.PersonalConfigStore;
import com.baidu.netdisA.ui.newsfeed.NewsFeedFragment;
import com.baidu.netdisA.util.newtips.NewTipsNotifier;

public class NewsFeedActivity extends BaseActivity {
	private static final String TAG = "ContentActivity";

	@Override
	protected int getLayoutId() {
		return R.layout.news_feed_content;
	}

	@Override
	protected void initView() {
		// apply writes the flag in the background, so a read soon after may still see the old
		// value.
		PersonalConfigStore.getInstance().putBoolean("show_news_feed_new_tips", false);
		PersonalConfigStore.getInstance().apply();
		// setAboutMeTips broadcasts for tab 3, the discovery tab that holds the news feed.
		NewTipsNotifier.setAboutMeTips(false);

	}

	private void initFragment() {
		FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
		// replace rather than add, so a recreated activity never keeps two fragments in the
		// container.
		fragmentTransaction.replace(R.id.newsFeedContents, NewsFeedFragment.newInstance());
		fragmentTransaction.commitAllowingStateLoss();

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initFragment();
	}

	/**
	 * Without the super call, no saved view or fragment state is restored; the fragment from
	 * initFragment is used.
	 */
	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
	}

	/**
	 * Without the super call, no view or fragment state is written, so a recreated screen starts
	 * with a fresh fragment.
	 */
	@Override
	protected void onSaveInstanceState(Bundle outState) {
	}
}
