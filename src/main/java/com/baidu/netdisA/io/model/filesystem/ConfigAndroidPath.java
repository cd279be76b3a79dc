/*
 * Parses a JSON object holding a browser_download_url array into a string array, in the shape the
 * class comment shows. Building it with a null or empty string skips parsing and leaves the array
 * null.
 */
package com.baidu.netdisA.io.model.filesystem;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonIOException;
import com.google.gson.JsonParseException;
import com.google.gson.JsonSyntaxException;
import com.google.gson.annotations.SerializedName;

import java.util.Arrays;

/**
 * {"browser_download_url":[url, ...]}
 */
public class ConfigAndroidPath {
    private static final String TAG = "CfgConfigAndroidPath";

    @SerializedName("browser_download_url")
    public String[] browserDownloadUrl;

    public ConfigAndroidPath() {
    }

    public ConfigAndroidPath(String data) {
        if (!TextUtils.isEmpty(data)) {
            init(data);
        }
    }

    // parse failures are ignored and leave the field unset
    private void init(String data) {
        try {
            Gson gson = new Gson();
            // Gson builds a second instance of the runtime class from the text, and only its array
            // is copied into this one. A JSON null literal gives back null, so nothing is copied.
            ConfigAndroidPath original = gson.fromJson(data, this.getClass());
            if (original != null) {
                browserDownloadUrl = original.browserDownloadUrl;
            }
        } catch (JsonSyntaxException e) {
        } catch (JsonIOException e) {
        } catch (NullPointerException e){
        } catch(JsonParseException e){
        } catch(IllegalArgumentException e){
        }
    }

    @Override
    public String toString() {
        return "AndroidPath [browserDownloadUrl=" + Arrays.toString(browserDownloadUrl) + "]";
    }

}
