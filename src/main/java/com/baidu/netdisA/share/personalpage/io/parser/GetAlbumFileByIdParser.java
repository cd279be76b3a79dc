/*
 * Reads a single album file record. Gson deserializes the body directly into AlbumFileInfo, which
 * carries errno itself, so the same object is both checked and returned. Gson errors map to
 * JSONException or IOException, an empty body gives a null result and a JSONException, and a
 * nonzero errno is thrown as a RemoteException.
 */
package com.baidu.netdisA.share.personalpage.io.parser;

import com.baidu.netdisA.base.service.ServiceHelper;
import com.baidu.netdisA.kernel.net.HttpResponseReader;
import com.baidu.netdisA.kernel.net.exception.RemoteException;
import com.baidu.netdisA.kernel.net.parser.IApiResultParseable;
import com.baidu.netdisA.share.personalpage.io.model.AlbumFileInfo;
import com.google.gson.Gson;
import com.google.gson.JsonIOException;
import com.google.gson.JsonSyntaxException;

import java.io.IOException;

import org.json.JSONException;

public class GetAlbumFileByIdParser implements IApiResultParseable {
    private static final String TAG = "GetAlbumFileByIdParser";

    @Override
    public AlbumFileInfo parse(HttpResponseReader reader) throws RemoteException, IOException, JSONException {
        // response body to AlbumFileInfo
        String content = reader.readBody();
        AlbumFileInfo resp = null;
        try {
            resp = new Gson().fromJson(content, AlbumFileInfo.class);
        } catch (JsonSyntaxException e) {
            throw new JSONException(e.getMessage());
        } catch (JsonIOException e) {
            throw new IOException(e.getMessage());
        } catch (IllegalArgumentException e) {
            // IllegalArgumentException is folded into JSONException so that callers see only the
            // exception types the method declares.
            throw new JSONException(e.getMessage());
        }

        new StringBuilder().append("GetFileListByAlbumIdResponse:").append(resp);

        if (resp == null) {
            throw new JSONException("GetAlbumFileByIdParser JsonParser is null.");
        }

        if (resp.errno != 0) {
            throw ServiceHelper.newRemoteException(resp.errno, null, resp);
        }

        // With errno 0, the whole parsed object, envelope fields included, is the result.
        return resp;
    }
}
