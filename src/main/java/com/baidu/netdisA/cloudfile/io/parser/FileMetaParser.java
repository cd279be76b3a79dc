/*
 * Turns a filemetas reply body into a GetMetaResponse with Gson. parse hands the work to
 * parseFileMetas, which maps Gson failures onto the JSONException or IOException its callers
 * expect, rejects a null result, and throws a RemoteException carrying the response when errno is
 * nonzero.
 */
package com.baidu.netdisA.cloudfile.io.parser;

import com.baidu.netdisA.base.service.ServiceHelper;
import com.baidu.netdisA.cloudfile.io.model.GetMetaResponse;
import com.baidu.netdisA.kernel.net.HttpResponseReader;
import com.baidu.netdisA.kernel.net.exception.RemoteException;
import com.baidu.netdisA.kernel.net.parser.IApiResultParseable;
import com.google.gson.Gson;
import com.google.gson.JsonIOException;
import com.google.gson.JsonParseException;
import com.google.gson.JsonSyntaxException;

import java.io.IOException;

/**
 * Parses a filemetas response (info: the metas of the asked files) and returns the model itself.
 */
public class FileMetaParser implements IApiResultParseable {

    public GetMetaResponse parseFileMetas(HttpResponseReader reporter)
            throws RemoteException, IOException, org.json.JSONException {

        GetMetaResponse response = null;
        // JsonSyntaxException and JsonIOException are caught before JsonParseException because
        // both extend it. A stream failure becomes IOException, and every other parse failure
        // becomes JSONException.
        try {
            response = new Gson().fromJson(reporter.readBody(), GetMetaResponse.class);
        } catch (JsonSyntaxException e) {
            throw new org.json.JSONException(e.getMessage());
        } catch (JsonIOException e) {
            throw new IOException(e.getMessage());
        } catch (JsonParseException e) {
            throw new org.json.JSONException(e.getMessage());
        } catch (IllegalArgumentException e) {
            throw new org.json.JSONException(e.getMessage());
        }
        // Gson returns null for an empty body, so an empty reply fails here as JSONException
        // rather than reaching the errno check.
        if (response == null) {
            throw new org.json.JSONException("GetFileMetaParser JsonParser is null.");
        }

        new StringBuilder("filemetas:").append(response);

        // errno is checked after the null check, so a returned response always has errno 0.
        if (response.errno != 0) {
            // For example, errno 2 is thrown with code 2 and the parsed response attached instead
            // of being returned.
            throw ServiceHelper.newRemoteException(response.errno, null, response);
        }

        return response;
    }

    @Override
    public Object parse(HttpResponseReader reporter)
            throws RemoteException, IOException, org.json.JSONException {
        // Generic callers get the same GetMetaResponse, typed as Object.
        return parseFileMetas(reporter);
    }
}
