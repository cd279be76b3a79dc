package com.baidu.netdisA.ui.manager;

import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.baidu.netdisA.ui.bean.ItemView;

/**
 * ViewPager的适配器，页面取自ViewPagerManager的mItemList
 */
class ViewPagerAdapter extends PagerAdapter {
    final ViewPagerManager manager;

    ViewPagerAdapter(ViewPagerManager manager) {
        this.manager = manager;
    }

    ViewPagerAdapter(ViewPagerManager manager, byte unused) {
        this(manager);
    }

    @Override
    public void destroyItem(View arg0, int arg1, Object arg2) {
        ViewPager pViewPager = ((ViewPager) arg0);
        pViewPager.removeView((View) arg2);
    }

    @Override
    public int getCount() {
        // A null mItemList counts as zero pages.
        return (manager.mItemList == null) ? 0 : manager.mItemList.size();
    }

    @Override
    public int getItemPosition(Object object) {
        // POSITION_NONE makes notifyDataSetChanged rebuild every page, so changes to mItemList
        // show up.
        return POSITION_NONE;
    }

    @Override
    public Object instantiateItem(View arg0, int arg1) {
        ItemView v = manager.mItemList.get(arg1);
        View vw = v.getItemView();
        ViewPager pViewPager = ((ViewPager) arg0);
        // The page object is the view itself, which isViewFromObject compares against.
        pViewPager.addView(vw);

        return vw;
    }

    @Override
    public boolean isViewFromObject(View arg0, Object arg1) {
        return arg0.equals(arg1);
    }
}
