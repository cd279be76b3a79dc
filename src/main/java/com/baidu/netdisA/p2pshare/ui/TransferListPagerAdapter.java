/*
 * Provides the two pages and tab views of the transfer list screen. Page 0's tab is a text view
 * stored in the activity's mTransferStateTab, with a trailing icon and text set through
 * setTransferStateTabText(0); page 1's tab is plain text. Pages come from the activity's
 * createFragment. The page at mCurrentIndex is cast to ITitleBarSelectedModeListener for the title
 * bar, so any page that can be current must implement it.
 */
package com.baidu.netdisA.p2pshare.ui;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.baidu.netdisA.kernel.device.util.DisplayHelper;
import com.baidu.netdisA.ui.widget.CachedFragmentPagerAdapter;
import com.baidu.netdisA.ui.widget.titlebar.ITitleBarSelectedModeListener;
import com.baidu.netdisA.widget.pagertabstrip.PagerTabProvider;

class TransferListPagerAdapter extends CachedFragmentPagerAdapter implements PagerTabProvider {
    private final int tabCount;

    final P2PShareTransferListActivity activity;

    public TransferListPagerAdapter(P2PShareTransferListActivity activity, FragmentManager fragmentManager) {
        super(fragmentManager);
        this.activity = activity;
        // The count is fixed at two, and getTabView treats every position other than 0 as the
        // second tab.
        tabCount = 2;
    }

    @Override
    public View getTabView(int position) {
        View textTab;
        if (position == 0) {
            // Each call for position 0 replaces the activity's stored tab, so later text updates
            // go to the newest view.
            activity.mTransferStateTab = new TextView(activity.getContext());
            ((TextView) activity.mTransferStateTab).setText(2131167642);
            ((TextView) activity.mTransferStateTab).setCompoundDrawablesWithIntrinsicBounds(0, 0,
                    2130838770, 0);
            activity.setTransferStateTabText(0);
            textTab = activity.mTransferStateTab;
        } else {
            textTab = new TextView(activity.getContext());
            ((TextView) textTab)
                    .setText(2131166561);
        }
        textTab.setLayoutParams(new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.MATCH_PARENT, Gravity.CENTER));
        ((TextView) textTab).setGravity(Gravity.CENTER);
        ((TextView) textTab).setSingleLine();
        ((TextView) textTab).setTextAppearance(activity.getContext(),
                2131296411);
        ((TextView) textTab).setCompoundDrawablePadding(DisplayHelper
                .dipToPx(4));
        // The text view is sized to its content and wrapped in a FrameLayout, whose centered
        // layout params keep it in the middle of the tab.
        FrameLayout frameLayout = new FrameLayout(activity.getContext());
        frameLayout.addView(textTab);
        return frameLayout;
    }

    @Override
    public int getCount() {
        return tabCount;
    }

    @Override
    public Fragment getItem(int position) {
        Fragment fragment = activity.createFragment(position);
        if (activity.mCurrentIndex == position) {
            activity.mTitleBar
                    .setSelectedModeListener((ITitleBarSelectedModeListener) fragment);
        }
        return fragment;
    }
}
