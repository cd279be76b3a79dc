/*
 * Parses the follow list response into content provider operations for the user's follow records,
 * together with a has-more flag. It uses a plain Gson with no custom adapters. Gson failures map
 * to JSONException or IOException, and a nonzero errno becomes a RemoteException before any
 * operations are built.
 */
package com.baidu.netdisA.cloudp2p.network.parser;

import android.content.ContentProviderOperation;
import android.util.Pair;

import com.baidu.netdisA.base.service.ServiceHelper;
import com.baidu.netdisA.cloudp2p.network.model.GetFollowListResponse;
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

public class FollowListParser implements IApiResultParseable {
    private final String userId;

    public FollowListParser(String userId) {
        this.userId = userId;
    }

    /**
     * Pair.first tells whether the server reports more pages; Pair.second holds the operations
     * built by buildUserFollowOps from mRecords.
     */
    public Pair<Boolean, ArrayList<ContentProviderOperation>> parseFollowList(HttpResponseReader responseReader) throws RemoteException, IOException, JSONException {
        GetFollowListResponse getFollowListResponse = null;
        // Gson exceptions are converted to the declared checked types. The subclass catches come
        // before JsonParseException as the compiler requires.
        try {
            final String response = responseReader.readBody();
            Gson gson = new Gson();
            getFollowListResponse = gson.fromJson(response, GetFollowListResponse.class);
        } catch (JsonSyntaxException e) {
            throw new JSONException(e.getMessage());
        } catch (JsonIOException e) {
            throw new IOException(e.getMessage());
        } catch (JsonParseException e) {
            throw new JSONException(e.getMessage());
        } catch (IllegalArgumentException e) {
            throw new JSONException(e.getMessage());
        }
        if (getFollowListResponse != null) {
            if (getFollowListResponse.errno != 0) {
                throw ServiceHelper.newRemoteException(getFollowListResponse.errno, null, getFollowListResponse);
            }
            OperationBuilder operationBuilder = new OperationBuilder(userId);
            ArrayList<ContentProviderOperation> operations = operationBuilder.buildUserFollowOps(getFollowListResponse.mRecords);
            // Any nonzero mHasMore counts as more pages: 1 or 2 give true, and 0 gives false.
            boolean more = getFollowListResponse.mHasMore == 0 ? false : true;
            return new Pair<Boolean, ArrayList<ContentProviderOperation>>(more, operations);
        } else {
            // Gson yields null for an empty body, so an empty response ends here.
            throw new JSONException("GetFollowListParser JsonParser is null.");
        }
    }

    /**
     * Interface entry point returning the Pair as Object.
     */
    @Override
    public Object parse(HttpResponseReader responseReader) throws RemoteException, IOException, JSONException {
        return parseFollowList(responseReader);
    }
}
