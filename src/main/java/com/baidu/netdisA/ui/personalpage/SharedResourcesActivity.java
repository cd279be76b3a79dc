/*
 * Dynamic feed screen: a title bar with back and menu buttons whose popup menu holds two items,
 * ids 1 and 2, handled by SharedResourcesMenuItemClickListener; a FeedListFragment placed once in
 * the content container; and on every resume a reset of the stored REFRESH_COUNT followed by a
 * tab-tips refresh.
 */
package com.baidu.netdisA.ui.personalpage;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.Window;

import com.baidu.netdisA.BaseActivity;
import com.baidu.netdisA.R;
import com.baidu.netdisA.kernel.storage.config.PersonalConfigStore;
import com.baidu.netdisA.statistics.NetdiskStatisticsLogForMutilFields;
import com.baidu.netdisA.ui.personalpage.feedcard.FeedListFragment;
import com.baidu.netdisA.ui.widget.PopupMenu;
import com.baidu.netdisA.ui.widget.PopupMenuItem;
import com.baidu.netdisA.ui.widget.titlebar.ICommonTitleBarClickListener;
import com.baidu.netdisA.ui.widget.titlebar.TitleBarWithPopupMenu;
import com.baidu.netdisA.ui.widget.titlebar.TitleBarWithPopupMenu;
import com.baidu.netdisA.util.newtips.NewTipsNotifier;

/**
 * 动态页面主面
 */
public class SharedResourcesActivity extends BaseActivity
        implements ICommonTitleBarClickListener, TitleBarWithPopupMenu.OnCreatePopupMenu {

    private static final String TAG = "SharedResourcesActivity";

    /**
     * Item ids of the two popup menu entries; the menu click listener receives them.
     */
    private static final int PERSONAL_PAGE_TYPE = 1;
    private static final int HOT_USER_TYPE = 2;

    private TitleBarWithPopupMenu mTitleBar;

    @Override
    public void addItems(final PopupMenu menu) {
        menu.addItem(new PopupMenuItem(menu, PERSONAL_PAGE_TYPE,
                getString(R.string.subscribe_all_dynamic)));
        menu.addItem(new PopupMenuItem(menu, HOT_USER_TYPE,
                getString(R.string.subscribe_hot_dynamic)));
        menu.setOnMenuItemClickListener(new SharedResourcesMenuItemClickListener(this));
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dynamic_main;
    }

    @Override
    protected void initView() {
        mTitleBar = new TitleBarWithPopupMenu(this);
        mTitleBar.setCenterLabel(R.string.subscribe_dynamic);
        mTitleBar.setBackLayoutVisible(true);
        // The right layout is hidden, which is why onRightButtonClicked does nothing.
        mTitleBar.setRightLayoutVisible(false);
        mTitleBar.setMenuButtonVisible(true);
        // This activity serves as both the menu builder and the title bar click listener.
        mTitleBar.setOnCreatePopupMenuListener(SharedResourcesActivity.this);
        mTitleBar.setTopTitleBarClickListener(SharedResourcesActivity.this);

        // A new fragment is added only when the container does not already hold a restored one.
        if (getSupportFragmentManager().findFragmentById(R.id.dynamic_main_content_container) == null) {
            // Committed asynchronously; the fragment attaches after initView returns.
            FeedListFragment feedListFragment = FeedListFragment.newInstance();
            FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
            fragmentTransaction.add(R.id.dynamic_main_content_container, feedListFragment);
            fragmentTransaction.commit();
        }
        // 上报用户行为
        NetdiskStatisticsLogForMutilFields.getInstance().updateCount("1006020010");
    }

    @Override
    public void onBackButtonClicked() {
        finish();
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        // A window feature must be requested before any content is set, so this runs ahead of
        // super.onCreate.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Every resume resets REFRESH_COUNT to 0, and commit writes it before
        // NewTipsNotifier.refreshTabTips runs.
        PersonalConfigStore.getInstance().putInt("REFRESH_COUNT", 0);
        PersonalConfigStore.getInstance().commit();
        NewTipsNotifier.refreshTabTips();
    }

    @Override
    public void onRightButtonClicked() {

    }
}
