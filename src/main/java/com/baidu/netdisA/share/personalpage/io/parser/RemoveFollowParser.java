/*
 * Turns the reply to an unfollow request into a success flag. The body is read as text, mapped
 * onto RemoveFollowResponse with Gson, checked for a null result and then for errno. Any problem
 * is thrown rather than returned: JSONException or IOException for decoding, and a RemoteException
 * for a nonzero errno.
 */
package com.baidu.netdisA.share.personalpage.io.parser;

import com.baidu.netdisA.base.service.ServiceHelper;
import com.baidu.netdisA.kernel.net.HttpResponseReader;
import com.baidu.netdisA.kernel.net.exception.RemoteException;
import com.baidu.netdisA.kernel.net.parser.IApiResultParseable;
import com.baidu.netdisA.share.personalpage.io.model.RemoveFollowResponse;
import com.google.gson.Gson;
import com.google.gson.JsonIOException;
import com.google.gson.JsonSyntaxException;

import java.io.IOException;

import org.json.JSONException;

/**
 * 取消关注解析器
 */
public class RemoveFollowParser implements IApiResultParseable {

    private static final String TAG = "RemoveFollowParser";

    /**
     * Returns true when errno is 0; any failure is thrown. A nonzero errno is raised with the whole response attached.
     */
    @Override
    public Boolean parse(HttpResponseReader reader) throws RemoteException, IOException, JSONException {
        String content = reader.readBody();
        RemoveFollowResponse resp = null;
        try {
            // A new Gson instance per call keeps the parser free of shared mutable state.
            resp = new Gson().fromJson(content, RemoveFollowResponse.class);
        } catch (JsonSyntaxException e) {
            throw new JSONException(e.getMessage());
        } catch (JsonIOException e) {
            throw new IOException(e.getMessage());
        } catch (IllegalArgumentException e) {
            throw new JSONException(e.getMessage());
        }

        // Without this check, a null mapping would fail at the errno test with a
        // NullPointerException instead of a JSONException.
        if (resp == null) {
            throw new JSONException("RemoveFollow JsonParser is null.");
        }

        if (resp.errno != 0) {
            throw ServiceHelper.newRemoteException(resp.errno, null, resp);
        }

        // The flag is fixed once errno is 0. No other field of the response is read.
        return true;
    }
}
