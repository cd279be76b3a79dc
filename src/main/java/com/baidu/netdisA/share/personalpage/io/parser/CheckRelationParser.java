/*
 * Parses the reply of a relation check by mapping the body onto CheckRelationResponse with Gson.
 * Any Gson or argument error is rethrown as JSONException or IOException, and a nonzero errno
 * becomes a RemoteException. On success the caller gets a Pair whose first element is always true
 * and whose second is the response's type field.
 */
package com.baidu.netdisA.share.personalpage.io.parser;

import android.util.Pair;

import com.baidu.netdisA.base.service.ServiceHelper;
import com.baidu.netdisA.kernel.net.HttpResponseReader;
import com.baidu.netdisA.kernel.net.exception.RemoteException;
import com.baidu.netdisA.kernel.net.parser.IApiResultParseable;
import com.baidu.netdisA.share.personalpage.io.model.CheckRelationResponse;
import com.google.gson.Gson;
import com.google.gson.JsonIOException;
import com.google.gson.JsonParseException;
import com.google.gson.JsonSyntaxException;

import java.io.IOException;

import org.json.JSONException;

/**
 * 查询关系解析器
 */

public class CheckRelationParser implements IApiResultParseable {

    private static final String TAG = "CheckRelationParser";

    @Override
    public Pair<Boolean, Integer> parse(HttpResponseReader reader) throws RemoteException, IOException, JSONException {
        // response body to CheckRelationResponse
        String content = reader.readBody();
        CheckRelationResponse resp = null;
        try {
            resp = new Gson().fromJson(content, CheckRelationResponse.class);
        } catch (JsonSyntaxException e) {
            throw new JSONException(e.getMessage());
        } catch (JsonIOException e) {
            throw new IOException(e.getMessage());
        } catch (JsonParseException e) {
            throw new JSONException(e.getMessage());
        } catch (IllegalArgumentException e) {
            throw new JSONException(e.getMessage());
        }

        new StringBuilder().append("CheckRelationResponse:").append(resp);

        if (resp == null) {
            throw new JSONException("CheckRelationParser JsonParser is null.");
        }

        if (resp.errno != 0) {
            throw ServiceHelper.newRemoteException(resp.errno, null, resp);
        }

        // Reaching this line means errno was 0, so the flag is fixed at true and only type varies
        // between results.
        return new Pair<Boolean, Integer>(true, resp.type);

    }
}
