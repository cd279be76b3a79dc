/*
 * Opens an ad's web page in a web view screen, but only builds the launch intent when the network
 * check passes and the URL is non-empty. The static starters call getStartIntent, which packs the
 * URL, title, ad id, optional web package list and activity type into extras. If no intent results
 * and finishType is 1, startAdvertiseContentActivity sends the user to the main screen instead.
 * initFragment reads the extras back into a download listener and adds a web view fragment that
 * gets the same extras as arguments, while the title bar keeps the given title unless it is the
 * generic ad label.
 */
package com.baidu.netdisA.ui.advertise;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;

import com.baidu.netdisA.R;
import com.baidu.netdisA.base.network.NetworkStateChecker;
import com.baidu.netdisA.ui.MainActivity;
import com.baidu.netdisA.ui.webview.BaseWebViewActivity;
import com.baidu.netdisA.ui.webview.CookieSyncer;
import com.baidu.netdisA.ui.webview.ExternalLinkWebViewClient;
import com.baidu.netdisA.ui.webview.WebViewClientFactory;
import com.baidu.netdisA.ui.webview.WebViewFragmentBuilder;
import com.baidu.netdisA.ui.webview.WebViewUrlLoader;
import com.baidu.netdisA.ui.widget.titlebar.TextTitleBar;

import java.util.ArrayList;

/**
 * 广告html5页面
 */
public class AdvertiseContentActivity extends BaseWebViewActivity implements
        OnClickListener {

    private static final String TAG = AdvertiseContentActivity.class.getSimpleName();

    /**
     * Set only when the starting title differs from the generic ad label; while it stays empty,
     * onTitleChange may replace the title bar text with titles reported by the page.
     */
    private String mAdvertiseTitle;

    public static final String EXTRA_ADVERTISE_ID = "extra_advertise_id";
    public static final String EXTRA_WEB_PACKAGES = "extra_web_packages";
    public static final String EXTRA_DSP_NAME = "extra_dsp_name";

    /**
     * Returns null when the network check fails or the URL is empty, so callers must test for
     * null. The package list is stored only when non-empty, and only finishType 1 sets the base
     * class finish key (to 2); any other finishType leaves that key absent.
     */
    public static Intent getStartIntent(Context context, String url, String pageTitle,
            int finishType, String advertiseId, int activityType, ArrayList<String> webPkgs) {
        NetworkStateChecker networkStateChecker = new NetworkStateChecker(context);
        Intent intent = null;
        // The network check runs before the URL test, so its tip can appear even when the URL is
        // empty.
        if (networkStateChecker.checkNetworkWithTips() && !TextUtils.isEmpty(url)) {
            Bundle bundle = new Bundle();
            bundle.putString("extra_url", url);
            bundle.putString("extra_page_title", pageTitle);

            bundle.putString(EXTRA_ADVERTISE_ID, advertiseId);
            if (webPkgs != null && !webPkgs.isEmpty()) {
                bundle.putStringArrayList(EXTRA_WEB_PACKAGES, webPkgs);
            }

            if (finishType == 1) {
                bundle.putInt("com.baidu.netdisA.ui.webview.BaseWebViewActivity.FINISH_TO_OTHER_PAGE", 2);
            }
            intent = new Intent(context, AdvertiseContentActivity.class);
            intent.putExtras(bundle);
            intent.putExtra("extra_activity_type", activityType);
        }
        return intent;
    }

    /**
     * Always passes activity type 2, which makes initView give the title bar the ad background. If
     * no intent can be built and finishType is 1, the user goes to the main screen rather than
     * staying put.
     */
    public static void startAdvertiseContentActivity(Activity from,
            String url, String pageTitle, int finishType, String advertiseId,
            ArrayList<String> webPkgs) {
        Intent intent = getStartIntent(from, url, pageTitle, finishType, advertiseId,
                2, webPkgs);
        if (intent != null) {
            from.startActivity(intent);
        } else {
            if (finishType == 1) {
                startMainTab(from);
            }
        }
    }

    /**
     * Passes finishType -1 so the finish key is never set, and adds the DSP name only when
     * non-empty; a null intent starts nothing and has no fallback.
     */
    public static void startBannerActivity(Context context, String url, String pageTitle,
            int activityType, String advertiseId, String dspName, ArrayList<String> webPkgs) {
        Intent intent = getStartIntent(context, url, pageTitle, -1, advertiseId,
                activityType, webPkgs);
        if (null != intent) {
            if (!TextUtils.isEmpty(dspName)) {
                intent.putExtra(EXTRA_DSP_NAME, dspName);
            }
            context.startActivity(intent);
        }
    }

    private static void startMainTab(Activity from) {
        Intent newIntent = new Intent(from, MainActivity.class);
        // CLEAR_TOP with SINGLE_TOP reuses an existing main screen and drops activities above it
        // instead of stacking a new copy.
        newIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                | Intent.FLAG_ACTIVITY_SINGLE_TOP);

        newIntent.putExtra("TAB_INDEX_KEY", 0);

        from.startActivity(newIntent);
    }

    @Override
    protected void initFragment() {
        // These defaults keep both values non-null for the download listener. The try swallows a
        // missing extras bundle, and the later null checks cover keys absent from an existing
        // bundle.
        String advertiseId = "";
        ArrayList<String> webPkgs = new ArrayList<>();
        try {
            Bundle bundle = getIntent().getExtras();
            advertiseId = bundle.getString(EXTRA_ADVERTISE_ID);
            webPkgs = bundle.getStringArrayList(EXTRA_WEB_PACKAGES);
        } catch (Exception e) {
            // DO NOTHING
        }
        if (advertiseId == null) {
            advertiseId = "";
        }
        if (webPkgs == null) {
            webPkgs = new ArrayList<String>();
        }
        final String dspName = getIntent().getExtras().getString(EXTRA_DSP_NAME);
        WebViewFragmentBuilder fragmentBuilder = new WebViewFragmentBuilder()
                .setWebViewClient(new ExternalLinkWebViewClient(this, this))
                .setWebChromeClient(new WebViewClientFactory())
                .setDownloadListener(new AdvertiseDownloadListener(getApplicationContext(),
                        advertiseId, webPkgs, mActivityType, dspName))
                .setLoadable(new WebViewUrlLoader(new CookieSyncer(getApplicationContext())));
        mFragment = fragmentBuilder.build();

        try {
            Bundle intentBundle = getIntent().getExtras();
            // Hands the whole extras bundle, including the URL and title keys, to the fragment as
            // its arguments.
            mFragment.setArguments(intentBundle);
        } catch (Exception e) {
            e.getMessage();
        }

        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction ft = fragmentManager.beginTransaction();
        ft.add(2131558472, mFragment, "BaseWebViewFragment");
        // commitAllowingStateLoss lets the add go through even after the activity has saved its
        // state.
        ft.commitAllowingStateLoss();
    }

    @Override
    protected void initView() {
        mTitleBar = new TextTitleBar(this);
        String title = getPageTitle();
        // When the title equals the generic ad label, mAdvertiseTitle stays null so page titles
        // can take over later.
        if (!getString(R.string.action_advertise).equals(title)) {
            mAdvertiseTitle = title;
        }
        mTitleBar.setCenterLabel(title);
        mTitleBar.setTopTitleBarClickListener(this);
        ((TextTitleBar) mTitleBar).getIconButton().setOnClickListener(this);

        if (mActivityType == 2) {
            mTitleBar.setBackgroundResource(R.drawable.ad_title_bar_background);
        }
    }

    @Override
    public void onBackButtonClicked() {
        // The activity's own back handling runs only when the fragment's goBack returns false;
        // with no fragment, nothing happens.
        if (mFragment != null && !mFragment.goBack()) {
            super.onBackButtonClicked();
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.action_bar_right_btn:
                finishToOtherPage();
                break;
            default:
                break;
        }
    }

    @Override
    public void onRightButtonClicked() {
        // Refreshes only once extras exist and the fragment has been built.
        if (getIntent() != null && getIntent().getExtras() != null && mFragment != null) {
            mFragment.refresh();
        }
    }

    @Override
    public void onTitleChange(String oldTitle, String newTitle) {
        // Acts only while no fixed title was given. An empty new title restores getPageTitle; a
        // different non-empty one is applied unless matcherTitle accepts it, e.g. a page reporting
        // "Sale" relabels the bar when matcherTitle("Sale") is false.
        if (TextUtils.isEmpty(mAdvertiseTitle)) {
            // 没有title也刷新
            if (TextUtils.isEmpty(newTitle)) {
                mTitleBar.setCenterLabel(getPageTitle());
            } else if (!TextUtils.equals(mTitleBar.getCenterTextView().getText().toString(),
                    newTitle)) {
                if (!matcherTitle(newTitle)) {
                    mTitleBar.setCenterLabel(newTitle);
                }
            }
        }
    }

}
