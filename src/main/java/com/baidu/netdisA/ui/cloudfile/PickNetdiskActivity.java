/*
 * Hosts one of two cloud-file picking fragments, chosen by the PICK_TYPE int extra of the
 * launching intent, with push-to-device as the default. onCreate calls initFragment, which records
 * the chosen fragment's tag in mFragmentTag and adds a new instance only when the fragment manager
 * does not already hold one under that tag. The back key and activity results both look the
 * fragment up by that same tag, so initFragment must run before either can be handled.
 */
package com.baidu.netdisA.ui.cloudfile;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.Window;

import com.baidu.netdisA.BaseActivity;
import com.baidu.netdisA.R;
import com.baidu.netdisA.ui.widget.titlebar.CommonTitleBar;

public class PickNetdiskActivity extends BaseActivity {
    /**
     * Values of the PICK_TYPE extra; PUSH_TO_DEVICE is also used when the extra is absent.
     */
    private static final int PUSH_TO_DEVICE = 1;
    private static final int SEND_FILE = 2;
    public static final String TAG = "PickNetdiskActivity";
    /**
     * Set only by initFragment; getFragment, onKeyDown and onActivityResult all depend on it.
     */
    private String mFragmentTag;
    public static final String PICK_TYPE = "pick_type";
    public static final String DEVICE_ID = "deviceId";
    public static final String DEVICE_CATEGORY = "deviceCategory";
    private BaseNetdiskFragment getFragment() {
        return (BaseNetdiskFragment) getSupportFragmentManager().findFragmentByTag(mFragmentTag);
    }
    /**
     * The device id and category put here are read back from this activity's intent by
     * PickToPushFragment.onCreate.
     */
    public static void pickToPush(Context context,String deviceId, int deviceCategory) {
        Intent intent = new Intent(context, PickNetdiskActivity.class);
        intent.putExtra(PICK_TYPE, PUSH_TO_DEVICE);
        intent.putExtra(DEVICE_ID, deviceId);
        intent.putExtra(DEVICE_CATEGORY, deviceCategory);
        context.startActivity(intent);
    }

    /**
     * Returns no layout id; initView sets the content view itself from pick_netdisk_view.
     */
    @Override
    protected int getLayoutId() {
        return 0;
    }

    public void initFragment() {
        FragmentManager fragmentManager = getSupportFragmentManager();
        BaseNetdiskFragment fragment = null;
        // An intent without PICK_TYPE, such as one not built by pickToPush, falls back to
        // PUSH_TO_DEVICE.
        int pickType = getIntent().getIntExtra(PICK_TYPE, PUSH_TO_DEVICE);
        switch (pickType) {
            case PUSH_TO_DEVICE:
                mFragmentTag = PickToPushFragment.TAG;
                fragment = new PickToPushFragment();
                break;
            case SEND_FILE:
                mFragmentTag = PickToSendFragment.TAG;
                fragment = new PickToSendFragment();
                break;
        }
        if (fragmentManager.findFragmentByTag(mFragmentTag) != null) {
            // Already restored by the fragment manager after recreation.
            return;
        }
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        // The container id has to exist in the current content view, so the layout must already be
        // set when this runs.
        transaction.add(R.id.netdisk_content_layout, fragment, mFragmentTag);
        transaction.commit();

    }

    @Override
    protected void initView() {
        // Android requires window features to be requested before setContentView, so this call
        // must stay first.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.pick_netdisk_view);
        mTitleBar = new CommonTitleBar(this);
        mTitleBar.setBackLayoutVisible(true);
        // The title is the push title whichever pick type was chosen.
        mTitleBar.setCenterLabel(getResources().getString(R.string.push_to_device_title));
        mTitleBar.setRightLayoutVisible(false);

    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Each result is forwarded to the fragment currently registered under mFragmentTag, when
        // one exists.
        final Fragment fragment = getSupportFragmentManager().findFragmentByTag(mFragmentTag);
        if (fragment != null) {
            fragment.onActivityResult(requestCode, resultCode, data);
        }
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initFragment();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // A back press on ACTION_DOWN is always consumed and handed to the fragment's back(), so
        // the activity does not finish by itself here; getFragment must return the fragment for
        // this to work.
        if (KeyEvent.KEYCODE_BACK == event.getKeyCode() && event.getAction() == KeyEvent.ACTION_DOWN) {
            BaseNetdiskFragment fragment= getFragment();
            fragment.back();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        try {
            super.onRestoreInstanceState(savedInstanceState);
        } catch (Exception e) {
            // ignore this exception
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public boolean onSearchRequested() {
        return false;
    }
}
