/*
 * Parses the news channel list from a JSON string with Gson, leaving channelList null when input
 * is null or empty, parsing fails, or the key is absent.
 */
package com.baidu.netdisA.base.storage.config;

import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.baidu.netdisA.newsfeed.io.model.ConfigNewsChannel;
import com.google.gson.Gson;
import com.google.gson.JsonIOException;
import com.google.gson.JsonParseException;
import com.google.gson.JsonSyntaxException;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * 资讯频道配置
 */
public class NewsChannelConfig {

    @SerializedName("channel_list")
    @Nullable
    public ArrayList<ConfigNewsChannel> channelList;

    public NewsChannelConfig(@Nullable String configJson) {
        if (!TextUtils.isEmpty(configJson)) {
            init(configJson);
        }
    }

    private void init(String configJson) {
        // Subtypes of JsonParseException are caught first, as Java requires; exceptions outside
        // these five propagate.
        try {
            Gson gson = new Gson();
            // Gson builds the ConfigNewsChannel elements too, so a type mismatch in any element
            // throws and the whole list stays null, not just that entry.
            NewsChannelConfig config = gson.fromJson(configJson, getClass());
            if (config != null) {
                // The list object from Gson is assigned as is, not copied.
                this.channelList = config.channelList;
            }
        } catch (JsonSyntaxException e) {
            new StringBuilder("init.JsonSyntaxException.e:").append(e.getMessage());
        } catch (JsonIOException e) {
            new StringBuilder("init.IOException.e:").append(e.getMessage());
        } catch (NullPointerException e) {
            new StringBuilder("init.NullPointerException.e:").append(e.getMessage());
        } catch (JsonParseException e) {
            new StringBuilder("init.JsonParseException.e:").append(e.getMessage());
        } catch (IllegalArgumentException e) {
            new StringBuilder("init.IllegalArgumentException.e:").append(e.getMessage());
        }

    }

}
