/*
 * Decodes the reply that carries the current user's uk into GetMyUKResponse and returns that uk
 * string. The body text goes through Gson, then through a null check, then through an errno check.
 * Each failure ends in an exception: a JSONException or IOException for decoding problems, and a
 * RemoteException for a nonzero errno.
 */
package com.baidu.netdisA.share.personalpage.io.parser;

import com.baidu.netdisA.base.service.ServiceHelper;
import com.baidu.netdisA.kernel.net.HttpResponseReader;
import com.baidu.netdisA.kernel.net.exception.RemoteException;
import com.baidu.netdisA.kernel.net.parser.IApiResultParseable;
import com.baidu.netdisA.share.personalpage.io.model.GetMyUKResponse;
import com.google.gson.Gson;
import com.google.gson.JsonIOException;
import com.google.gson.JsonSyntaxException;

import java.io.IOException;

import org.json.JSONException;

/**
 * 查询自己uk解析器
 */
public class GetMyUKParser implements IApiResultParseable {

    private static final String TAG = "GetMyUKParser";

    /**
     * Returns the uk of the signed-in user. A nonzero errno is raised with the whole response attached.
     */
    @Override
    public String parse(HttpResponseReader reader) throws RemoteException, IOException, JSONException {
        String content = reader.readBody();
        GetMyUKResponse resp = null;
        try {
            // A fresh Gson instance is used per call. GetMyUKResponse decides which JSON key fills
            // uk.
            resp = new Gson().fromJson(content, GetMyUKResponse.class);
        } catch (JsonSyntaxException e) {
            throw new JSONException(e.getMessage());
        } catch (JsonIOException e) {
            throw new IOException(e.getMessage());
        } catch (IllegalArgumentException e) {
            throw new JSONException(e.getMessage());
        }

        // This check keeps the errno read below from failing with a NullPointerException when Gson
        // yields no object.
        if (resp == null) {
            throw new JSONException("GetMyUK JsonParser is null.");
        }

        if (resp.errno != 0) {
            throw ServiceHelper.newRemoteException(resp.errno, null, resp);
        }

        // The uk value is not checked here. Whatever Gson stored in the field is returned as it
        // is.
        return resp.uk;
    }
}
