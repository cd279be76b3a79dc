/*
 * Shows a two-page ViewPager for one device type, which is taken from the intent extra (default 1)
 * and passed to both page fragments through createFragment. mCurrentIndex follows the selected
 * page. On each page change the old and new fragments are told through IPagerFragment, and the
 * title bar's selection mode is handed to the new fragment if it supports it. The back key is
 * offered to the current fragment first. The state filter popup is built on the first tap of the
 * selected transfer tab; its item ids match the indices that setTransferStateTabText uses. The
 * nested TaskFinishReceiver shows a notification only when its callback allows it.
 */
package com.baidu.netdisA.p2pshare.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.baidu.netdisA.BaseActivity;
import com.baidu.netdisA.R;
import com.baidu.netdisA.ui.view.IPagerFragment;
import com.baidu.netdisA.ui.widget.BaseFragment;
import com.baidu.netdisA.ui.widget.PopupMenu;
import com.baidu.netdisA.ui.widget.PopupMenuItem;
import com.baidu.netdisA.ui.widget.titlebar.ICommonTitleBarClickListener;
import com.baidu.netdisA.ui.widget.titlebar.ITitleBarSelectedModeListener;
import com.baidu.netdisA.ui.widget.titlebar.TitleBarWithPopupMenu;
import com.baidu.netdisA.util.NotificationHelper;
import com.baidu.netdisA.widget.pagertabstrip.OnTabClickListener;
import com.baidu.netdisA.widget.pagertabstrip.PagerFixedTabStrip;

/**
 * Nearby-transfer list: page 0 lists the transfer tasks of one device type (1 phone, 2 PC data
 * line), page 1 its inbox of received files. Tapping the selected first tab opens the state filter
 * menu (all, failed, running, finished).
 */
public class P2PShareTransferListActivity extends BaseActivity implements ViewPager.OnPageChangeListener,
        ICommonTitleBarClickListener, OnTabClickListener {

    private static final String TAG = "P2PShareTransferListActivity";

    /**
     * Read in initView; startActivity writes it.
     */
    public static final String EXTRA_DEVICE_TYPE = "extra_device_type";

    private static final int TRANSFER_LIST_INDEX = 0;

    /**
     * Starts on the transfer list page, and initView puts the tab strip on this same index.
     */
    int mCurrentIndex = TRANSFER_LIST_INDEX;

    /**
     * Also the fallback when the intent has no device type extra.
     */
    private int mDeviceType = 1;

    TransferListPagerAdapter mPageAdapter;

    private ViewPager mViewPager;

    private PagerFixedTabStrip mPagerTabStrip;

    /**
     * Made by the pager adapter with the first tab.
     */
    View mTransferStateTab;

    /**
     * Created lazily in onClick and reused on later taps; dismissed in onDestroy if it is still
     * showing.
     */
    private PopupMenu mStateMenu;

    /**
     * Shown when all data line send tasks have finished while the share screen is in the
     * background (the callback says whether to notify).
     */
    public static class TaskFinishReceiver extends BroadcastReceiver {
        /**
         * May be null, in which case no notification is shown.
         */
        private final IShowNotificationCallBack mCallBack;

        public TaskFinishReceiver(IShowNotificationCallBack callBack) {
            mCallBack = callBack;
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            if (mCallBack != null && mCallBack.showNotification()) {
                NotificationHelper.showP2PShareNotification(context);
            }
        }
    }

    /**
     * deviceType 1 opens the phone transfer list, 2 the PC data line list.
     */
    public static void startActivity(Context context, int deviceType) {
        Intent intent = new Intent(context, P2PShareTransferListActivity.class);
        intent.putExtra(EXTRA_DEVICE_TYPE, deviceType);
        context.startActivity(intent);
    }

    /**
     * Position 0 gives the transfer task list; every other position gives the inbox. Both are
     * built for mDeviceType.
     */
    final Fragment createFragment(int position) {
        if (position == TRANSFER_LIST_INDEX) {
            return BaseTransferListFragment.newInstance(mDeviceType);
        }
        return BaseInBoxFragment.newInstance(mDeviceType);
    }

    public Fragment getCurrentFragment() {
        // Asks the pager adapter for the fragment at the current index.
        return mPageAdapter.getFragment(mCurrentIndex);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_transfer_list_tab;
    }

    @Override
    public TitleBarWithPopupMenu getTitleBar() {
        return (TitleBarWithPopupMenu) super.getTitleBar();
    }

    /**
     * Shows the label of the state filter at position on the first tab.
     */
    void setTransferStateTabText(int position) {
        String[] states = getResources().getStringArray(R.array.p2pshare_transfer_state);
        // A position outside the array, or a tab that is not a TextView, leaves the label
        // unchanged.
        if (mTransferStateTab instanceof TextView && position >= 0 && position < states.length) {
            ((TextView) mTransferStateTab).setText(states[position]);
        }
    }

    @Override
    protected void initView() {
        // Read before the pager adapter is created, so the fragments built from it use the right
        // device type.
        mDeviceType = getIntent().getIntExtra(EXTRA_DEVICE_TYPE, 1);
        mTitleBar = new TitleBarWithPopupMenu(this);
        mTitleBar.setTopTitleBarClickListener(this);
        mTitleBar.setCenterLabel(R.string.transfer_list_title);
        mViewPager = (ViewPager) findViewById(R.id.view_pager);
        mPageAdapter = new TransferListPagerAdapter(this, getSupportFragmentManager());
        mViewPager.setAdapter(mPageAdapter);
        mPagerTabStrip = (PagerFixedTabStrip) findViewById(R.id.tabstrip_x);
        mPagerTabStrip.setViewPager(mViewPager);
        mPagerTabStrip.setOnPageChangeListener(this);
        mPagerTabStrip.setOnTabClickListener(this);
        // Keeps the tab strip's highlighted tab in step with mCurrentIndex.
        mPagerTabStrip.initTabPosition(mCurrentIndex);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window features only take effect when requested before content is set, so this comes
        // before super.onCreate.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Back from logging in: the pages query again with the new account and play the saved video.
        if (resultCode == RESULT_OK) {
            // Posting delays the refresh until onActivityResult has returned, letting the activity
            // finish resuming first.
            new Handler().post(new LoginRefreshRunnable(this));
        }
    }

    @Override
    public void onClick(View v, int position) {
        // Only a tap on the transfer tab while it is showing opens the state menu.
        if (position != TRANSFER_LIST_INDEX || mCurrentIndex != TRANSFER_LIST_INDEX) {
            return;
        }
        if (mStateMenu == null) {
            mStateMenu = new PopupMenu(this);
            String[] states = getResources().getStringArray(R.array.p2pshare_transfer_state);
            for (int i = 0; i < states.length; i++) {
                // Each item's id is its index in p2pshare_transfer_state, which is the same index
                // setTransferStateTabText takes.
                mStateMenu.addItem(new PopupMenuItem(mStateMenu, i, states[i]));
            }
            mStateMenu.setOnMenuItemClickListener(new TransferStateMenuListener(this));
        }
        mStateMenu.show(v);
    }

    private void handleFragmentChange(boolean selected) {
        Fragment fragment = getCurrentFragment();
        if (fragment instanceof IPagerFragment) {
            ((IPagerFragment) fragment).onFragmentChanged(selected);
        }
    }

    @Override
    public void onPageSelected(int position) {
        // The old page is told it lost focus before the index changes, then the new page is told
        // it gained focus. Changing the index first would send both calls to the new page.
        handleFragmentChange(false);
        mCurrentIndex = position;
        handleFragmentChange(true);
        // If the new fragment does not implement the interface, the listener set for an earlier
        // page is left in place.
        if (getCurrentFragment() instanceof ITitleBarSelectedModeListener) {
            getTitleBar().setSelectedModeListener((ITitleBarSelectedModeListener) getCurrentFragment());
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            Fragment fragment = getCurrentFragment();
            // A fragment that handles the back key returns true, and the key is consumed here
            // without reaching the activity.
            if (fragment instanceof BaseFragment && ((BaseFragment) fragment).onBackKeyPressed()) {
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onBackButtonClicked() {
        // While the title bar is in selection mode the back button does nothing here, and it is
        // also ignored once the activity is finishing.
        if (!mTitleBar.isSelectedMode() && !isFinishing()) {
            onBackPressed();
        }
    }

    @Override
    public void onRightButtonClicked() {
    }

    @Override
    protected void onDestroy() {
        // Dismissed so that the popup window does not outlive the activity that owns it.
        if (mStateMenu != null && mStateMenu.isShowing()) {
            mStateMenu.dismiss();
        }
        super.onDestroy();
    }
}
