/*
 * Turns a received-message listing reply into a SyncBatchState. The body is mapped with a Gson
 * that uses LongDeserializer for long fields. Gson errors become JSONException or IOException, and
 * a null result or nonzero errno raises. The records, reply timestamp and the includeRead flag
 * from construction are then passed to OperationBuilder.buildReceivedMessageBatch, whose result is
 * returned directly. parse returns the same state typed as Object.
 */
package com.baidu.netdisA.cloudp2p.network.parser;

import com.baidu.netdisA.base.service.ServiceHelper;
import com.baidu.netdisA.cloudp2p.network.model.ListUnReadMsgResponse;
import com.baidu.netdisA.cloudp2p.network.model.SyncBatchState;
import com.baidu.netdisA.kernel.net.HttpResponseReader;
import com.baidu.netdisA.kernel.net.exception.RemoteException;
import com.baidu.netdisA.kernel.net.parser.IApiResultParseable;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonIOException;
import com.google.gson.JsonParseException;
import com.google.gson.JsonSyntaxException;

import java.io.IOException;

import org.json.JSONException;

public class ListUnReadMsgParser implements IApiResultParseable {

    /**
     * Passed unchanged to buildReceivedMessageBatch; the parser itself does no filtering by read
     * state.
     */
    private final boolean includeRead;
    private final String token;

    public ListUnReadMsgParser(final String token, final boolean isIncludeRead) {
        this.token = token;
        this.includeRead = isIncludeRead;
    }

    public SyncBatchState parseResponse(HttpResponseReader reader) throws RemoteException,
            IOException, JSONException {
        ListUnReadMsgResponse jsonObject;

        try {

            final String bodyString = reader.readBody();
            GsonBuilder f = new GsonBuilder().registerTypeAdapter(long.class,
                    new LongDeserializer());
            // JsonSyntaxException must stay ahead of JsonParseException, its superclass, in the
            // catch list below.
            jsonObject = f.create().fromJson(bodyString, ListUnReadMsgResponse.class);
        } catch (final JsonSyntaxException e) {
            throw new JSONException(e.getMessage());
        } catch (final JsonIOException e) {
            throw new IOException(e.getMessage());
        } catch (final JsonParseException e) {
            throw new JSONException(e.getMessage());
        } catch (final IllegalArgumentException e) {
            throw new JSONException(e.getMessage());
        }

        if (jsonObject == null) {
            throw new JSONException("ListUnReadMsgParser JsonParser is null.");
        }

        final int errno = jsonObject.errno;
        if (errno != 0) {
            throw ServiceHelper.newRemoteException(errno, null, jsonObject);
        }

        // The returned SyncBatchState comes entirely from the builder; this method adds nothing to
        // it.
        return new OperationBuilder(token).buildReceivedMessageBatch(
                jsonObject.mRecords, jsonObject.timestamp ,includeRead);
    }

    @Override
    public Object parse(HttpResponseReader reader) throws RemoteException, IOException, JSONException {
        return parseResponse(reader);
    }
}
