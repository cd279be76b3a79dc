/*
 * Turns the body of a config reply into a list of ConfigResponse through Gson. Gson's own failures
 * are rethrown as the IOException or JSONException that the parse interface declares.
 */
package com.baidu.netdisA.config.io.parser;

import com.baidu.netdisA.base.service.ServiceHelper;
import com.baidu.netdisA.config.io.response.ConfigResponse;
import com.baidu.netdisA.kernel.net.BaseResponse;
import com.baidu.netdisA.kernel.net.HttpResponseReader;
import com.baidu.netdisA.kernel.net.exception.RemoteException;
import com.baidu.netdisA.kernel.net.parser.IApiResultParseable;
import com.google.gson.Gson;
import com.google.gson.JsonIOException;
import com.google.gson.JsonParseException;
import com.google.gson.annotations.SerializedName;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

/**
 * Reads the configurations of a config reply: {"errno":0,"data":[{"key","value","version"}]}.
 * A non-zero errno is thrown as a RemoteException; no data gives an empty list.
 */
public class ConfigParser implements IApiResultParseable {

    /**
     * Adds the data array to the errno and errmsg that parse reads from the BaseResponse part.
     */
    static class ConfigListResponse extends BaseResponse {
        @SerializedName("data")
        List<ConfigResponse> data;
    }

    @Override
    public List<ConfigResponse> parse(HttpResponseReader reader)
            throws RemoteException, IOException, JSONException {
        ConfigListResponse response;
        try {
            response = new Gson().fromJson(reader.readBody(), ConfigListResponse.class);
        } catch (JsonIOException e) {
            throw new IOException(e.getMessage());
        } catch (JsonParseException e) {
            throw new JSONException(e.getMessage());
        }
        // Gson returns null for an empty body, which is reported as a JSON error.
        if (response == null) {
            throw new JSONException("ConfigParser JsonParser is null.");
        }
        if (response.errno != 0) {
            throw ServiceHelper.newRemoteException(response.errno, response.errmsg, response);
        }
        return response.data == null ? new ArrayList<ConfigResponse>() : response.data;
    }
}
