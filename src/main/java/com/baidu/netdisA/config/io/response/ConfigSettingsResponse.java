/*
 * Holds the launch permission settings that the constructor decodes from a JSON text: Gson parses
 * the text into a second instance, and its four fields are copied over.
 */
package com.baidu.netdisA.config.io.response;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * The launch permission configuration, read from its stored JSON text. Mode 1 checks every app's
 * signature. An empty or unreadable text leaves it disabled.
 */
public class ConfigSettingsResponse {
    @SerializedName("enable")
    public boolean enabled;

    @SerializedName("show_avatar")
    public boolean avatarVisible;

    @SerializedName("mode")
    public int mode;

    @SerializedName("apps")
    public List<PackageConfigResponse> apps;

    public ConfigSettingsResponse(String json) {
        // With no text, every field keeps its default: false, false, 0 and null.
        if (TextUtils.isEmpty(json)) {
            return;
        }
        try {
            ConfigSettingsResponse parsed = new Gson().fromJson(json, ConfigSettingsResponse.class);
            // A text that decodes to nothing, such as "null", also leaves the defaults in place.
            if (parsed != null) {
                enabled = parsed.enabled;
                avatarVisible = parsed.avatarVisible;
                mode = parsed.mode;
                apps = parsed.apps;
            }
        } catch (JsonParseException e) {
            // The parse fails before any field is copied, so the other fields stay at their
            // defaults as well.
            enabled = false;
        }
    }

    @Override
    public String toString() {
        return "ConfigSettingsResponse [enabled=" + enabled + ", mode=" + mode + ", apps=" + apps + "]";
    }
}
