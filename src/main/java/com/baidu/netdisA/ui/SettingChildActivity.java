/*
 * Builds one settings page from the tag. initView sets up the title bar with its right part
 * hidden, then picks the fragment and title for the tag. It puts the fragment into the container
 * under the tag as its fragment-manager tag. getSettingFragment hands that fragment out, and the
 * back button closes the screen.
 */
package com.baidu.netdisA.ui;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;

import com.baidu.netdisA.BaseActivity;
import com.baidu.netdisA.R;
import com.baidu.netdisA.ui.safebox.SafeBoxSecurityFragment;
import com.baidu.netdisA.ui.widget.titlebar.CommonTitleBar;
import com.baidu.netdisA.ui.widget.titlebar.ICommonTitleBarClickListener;

/**
 * Hosts one settings page under the title bar, chosen by the "fragment_tag" extra: 1 advanced,
 * 2 message, 3 nearby share, 4 privacy, 5 account security, 6 safe box security. An unknown tag
 * closes the screen.
 */
public class SettingChildActivity extends BaseActivity implements ICommonTitleBarClickListener {

    public static final String EXTRA_FRAGMENT_TAG = "fragment_tag";

    public static final int TAG_ADVANCED = 1;
    public static final int TAG_MESSAGE = 2;
    public static final int TAG_P2P_SHARE = 3;
    public static final int TAG_PRIVACY = 4;
    public static final int TAG_ACCOUNT_SECURITY = 5;
    public static final int TAG_SAFE_BOX = 6;

    /**
     * Set in initView; stays null when the tag is unknown.
     */
    private Fragment mFragment;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_common_container;
    }

    @Override
    protected void initView() {
        mTitleBar = new CommonTitleBar(this);
        mTitleBar.setTopTitleBarClickListener(this);
        mTitleBar.setRightLayoutVisible(false);
        // A missing extra reads as 0, which no case matches, so the screen closes.
        int tag = getIntent().getIntExtra(EXTRA_FRAGMENT_TAG, 0);
        int titleId;
        switch (tag) {
            case TAG_ADVANCED:
                mFragment = new AdvancedSettingFragment();
                titleId = R.string.setting_title_advanced;
                break;
            case TAG_MESSAGE:
                mFragment = new MessageSettingFragment();
                titleId = R.string.setting_title_message;
                break;
            case TAG_P2P_SHARE:
                mFragment = new P2PShareSettingFragment();
                titleId = R.string.setting_title_p2p_share;
                break;
            case TAG_PRIVACY:
                mFragment = new PrivacySettingFragment();
                titleId = R.string.setting_title_privacy;
                break;
            case TAG_ACCOUNT_SECURITY:
                mFragment = new AccountSecurityFragment();
                titleId = R.string.setting_title_account_security;
                break;
            case TAG_SAFE_BOX:
                mFragment = new SafeBoxSecurityFragment();
                titleId = R.string.setting_title_safe_box;
                break;
            default:
                // Returns right after finish, so the title and the fragment transaction are
                // skipped because no fragment was chosen.
                finish();
                return;
        }
        mTitleBar.setCenterLabel(titleId);
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // replace swaps out any page already in the container; the tag as a string, for example
        // "6" for the safe box, labels the fragment.
        transaction.replace(R.id.fragment_container, mFragment, String.valueOf(tag));
        // Lets the transaction go through even after state was saved, at the cost of losing it if
        // the activity is restored.
        transaction.commitAllowingStateLoss();
    }

    /**
     * The page itself, or null for an unknown tag.
     */
    public Fragment getSettingFragment() {
        return mFragment;
    }

    @Override
    public void onBackButtonClicked() {
        finish();
    }

    /**
     * The right part of the title bar is hidden in initView, so there is nothing to do here.
     */
    @Override
    public void onRightButtonClicked() {
    }
}
