/*
 * Supplies the six file-category pages of the share screen's ViewPager. Each page fragment is
 * created on first request, set to report file operations to the activity, and cached in a fixed
 * array, so later getItem calls for the same position return the same instance. Other listeners,
 * such as the page-change and transfer listeners, call getItem directly to reach a page's
 * fragment. Page titles come from string resources chosen by the same position index.
 */
package com.baidu.netdisA.p2pshare.ui;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.baidu.netdisA.ui.localfile.p2pshare.P2PShareAudioFragment;
import com.baidu.netdisA.ui.localfile.p2pshare.P2PShareFileAppFragment;
import com.baidu.netdisA.ui.localfile.p2pshare.P2PShareFileBaseFragment;
import com.baidu.netdisA.ui.localfile.p2pshare.P2PShareFileBucketFragment;
import com.baidu.netdisA.ui.localfile.p2pshare.P2PShareFilePhotoFragment;
import com.baidu.netdisA.ui.localfile.p2pshare.P2PShareSdcardFileFragment;
import com.baidu.netdisA.ui.localfile.p2pshare.P2PShareVideoFragment;

class P2PShareFragmentAdapter extends FragmentPagerAdapter {

    final P2PShareActivity activity;

    /**
     * Cache indexed by page position. Its length must match getCount and the cases handled in
     * getItem and getPageTitle.
     */
    private final P2PShareFileBaseFragment[] fragments = new P2PShareFileBaseFragment[6];

    public P2PShareFragmentAdapter(P2PShareActivity activity, FragmentManager fm) {
        super(fm);
        this.activity = activity;
    }

    @Override
    public int getCount() {
        return 6;
    }

    @Override
    public Fragment getItem(int position) {
        // Position must be 0 to 5; any other value fails on this array access with
        // ArrayIndexOutOfBoundsException before the switch is reached.
        P2PShareFileBaseFragment fragment = fragments[position];
        if (fragment == null) {
            switch (position) {
                case 0:
                    fragment = new P2PShareFilePhotoFragment();
                    break;
                case 1:
                    fragment = new P2PShareFileBucketFragment();
                    break;
                case 2:
                    fragment = P2PShareVideoFragment.newInstance();
                    break;
                case 3:
                    fragment = new P2PShareFileAppFragment();
                    break;
                case 4:
                    fragment = P2PShareAudioFragment.newInstance();
                    break;
                case 5:
                    fragment = P2PShareSdcardFileFragment.newInstance();
                    break;
                default:
                    break;
            }
            if (fragment == null) {
                return null;
            }
            // The listener is set only when the fragment is first built;
            // P2PSharePageChangeListener sets it again each time a page is selected.
            fragment.setP2PShareFileOperationListener(this.activity);
            fragments[position] = fragment;
        }
        return fragment;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // Positions outside 0 to 5 return a null title.
        CharSequence result = null;
        switch (position) {
            case 0:
                result = this.activity.getString(2131166926);
                break;
            case 1:
                result = this.activity.getString(2131166921);
                break;
            case 2:
                result = this.activity.getString(2131166927);
                break;
            case 3:
                result = this.activity.getString(2131166922);
                break;
            case 4:
                result = this.activity.getString(2131166924);
                break;
            case 5:
                result = this.activity.getString(2131166925);
                break;
            default:
                break;
        }
        return result;
    }

}
