/*
 * Turns the ad stats upload reply into a success flag. Gson reads the body into
 * UploadStatsResponse, Gson failures become JSONException or IOException, and a non-zero error
 * code becomes a RemoteException.
 */
package com.baidu.netdisA.advertise.stats.io.parser;

import com.baidu.netdisA.advertise.stats.io.model.UploadStatsResponse;
import com.baidu.netdisA.base.service.ServiceHelper;
import com.baidu.netdisA.kernel.net.HttpResponseReader;
import com.baidu.netdisA.kernel.net.exception.RemoteException;
import com.baidu.netdisA.kernel.net.parser.IApiResultParseable;
import com.google.gson.Gson;
import com.google.gson.JsonIOException;
import com.google.gson.JsonSyntaxException;

import java.io.IOException;

import org.json.JSONException;

/**
 * 广告统计上报结果解析
 */
public class CountResponseCallback implements IApiResultParseable {

    /**
     * True when error_code is 0; any other error_code is thrown with the response attached.
     */
    @Override
    public Boolean parse(HttpResponseReader reader) throws RemoteException, IOException, JSONException {
        UploadStatsResponse response = null;
        try {
            response = new Gson().fromJson(reader.readBody(), UploadStatsResponse.class);
        } catch (JsonSyntaxException ex) {
            throw new JSONException(ex.getMessage());
        } catch (JsonIOException ex) {
            throw new IOException(ex.getMessage());
        } catch (IllegalArgumentException ex) {
            // An IllegalArgumentException from Gson is reported as a JSON problem, the same as a
            // syntax error.
            throw new JSONException(ex.getMessage());
        }
        // Gson gives null for an empty body, so an empty reply fails here.
        if (response == null) {
            throw new JSONException("CountResponseCallback JsonParser is null.");
        }
        if (response.errorCode != 0) {
            // The error code and message go into the exception.
            throw ServiceHelper.newRemoteException(response.errorCode, response.errorMsg, null);
        }
        // This line is reached only when the error code is 0, so the result is never false.
        return Boolean.TRUE;
    }
}
