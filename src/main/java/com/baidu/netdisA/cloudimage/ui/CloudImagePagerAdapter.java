/*
 * Supplies the three pages of the cloud image screen and their tab views, and leaves page creation
 * to the owning fragment. Tab 0 is built as a new view and stored in the fragment's timeline tab
 * field, so the fragment can change its text later. Tabs 1 and 2 get fixed labels and icons. Every
 * tab view then gets the same centring, single-line style and icon padding, and is wrapped in a
 * frame.
 */
package com.baidu.netdisA.cloudimage.ui;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.netdisA.R;
import com.baidu.netdisA.kernel.device.util.DisplayHelper;
import com.baidu.netdisA.ui.widget.CachedFragmentPagerAdapter;
import com.baidu.netdisA.widget.pagertabstrip.PagerTabProvider;

class CloudImagePagerAdapter extends CachedFragmentPagerAdapter implements PagerTabProvider {

    final CloudImageFragment fragment;

    private final int pageCount = 3;

    public CloudImagePagerAdapter(CloudImageFragment fragment, FragmentManager fm) {
        super(fm);
        this.fragment = fragment;
    }

    @Override
    public View getTabView(int position) {
        TextView textView = new TextView(fragment.getContext());
        switch (position) {
            case 0:
                // Each call replaces the field, so the fragment always holds the most recently
                // built timeline tab; the TextView created above is dropped for this position.
                fragment.mTimelineTab = new TextView(fragment.getContext());
                fragment.setTimelineTabText(2);
                fragment.mTimelineTab.setCompoundDrawablesWithIntrinsicBounds(R.drawable.timeline_tab_icon, 0, R.drawable.timeline_tab_arrow, 0);
                textView = fragment.mTimelineTab;
                break;
            case 1:
                textView.setText(R.string.cloud_image_fragment_album);
                textView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.album_tab_icon, 0, 0, 0);
                break;
            case 2:
                textView.setText(R.string.cloud_image_fragment_latest);
                textView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.lastest_tab_icon, 0, 0, 0);
                break;
            default:
                throw new IllegalArgumentException("页面位置 " + position + " 不在正确的范围内");
        }
        textView.setLayoutParams(new FrameLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.MATCH_PARENT, Gravity.CENTER));
        textView.setGravity(Gravity.CENTER);
        textView.setSingleLine();
        textView.setTextAppearance(fragment.getContext(), R.style.CloudImageFragmentTabTTextStyle);
        textView.setCompoundDrawablePadding(DisplayHelper.dipToPx(4));
        // The frame holds the wrap-content text view centred across the full tab height.
        FrameLayout layout = new FrameLayout(fragment.getContext());
        layout.addView(textView);

        return layout;
    }

    @Override
    public int getCount() {
        return pageCount;
    }

    @Override
    public Fragment getItem(int position) {
        Fragment fragment = this.fragment.createFragment(position);
        // Only the page whose position equals the fragment's current index is set as the top bar
        // listener when it is created.
        if (this.fragment.mCurrentIndex == position) {
            this.fragment.setTopBarListener(fragment);
        }
        return fragment;
    }
}
