/*
 * Parses a page of group members into content provider operations and a flag telling whether more
 * members remain. The member list is converted by buildGroupMemberOps. The flag is derived from
 * the server's total mCount, the size of the decoded list and the pageSize given at construction.
 * A plain Gson is used; Gson failures map to JSONException or IOException, and a nonzero errno
 * becomes a RemoteException.
 */
package com.baidu.netdisA.cloudp2p.network.parser;

import android.content.ContentProviderOperation;
import android.util.Pair;

import com.baidu.netdisA.base.service.ServiceHelper;
import com.baidu.netdisA.cloudp2p.network.model.GetGroupUserListResponse;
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

public class GroupUserListParser implements IApiResultParseable {

    private final String userId;

    private final int pageSize;

    public GroupUserListParser(String userId, int pageSize) {
        this.userId = userId;
        this.pageSize = pageSize;
    }

    public Pair<Boolean, ArrayList<ContentProviderOperation>> parseGroupUsers(
            HttpResponseReader responseReader) throws RemoteException, IOException, JSONException {

        GetGroupUserListResponse getGroupUserListResponse = null;

        // Gson exceptions are converted to the declared checked types, with the specific catches
        // ahead of JsonParseException.
        try {
            final String response = responseReader.readBody();
            Gson gson = new Gson();
            getGroupUserListResponse = gson.fromJson(response, GetGroupUserListResponse.class);
        } catch (JsonSyntaxException e) {
            throw new JSONException(e.getMessage());
        } catch (JsonIOException e) {
            throw new IOException(e.getMessage());
        } catch (JsonParseException e) {
            throw new JSONException(e.getMessage());
        } catch (IllegalArgumentException e) {
            throw new JSONException(e.getMessage());
        }
        if (getGroupUserListResponse != null) {
            if (getGroupUserListResponse.errno != 0) {
                throw ServiceHelper.newRemoteException(getGroupUserListResponse.errno,
                        null, getGroupUserListResponse);
            }
            // count is the decoded list size, or 0 when isCollectionEmpty reports the list as
            // empty.
            int count = 0;
            if (!CollectionUtils.isCollectionEmpty(getGroupUserListResponse.mGroupUserList)) {
                count = getGroupUserListResponse.mGroupUserList.size();
            }
            OperationBuilder operationBuilder = new OperationBuilder(userId);
            ArrayList<ContentProviderOperation> operations =
                    operationBuilder.buildGroupMemberOps(getGroupUserListResponse.mGroupUserList);
            boolean more = false;
            // more is true only when the total exceeds this page's size plus pageSize. For
            // example, mCount 45 with 20 users and pageSize 20 gives 45 > 40, so true; mCount 40
            // gives false.
            if (getGroupUserListResponse.mCount > count + pageSize) {
                more = true;
            }
            return new Pair<Boolean, ArrayList<ContentProviderOperation>>(more, operations);
        } else {
            throw new JSONException("GetGroupUserListParser JsonParser is null.");
        }
    }

    /**
     * Interface entry point returning the Pair as Object.
     */
    @Override
    public Object parse(HttpResponseReader responseReader) throws RemoteException,
            IOException, JSONException {
        return parseGroupUsers(responseReader);
    }
}
