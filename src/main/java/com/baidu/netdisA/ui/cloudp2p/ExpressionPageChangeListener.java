/*
 * Keeps the expression pager, its dot indicators and the activity's current adapter index in step,
 * treating the first and last pages as edges that send the user back to the nearest inner page.
 */
package com.baidu.netdisA.ui.cloudp2p;

import android.support.v4.view.ViewPager;
import android.widget.ImageView;

import com.baidu.netdisA.R;

class ExpressionPageChangeListener implements ViewPager.OnPageChangeListener {
    final ConversationActivity activity;

    ExpressionPageChangeListener(ConversationActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // Page 1 maps to adapter index 0; with five dots, selecting page 4 moves back to page 3,
        // which ViewPager reports here again and so sets the index to 2.
        activity.mCurrentIndex = position - 1;
        activity.drawPoint(position);
        if (position == 0) {
            activity.mExpressionViewPager.setCurrentItem(1);
            ((ImageView) activity.mPointViewList.get(1)).setBackgroundResource(R.drawable.dotpressed);
        } else if (position == activity.mPointViewList.size() - 1) {
            activity.mExpressionViewPager.setCurrentItem(position - 1);
            ((ImageView) activity.mPointViewList.get(position - 1)).setBackgroundResource(R.drawable.dotpressed);
        }
    }
}
