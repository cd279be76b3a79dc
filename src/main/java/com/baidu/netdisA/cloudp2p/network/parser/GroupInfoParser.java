/*
 * Converts a group info response into content provider operations, returning only the operations
 * and dropping the rest of the response. Decoding uses a plain Gson; Gson failures map to
 * JSONException or IOException, and a nonzero errno to a RemoteException. The operations come from
 * buildGroupInfoOps for userId with the flag set to true, the same call GroupInfoResponseParser
 * makes, while GroupsListParser passes false.
 */
package com.baidu.netdisA.cloudp2p.network.parser;

import android.content.ContentProviderOperation;

import com.baidu.netdisA.base.service.ServiceHelper;
import com.baidu.netdisA.cloudp2p.network.model.GetGroupInfoResponse;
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

public class GroupInfoParser implements IApiResultParseable {

    private final String userId;

    public GroupInfoParser(String userId) {
        this.userId = userId;
    }

    public ArrayList<ContentProviderOperation> parseGroupInfoList(HttpResponseReader responseReader)
            throws RemoteException, IOException, JSONException {
        GetGroupInfoResponse getGroupInfoResponse = null;
        try {
            final String response = responseReader.readBody();
            Gson gson = new Gson();
            getGroupInfoResponse = gson.fromJson(response,
                    GetGroupInfoResponse.class);
        } catch (JsonSyntaxException e) {
            throw new JSONException(e.getMessage());
        } catch (JsonIOException e) {
            throw new IOException(e.getMessage());
        } catch (JsonParseException e) {
            throw new JSONException(e.getMessage());
        } catch (IllegalArgumentException e) {
            throw new JSONException(e.getMessage());
        }
        // Gson returns null for an empty body, which is rejected with a JSONException below.
        if (getGroupInfoResponse != null) {
            if (getGroupInfoResponse.errno != 0) {
                throw ServiceHelper.newRemoteException(getGroupInfoResponse.errno, null,
                        getGroupInfoResponse);
            }
            OperationBuilder operationBuilder = new OperationBuilder(userId);
            return operationBuilder.buildGroupInfoOps(
                    getGroupInfoResponse.mGroupInfo, true);
        } else {
            throw new JSONException("GetGroupInfoParser JsonParser is null.");
        }
    }

    /**
     * Interface entry point returning the operation list as Object.
     */
    @Override
    public Object parse(HttpResponseReader responseReader) throws RemoteException, IOException, JSONException {
        return parseGroupInfoList(responseReader);
    }
}
