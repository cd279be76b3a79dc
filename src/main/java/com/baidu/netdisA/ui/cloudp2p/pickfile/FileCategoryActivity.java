/*
 * Hosts the file picker, a two-tab ViewPager with netdisk files at index 0 and local files at
 * index 1, fed by FileCategoryPagerAdapter. Page-selected callbacks keep mCurrentIndex current.
 * That index decides which fragment gets forwarded activity results and how Back behaves. Leaving
 * the netdisk tab cancels that fragment's edit mode. The launch extras are kept in mBundle.
 */
package com.baidu.netdisA.ui.cloudp2p.pickfile;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.view.Window;

import com.baidu.netdisA.BaseActivity;
import com.baidu.netdisA.R;
import com.baidu.netdisA.ui.cloudfile.BaseNetdiskFragment;
import com.baidu.netdisA.ui.widget.titlebar.CommonTitleBar;
import com.baidu.netdisA.ui.widget.titlebar.ICommonTitleBarClickListener;
import com.baidu.netdisA.widget.pagertabstrip.PagerFixedTabStrip;

/**
 * <p/>
 * 这个类是文件选择页面的主Activity，在这个Activity中，分别展示网盘文件和本地文件。
 */
public class FileCategoryActivity extends BaseActivity implements OnPageChangeListener,
        ICommonTitleBarClickListener {
    /**
     * 最后选中的本地文件列表。
     */
    public static final String EXTRA_LOCAL_FILES = "com.baidu.netdisA.ui.cloudp2p.ui"
            + ".FileCategoryActivity.EXTRA_LOCAL_FILES";
    /**
     * 文件选择页面可以选择的本地文件数量的最大值。
     */
    public static final String EXTRA_LOCAL_FILE_SELECTED_COUNT_MAX = "com.baidu.netdisA.ui"
            + ".cloudp2p.ui.FileCategoryActivity.EXTRA_LOCAL_FILE_SELECTED_COUNT_MAX";
    /**
     * 返回的消息类型。
     */
    public static final String EXTRA_MESSAGE_TYPE = "com.baidu.netdisA.ui.cloudp2p.ui"
            + ".FileCategoryActivity.EXTRA_MESSAGE_TYPE";

    public static final int RESULT_CODE_CLOUD_IMAGE = 2;

    public static final int FORM_PAGE_GUIDE = 1;
    public static final int FORM_PAGE_CONVERSTAION = 0;
    public static final String EXTRA_FORM_PAGE = "com.baidu.netdisA.ui.cloudp2p.ui"
            + ".FileCategoryActivity.EXTRA_FORM_PAGE";
    /**
     * 本地文件的索引。
     */
    private static final int INDEX_LOCAL_FILE_TAB = 1;
    /**
     * 网盘文件的索引。
     */
    private static final int INDEX_NETDISK_FILE_TAB = 0;
    /**
     * 本地文件被选中。
     */
    public static final int RESULT_CODE_LOCAL_FILE = 1;
    /**
     * 网盘文件被选中。
     */
    public static final int RESULT_CODE_NETDISK_FILE = 0;
    /**
     * 是否显示向导。
     */
    public static final String EXTRA_SHOW_GUIDE = "com.baidu.netdisA.ui.cloudp2p.ui"
            + ".FileCategoryActivity.EXTRA_FORM_SHOW_GUIDE";
    private static final String TAG = "FileCategoryActivity";

    /**
     * 启动该Activity使用的Intent。
     * 
     * @param context 上下文。
     * @param b 启动Intnet时带到下一Activity的数据。
     * @return 构造好的Intent对象。
     */
    public static Intent getIntent(Activity context, Bundle b) {
        // Static, and it takes parameters, so it overloads rather than replaces the instance
        // getIntent() that onCreate calls. All extras from b are copied into the new Intent.
        Intent i = new Intent(context, FileCategoryActivity.class);
        i.putExtras(b);

        return i;
    }

    /**
     * fragment集合。
     */
    private FileCategoryPagerAdapter mPageAdapter;

    /**
     * 内容ViewPager对象。
     */
    private ViewPager mViewPager;

    /**
     * 当前索引。
     */
    private int mCurrentIndex;

    /**
     * 传入的额外数据。
     */
    Bundle mBundle;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_fragment_list;
    }

    @Override
    protected void initView() {
        // Assigns the inherited title-bar field, and registers this activity for its button
        // callbacks.
        mTitleBar = new CommonTitleBar(this);
        mTitleBar.setCenterLabel(R.string.file_choose);
        mTitleBar.setTopTitleBarClickListener(this);
        mViewPager = (ViewPager) findViewById(R.id.pager);
        mPageAdapter = new FileCategoryPagerAdapter(this, getSupportFragmentManager());
        mViewPager.setAdapter(mPageAdapter);
        PagerFixedTabStrip indicator = (PagerFixedTabStrip) findViewById(R.id.indicator);
        indicator.setViewPager(mViewPager);
        // Page callbacks are registered on the tab strip, which is attached to the pager, so
        // onPageSelected keeps mCurrentIndex in step with the visible tab.
        indicator.setOnPageChangeListener(this);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The fragment may not exist yet, so a null result is skipped.
        Fragment currentFragment = mPageAdapter.getFragment(mCurrentIndex);
        if (currentFragment != null) {
            currentFragment.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onBackButtonClicked() {
        // On the netdisk tab, Back is handed to the fragment's own back handling. On the local
        // tab, it closes the picker.
        if (mCurrentIndex == INDEX_NETDISK_FILE_TAB) {
            ((BaseNetdiskFragment) mPageAdapter.getFragment(mCurrentIndex)).back();
        } else {
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        // System Back takes the same path as the title-bar back button.
        onBackButtonClicked();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Must run before the content view is set, and super.onCreate may set it.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        mBundle = getIntent().getExtras();
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // The index is kept before the check, so onActivityResult and Back use the new tab.
        mCurrentIndex = position;
        if (mCurrentIndex != INDEX_NETDISK_FILE_TAB) {
            // 离开网盘文件页时退出其编辑模式
            NetdiskFileFragment fragment = (NetdiskFileFragment) mPageAdapter
                    .getFragment(INDEX_NETDISK_FILE_TAB);
            // Skipped while the fragment is missing or being destroyed.
            if (fragment != null && !fragment.isDestroying()) {
                fragment.cancelEditMode();
            }
        }
    }

    @Override
    public void onRightButtonClicked() {

    }

}
