/*
 * Runs a two-step guide overlay in portrait only. Opening it records in PersonalConfigStore that
 * the guide was shown. The first tap swaps the news feed guide for the about-me guide, and the
 * second tap closes the activity. Starting in landscape or rotating to landscape closes it at
 * once.
 */
package com.baidu.netdisA.ui;

import android.content.res.Configuration;
import android.view.View;

import com.baidu.netdisA.BaseActivity;
import com.baidu.netdisA.R;
import com.baidu.netdisA.kernel.storage.config.PersonalConfigStore;

public class AboutMeGuideActivity extends BaseActivity implements View.OnClickListener {

	private View mNewsFeedGuide;
	private View mAboutMeGuide;

	@Override
	protected int getLayoutId() {
		return R.layout.activity_about_me_guide;
	}

	@Override
	protected void initView() {
		int orientation = getResources().getConfiguration().orientation;
		// Outside portrait the activity finishes before any views are wired, so the shown flag is
		// not written.
		if (Configuration.ORIENTATION_PORTRAIT != orientation)
			finish();
		else {
			View view = findViewById(R.id.about_me_guide);

			View parentView = findViewById(R.id.parent_view);
			mNewsFeedGuide = findViewById(R.id.newsfeed_view);
			mAboutMeGuide = findViewById(R.id.aboutme_view);

			view.setOnClickListener(this);
			parentView.setOnClickListener(this);
			
			//已经显示过关于我蒙版
			PersonalConfigStore.getInstance().putBoolean("is_shown_about_me_to_more_guide", true);
			// commit is what persists the putBoolean above; every close path then uses the same
			// dialog enter/exit animation pair.
			PersonalConfigStore.getInstance().commit();
		}
	}

	@Override
	public void onClick(View v) {
		if (mNewsFeedGuide.getVisibility() == View.VISIBLE) {
			mNewsFeedGuide.setVisibility(View.GONE);
			mAboutMeGuide.setVisibility(View.VISIBLE);
		} else {
			finish();
			overridePendingTransition(R.anim.dialog_enter, R.anim.dialog_exit);
		}
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		overridePendingTransition(R.anim.dialog_enter, R.anim.dialog_exit);
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		if (Configuration.ORIENTATION_LANDSCAPE == newConfig.orientation) {
			finish();
			overridePendingTransition(R.anim.dialog_enter, R.anim.dialog_exit);
		}
	}
}
