/*
 * Turns an HTTP response body into a record count plus content-provider operations for the
 * new-follow records. The body is parsed by Gson into GetNewFollowMsgResponse. Gson failures are
 * re-thrown as JSONException, or as IOException for JsonIOException, and a non-zero errno becomes
 * a RemoteException. OperationBuilder, keyed by the payload given at construction, then builds the
 * operations.
 */
package com.baidu.netdisA.cloudp2p.network.parser;

import android.content.ContentProviderOperation;
import android.util.Pair;

import com.baidu.netdisA.base.service.ServiceHelper;
import com.baidu.netdisA.cloudp2p.network.model.GetNewFollowMsgResponse;
import com.baidu.netdisA.kernel.net.HttpResponseReader;
import com.baidu.netdisA.kernel.net.exception.RemoteException;
import com.baidu.netdisA.kernel.net.parser.IApiResultParseable;
import com.baidu.netdisA.kernel.util.CollectionUtils;
import com.google.gson.Gson;
import com.google.gson.JsonIOException;
import com.google.gson.JsonParseException;
import com.google.gson.JsonSyntaxException;

import java.io.IOException;
import java.util.ArrayList;

import org.json.JSONException;

public class NewFollowMsgParser implements IApiResultParseable {
    private final String payload;

    public NewFollowMsgParser(String payload) {
        this.payload = payload;
    }

    public Pair<Integer, ArrayList<ContentProviderOperation>> parseNewFollowMsg(HttpResponseReader httpReader)
            throws RemoteException, IOException, JSONException {
        GetNewFollowMsgResponse response;
        // Catch order matters: JsonSyntaxException and JsonIOException both extend
        // JsonParseException, so they must be caught before it, and only JsonIOException is mapped
        // to IOException.
        try {
            String json = httpReader.readBody();
            response = new Gson().fromJson(json, GetNewFollowMsgResponse.class);
        } catch (JsonSyntaxException e) {
            throw new JSONException(e.getMessage());
        } catch (JsonIOException e) {
            throw new IOException(e.getMessage());
        } catch (JsonParseException e) {
            throw new JSONException(e.getMessage());
        } catch (IllegalArgumentException e) {
            throw new JSONException(e.getMessage());
        }

        // Gson returns null instead of throwing when the body holds no JSON value, so this check
        // is needed before errno is read.
        if (response == null) {
            throw new JSONException("GetNewFollowMsgParser JsonParser is null.");
        }

        if (response.errno != 0) {
            throw ServiceHelper.newRemoteException(response.errno, null, response);
        }

        OperationBuilder apBuilder = new OperationBuilder(payload);
        ArrayList<ContentProviderOperation> allOps = apBuilder.buildNewFollowOps(response.mRecords);
        // The first element is the record count, 0 when the list is null or empty; for example,
        // three records give (3, ops).
        return Pair.create(CollectionUtils.isCollectionEmpty(response.mRecords) ? 0 : response.mRecords.size(),
                allOps);
    }

    @Override
    public Object parse(HttpResponseReader httpReader) throws RemoteException, IOException, JSONException {
        return parseNewFollowMsg(httpReader);
    }
}
