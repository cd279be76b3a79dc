/*
 * Shows the news channels as swipeable web pages under a tab strip and logs how each channel is
 * viewed. onCreate fetches the channel list from the news_feed_service provider, and onCreateView
 * builds the pager adapter from it. startChannelStats and stopChannelStats share mStartViewTime
 * and mCurrentChannelId. onResume starts timing, and onPause and each page change log the seconds
 * spent on the channel being left.
 */
package com.baidu.netdisA.ui.newsfeed;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.baidu.netdisA.R;
import com.baidu.netdisA.newsfeed.ChannelNewsFeedGenerator;
import com.baidu.netdisA.statistics.NetdiskStatisticsLogForMutilFields;
import com.baidu.netdisA.ui.widget.BaseFragment;
import com.baidu.netdisA.widget.pagertabstrip.PagerSlidingTabStrip;

import java.util.List;

/**
 * Presents given URLs in ViewPages.
 *
 */
public class NewsFeedFragment extends BaseFragment implements ViewPager.OnPageChangeListener {

    private static final String TAG = "NewsFeedFragment";

    private List<ChannelNewsFeedGenerator> mChannelList;

    @Nullable
    private String mCurrentChannelId;

    private long mStartViewTime;

    private ViewPager mViewPager;

    @Nullable
    private String getChannelId(int position) {
        String result = null;
        // An out-of-range position, or any position when the list is empty, gives null, which the
        // stats methods treat as nothing to log.
        if (position >= 0 && position < mChannelList.size()) {
            result = mChannelList.get(position).getChannelId();
        }
        return result;
    }

    private void initView(@NonNull View view) {
        mViewPager = (ViewPager) view.findViewById(R.id.vp_news);
        PagerSlidingTabStrip tabStrip = (PagerSlidingTabStrip) view
                .findViewById(R.id.playlist_selector);
        NewsFeedPagerAdapter adapter = new NewsFeedPagerAdapter(
                getActivity(), getChildFragmentManager(), mChannelList,
                getContext().getApplicationContext());
        mViewPager.setAdapter(adapter);
        // Keeps one page on each side of the current one alive.
        mViewPager.setOffscreenPageLimit(1);
        tabStrip.setViewPager(mViewPager);
        // Page changes reach onPageSelected through the tab strip's listener, not through a
        // listener on the pager.
        tabStrip.setOnPageChangeListener(this);
        // 统计初始显示的频道
        statsChannelShown();
    }

    @NonNull
    public static NewsFeedFragment newInstance() {
        return new NewsFeedFragment();
    }

    /**
     * 启动当前页面的停留时间统计
     */
    private void startChannelStats() {
        mStartViewTime = System.currentTimeMillis();
        mCurrentChannelId = getChannelId(mViewPager.getCurrentItem());
    }

    /**
     * 统计当前频道的展示
     */
    private void statsChannelShown() {
        mCurrentChannelId = getChannelId(mViewPager.getCurrentItem());
        if (!TextUtils.isEmpty(mCurrentChannelId)) {
            NetdiskStatisticsLogForMutilFields.getInstance().logEvent(
                    "news_feed_channel_show", mCurrentChannelId);
        }
    }

    /**
     * 计算当前页面的停留时间，并统计。
     */
    private void stopChannelStats() {
        // Before the first startChannelStats, mStartViewTime is 0, so nothing is logged. Seconds
        // are truncated, so 12,800 ms logs 12.
        if (!TextUtils.isEmpty(mCurrentChannelId) && mStartViewTime > 0) {
            long now = System.currentTimeMillis();
            int stayTime = (int)((now - mStartViewTime) / 1000);
            new StringBuilder("Channel = ").append(mCurrentChannelId).append(", stayTime = ").append(stayTime);
            NetdiskStatisticsLogForMutilFields.getInstance().logDuration(
                    stayTime, "news_feed_channel_time_length",
                    mCurrentChannelId);
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        NewsFeedChannelProvider provider = (NewsFeedChannelProvider) getService(
                "news_feed_service");
        mChannelList = provider.getChannels();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_news_feed, container, false);
        initView(view);
        return view;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void onPageSelected(int position) {
        // Stop must run before start, because startChannelStats overwrites the channel id and the
        // start time. In the reverse order, the log would show the new channel with almost zero
        // seconds.
        stopChannelStats();
        startChannelStats();
        statsChannelShown();
    }

    @Override
    public void onPause() {
        super.onPause();
        stopChannelStats();
    }

    @Override
    public void onResume() {
        super.onResume();
        // mViewPager stays null until initView has run.
        if (mViewPager != null) {
            startChannelStats();
        }
    }
}
