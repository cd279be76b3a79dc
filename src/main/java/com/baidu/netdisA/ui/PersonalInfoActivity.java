/*
 * Screen that hosts PersonalInfoFragment under a title bar with only a back button. startActivity
 * launches it and counts the launch under the event the caller names. Activity results are
 * forwarded to the hosted fragment, which needs initView to have set mFragment first.
 */
package com.baidu.netdisA.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.Window;

import com.baidu.netdisA.BaseActivity;
import com.baidu.netdisA.R;
import com.baidu.netdisA.statistics.NetdiskStatisticsLogForMutilFields;
import com.baidu.netdisA.ui.widget.titlebar.CommonTitleBar;
import com.baidu.netdisA.ui.widget.titlebar.ICommonTitleBarClickListener;

public class PersonalInfoActivity extends BaseActivity implements ICommonTitleBarClickListener {

    private static final String TAG = "PersonalInfoActivity";
    /**
     * Set in initView, either to the restored fragment or to a newly added one.
     */
    private PersonalInfoFragment mFragment;

    public static final String FROM_MY_NETDISK_HEAD = "from_my_netdisk_head";
    public static final String FROM_MY_NETDISK_NICK_NAME = "from_my_netdisk_nick_name";

    public static final String FROM_ABOUT_ME_HEAD = "from_about_me_head";
    public static final String FROM_ABOUT_ME_NICK_NAME = "from_about_me_nick_name";

    public static final String FROM_SHARE_HEAD = "from_share_head";
    public static final String FROM_SHARE_NICK_NAME = "from_share_nick_name";

    /**
     * The event only goes to the statistics counter "personal_info_show"; it is not put into the
     * launch intent.
     */
    public static void startActivity(Context context, String event) {
        context.startActivity(new Intent(context, PersonalInfoActivity.class));
        NetdiskStatisticsLogForMutilFields.getInstance().updateCount("personal_info_show", event);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_personal_info;
    }

    @Override
    protected void initView() {

        FragmentManager fm = getSupportFragmentManager();
        // After recreation the restored fragment is reused, so only one copy sits in the
        // container.
        mFragment = (PersonalInfoFragment) fm.findFragmentById(R.id.personalinfo_container);
        if (mFragment == null) {
            FragmentTransaction ft = fm.beginTransaction();
            mFragment = PersonalInfoFragment.newInstance();
            ft.add(R.id.personalinfo_container, mFragment);
            // Commits even if the activity state has already been saved, accepting that this add
            // may be lost on restore.
            ft.commitAllowingStateLoss();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Passes every result to the fragment, where the avatar presenter handles it.
        mFragment.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackButtonClicked() {
        finish();
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before content is added, so this precedes
        // super.onCreate.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        mTitleBar = new CommonTitleBar(this);
        mTitleBar.setBackLayoutVisible(true);
        // The right layout is hidden, so onRightButtonClicked is left empty.
        mTitleBar.setRightLayoutVisible(false);
        mTitleBar.setCenterLabel(R.string.my_info2);
        mTitleBar.setTopTitleBarClickListener(this);
    }

    @Override
    public void onRightButtonClicked() {

    }

}
