/*
 * Parses a response body with Gson into a video plugin download URL response and throws if the
 * result is null. Each Gson or argument failure is rethrown with an excerpt of the raw body
 * appended by getErrorContent, which helps diagnose what the server actually sent.
 */
package com.baidu.netdisA.io.parser.filesystem;

import android.text.TextUtils;

import com.baidu.netdisA.io.model.filesystem.VideoPluginDownloadUrlResponse;
import com.baidu.netdisA.kernel.net.HttpResponseReader;
import com.baidu.netdisA.kernel.net.parser.IApiResultParseable;
import com.google.gson.Gson;
import com.google.gson.JsonIOException;
import com.google.gson.JsonParseException;
import com.google.gson.JsonSyntaxException;

import java.io.IOException;

import org.json.JSONException;

/**
 * 视频插件解析类
 *
 */
public class VideoPluginInfoParser implements IApiResultParseable {

    private static final String TAG = "VideoPluginInfoParser";

    /**
     * Returns null or empty input unchanged. Otherwise it trims, removes all spaces, cuts to 100
     * characters and prefixes a marker, so " a b " becomes "&error_content =ab".
     */
    private String getErrorContent (String content) {
        String errStr = content;
        if (!TextUtils.isEmpty(content)) {
            try {
                errStr = content.trim().replaceAll(" ", "");
                if (errStr.length() > 100) {
                    errStr = errStr.substring(0, 100);
                }
            } catch (Exception e) {
                // On any failure the excerpt is dropped, but the marker is still added so the
                // message shape stays the same.
                errStr = "";
            }
            errStr = "&error_content =" + errStr;
        }
        return errStr;
    }

	@Override
    public VideoPluginDownloadUrlResponse parse(HttpResponseReader reader) throws IOException, JSONException {
        VideoPluginDownloadUrlResponse respone = null;
        String result = null;
        try {
                result = reader.readBody();
                Gson gson = new Gson();
                respone = gson.fromJson(result, VideoPluginDownloadUrlResponse.class);
        } catch (JsonSyntaxException jsonSyntaxException) {
            throw new JSONException(jsonSyntaxException.getMessage() + getErrorContent(result));
        } catch (JsonIOException jsonIOException) {
            throw new IOException(jsonIOException.getMessage() + getErrorContent(result));
        } catch (JsonParseException jsonParseException) {
            // JsonParseException must follow its subclasses JsonSyntaxException and
            // JsonIOException, which are caught above.
            throw new JSONException(jsonParseException.getMessage() + getErrorContent(result));
        } catch (IllegalArgumentException illegalArgumentException) {
            throw new JSONException(illegalArgumentException.getMessage() + getErrorContent(result));
        }
        // Gson returns null for an empty body, so an empty response fails here instead of reaching
        // callers.
        if(null == respone){
            throw new JSONException("VideoPluginInfoParser JsonParser is null.");
        }
        return respone;
	}
}
