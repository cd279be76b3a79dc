/*
 * Reads the body of a query_sinfo reply into a QuerySInfoResponse with Gson, rethrows Gson's
 * failures as the JSONException or IOException the parser interface declares, and turns a nonzero
 * error code into a RemoteException. parse is the interface entry point and only forwards to
 * parseResponse.
 */
package com.baidu.netdisA.preview.io.parser;

import com.baidu.netdisA.base.service.ServiceHelper;
import com.baidu.netdisA.kernel.net.HttpResponseReader;
import com.baidu.netdisA.kernel.net.exception.RemoteException;
import com.baidu.netdisA.kernel.net.parser.IApiResultParseable;
import com.baidu.netdisA.preview.io.model.QuerySInfoResponse;
import com.google.gson.Gson;
import com.google.gson.JsonIOException;
import com.google.gson.JsonParseException;
import com.google.gson.JsonSyntaxException;

import java.io.IOException;

import org.json.JSONException;

/**
 * QuerySInfo parser.
 */
public class QuerySInfoParser implements IApiResultParseable {

    public QuerySInfoResponse parseResponse(final HttpResponseReader reader) throws RemoteException,
            IOException, JSONException {
        QuerySInfoResponse response;
        try {
            String jsonResult = reader.readBody();
            Gson gson = new Gson();
            response = gson.fromJson(jsonResult, QuerySInfoResponse.class);
        } catch (JsonSyntaxException e) {
            throw new JSONException(e.getMessage());
        } catch (JsonIOException e) {
            throw new IOException(e.getMessage());
        } catch (JsonParseException e) {
            throw new JSONException(e.getMessage());
        } catch (IllegalArgumentException e) {
            throw new JSONException(e.getMessage());
        }

        new StringBuilder("QuerySInfoParser:").append(response);

        // Gson returns null for an empty body, so an empty reply ends here as a JSONException.
        if (response == null) {
            throw new JSONException("QuerySInfoParser JsonParser is null.");
        }

        int errorcode = response.errorCode;
        int errno = response.errno;

        // The error can arrive in either field, and errorCode wins when both are set: errorCode 0
        // with errno 12 raises 12, while errorCode 2 with errno 5 raises 2.
        if (errorcode != 0 || errno != 0) {
            errorcode = errorcode != 0 ? errorcode : errno;
            throw ServiceHelper.newRemoteException(errorcode, null, response);
        }
        return response;
    }

    @Override
    public Object parse(HttpResponseReader reader) throws RemoteException, IOException, JSONException {
        return parseResponse(reader);
    }
}
