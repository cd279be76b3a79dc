/*
 * getChannels reads the news channel config afresh on each call and returns a new list each time.
 * The order of that list becomes the tab order, because NewsFeedPagerAdapter maps list index to
 * page position and title.
 */
package com.baidu.netdisA.ui.newsfeed;

import com.baidu.netdisA.base.storage.config.NewsChannelConfig;
import com.baidu.netdisA.base.storage.config.ServerConfigKey;
import com.baidu.netdisA.kernel.util.CollectionUtils;
import com.baidu.netdisA.newsfeed.ChannelNewsFeedGenerator;
import com.baidu.netdisA.newsfeed.io.model.ConfigNewsChannel;

import java.util.ArrayList;
import java.util.List;

/**
 * 从配置中读取新闻频道的配置信息，并将其转换成新闻频道的结构；没有配置时使用默认频道。
 */
public class NewsFeedChannelProvider {

    public List<ChannelNewsFeedGenerator> getChannels() {
        List<ChannelNewsFeedGenerator> list;
        NewsChannelConfig config = new NewsChannelConfig(
                ServerConfigKey.getKey(ServerConfigKey.ConfigType.NEWS_FEED));
        // A non-empty configured list is used whole and in its own order, with no defaults mixed
        // in; an empty one falls back to the defaults.
        if (CollectionUtils.isNotEmpty(config.channelList)) {
            list = new ArrayList<>();
            for (ConfigNewsChannel ch : config.channelList) {
                list.add(new ChannelNewsFeedGenerator(ch));
            }
        } else {
            list = buildDefaultChannels();
        }
        return list;
    }

    private List<ChannelNewsFeedGenerator> buildDefaultChannels() {
        // Nine fixed channels, each an id string and a title, in the order the tabs will show
        // them.
        List<ChannelNewsFeedGenerator> list = new ArrayList<>();
        list.add(new ChannelNewsFeedGenerator("1022", "推荐"));
        list.add(new ChannelNewsFeedGenerator("1001", "娱乐"));
        list.add(new ChannelNewsFeedGenerator("1021", "热点"));
        list.add(new ChannelNewsFeedGenerator("1002", "体育"));
        list.add(new ChannelNewsFeedGenerator("1006", "财经"));
        list.add(new ChannelNewsFeedGenerator("1012", "军事"));
        list.add(new ChannelNewsFeedGenerator("1007", "汽车"));
        list.add(new ChannelNewsFeedGenerator("1025", "搞笑"));
        list.add(new ChannelNewsFeedGenerator("1009", "时尚"));
        return list;
    }
}
