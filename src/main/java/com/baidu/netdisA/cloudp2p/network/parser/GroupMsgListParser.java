/*
 * Parses a group message list response into a SyncBatchState built by OperationBuilder. It also
 * records the response's server timestamp in PersonalConfigStore under the key
 * cloudp2p_get_group_msg_time. Long fields are read through LongDeserializer. The timestamp is
 * saved only after the errno check passes and before the batch is built, so a failure inside
 * buildGroupMessageBatch still leaves the new time stored.
 */
package com.baidu.netdisA.cloudp2p.network.parser;

import com.baidu.netdisA.base.service.ServiceHelper;
import com.baidu.netdisA.cloudp2p.network.model.GetGroupMsgListResponse;
import com.baidu.netdisA.cloudp2p.network.model.SyncBatchState;
import com.baidu.netdisA.kernel.net.HttpResponseReader;
import com.baidu.netdisA.kernel.net.exception.RemoteException;
import com.baidu.netdisA.kernel.net.parser.IApiResultParseable;
import com.baidu.netdisA.kernel.storage.config.PersonalConfigStore;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonIOException;
import com.google.gson.JsonParseException;
import com.google.gson.JsonSyntaxException;

import java.io.IOException;

import org.json.JSONException;

public class GroupMsgListParser implements IApiResultParseable {
    private final String userId;

    /**
     * Passed unchanged to buildGroupMessageBatch on every parse, along with the message list, the
     * read time and the timestamp.
     */
    private final boolean showRead;

    public GroupMsgListParser(String userId, boolean showRead) {
        this.userId = userId;
        this.showRead = showRead;
    }

    public SyncBatchState parseGroupMsgList(HttpResponseReader responseReader) throws RemoteException, IOException, JSONException {
        GetGroupMsgListResponse getGroupMsgListResponse = null;
        // Gson failures are translated to JSONException or IOException. The subclass catches stay
        // ahead of JsonParseException as the compiler requires.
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
        if (getGroupMsgListResponse != null) {
            if (getGroupMsgListResponse.errno != 0) {
                throw ServiceHelper.newRemoteException(getGroupMsgListResponse.errno, null, getGroupMsgListResponse);
            }
            // Every response with errno 0 writes its timestamp here, and the write is followed by
            // commit.
            PersonalConfigStore.getInstance().putLong("cloudp2p_get_group_msg_time", getGroupMsgListResponse.mTimeStamp);
            PersonalConfigStore.getInstance().commit();
            OperationBuilder operationBuilder = new OperationBuilder(userId);
            return operationBuilder.buildGroupMessageBatch(getGroupMsgListResponse.mRecords.mMsgList, getGroupMsgListResponse.mRecords.mReadTime, getGroupMsgListResponse.mTimeStamp, showRead);
        } else {
            throw new JSONException("GetGroupMsgListParser JsonParser is null.");
        }
    }

    /**
     * Interface entry point returning the SyncBatchState as Object.
     */
    @Override
    public Object parse(HttpResponseReader responseReader) throws RemoteException, IOException, JSONException {
        return parseGroupMsgList(responseReader);
    }
}
