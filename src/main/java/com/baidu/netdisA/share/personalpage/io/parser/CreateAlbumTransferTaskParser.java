/*
 * Parses the reply to creating an album transfer task and hands back the event id from
 * CreateAlbumTransferTaskResponse. Gson failures are converted to the JSONException or IOException
 * that the interface method declares. An empty body, which gives a null result, becomes a
 * JSONException, and a nonzero errno is thrown as the RemoteException built by ServiceHelper.
 */
package com.baidu.netdisA.share.personalpage.io.parser;

import com.baidu.netdisA.base.service.ServiceHelper;
import com.baidu.netdisA.kernel.net.HttpResponseReader;
import com.baidu.netdisA.kernel.net.exception.RemoteException;
import com.baidu.netdisA.kernel.net.parser.IApiResultParseable;
import com.baidu.netdisA.share.personalpage.io.model.CreateAlbumTransferTaskResponse;
import com.google.gson.Gson;
import com.google.gson.JsonIOException;
import com.google.gson.JsonSyntaxException;

import java.io.IOException;

import org.json.JSONException;

public class CreateAlbumTransferTaskParser implements IApiResultParseable {
    private static final String TAG = "CreateAlbumTransferTaskParser";

    @Override
    public String parse(HttpResponseReader reader) throws RemoteException, IOException, JSONException {
        // response body to CreateAlbumTransferTaskResponse
        String content = reader.readBody();
        CreateAlbumTransferTaskResponse resp = null;
        try {
            resp = new Gson().fromJson(content, CreateAlbumTransferTaskResponse.class);
        } catch (JsonSyntaxException e) {
            throw new JSONException(e.getMessage());
        } catch (JsonIOException e) {
            throw new IOException(e.getMessage());
        } catch (IllegalArgumentException e) {
            throw new JSONException(e.getMessage());
        }

        new StringBuilder().append("CreateAlbumTransferTaskResponse:").append(resp);

        if (resp == null) {
            throw new JSONException("CreateAlbumTransferTaskParser JsonParser is null.");
        }

        // errno 0 is the only value treated as success; every other value, negative ones included,
        // throws.
        if (resp.errno != 0) {
            throw ServiceHelper.newRemoteException(resp.errno, null, resp);
        }

        // eventId is returned as deserialized, without any further check of its content.
        return resp.eventId;
    }
}
