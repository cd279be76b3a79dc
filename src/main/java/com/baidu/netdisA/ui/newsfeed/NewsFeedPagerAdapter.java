/*
 * Builds one web fragment per channel up front and serves them by position, taking page titles
 * from the same list. Each fragment receives its channel id and link as arguments and a
 * NewsFeedChannelWebClient for that channel. Its DeferredUrlLoader acts as both loadable and
 * callback, so a channel loads its link only once its page is shown.
 */
package com.baidu.netdisA.ui.newsfeed;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.baidu.netdisA.newsfeed.ChannelNewsFeedGenerator;
import com.baidu.netdisA.ui.webview.BaseWebViewFragment;
import com.baidu.netdisA.ui.webview.WebViewClientFactory;
import com.baidu.netdisA.ui.webview.WebViewFragmentBuilder;
import com.baidu.netdisA.ui.webview.WebViewUrlLoader;
import com.baidu.netdisA.ui.webview.ExternalDownloadListener;

import java.util.List;

class NewsFeedPagerAdapter extends FragmentPagerAdapter {

    private final List<ChannelNewsFeedGenerator> channels;

    private final Fragment[] fragments;

    NewsFeedPagerAdapter(Activity activity, FragmentManager fm,
                             List<ChannelNewsFeedGenerator> channelList, Context appContext) {
        super(fm);
        channels = channelList;
        // The array is sized once here, so the channel list must not change size later: getCount
        // reads the list while getItem indexes the array.
        fragments = new Fragment[channels.size()];
        for (int i = 0; i < fragments.length; ++i) {
            String mChannelId = channels.get(i).getChannelId();
            Bundle extras = new Bundle(2);
            extras.putString("extra_channel_id", mChannelId);
            String url = channels.get(i).getLink();
            extras.putString("extra_url", url);
            // Each channel gets its own loader and CookieSyncer, because one shared loader would
            // mix the pages' shown and pending flags.
            DeferredUrlLoader loader = new DeferredUrlLoader(url,
                    new WebViewUrlLoader(new CookieSyncer(appContext)));
            BaseWebViewFragment fragment = new WebViewFragmentBuilder().setWebViewClient(
                    new NewsFeedChannelWebClient(activity, mChannelId))
                    .setWebChromeClient(new WebViewClientFactory())
                    .setDownloadListener(new ExternalDownloadListener(
                            activity.getApplicationContext()))
                    .setLoadable(loader)
                    .setCallback(loader)
                    .build();
            fragment.setArguments(extras);
            fragments[i] = fragment;
        }
    }

    @Override
    public int getCount() {
        return channels.size();
    }

    @Override
    public Fragment getItem(int position) {
        // Returns the instance built in the constructor rather than a new one; valid positions run
        // from 0 to getCount() - 1.
        return fragments[position];
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return channels.get(position).getChannelTitle();
    }
}
