/*
 * Parses a recommendation response body with Gson and converts its records into content-provider
 * operations built by OperationBuilder for the payload given at construction. Unlike the
 * new-follow parser, it returns the response's mHasMore value alongside the operations rather than
 * a record count. Gson errors are re-thrown as JSONException, or as IOException for
 * JsonIOException, and a non-zero errno as a RemoteException.
 */
package com.baidu.netdisA.cloudp2p.network.parser;

import android.content.ContentProviderOperation;
import android.util.Pair;

import com.baidu.netdisA.base.service.ServiceHelper;
import com.baidu.netdisA.cloudp2p.network.model.GetRecommandResponse;
import com.baidu.netdisA.kernel.net.HttpResponseReader;
import com.baidu.netdisA.kernel.net.exception.RemoteException;
import com.baidu.netdisA.kernel.net.parser.IApiResultParseable;
import com.google.gson.Gson;
import com.google.gson.JsonIOException;
import com.google.gson.JsonParseException;
import com.google.gson.JsonSyntaxException;

import java.io.IOException;
import java.util.ArrayList;

import org.json.JSONException;

public class RecommendParser implements IApiResultParseable {
    private final String payload;

    public RecommendParser(String payload) {
        this.payload = payload;
    }

    public Pair<Integer, ArrayList<ContentProviderOperation>> parseRecommend(HttpResponseReader httpReader)
            throws RemoteException, IOException, JSONException {
        GetRecommandResponse response;
        try {
            String json = httpReader.readBody();
            response = new Gson().fromJson(json, GetRecommandResponse.class);
        } catch (JsonSyntaxException e) {
            throw new JSONException(e.getMessage());
        } catch (JsonIOException e) {
            throw new IOException(e.getMessage());
        } catch (JsonParseException e) {
            throw new JSONException(e.getMessage());
        } catch (IllegalArgumentException e) {
            throw new JSONException(e.getMessage());
        }

        // A null result means the body held no JSON value; the parser fails rather than build
        // operations from nothing.
        if (response == null) {
            throw new JSONException("GetRecommandParser JsonParser is null.");
        }

        if (response.errno != 0) {
            throw ServiceHelper.newRemoteException(response.errno, null, response);
        }

        OperationBuilder apBuilder = new OperationBuilder(payload);
        // mRecords is passed as is, with no empty check here, so an empty or missing list goes
        // straight to buildRecommendOps.
        ArrayList<ContentProviderOperation> allOps = apBuilder.buildRecommendOps(response.mRecords);
        // The first element is mHasMore as the server sent it, not the number of records.
        return new Pair<Integer, ArrayList<ContentProviderOperation>>(response.mHasMore, allOps);
    }

    @Override
    public Object parse(HttpResponseReader httpReader) throws RemoteException, IOException, JSONException {
        return parseRecommend(httpReader);
    }
}
