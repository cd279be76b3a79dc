/*
 * Decodes the follow list reply into GetFollowListResponse and returns its followList. The body is
 * read once, mapped by a fresh Gson instance, and then checked in order: first for null, then for
 * a nonzero errno. Gson syntax and argument errors become JSONException and Gson read errors
 * become IOException, so only the declared exception types leave parse.
 */
package com.baidu.netdisA.share.personalpage.io.parser;

import com.baidu.netdisA.base.service.ServiceHelper;
import com.baidu.netdisA.kernel.net.HttpResponseReader;
import com.baidu.netdisA.kernel.net.exception.RemoteException;
import com.baidu.netdisA.kernel.net.parser.IApiResultParseable;
import com.baidu.netdisA.share.personalpage.io.model.FollowInfo;
import com.baidu.netdisA.share.personalpage.io.model.GetFollowListResponse;
import com.google.gson.Gson;
import com.google.gson.JsonIOException;
import com.google.gson.JsonSyntaxException;

import java.io.IOException;
import java.util.ArrayList;

import org.json.JSONException;

/**
 * 关注列表解析器
 */
public class GetFollowListParser implements IApiResultParseable {

    private static final String TAG = "GetFollowListParser";

    /**
     * Returns follow_list as sent; null when the reply carries none. A nonzero errno is raised with the whole response attached.
     */
    @Override
    public ArrayList<FollowInfo> parse(HttpResponseReader reader) throws RemoteException, IOException, JSONException {
        String content = reader.readBody();
        GetFollowListResponse resp = null;
        // GetFollowListResponse alone decides how JSON keys map to fields. Keys that are not in
        // the class are ignored by Gson.
        try {
            resp = new Gson().fromJson(content, GetFollowListResponse.class);
        } catch (JsonSyntaxException e) {
            throw new JSONException(e.getMessage());
        } catch (JsonIOException e) {
            throw new IOException(e.getMessage());
        } catch (IllegalArgumentException e) {
            throw new JSONException(e.getMessage());
        }

        // This must come before the errno check, because reading errno on a null response would
        // throw a NullPointerException instead of the declared JSONException.
        if (resp == null) {
            throw new JSONException("GetFollowList JsonParser is null.");
        }

        if (resp.errno != 0) {
            throw ServiceHelper.newRemoteException(resp.errno, null, resp);
        }

        // The list reaches the caller as the same object Gson built. Entries are neither checked
        // nor copied.
        return resp.followList;
    }
}
