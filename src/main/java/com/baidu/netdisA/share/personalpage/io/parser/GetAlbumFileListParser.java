/*
 * Parses an album's file list. Gson maps the body onto GetAlbumFileListResponse, and the response
 * is rejected when it is null or when errno is nonzero. Only its list of FeedFile entries is
 * passed back. Gson failures are converted to JSONException, except JsonIOException, which becomes
 * IOException.
 */
package com.baidu.netdisA.share.personalpage.io.parser;

import com.baidu.netdisA.base.service.ServiceHelper;
import com.baidu.netdisA.kernel.net.HttpResponseReader;
import com.baidu.netdisA.kernel.net.exception.RemoteException;
import com.baidu.netdisA.kernel.net.parser.IApiResultParseable;
import com.baidu.netdisA.share.personalpage.io.model.FeedFile;
import com.baidu.netdisA.share.personalpage.io.model.GetAlbumFileListResponse;
import com.google.gson.Gson;
import com.google.gson.JsonIOException;
import com.google.gson.JsonSyntaxException;

import java.io.IOException;
import java.util.ArrayList;

import org.json.JSONException;

public class GetAlbumFileListParser implements IApiResultParseable {
    private static final String TAG = "GetAlbumFileListParser";

    @Override
    public ArrayList<FeedFile> parse(HttpResponseReader reader) throws RemoteException, IOException, JSONException {
        // response body to GetAlbumFileListResponse
        String content = reader.readBody();
        GetAlbumFileListResponse resp = null;
        try {
            resp = new Gson().fromJson(content, GetAlbumFileListResponse.class);
        } catch (JsonSyntaxException e) {
            throw new JSONException(e.getMessage());
        } catch (JsonIOException e) {
            // JsonIOException signals a failure reading the input rather than malformed JSON,
            // which is why it becomes an IOException.
            throw new IOException(e.getMessage());
        } catch (IllegalArgumentException e) {
            throw new JSONException(e.getMessage());
        }

        new StringBuilder().append("GetFileListByAlbumIdResponse:").append(resp);

        if (resp == null) {
            throw new JSONException("GetAlbumFileListParser JsonParser is null.");
        }

        if (resp.errno != 0) {
            throw ServiceHelper.newRemoteException(resp.errno, null, resp);
        }

        // Only the list leaves this method; errno and any other response fields are dropped once
        // they have been checked.
        return resp.list;
    }
}
