/*
 * Serves a fixed list of already-built views as the pages of a ViewPager: each page view is added
 * to the pager when instantiated, removed when destroyed, and used itself as the page key.
 */
package com.baidu.netdisA.ui.cloudp2p;

import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

import java.util.List;

public class ExpressionViewPagerAdapter extends PagerAdapter{
    
    private static final String TAG = "ExpressionViewPagerAdapter";
    
    // 界面列表
    private List<View> mPageViewList;
    
    public ExpressionViewPagerAdapter(List<View> pageViewList){
        mPageViewList = pageViewList;
    }
    
    @Override
    public void destroyItem(View container, int position, Object object) {
        ((ViewPager)container).removeView(mPageViewList.get(position));
    }

    @Override
    public int getCount() {
        return mPageViewList.size();
    }

    /**
     * The default result keeps every page where it is, so notifyDataSetChanged does not rebuild
     * existing pages.
     */
    @Override
    public int getItemPosition(Object object) {
        return super.getItemPosition(object);
    }

    /**
     * Returns the page view itself as the key, which is why isViewFromObject compares by identity.
     */
    @Override
    public Object instantiateItem(View container, int position) {
        ((ViewPager)container).addView(mPageViewList.get(position));
        return mPageViewList.get(position);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }
    
}
