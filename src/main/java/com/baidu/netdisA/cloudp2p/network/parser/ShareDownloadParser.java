/*
 * Parses a share-download response body with Gson and returns the GetShareDownloadResponse itself,
 * without building any content-provider operations. A non-zero errno and an empty download list
 * both raise a RemoteException. A returned response therefore always has errno 0 and an
 * mDownloadList that CollectionUtils judges non-empty.
 */
package com.baidu.netdisA.cloudp2p.network.parser;

import com.baidu.netdisA.base.service.ServiceHelper;
import com.baidu.netdisA.cloudp2p.network.model.GetShareDownloadResponse;
import com.baidu.netdisA.kernel.net.HttpResponseReader;
import com.baidu.netdisA.kernel.net.exception.RemoteException;
import com.baidu.netdisA.kernel.net.parser.IApiResultParseable;
import com.baidu.netdisA.kernel.util.CollectionUtils;
import com.google.gson.Gson;
import com.google.gson.JsonIOException;
import com.google.gson.JsonParseException;
import com.google.gson.JsonSyntaxException;

import java.io.IOException;

import org.json.JSONException;

public class ShareDownloadParser implements IApiResultParseable {
    private final String payload;

    public ShareDownloadParser(String payload) {
        this.payload = payload;
    }

    public GetShareDownloadResponse parseShareDownload(HttpResponseReader httpReader)
            throws RemoteException, IOException, JSONException {
        GetShareDownloadResponse response;
        try {
            String json = httpReader.readBody();
            response = new Gson().fromJson(json, GetShareDownloadResponse.class);
        } catch (JsonSyntaxException e) {
            throw new JSONException(e.getMessage());
        } catch (JsonIOException e) {
            throw new IOException(e.getMessage());
        } catch (JsonParseException e) {
            throw new JSONException(e.getMessage());
        } catch (IllegalArgumentException e) {
            throw new JSONException(e.getMessage());
        }

        if (response == null) {
            throw new JSONException("GetShareDownloadParser JsonParser is null.");
        }
        // An empty list with errno 0 still throws, passing 0 as the error code along with the
        // response.
        if (response.errno != 0 || CollectionUtils.isCollectionEmpty(response.mDownloadList)) {
            throw ServiceHelper.newRemoteException(response.errno, null, response);
        }

        return response;
    }

    @Override
    public Object parse(HttpResponseReader httpReader) throws RemoteException, IOException, JSONException {
        return parseShareDownload(httpReader);
    }
}
