/*
 * Parses the body as JSON into a GetRecommendAppListResponse with Gson and returns the whole
 * response. Gson failures are mapped to the IOException or JSONException that the parse interface
 * declares.
 */
package com.baidu.netdisA.preview.apprecommend.network.parser;

import com.baidu.netdisA.base.service.ServiceHelper;
import com.baidu.netdisA.kernel.net.HttpResponseReader;
import com.baidu.netdisA.kernel.net.exception.RemoteException;
import com.baidu.netdisA.kernel.net.parser.IApiResultParseable;
import com.baidu.netdisA.preview.apprecommend.network.model.GetRecommendAppListResponse;
import com.google.gson.Gson;
import com.google.gson.JsonIOException;
import com.google.gson.JsonParseException;

import java.io.IOException;

import org.json.JSONException;

/**
 * Parses the list of apps recommended for opening files (openapp/support/list). A non-zero errno
 * is thrown as a RemoteException carrying the response.
 */
public class AppRecommendListHandler implements IApiResultParseable {

    @Override
    public Object parse(HttpResponseReader reader) throws RemoteException, IOException, JSONException {
        GetRecommendAppListResponse response;
        try {
            // If reading or mapping fails, response is never assigned, because every path out of
            // this try either assigns or throws.
            response = new Gson().fromJson(reader.readBody(), GetRecommendAppListResponse.class);
        } catch (JsonIOException e) {
            // JsonIOException extends JsonParseException, so this catch must stay ahead of the
            // next one or I/O failures would surface as JSONException.
            throw new IOException(e.getMessage());
        } catch (JsonParseException e) {
            throw new JSONException(e.getMessage());
        } catch (IllegalArgumentException e) {
            throw new JSONException(e.getMessage());
        }
        // Gson can return null without throwing when the body maps to no object.
        if (response == null) {
            throw new JSONException("AppRecommendListHandler JsonParser is null.");
        }
        if (response.errno != 0) {
            throw ServiceHelper.newRemoteException(response.errno, null, response);
        }
        // The caller receives the response typed as Object and must cast it back.
        return response;
    }
}
