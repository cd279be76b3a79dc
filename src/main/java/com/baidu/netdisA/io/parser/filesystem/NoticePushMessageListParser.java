/*
 * Parses the push message list response into NoticePushMessageListResponse with Gson. The response
 * is returned only when errno is 0. Gson failures are rethrown as IOException or JSONException,
 * keeping the declared exceptions.
 */
package com.baidu.netdisA.io.parser.filesystem;

import com.baidu.netdisA.base.service.ServiceHelper;
import com.baidu.netdisA.io.model.filesystem.NoticePushMessageListResponse;
import com.baidu.netdisA.kernel.net.HttpResponseReader;
import com.baidu.netdisA.kernel.net.exception.RemoteException;
import com.baidu.netdisA.kernel.net.parser.IApiResultParseable;
import com.google.gson.Gson;
import com.google.gson.JsonIOException;
import com.google.gson.JsonParseException;

import java.io.IOException;

import org.json.JSONException;

/**
 * Push消息列表接口
 */
public class NoticePushMessageListParser implements IApiResultParseable {

    @Override
    public NoticePushMessageListResponse parse(HttpResponseReader reader)
            throws RemoteException, IOException, JSONException {
        NoticePushMessageListResponse response;
        try {
            response = new Gson().fromJson(reader.readBody(), NoticePushMessageListResponse.class);
        } catch (JsonIOException e) {
            // This catch must come before the JsonParseException catch, since JsonIOException is a
            // subclass of it.
            throw new IOException(e.getMessage());
        } catch (JsonParseException e) {
            throw new JSONException(e.getMessage());
        }
        // An empty body makes Gson return null, so it is treated as malformed JSON rather than an
        // empty list.
        if (response == null) {
            throw new JSONException("NoticePushMessageListParser JsonParser is null.");
        }
        // A nonzero errno becomes a RemoteException that keeps the whole response, so callers can
        // still read its fields.
        if (response.errno != 0) {
            throw ServiceHelper.newRemoteException(response.errno, response.errmsg, response);
        }
        return response;
    }
}
