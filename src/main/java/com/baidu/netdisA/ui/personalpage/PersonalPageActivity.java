/*
 * Hosts the personal home page. onCreate hides the window title, sets the layout, builds a
 * transparent title bar and places a PersonalPageListFragment in its container, reusing one the
 * fragment manager has restored; either way the fragment gets a PersonalPageTitleStateListener. It
 * then asks BatteryOptimizationHelper for its default permissions, and a result for request code
 * 1000 that reports not all permissions granted closes the application.
 */
package com.baidu.netdisA.ui.personalpage;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.Window;

import com.baidu.netdisA.BaseActivity;
import com.baidu.netdisA.R;
import com.baidu.netdisA.ui.permission.BatteryOptimizationHelper;
import com.baidu.netdisA.ui.personalpage.feedcard.PersonalPageListFragment;
import com.baidu.netdisA.ui.personalpage.widget.PersonalHomeTitleBarListener;
import com.baidu.netdisA.ui.widget.titlebar.TitleBarViewHolder;

/**
 * 个人首页(主面)。
 */
public class PersonalPageActivity extends BaseActivity {

    private static final String TAG = "PersonalPageActivity";

    /**
     * Extra key for the uk of the user to show; FansListItemClickListener sets it.
     */
    public static final String PARAM_UK = "param_uk";

    public static final String PARAM_CATEGORY = "param_category";

    public static final String PARAM_FROM_WAP = "param_from_wap";

    /**
     * This fragment is added into personalpage_home_page_container, or taken back from it when restored.
     */
    private PersonalPageListFragment mPersonalHomepageListFragment;
    /**
     * Created in initTitle and released in onDestroy.
     */
    TitleBarViewHolder mTitleBar;

    private void initTitle() {
        mTitleBar = new TitleBarViewHolder(this);
        mTitleBar.setBackgroundColor(getResources().getColor(android.R.color.transparent));
        mTitleBar.setTitle("");
        mTitleBar.setTitleVisible(true);
        mTitleBar.setClickListener(new PersonalHomeTitleBarListener(this));
    }

    @Override
    protected int getLayoutId() {
        // The layout is set directly in onCreate with setContentView instead of through this
        // value.
        return 0;
    }

    @Override
    protected void initView() {

    }

    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 1000:
                // Only a successful result carrying data is checked; a cancelled result or null
                // data leaves the app open, and a missing flag counts as not granted.
                if (resultCode == RESULT_OK && data != null) {
                    boolean allPermissionGranted =
                            data.getBooleanExtra("key_all_permission_granted",
                                    false);
                    if (!allPermissionGranted) {
                        closeApplication();
                    }
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        // A window feature must be requested before content is set, so this precedes
        // super.onCreate and setContentView.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.personalpage_activity_layout);
        initTitle();
        // initFragment follows setContentView because it needs the layout's fragment container.
        initFragment();
        BatteryOptimizationHelper securityPermissionHelper = new BatteryOptimizationHelper(this);
        securityPermissionHelper.requestDefaultPermissions();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mTitleBar.release();
    }

    private void initFragment() {
        // After re-creation the fragment manager restores the fragment into the container, so it
        // is looked up first and only given a fresh listener; adding another would put a second
        // copy in the container.
        mPersonalHomepageListFragment = (PersonalPageListFragment) getSupportFragmentManager()
                .findFragmentById(R.id.personalpage_home_page_container);
        if (mPersonalHomepageListFragment != null) {
            mPersonalHomepageListFragment
                    .setTitleStateChangeListener(new PersonalPageTitleStateListener(this));
            return;
        }
        mPersonalHomepageListFragment =
                PersonalPageListFragment.newInstanceMessage();
        mPersonalHomepageListFragment
                .setTitleStateChangeListener(new PersonalPageTitleStateListener(this));
        FragmentTransaction fragmentTransaction =
                getSupportFragmentManager().beginTransaction();
        fragmentTransaction.add(R.id.personalpage_home_page_container,
                mPersonalHomepageListFragment);
        // The transaction is committed asynchronously, so the fragment attaches after this method
        // returns.
        fragmentTransaction.commit();
    }
}
