/*
 * Parses the reply to a present request with Gson into an Integer. Gson failures become
 * JSONException or IOException, and a server error becomes a RemoteException that carries the
 * response.
 */
package com.baidu.netdisA.share.io.parser;

import com.baidu.netdisA.base.service.ServiceHelper;
import com.baidu.netdisA.kernel.net.HttpResponseReader;
import com.baidu.netdisA.kernel.net.exception.RemoteException;
import com.baidu.netdisA.kernel.net.parser.IApiResultParseable;
import com.baidu.netdisA.share.io.model.RestResponse;
import com.google.gson.Gson;
import com.google.gson.JsonIOException;
import com.google.gson.JsonSyntaxException;

import java.io.IOException;

import org.json.JSONException;

/**
 * 赠送离线下载特权结果解析
 */
public class PresentCallback implements IApiResultParseable {

    /**
     * A non-zero error_code or errno fails the request, error_code first.
     */
    @Override
    public Integer parse(HttpResponseReader reader) throws RemoteException, IOException, JSONException {
        RestResponse response = null;
        try {
            response = new Gson().fromJson(reader.readBody(), RestResponse.class);
        } catch (JsonSyntaxException ex) {
            throw new JSONException(ex.getMessage());
        } catch (JsonIOException ex) {
            throw new IOException(ex.getMessage());
        } catch (IllegalArgumentException ex) {
            throw new JSONException(ex.getMessage());
        }
        // Gson can return null without throwing when the body maps to no object, so this check
        // comes before any field read.
        if (response == null) {
            throw new JSONException("PresentCallback JsonParser is null.");
        }
        if (response.errorCode != 0 || response.errno != 0) {
            // For example, error_code 0 with errno 4 reports 4, and error_code 9 with errno 4
            // reports 9.
            throw ServiceHelper.newRemoteException(response.errorCode != 0 ? response.errorCode : response.errno,
                    null, response);
        }
        // This is reached only when errno is 0, so the returned value is 0. Success is signalled
        // by the absence of an exception.
        return Integer.valueOf(response.errno);
    }
}
