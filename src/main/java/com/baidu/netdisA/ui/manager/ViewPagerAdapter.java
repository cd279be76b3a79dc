/*
 * PagerAdapter whose pages are the views of the items in the manager's mItemList. instantiateItem
 * adds the item's view to the ViewPager and returns that view as the page key, so isViewFromObject
 * can compare by equality and destroyItem can remove it directly. A null list counts as zero
 * pages. Because getItemPosition always returns POSITION_NONE, every notifyDataSetChanged drops
 * and rebuilds all current pages.
 */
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

    /**
     * The byte argument is ignored; this just calls the one-argument constructor.
     */
    ViewPagerAdapter(ViewPagerManager manager, byte unused) {
        this(manager);
    }

    @Override
    public void destroyItem(View container, int position, Object object) {
        ViewPager pViewPager = ((ViewPager) container);
        pViewPager.removeView((View) object);
    }

    @Override
    public int getCount() {
        return (manager.mItemList == null) ? 0 : manager.mItemList.size();
    }

    @Override
    public int getItemPosition(Object object) {
        // POSITION_NONE makes the pager treat each existing page as gone when data changes, so
        // edits to mItemList show up.
        return POSITION_NONE;
    }

    @Override
    public Object instantiateItem(View container, int position) {
        // The position comes from the pager and must be below getCount, so the list must be
        // non-null here.
        ItemView v = manager.mItemList.get(position);
        View vw = v.getItemView();
        ViewPager pViewPager = ((ViewPager) container);
        pViewPager.addView(vw);

        // Returning the view itself is what lets isViewFromObject match the page with equals.
        return vw;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view.equals(object);
    }
}
