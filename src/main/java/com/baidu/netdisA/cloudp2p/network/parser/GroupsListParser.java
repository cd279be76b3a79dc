/*
 * Parses the list of groups the user belongs to into content provider operations, reusing the
 * GetGroupInfoResponse model. After the errno check it stores the response timestamp under
 * cloudp2p_get_group_list_time in PersonalConfigStore and commits. It then builds operations with
 * buildGroupInfoOps and the flag false, where the single-group parsers pass true. Gson failures
 * map to JSONException or IOException, a null decode to JSONException, and a nonzero errno to a
 * RemoteException.
 */
package com.baidu.netdisA.cloudp2p.network.parser;

import android.content.ContentProviderOperation;

import com.baidu.netdisA.base.service.ServiceHelper;
import com.baidu.netdisA.cloudp2p.network.model.GetGroupInfoResponse;
import com.baidu.netdisA.kernel.net.HttpResponseReader;
import com.baidu.netdisA.kernel.net.exception.RemoteException;
import com.baidu.netdisA.kernel.net.parser.IApiResultParseable;
import com.baidu.netdisA.kernel.storage.config.PersonalConfigStore;
import com.google.gson.Gson;
import com.google.gson.JsonIOException;
import com.google.gson.JsonParseException;
import com.google.gson.JsonSyntaxException;

import java.io.IOException;
import java.util.ArrayList;

import org.json.JSONException;

/**
 * GET Groups list
 */
public class GroupsListParser implements IApiResultParseable {

    private final String userId;

    public GroupsListParser(String userId) {
        this.userId = userId;
    }

    public ArrayList<ContentProviderOperation> parseGroupsList(HttpResponseReader responseReader)
            throws RemoteException, IOException, JSONException {
        GetGroupInfoResponse getGroupsListResponse = null;
        // The specific Gson catches come before their parent JsonParseException; every failure
        // leaves as JSONException or IOException.
        try {
            final String response = responseReader.readBody();
            Gson gson = new Gson();
            getGroupsListResponse =
                    gson.fromJson(response, GetGroupInfoResponse.class);
        } catch (JsonSyntaxException e) {
            throw new JSONException(e.getMessage());
        } catch (JsonIOException e) {
            throw new IOException(e.getMessage());
        } catch (JsonParseException e) {
            throw new JSONException(e.getMessage());
        } catch (IllegalArgumentException e) {
            throw new JSONException(e.getMessage());
        }
        if (getGroupsListResponse != null) {
            if (getGroupsListResponse.errno != 0) {
                throw ServiceHelper.newRemoteException(getGroupsListResponse.errno, null,
                        getGroupsListResponse);
            }
            // The timestamp is stored before the operations are built, so it is saved even if
            // buildGroupInfoOps fails.
            PersonalConfigStore.getInstance().
                    putLong("cloudp2p_get_group_list_time", getGroupsListResponse.mTimeStamp);
            PersonalConfigStore.getInstance().commit();
            OperationBuilder operationBuilder = new OperationBuilder(userId);
            // The flag false is what separates this group list from the single-group info parsers,
            // which pass true for the same call.
            return operationBuilder.buildGroupInfoOps(getGroupsListResponse.mGroupInfo, false);
        } else {
            throw new JSONException("GetGroupsListParser JsonParser is null.");
        }
    }

    /**
     * Interface entry point returning the operation list as Object.
     */
    @Override
    public Object parse(HttpResponseReader responseReader) throws RemoteException,
            IOException, JSONException {
        return parseGroupsList(responseReader);
    }
}
