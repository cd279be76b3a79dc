/*
 * Describes one news channel by id and title and produces its link. A configured url takes
 * priority; otherwise a link is assembled from the protocol choice and the channel id. The channel
 * comes either from a config object or from an id and title alone.
 */
package com.baidu.netdisA.newsfeed;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.baidu.netdisA.newsfeed.io.model.ConfigNewsChannel;

public class ChannelNewsFeedGenerator implements INewsFeedGenerator {
    private String channelId;
    private String channelTitle;
    /**
     * Defaults to https; only the config constructor overrides it.
     */
    private boolean useHttps = true;
    private String channelUrl;

    public ChannelNewsFeedGenerator(@NonNull ConfigNewsChannel channel) {
        this.channelId = channel.id;
        this.channelTitle = channel.title;
        this.useHttps = channel.isHttps;
        this.channelUrl = channel.url;
    }

    /**
     * Leaves channelUrl null and useHttps true, so getLink always builds the https form.
     */
    public ChannelNewsFeedGenerator(String channelId, String channelTitle) {
        this.channelId = channelId;
        this.channelTitle = channelTitle;
    }

    public String getChannelId() {
        return channelId;
    }

    public String getChannelTitle() {
        return channelTitle;
    }

    public String getLink() {
        if(!TextUtils.isEmpty(channelUrl)){
            return channelUrl;
        }else{// build the link from the channel id when no url is configured
            // The parts are joined in order: protocol, domain, channel id, app segment. The
            // domain's trailing slash and the app segment's leading slash frame the id, so no
            // separator is added here. A null id becomes the text null.
            final String PROTOCOL = this.useHttps ? "https://" : "http://";
            final String DOMAIN = "cpu.baidu.com/";
            final String APP_ID = "/YOUR_APP_ID";
            return PROTOCOL + DOMAIN + this.channelId + APP_ID;
        }
    }
}
