/*
 * Parses a list of album operations. Gson deserializes the body into AlbumOperationList, which
 * also carries errno. Gson failures become JSONException or IOException, a null result from an
 * empty body becomes JSONException, and a nonzero errno is thrown as a RemoteException from
 * ServiceHelper. On success the same AlbumOperationList object is returned whole.
 */
package com.baidu.netdisA.share.personalpage.io.parser;

import com.baidu.netdisA.base.service.ServiceHelper;
import com.baidu.netdisA.kernel.net.HttpResponseReader;
import com.baidu.netdisA.kernel.net.exception.RemoteException;
import com.baidu.netdisA.kernel.net.parser.IApiResultParseable;
import com.baidu.netdisA.share.personalpage.io.model.AlbumOperationList;
import com.google.gson.Gson;
import com.google.gson.JsonIOException;
import com.google.gson.JsonSyntaxException;

import java.io.IOException;

import org.json.JSONException;

public class GetAlbumOperationListParser implements IApiResultParseable {
    private static final String TAG = "GetAlbumOperationListParser";


    @Override
    public AlbumOperationList parse(HttpResponseReader reader) throws RemoteException, IOException, JSONException {
        // response body to AlbumOperationList
        String content = reader.readBody();
        AlbumOperationList resp = null;
        try {
            resp = new Gson().fromJson(content, AlbumOperationList.class);
        } catch (JsonSyntaxException e) {
            throw new JSONException(e.getMessage());
        } catch (JsonIOException e) {
            throw new IOException(e.getMessage());
        } catch (IllegalArgumentException e) {
            throw new JSONException(e.getMessage());
        }

        new StringBuilder().append("albumOperationRecord:").append(resp);

        // fromJson gives null for an empty body, so this check keeps errno from being read through
        // a null reference.
        if (resp == null) {
            throw new JSONException("GetAlbumOperationListParser JsonParser is null.");
        }

        if (resp.errno != 0) {
            throw ServiceHelper.newRemoteException(resp.errno, null, resp);
        }

        return resp;
    }
}
