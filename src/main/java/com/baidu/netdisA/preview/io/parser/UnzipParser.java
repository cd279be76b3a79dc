/*
 * Reads the body of an unzip reply into an UnzipResponse with Gson and rethrows Gson's failures as
 * the JSONException or IOException the interface declares. An empty body or a nonzero errno ends
 * in an exception, so a returned response always has errno 0. parse is the entry point the request
 * executor uses, and it forwards to parseResponse.
 */
package com.baidu.netdisA.preview.io.parser;

import com.baidu.netdisA.base.service.ServiceHelper;
import com.baidu.netdisA.kernel.net.HttpResponseReader;
import com.baidu.netdisA.kernel.net.exception.RemoteException;
import com.baidu.netdisA.kernel.net.parser.IApiResultParseable;
import com.baidu.netdisA.preview.io.model.UnzipResponse;
import com.google.gson.Gson;
import com.google.gson.JsonIOException;
import com.google.gson.JsonParseException;
import com.google.gson.JsonSyntaxException;

import java.io.IOException;

import org.json.JSONException;

/**
 * Unzip json parser.
 */
public class UnzipParser implements IApiResultParseable {

    public UnzipResponse parseResponse(final HttpResponseReader reader) throws RemoteException,
            IOException, JSONException {
        UnzipResponse response;
        try {
            String jsonResult = reader.readBody();
            Gson gson = new Gson();
            response = gson.fromJson(jsonResult, UnzipResponse.class);
        } catch (JsonSyntaxException e) {
            throw new JSONException(e.getMessage());
        } catch (JsonIOException e) {
            throw new IOException(e.getMessage());
        } catch (JsonParseException e) {
            throw new JSONException(e.getMessage());
        } catch (IllegalArgumentException e) {
            throw new JSONException(e.getMessage());
        }

        new StringBuilder("UnzipResponse:").append(response);

        // Gson returns null for an empty body, which is reported as a parse failure rather than
        // handed back.
        if (response == null) {
            throw new JSONException("UnzipParser JsonParser is null.");
        }

        int errno = response.errno;

        // A nonzero errno is raised through ServiceHelper, with the parsed response attached to
        // the RemoteException.
        if (errno != 0) {
            throw ServiceHelper.newRemoteException(errno, null, response);
        }
        return response;
    }

    @Override
    public Object parse(HttpResponseReader reader) throws RemoteException, IOException, JSONException {
        return parseResponse(reader);
    }

}
