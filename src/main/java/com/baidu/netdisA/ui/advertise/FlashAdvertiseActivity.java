/*
 * Hosts the splash ad fragment and waits for the ad show service to report an ad. Each onResume
 * registers the activity as a listener and posts FINISH_MESSAGE with a 10-second delay to
 * FinishActivityHandler, and onPause unregisters it. onShow cancels that pending message and
 * passes the ad to the fragment, or finishes when the ad or fragment is missing. onHide finishes
 * only for a null source or "android-splash".
 */
package com.baidu.netdisA.ui.advertise;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;

import com.baidu.netdisA.BaseActivity;
import com.baidu.netdisA.R;
import com.baidu.netdisA.ui.advertise.manager.IAdvertiseShowManageable;
import com.baidu.netdisA.ui.advertise.manager.IOnAdvertiseShowListener;

public class FlashAdvertiseActivity extends BaseActivity implements IOnAdvertiseShowListener {

    private static final String TAG = FlashAdvertiseActivity.class.getSimpleName();
    private FlashAdvertiseFragment mFlashAdvertiseFragment;
    private IAdvertiseShowManageable mAdvertiseManager;
    private FinishActivityHandler mFinishHandler;
    /**
     * What identifies the delayed timeout message; every cancel removes this what value.
     */
    private static final int FINISH_MESSAGE = 1;

    public static final String KEY_SHOW_BY_SCREEN_LOCK = "key_show_by_screen_lock";

    // 初始化FlashFragment
    private void initFlashFragment() {
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction ft = fragmentManager.beginTransaction();
        Bundle bundle = new Bundle();
        // Marks the fragment as started from this activity, so its skip and no-ad paths just
        // finish instead of first opening the main screen.
        bundle.putInt(FlashAdvertiseFragment.FROM_KEY,
                FlashAdvertiseFragment.FROM_FLASH_ADVERTISE);
        mFlashAdvertiseFragment = FlashAdvertiseFragment.newInstance(bundle);
        ft.add(R.id.flash_frame_layout, mFlashAdvertiseFragment);
        ft.commitAllowingStateLoss();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_flash_advertise;
    }

    @Override
    protected void initView() {
        // The service registered under this name must implement IAdvertiseShowManageable, or the
        // cast throws.
        mAdvertiseManager = (IAdvertiseShowManageable) getService("advertise_show_service");
        mFinishHandler = new FinishActivityHandler(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        StringBuilder sb = new StringBuilder();
        sb.append("onActivityResult:").append(requestCode).append(",").append(resultCode);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        initFlashFragment();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops any pending timeout so the handler gets no message after the activity is gone.
        if (mFinishHandler != null) {
            mFinishHandler.removeMessages(FINISH_MESSAGE);
        }
    }

    @Override
    public void onHide(String from) {
        // Ignores the call while destroying, or when the source is non-null and not
        // "android-splash" (compared case-insensitively); a null source counts as a match.
        if((isDestroying()) || (from != null && !"android-splash".equalsIgnoreCase(from))) {
            return;
        }
        if (mFinishHandler != null) {
            mFinishHandler.removeMessages(FINISH_MESSAGE);
        }
        finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Returns without calling the superclass, so back key presses skip the default key
            // handling during the splash.
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (mAdvertiseManager != null) {
            mAdvertiseManager.removeListener(FlashAdvertiseActivity.this);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (mAdvertiseManager != null) {
            // Registration and the 10,000 ms timeout are redone on every resume.
            mAdvertiseManager.addListener(FlashAdvertiseActivity.this);
            if (mFinishHandler != null) {
                mFinishHandler.sendEmptyMessageDelayed(FINISH_MESSAGE, 10000L);
            }
        }
    }

    @Override
    public void onShow(IAdvertiseShowable advertiseShowable) {
        if (isDestroying()) {
            return;
        }
        // Without a fragment to draw into or an ad to draw, there is nothing to show, so the
        // splash ends at once.
        if ((mFlashAdvertiseFragment == null) || (advertiseShowable == null)) {
            finish();
            return;
        }
        
        if (mFinishHandler != null) {
            // Once an ad arrives the timeout is cancelled and the fragment's own show-time message
            // decides when the splash ends.
            mFinishHandler.removeMessages(FINISH_MESSAGE);
        }
        mFlashAdvertiseFragment.showFlashAdvertise(advertiseShowable);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
    }
}
