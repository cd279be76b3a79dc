package com.baidu.netdisA.ui.cloudp2p;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.baidu.netdisA.BaseActivity;
import com.baidu.netdisA.R;
import com.baidu.netdisA.cloudp2p.provider.PeopleUris;
import com.baidu.netdisA.kernel.storage.config.ConfigStore;
import com.baidu.netdisA.ui.view.IPagerFragment;
import com.baidu.netdisA.ui.widget.titlebar.CommonTitleBar;
import com.baidu.netdisA.ui.widget.titlebar.ICommonTitleBarClickListener;
import com.baidu.netdisA.ui.widget.titlebar.ITitleBarSelectedModeListener;
import com.baidu.netdisA.widget.pagertabstrip.PagerFixedTabStrip;

/**
 * 会话文件库: the files of one conversation (a person or a group, the Uri given to
 * startCategoryFileListActivity) on four pages: all files, by month, by sender and by file type.
 * The page in front receives the title bar's clicks and selection mode. The guide shows until it
 * was tapped once (ConfigStore cloudp2p_sharefile_guide).
 */
public class CategoryFileListActivity extends BaseActivity implements ViewPager.OnPageChangeListener,
        AllShareFileListFragment.IParentActivityInfo {

    private Uri mOriginUri;

    private boolean mIsPeople;

    /**
     * Page in front; CategoryPagerAdapter hands the title bar to the fragment it creates for it.
     */
    int mCurrentIndex;

    View mGuide;

    private ViewPager mViewPager;

    private CategoryPagerAdapter mPagerAdapter;

    public static void startCategoryFileListActivity(Context context, Uri uri) {
        Intent intent = new Intent(context, CategoryFileListActivity.class);
        intent.setData(uri);
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_category_file_list;
    }

    @Override
    protected void initView() {
        mOriginUri = getIntent().getData();
        // Without the conversation there is nothing to list.
        if (mOriginUri == null) {
            finish();
            return;
        }
        mIsPeople = PeopleUris.isPeopleUri(mOriginUri);
        mTitleBar = new CommonTitleBar(this);
        mTitleBar.setBackLayoutVisible(true);

        mGuide = findViewById(R.id.category_file_guide);
        if (!ConfigStore.getInstance().getBoolean("cloudp2p_sharefile_guide", false)) {
            mGuide.setVisibility(View.VISIBLE);
            mGuide.setOnClickListener(new CategoryGuideClickListener(this));
        }

        mViewPager = (ViewPager) findViewById(R.id.category_file_viewpager);
        mPagerAdapter = new CategoryPagerAdapter(this, getSupportFragmentManager());
        mViewPager.setAdapter(mPagerAdapter);
        // All four pages stay alive, so switching keeps each page's list and position.
        mViewPager.setOffscreenPageLimit(3);
        PagerFixedTabStrip tabStrip = (PagerFixedTabStrip) findViewById(R.id.category_file_tab_strip);
        tabStrip.setViewPager(mViewPager);
        tabStrip.setOnPageChangeListener(this);
    }

    /**
     * Page 0 lists every file of the conversation (ShareFileFragment in conversation style; a group's
     * files and albums on AllShareFileListFragment), 1 by month, 2 by sender, 3 by file type.
     */
    Fragment createFragment(int index) {
        switch (index) {
            case 0:
                if (!mIsPeople) {
                    return AllShareFileListFragment.newInstance(1, null);
                }
                Bundle args = new Bundle();
                args.putInt(ShareFileFragment.ACTIVITY_STYLE, ShareFileFragment.ACTIVITY_CONVERSATION_SHAERFILE);
                return ShareFileFragment.newInstance(args);
            case 1:
                return ShareTimeFileListFragment.newInstance();
            case 2:
                return SharePeopleFileListFragment.newInstance();
            case 3:
                return FileTypeFileListFragment.newInstance();
            default:
                throw new IllegalArgumentException("页面位置 " + index + " 不在正确的范围内");
        }
    }

    @Override
    public Uri getOriginUri() {
        return mOriginUri;
    }

    public boolean getIsPeople() {
        return mIsPeople;
    }

    @Override
    public CommonTitleBar getTitleBar() {
        return mTitleBar;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        Fragment previous = mPagerAdapter.getFragment(mCurrentIndex);
        if (previous instanceof IPagerFragment) {
            ((IPagerFragment) previous).onFragmentChanged(false);
        }
        mCurrentIndex = position;
        Fragment current = mPagerAdapter.getFragment(position);
        if (current != null) {
            // The page in front takes over the title bar.
            mTitleBar.setSelectedModeListener((ITitleBarSelectedModeListener) current);
            mTitleBar.setTopTitleBarClickListener((ICommonTitleBarClickListener) current);
            if (current instanceof IPagerFragment) {
                ((IPagerFragment) current).onFragmentChanged(true);
            }
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void onBackPressed() {
        // The all-files page leaves its selection mode first, as in ShareFileActivity.
        Fragment current = mPagerAdapter == null ? null : mPagerAdapter.getFragment(mCurrentIndex);
        if (current instanceof ShareFileFragment) {
            ((ShareFileFragment) current).onBackPressed();
        } else if (current instanceof AllShareFileListFragment) {
            ((AllShareFileListFragment) current).onBackPressed();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * The album picker started by the group page's Move answers here: the chosen album receives the
     * selection, a cancel ends the move. The save screen (request 1) answers here too.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Fragment current = mPagerAdapter == null ? null : mPagerAdapter.getFragment(mCurrentIndex);
        if (requestCode == ShareTagPickActivity.PICK_TAG_REQUEST_CODE && current instanceof AllShareFileListFragment) {
            if (resultCode == RESULT_OK && data != null) {
                ((AllShareFileListFragment) current).moveTagAndShare((Long) data.getSerializableExtra(ShareTagPickActivity.SELECT_TAG));
            } else {
                ((AllShareFileListFragment) current).cancelMove();
            }
        } else if (requestCode == 1 && resultCode == RESULT_OK && data != null
                && data.getBooleanExtra("BatchTransferTaskListActivity", false)) {
            // A save that was started ends the page's edit mode, as in ShareFileActivity.
            if (current instanceof ShareFileFragment) {
                ((ShareFileFragment) current).setChoiceMode(0);
            } else if (current instanceof AllShareFileListFragment) {
                ((AllShareFileListFragment) current).setChoiceMode(0);
            }
        }
    }
}
