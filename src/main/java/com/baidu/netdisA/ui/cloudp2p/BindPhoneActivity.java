/*
 * Shows a web page for binding a phone number inside a web view fragment. initView sets up the
 * title bar and then calls initFragment, which builds the fragment with a BindWebViewClient and a
 * URL loader backed by BdussCookieSyncer. The page URL goes to the fragment in the extra_url
 * argument before the fragment is added to the container. Saving and restoring instance state are
 * overridden as empty final methods. The static helpers start the activity either plainly or for a
 * result with a caller-chosen request code.
 */
package com.baidu.netdisA.ui.cloudp2p;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.Window;

import com.baidu.netdisA.BaseActivity;
import com.baidu.netdisA.R;
import com.baidu.netdisA.ui.webview.BaseWebViewFragment;
import com.baidu.netdisA.ui.webview.WebViewFragmentBuilder;
import com.baidu.netdisA.ui.webview.WebViewUrlLoader;
import com.baidu.netdisA.ui.widget.titlebar.CommonTitleBar;
import com.baidu.netdisA.ui.widget.titlebar.ICommonTitleBarClickListener;

public class BindPhoneActivity extends BaseActivity implements ICommonTitleBarClickListener {

    public static final String EXTRA_BIND_SUCCESS = "extra_bind_success";
    public static final String COOKIE_URL = "http://login.example";
    public static final String RESULT_URL = "http://www.portal.example";
    /**
     * Takes a string and an integer placeholder, which initFragment fills with RESULT_URL and the
     * current time in milliseconds.
     */
    private static final String LOAD_URL = "http://login.example/wp/bindwidget-bindmobile?tpl=netdisk_android&client=android&adapter=3&u=%s&t=%d";

    public static final int START_BIND_ACTIVITY_REQUEST_CODE = 100;

    private final static String TAG = "BindPhoneActivity";

    private BaseWebViewFragment mFragment;

    public static void startBindPhoneActivity(Context context) {
        final Intent intent = new Intent(context, BindPhoneActivity.class);
        context.startActivity(intent);
    }

    public static void startBindPhoneActivityForResult(Activity activity, int requestCode) {
        final Intent intent = new Intent(activity, BindPhoneActivity.class);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_bind_phone;
    }

    public void initFragment() {
        final FragmentManager fragmentMgr = getSupportFragmentManager();
        final FragmentTransaction fragmentTransaction = fragmentMgr.beginTransaction();
        // The web view client receives this activity and null; cookies are synced through the
        // application context rather than the activity.
        mFragment = new WebViewFragmentBuilder()
                .setWebViewClient(new BindWebViewClient(this, null))
                .setLoadable(new WebViewUrlLoader(new BdussCookieSyncer(getApplicationContext())))
                .build();
        final Bundle b = new Bundle(1);
        // The current time in milliseconds makes each built URL differ from the previous one.
        final String URL = String.format(LOAD_URL, RESULT_URL, System.currentTimeMillis());
        b.putString("extra_url", URL);
        try {
            mFragment.setArguments(b);
        } catch (Exception e) {
            e.getMessage();
        }
        fragmentTransaction.add(R.id.container, mFragment, BaseWebViewFragment.class.getSimpleName());
        // commitAllowingStateLoss does not throw when the activity state has already been saved.
        fragmentTransaction.commitAllowingStateLoss();
    }

    @Override
    protected final void onRestoreInstanceState(Bundle savedInstanceState) {
        // stop restoring the activation state
    }

    @Override
    protected final void onSaveInstanceState(Bundle outState) {
        // stop saving the activation state
    }

    @Override
    protected void initView() {
        // Reuses a title bar that already exists and creates one only when none is set.
        if (mTitleBar == null) {
            mTitleBar = new CommonTitleBar(this);
        }
        mTitleBar.setTopTitleBarClickListener(this);
        mTitleBar.setCenterLabel(R.string.bind_phone_title);
        initFragment();
    }


    @Override
    public void onBackButtonClicked() {
        finish();
    }

    @Override
    public void onRightButtonClicked() {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before any content is set, so this runs before
        // super.onCreate.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
    }
}
