/*
 * Shows a single news article in a web fragment, opened from a channel page through
 * getStartIntent. The intent extras carry the url and channel id. initView reads the channel id,
 * and initFragment passes it to NewsFeedDetailWebClient and DetailStayTimeCallback and hands the
 * extras to the fragment as arguments. Back, close, refresh, the hardware back key and destruction
 * each log two events, one plain and one tagged with the channel id.
 */
package com.baidu.netdisA.ui.newsfeed;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;

import com.baidu.netdisA.R;
import com.baidu.netdisA.statistics.NetdiskStatisticsLogForMutilFields;
import com.baidu.netdisA.ui.webview.BaseWebViewActivity;
import com.baidu.netdisA.ui.webview.ExternalDownloadListener;
import com.baidu.netdisA.ui.webview.WebViewClientFactory;
import com.baidu.netdisA.ui.webview.WebViewFragmentBuilder;
import com.baidu.netdisA.ui.webview.WebViewUrlLoader;
import com.baidu.netdisA.ui.widget.titlebar.TextTitleBar;

public class NewsFeedDetailActivity extends BaseWebViewActivity implements View.OnClickListener {

    private static final String TAG = "NewsFeedDetailActivity";

    private String mChannelId;

    /**
     * An empty or null url yields null rather than an intent, so callers must handle a null
     * result.
     */
    public static Intent getStartIntent(@NonNull Context context, @Nullable String url, @Nullable String channelId) {
        Intent intent = null;
        if (!TextUtils.isEmpty(url)) {
            Bundle bundle = new Bundle(2);
            bundle.putString("extra_url", url);
            bundle.putString("extra_channel_id", channelId);
            intent = new Intent(context, NewsFeedDetailActivity.class);
            // FLAG_ACTIVITY_NEW_TASK allows starting from an application context, which is what
            // NewsFeedChannelWebClient passes.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtras(bundle);
        }
        return intent;
    }

    @Override
    public void initFragment() {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // Unlike the channel pages, no DeferredUrlLoader sits in front of WebViewUrlLoader here,
        // so the article is not held back waiting for an active report.
        mFragment = new WebViewFragmentBuilder().setWebViewClient(new NewsFeedDetailWebClient(
                this, this, mChannelId)).setWebChromeClient(new WebViewClientFactory())
                .setDownloadListener(new ExternalDownloadListener(getApplicationContext()))
                .setLoadable(new WebViewUrlLoader(new CookieSyncer(getApplicationContext())))
                .setCallback(new DetailStayTimeCallback(mChannelId)).build();
        try {
            mFragment.setArguments(getIntent().getExtras());
        } catch (Exception e) {
            e.getMessage();
        }
        transaction.add(R.id.web_page_content, mFragment, "BaseWebViewFragment");
        // commitAllowingStateLoss does not throw if the state was already saved, but the add can
        // then be lost on restore.
        transaction.commitAllowingStateLoss();
    }

    @Override
    protected void initView() {
        mTitleBar = new TextTitleBar(this);
        mTitleBar.setCenterLabel(getPageTitle());
        mTitleBar.setTopTitleBarClickListener(this);
        ((TextTitleBar) mTitleBar).getIconButton().setOnClickListener(this);
        // initFragment reads mChannelId, so the channel reaches the web client and the stay-time
        // callback only if this runs first.
        mChannelId = getIntent().getStringExtra("extra_channel_id");
    }

    @Override
    public void onBackButtonClicked() {
        // With no fragment the back button does nothing, not even logging.
        if (null != mFragment) {
            NetdiskStatisticsLogForMutilFields.getInstance().logEvent(
                    "news_detail_back_click");
            NetdiskStatisticsLogForMutilFields.getInstance().logEvent(
                    "news_detail_back_clicked", mChannelId);
            if (!mFragment.goBack()) {
                finish();
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The title bar's icon button (iv_icon) is the close button here.
            case R.id.iv_icon:
                NetdiskStatisticsLogForMutilFields.getInstance().logEvent(
                        "news_detail_close_click");
                NetdiskStatisticsLogForMutilFields.getInstance().logEvent(
                        "news_detail_close_clicked", mChannelId);
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onDestroy() {
        NetdiskStatisticsLogForMutilFields.getInstance().logEvent(
                "news_detail_destroyed");
        NetdiskStatisticsLogForMutilFields.getInstance().logEvent(
                "news_detail_destroyed_with_channel", mChannelId);
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, @NonNull KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            NetdiskStatisticsLogForMutilFields.getInstance().logEvent(
                    "news_detail_phone_back_key_click");
            NetdiskStatisticsLogForMutilFields.getInstance().logEvent(
                    "news_detail_phone_back_key_clicked", mChannelId);
        }
        // The key is only logged here; super still handles it.
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onRightButtonClicked() {
        if (null != mFragment) {
            // The refresh happens before the two log events, and nothing at all happens without a
            // fragment.
            mFragment.refresh();
            NetdiskStatisticsLogForMutilFields.getInstance().logEvent(
                    "news_detail_refresh_click");
            NetdiskStatisticsLogForMutilFields.getInstance().logEvent(
                    "news_detail_refresh_clicked", mChannelId);
        }
    }
}
