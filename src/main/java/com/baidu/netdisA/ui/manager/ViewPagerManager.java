/*
 * Ties a CustomViewPager to a PageIndexView over a list of ItemView pages. The constructor
 * installs an adapter built on this manager and registers the manager as the page-change listener.
 * After that, each selection moves the index marker and sets its visibility, and every paging
 * event is forwarded to an optional OnPagerSelectedListenner. Setup is skipped when the pager or
 * index view is null or the list is empty. clear releases every page and drops the list, after
 * which getPageSize returns 0.
 */
package com.baidu.netdisA.ui.manager;

import android.support.v4.view.ViewPager;
import android.view.View;

import com.baidu.netdisA.kernel.util.CollectionUtils;
import com.baidu.netdisA.ui.bean.ItemView;
import com.baidu.netdisA.ui.widget.CustomViewPager;
import com.baidu.netdisA.widget.PageIndexView;

import java.util.List;

public class ViewPagerManager implements ViewPager.OnPageChangeListener{

    private static final String TAG = "ViewPagerManager";
    private final CustomViewPager mViewPager;
    private final PageIndexView mPageIndexView;
    /**
     * Package-private and set to null by clear.
     */
    List<ItemView> mItemList;
    private OnPagerSelectedListenner mOnPagerSelectedListenner;

    public ViewPagerManager(CustomViewPager viewPager, PageIndexView pageIndexView, List<ItemView> itemlist){
        mViewPager = viewPager;
        mPageIndexView = pageIndexView;
        mItemList = itemlist;
        init();
    }

    /**
     * 初始化界面
     */
    private boolean init(){
        // Returns false with nothing installed; the constructor ignores the result, so the pager
        // then has no adapter or listener from this manager.
        if(mViewPager == null || mPageIndexView == null || CollectionUtils.isCollectionEmpty(mItemList)){
            return false;
        }

        mViewPager.setAdapter(new ViewPagerAdapter(this));
        mViewPager.setOnPageChangeListener(this);
        // Passes one less than the page count. onPageSelected hides the index once position
        // reaches getPagerCount(); with 4 pages and a count of 3, that is the last page.
        mPageIndexView.initIndexView(mItemList.size() - 1);

        return true;
    }

    public void clear(){
        // Every page releases its own resources before the list is emptied and dropped.
        for(ItemView itemView : mItemList) {
            itemView.clear();
        }
        mItemList.clear();
        mItemList = null;
    }

    public int getCurrentShowItemPos(){
        return mViewPager.getCurrentItem();
    }

    public int getPageSize() {
        return mItemList != null ? mItemList.size() : 0;
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        if (mOnPagerSelectedListenner != null) {
            mOnPagerSelectedListenner.onPageScrollStateChanged(state);
        }
    }

    @Override
    public void onPageScrolled(final int position, final float positionOffset, final int positionOffsetPixels) {
        if (mOnPagerSelectedListenner != null) {
            mOnPagerSelectedListenner.onPageScrolled(position, positionOffset, positionOffsetPixels);
        }
    }

    @Override
    public void onPageSelected(int position) {
        mPageIndexView.selectedIndexView(position);

        // The index is also hidden whenever the list holds exactly two pages, whatever the
        // position.
        if(position >= mPageIndexView.getPagerCount()){ // 最后一页
            mPageIndexView.setVisibility(View.GONE);
        }else if(mItemList.size() == 2){
            mPageIndexView.setVisibility(View.GONE);
        }else{
            mPageIndexView.setVisibility(View.VISIBLE);
        }

        if (mOnPagerSelectedListenner != null) {
            mOnPagerSelectedListenner.onPageSelected(position);
        }
    }

    // 每次前进两页，逐步滚动到目标位置
    public void scroll2Positon(int position) {
        // Steps forward two pages at a time, each with animation, then lands on the target. From
        // page 0 to 5 the calls go to 2, 4 and then 5; a target at or behind the current page plus
        // two is reached in one call.
        int middle = getCurrentShowItemPos() + 2;
        while (position > middle) {
            mViewPager.setCurrentItem(middle, true);
            middle = middle + 2;
        }

        mViewPager.setCurrentItem(position, true);
    }

    public void setOnPagerSelectedListenner(OnPagerSelectedListenner listenner) {
        mOnPagerSelectedListenner = listenner;
    }

    public void setScrollable(boolean scrollable) {
        mViewPager.setScrollable(scrollable);
    }

    public void setTouchable(boolean touchable) {
        mViewPager.setTouchable(touchable);
    }

    public interface OnPagerSelectedListenner {

        void onPageScrollStateChanged(int state);

        void onPageScrolled(int position, float positionOffset, int positionOffsetPixels);

        void onPageSelected(int position);
    }
}
