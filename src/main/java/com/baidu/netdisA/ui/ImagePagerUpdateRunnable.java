/*
 * Replaces the pager adapter's items with a copy of the given list and refreshes the pager. For a
 * positive offset it also moves to the current item plus that offset without animation.
 */
package com.baidu.netdisA.ui;

import java.util.ArrayList;
import java.util.List;

class ImagePagerUpdateRunnable implements Runnable {
    final List itemList;
    final int offset;
    final int currentItem;
    final ImagePagerActivity activity;

    ImagePagerUpdateRunnable(ImagePagerActivity imagePagerActivity, List itemList, int offset, int currentItem) {
        this.activity = imagePagerActivity;
        this.itemList = itemList;
        this.offset = offset;
        this.currentItem = currentItem;
    }

    @Override
    public void run() {
        ImagePagerAdapter imagePagerAdapter = (ImagePagerAdapter) this.activity.mPager.getAdapter();
        // The copy keeps later changes to the caller's list out of the adapter.
        imagePagerAdapter.setItemList(new ArrayList(this.itemList));
        imagePagerAdapter.notifyDataSetChanged();
        StringBuilder sb = new StringBuilder();
        sb.append("onPageSelected offset ");
        sb.append(this.offset);
        sb.append(" ");
        sb.append(this.currentItem);
        // For example, current item 3 with offset 2 jumps to item 5; an offset of zero or less
        // leaves the page as it is.
        if (this.offset > 0) {
            this.activity.mPager.setCurrentItem(this.currentItem + this.offset, false);
        }
    }
}
