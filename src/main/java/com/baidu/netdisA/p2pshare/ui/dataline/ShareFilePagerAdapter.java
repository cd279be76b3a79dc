/*
 * Supplies the four file-picker pages of the dataline share screen to a ViewPager: photos,
 * buckets, videos and SD card. A fragment is created on the first getItem for its position. It
 * gets the activity as its file-operation listener and is cached in an array sized by the
 * constructor's count, so later requests return the same instance.
 */
package com.baidu.netdisA.p2pshare.ui.dataline;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.baidu.netdisA.R;
import com.baidu.netdisA.ui.localfile.p2pshare.P2PShareFileBaseFragment;
import com.baidu.netdisA.ui.localfile.p2pshare.P2PShareFileBucketFragment;
import com.baidu.netdisA.ui.localfile.p2pshare.P2PShareFilePhotoFragment;
import com.baidu.netdisA.ui.localfile.p2pshare.P2PShareSdcardFileFragment;
import com.baidu.netdisA.ui.localfile.p2pshare.P2PShareVideoFragment;

class ShareFilePagerAdapter extends FragmentPagerAdapter {

    final P2PShareDataLineShareFileActivity activity;

    /**
     * Also the cache array size. With a count above 4, the extra positions have no fragment.
     */
    private int pageCount;

    /**
     * Indexed by position; a slot stays null until that page is first requested.
     */
    private final P2PShareFileBaseFragment[] fragments;

    public ShareFilePagerAdapter(P2PShareDataLineShareFileActivity activity,
            FragmentManager fm, int count) {
        super(fm);
        this.activity = activity;
        pageCount = count;
        fragments = new P2PShareFileBaseFragment[pageCount];
    }


    @Override
    public int getCount() {
        return pageCount;
    }

    @Override
    public Fragment getItem(int position) {
        // A position below 0 or at or beyond pageCount throws ArrayIndexOutOfBoundsException here,
        // before the switch.
        P2PShareFileBaseFragment fragment = fragments[position];

        if (fragment == null) {
            switch (position) {
                case 0:
                    fragment = new P2PShareFilePhotoFragment();
                    break;
                case 1:
                    fragment =  new P2PShareFileBucketFragment();
                    break;
                case 2:
                    fragment =  P2PShareVideoFragment.newInstance();
                    break;
                case 3:
                    fragment =  P2PShareSdcardFileFragment.newInstance();
                    break;
                default:
                    break;
            }

            // An in-range position outside 0 to 3 returns null and caches nothing, so it is tried
            // again on every call.
            if (fragment == null) {
                return null;
            }

            // The listener is set once, at creation. Cached fragments keep the listener they were
            // first given.
            fragment.setP2PShareFileOperationListener(activity);
            fragments[position] = fragment;
        }

        return fragment;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        String pageTitle;

        // Titles are looked up from resources on every call. Any position outside 0 to 3 throws,
        // whatever pageCount is. Example: with count 5, getItem(4) returns null but
        // getPageTitle(4) throws IllegalArgumentException.
        switch (position) {
            case 0:
                pageTitle = activity.getString(R.string.dataline_page_title_photo);
                break;
            case 1:
                pageTitle = activity.getString(R.string.dataline_page_title_tag);
                break;
            case 2:
                pageTitle = activity.getString(R.string.dataline_page_title_video);
                break;
            case 3:
                pageTitle = activity.getString(R.string.dataline_page_title_sdcard);
                break;
            default:
                throw new IllegalArgumentException("页面位置 " + position + " 不在正确的范围内");
        }

        return pageTitle;
    }
}
