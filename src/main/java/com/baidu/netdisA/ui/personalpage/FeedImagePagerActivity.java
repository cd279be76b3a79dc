/*
 * Shows full-size images from a personal-page share, with FeedImageOperationFragment as the bottom
 * bar. A tap toggles the title, the inherited bottom bar and the fragment's operation layout
 * together. Each change of picture passes the picture's cloud file to the fragment.
 */
package com.baidu.netdisA.ui.personalpage;

import android.support.v4.app.FragmentTransaction;
import android.view.View;

import com.baidu.netdisA.R;
import com.baidu.netdisA.share.personalpage.io.model.FeedImageBean;
import com.baidu.netdisA.ui.ImagePagerActivity;

/**
 * 个人主页分享图片原图预览用
 */
public class FeedImagePagerActivity extends ImagePagerActivity {
    private static final String TAG = "FeedImageViewActivity";
    private FeedImageOperationFragment mFeedFootBarFragment;
    @Override
    protected void changeFloatView() {
        // Whether the title is shown decides the direction, so all three parts stay in step.
        if (mTitleLayout.isShown()) {
            mFeedFootBarFragment.setVisible(false);
            mBottomBarLayout.setVisibility(View.GONE);
            mTitleLayout.setVisibility(View.GONE);
        } else {
            mBottomBarLayout.setVisibility(View.VISIBLE);
            mFeedFootBarFragment.setVisible(true);
            mTitleLayout.setVisibility(View.VISIBLE);
        }
    }
    @Override
    protected void initFooterFragment() { 
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        // The image bean is read from the same extra key that the fragment uses for its arguments.
        mFeedFootBarFragment = FeedImageOperationFragment.newInstance((FeedImageBean) getIntent().getParcelableExtra(FeedImageOperationFragment.EXTRA_IMAGE_BEAN));
        fragmentTransaction.add(R.id.file_bottom_bar_layout, mFeedFootBarFragment);
        fragmentTransaction.commit();
        // The first picture was chosen before the footer existed; hand it over now.
        updateCurrentFile();
    }
    @Override
    protected void updateCurrentFile() {
        // Does nothing while there is no current bean, the bean has no cloud file, or the footer
        // fragment has not been created yet.
        if (mCurrentBean != null) {
            if (mCurrentBean.getCloudFile() != null && mFeedFootBarFragment != null) {
                mFeedFootBarFragment.setCurrentFile(mCurrentBean.getCloudFile());
            }
        }
    }
    
}
