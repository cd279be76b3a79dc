/*
 * Wraps one optional tip string read from JSON shaped like the class comment shows. The
 * constructor parses only non-empty input, and Gson errors are caught, so tip stays null when
 * parsing fails.
 */
package com.baidu.netdisA.base.storage.config;

import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonIOException;
import com.google.gson.JsonParseException;
import com.google.gson.JsonSyntaxException;
import com.google.gson.annotations.SerializedName;

/**
 * { 'tip':'' }
 */
public class TipConfig {

    @SerializedName("tip")
    @Nullable
    public String tip;

    public TipConfig(@Nullable String dataStr) {
        if (!TextUtils.isEmpty(dataStr)) {
            loadFromJson(dataStr);
        }
    }

    private void loadFromJson(String dataStr) {
        try {
            Gson gson = new Gson();
            // tip is replaced only when Gson returns an object; input such as the JSON literal
            // null yields none and leaves tip null.
            TipConfig config = gson.fromJson(dataStr, getClass());
            if (config != null) {
                tip = config.tip;
            }
        } catch (JsonSyntaxException e) {
            // JsonSyntaxException and JsonIOException come before their parent JsonParseException
            // because Java rejects a subclass catch placed after its superclass.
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
