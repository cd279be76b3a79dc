/*
 * Reads the count of new feed items from the response body with org.json rather than Gson, and
 * returns the integer stored under a key built from mUK.
 */
package com.baidu.netdisA.share.personalpage.io.parser;

import com.baidu.netdisA.base.service.ServiceHelper;
import com.baidu.netdisA.kernel.net.HttpResponseReader;
import com.baidu.netdisA.kernel.net.exception.RemoteException;
import com.baidu.netdisA.kernel.net.parser.IApiResultParseable;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取feed新增数量解析器
 *
 */
public class GetRefreshCounterParser implements IApiResultParseable {

    private static final String TAG = "GetRefreshCounterParser";

    private final String mUK;

    public GetRefreshCounterParser(String uk) {
        this.mUK = uk;
    }

    @Override
    public Integer parse(HttpResponseReader reader) throws RemoteException, IOException, JSONException {
        // response body to JSONObject
        String content = reader.readBody();
        JSONObject jsonObject = new JSONObject(content);
        // optInt yields 0 when errno is missing, so a body without errno counts as success.
        final int errorno = jsonObject.optInt("errno");

        if (errorno != 0) {
            throw ServiceHelper.newRemoteException(errorno, null, null);
        }

        JSONObject jsonCounts = jsonObject.optJSONObject("counts");
        // With mUK set to 123 the key is 123_feed_new_count_android; a null mUK gives
        // null_feed_new_count_android.
        String key = mUK + "_feed_new_count_android";
        if (jsonCounts == null || !jsonCounts.has(key)) {
            throw new JSONException("GetRefreshCounterParser counts is null.");
        }

        // has(key) was checked above, so optInt's fallback of 0 appears only when the value cannot
        // be read as an int.
        return jsonCounts.optInt(key);
    }
}
