/*
 * Keeps a position-to-fragment map of the fragments the pager currently holds, so callers can
 * reach a live fragment by page index. instantiateItem adds each fragment as the pager creates or
 * reattaches it, and destroyItem drops it, so getFragment returns null for any page not currently
 * instantiated.
 */
package com.baidu.netdisA.ui.widget;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.util.SparseArray;
import android.view.ViewGroup;

/**
 * 缓存Fragment引用的FragmentPagerAdapter
 *
 */
public abstract class CachedFragmentPagerAdapter extends FragmentPagerAdapter {
    private static final String TAG = "CachedFragmentPagerAdapter";

    public CachedFragmentPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    private SparseArray<Fragment> mFragments = new SparseArray<>();

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        super.destroyItem(container, position, object);
        // Removed after the superclass detaches the fragment, so a later getFragment for this page
        // returns null rather than a detached fragment.
        mFragments.remove(position);
    }

    /**
     * 根据位置获取对应的Fragment对象
     */
    public Fragment getFragment(int position) {
        return mFragments.get(position);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // The superclass either reuses a fragment the FragmentManager already holds for this page
        // or creates one through getItem, so the cache also picks up restored fragments.
        Object object = super.instantiateItem(container, position);
        mFragments.put(position, (Fragment) object);
        return object;
    }

}
