/*
 * Turns the body of an album transfer task counter request into a success flag. Gson reads the
 * JSON into AlbumTransferTaskCounterResponse, and parse errors are mapped to JSONException or
 * IOException. A nonzero errno becomes a RemoteException. The returned Boolean is only ever true,
 * because every failure is reported by throwing.
 */
package com.baidu.netdisA.share.personalpage.io.parser;

import com.baidu.netdisA.base.service.ServiceHelper;
import com.baidu.netdisA.kernel.net.HttpResponseReader;
import com.baidu.netdisA.kernel.net.exception.RemoteException;
import com.baidu.netdisA.kernel.net.parser.IApiResultParseable;
import com.baidu.netdisA.share.personalpage.io.model.AlbumTransferTaskCounterResponse;
import com.google.gson.Gson;
import com.google.gson.JsonIOException;
import com.google.gson.JsonSyntaxException;

import java.io.IOException;

import org.json.JSONException;

public class AlbumTransferTaskCounterParser implements IApiResultParseable {
    private static final String TAG = "AlbumTransferTaskCounter";

    @Override
    public Boolean parse(HttpResponseReader reader) throws RemoteException, IOException, JSONException {
        // response body to AlbumTransferTaskCounterResponse
        String content = reader.readBody();
        AlbumTransferTaskCounterResponse resp = null;
        try {
            // Gson returns null for an empty body, which the null check below turns into a
            // JSONException.
            resp = new Gson().fromJson(content, AlbumTransferTaskCounterResponse.class);
        } catch (JsonSyntaxException e) {
            throw new JSONException(e.getMessage());
        } catch (JsonIOException e) {
            throw new IOException(e.getMessage());
        } catch (IllegalArgumentException e) {
            throw new JSONException(e.getMessage());
        }

        new StringBuilder().append("AlbumTransferTaskCounterResponse:").append(resp);

        if (resp == null) {
            throw new JSONException("AlbumTransferTaskCounter JsonParser is null.");
        }

        // Any errno other than 0 counts as a failure. The errno and the parsed response are passed
        // to ServiceHelper, and whatever it returns is thrown.
        if (resp.errno != 0) {
            throw ServiceHelper.newRemoteException(resp.errno, null, resp);
        }

        return true;
    }
}
