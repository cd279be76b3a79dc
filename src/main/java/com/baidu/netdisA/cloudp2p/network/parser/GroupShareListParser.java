/*
 * Parses a group message list response and returns the decoded response paired with content
 * provider operations built from its message list. It uses the same response model as
 * GroupMsgListParser but calls buildGroupFileOps instead of building a SyncBatchState, passing
 * only the message list and the response timestamp. Long fields are read with LongDeserializer;
 * Gson failures map to JSONException or IOException, and a nonzero errno becomes a
 * RemoteException.
 */
package com.baidu.netdisA.cloudp2p.network.parser;

import android.content.ContentProviderOperation;
import android.util.Pair;

import com.baidu.netdisA.base.service.ServiceHelper;
import com.baidu.netdisA.cloudp2p.network.model.GetGroupMsgListResponse;
import com.baidu.netdisA.kernel.net.HttpResponseReader;
import com.baidu.netdisA.kernel.net.exception.RemoteException;
import com.baidu.netdisA.kernel.net.parser.IApiResultParseable;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonIOException;
import com.google.gson.JsonParseException;
import com.google.gson.JsonSyntaxException;

import java.io.IOException;
import java.util.ArrayList;

import org.json.JSONException;

public class GroupShareListParser implements IApiResultParseable {
    private final String userId;

    public GroupShareListParser(String userId) {
        this.userId = userId;
    }

    /**
     * Pair.first is the whole decoded response, so callers can read fields beyond what the
     * operations cover; Pair.second is the operation list.
     */
    public Pair<GetGroupMsgListResponse, ArrayList<ContentProviderOperation>> parseGroupMsgPair(HttpResponseReader responseReader) throws RemoteException, IOException, JSONException {
        GetGroupMsgListResponse getGroupMsgListResponse = null;
        // The subclass catches precede JsonParseException, their parent, as the compiler requires;
        // each Gson failure surfaces as a declared checked exception.
        try {
            final String response = responseReader.readBody();
            Gson gson = new GsonBuilder().registerTypeAdapter(long.class, new LongDeserializer()).create();
            getGroupMsgListResponse = gson.fromJson(response, GetGroupMsgListResponse.class);
        } catch (JsonSyntaxException e) {
            throw new JSONException(e.getMessage());
        } catch (JsonIOException e) {
            throw new IOException(e.getMessage());
        } catch (JsonParseException e) {
            throw new JSONException(e.getMessage());
        } catch (IllegalArgumentException e) {
            throw new JSONException(e.getMessage());
        }
        // Gson returns null for an empty body, which is reported below as a JSONException.
        if (getGroupMsgListResponse != null) {
            if (getGroupMsgListResponse.errno != 0) {
                throw ServiceHelper.newRemoteException(getGroupMsgListResponse.errno, null, getGroupMsgListResponse);
            }
            OperationBuilder operationBuilder = new OperationBuilder(userId);
            // Unlike GroupMsgListParser, this path does not write the response time to
            // PersonalConfigStore.
            ArrayList<ContentProviderOperation> operations = operationBuilder.buildGroupFileOps(getGroupMsgListResponse.mRecords.mMsgList, getGroupMsgListResponse.mTimeStamp);
            return new Pair<GetGroupMsgListResponse, ArrayList<ContentProviderOperation>>(getGroupMsgListResponse, operations);
        } else {
            throw new JSONException("GetGroupShareListParser JsonParser is null.");
        }
    }

    /**
     * Interface entry point returning the Pair as Object.
     */
    @Override
    public Object parse(HttpResponseReader responseReader) throws RemoteException, IOException, JSONException {
        return parseGroupMsgPair(responseReader);
    }
}
