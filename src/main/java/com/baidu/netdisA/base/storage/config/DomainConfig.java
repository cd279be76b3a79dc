/*
 * Parses a domain configuration JSON into enable flags, a level and optional domain and scheme
 * lists via Gson. The field defaults hold only when input is null or empty, fails to parse, or
 * parses to null.
 */
package com.baidu.netdisA.base.storage.config;

import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonIOException;
import com.google.gson.JsonParseException;
import com.google.gson.JsonSyntaxException;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * 域名配置
 */
public class DomainConfig {

    @SerializedName("is_enabled")
    public boolean enabled = true;

    @SerializedName("is_enabled_in_news_feed")
    public boolean enabledInNewsFeed = false;
    @SerializedName("level")
    public int level = 2;

    /**
     * Null when the key is absent.
     */
    @Nullable
    @SerializedName("domain_list")
    public ArrayList<String> domainList;

    @Nullable
    @SerializedName("scheme_list")
    public ArrayList<String> schemeList;


    public DomainConfig(@Nullable String configJson) {
        if (!TextUtils.isEmpty(configJson)) {
            init(configJson);
        }
    }

    private void init(String configJson) {
        // Catch order is required since JsonSyntaxException and JsonIOException extend
        // JsonParseException; on any caught error the defaults stay.
        try {
            Gson gson = new Gson();
            // With no no-argument constructor, Gson allocates this instance without running field
            // initializers, so keys absent from the JSON come back false, 0 or null; for example
            // {"level":3} yields enabled false and level 3.
            DomainConfig config = gson.fromJson(configJson, getClass());
            if (config != null) {
                this.enabled = config.enabled;
                this.enabledInNewsFeed = config.enabledInNewsFeed;
                this.level = config.level;
                this.domainList = config.domainList;
                this.schemeList = config.schemeList;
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
