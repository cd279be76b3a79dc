/*
 * Hosts a TimelineFragment filtered by the address fields in the intent extras, using the keys
 * that LocationActivity.getBundle writes. A key missing from the bundle is passed as null. After
 * the activity is recreated, the fragment restored by the FragmentManager is reused instead of
 * adding another one. The title bar's selection mode is wired to the fragment, and the back key is
 * offered to the fragment first.
 */
package com.baidu.netdisA.cloudimage.ui.location;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.Window;

import com.baidu.netdisA.BaseActivity;
import com.baidu.netdisA.R;
import com.baidu.netdisA.cloudimage.ui.timeline.TimelineFragment;
import com.baidu.netdisA.ui.widget.titlebar.CommonTitleBar;
import com.baidu.netdisA.ui.widget.titlebar.ICommonTitleBarClickListener;
import com.baidu.netdisA.ui.widget.titlebar.ITitleBarSelectedModeListener;

public class LocationTimelineActivity extends BaseActivity implements ICommonTitleBarClickListener {

    private static final String TAG= "LocationTimelineActivity";
    private TimelineFragment mFragment;

    private void addFragment(){
        // A fragment is added only when the layout has the container and the intent carries
        // extras.
        if (findViewById(R.id.location_timeline_fragment)!=null){
            Bundle bundle = getIntent().getExtras();
            if (bundle != null) {
                mFragment =
                        TimelineFragment.newInstance(bundle.getString(TimelineFragment.EXTRA_COUNTRY),
                                bundle.getString(TimelineFragment.EXTRA_PROVINCE),
                                bundle.getString(TimelineFragment.EXTRA_CITY),
                                bundle.getString(TimelineFragment.EXTRA_DISTRICT),
                                bundle.getString(TimelineFragment.EXTRA_STREET));

                // The title bar forwards selection-mode events to the fragment only when it
                // implements ITitleBarSelectedModeListener.
                if (mFragment instanceof ITitleBarSelectedModeListener) {
                    mTitleBar.setSelectedModeListener(mFragment);
                }
                FragmentManager fragmentManager = getSupportFragmentManager();
                FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                fragmentTransaction.add(R.id.location_timeline_fragment,mFragment);
                // commitAllowingStateLoss does not throw if the activity state has already been
                // saved.
                fragmentTransaction.commitAllowingStateLoss();
            }
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.location_timeline_layout;
    }

    @Override
    protected void initView() {
        // mTitleBar is a field of BaseActivity; it is created here only if it does not exist yet.
        if (mTitleBar == null){
            mTitleBar = new CommonTitleBar(this);
        }
        mTitleBar.setCenterLabel(R.string.app_cloud_title_location);
        mTitleBar.setTopTitleBarClickListener(this);
    }

    @Override
    public void onBackButtonClicked() {
        onBackPressed();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        // After recreation the FragmentManager has already restored the fragment, so looking it up
        // first prevents adding a duplicate.
        mFragment = (TimelineFragment) getSupportFragmentManager().findFragmentById(R.id.location_timeline_fragment);
        if (mFragment == null) {
            addFragment();
        } else if (mFragment instanceof ITitleBarSelectedModeListener) {
            mTitleBar.setSelectedModeListener(mFragment);
        }
    }

    @Override
    public void onRightButtonClicked() {

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // A back-key press is consumed when the fragment handles it; otherwise the default
        // handling runs.
        if (KeyEvent.KEYCODE_BACK == event.getKeyCode() && event.getAction() == KeyEvent.ACTION_DOWN
                && mFragment.onBackKeyPressed()) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
