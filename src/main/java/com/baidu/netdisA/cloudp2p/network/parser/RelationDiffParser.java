/*
 * Parses a relation-diff reply into an OperationList that carries a cursor, a more-pages value and
 * user-info update operations. The body is mapped with a plain Gson, and Gson errors are
 * translated into JSONException or IOException. A null result or nonzero errno raises before
 * anything is built. The relation list is then handed to OperationBuilder.buildUserInfoUpdateOps.
 * parse returns the same list typed as Object.
 */
package com.baidu.netdisA.cloudp2p.network.parser;

import com.baidu.netdisA.base.service.ServiceHelper;
import com.baidu.netdisA.cloudp2p.network.model.OperationList;
import com.baidu.netdisA.cloudp2p.network.model.RelationDiffResponse;
import com.baidu.netdisA.kernel.net.HttpResponseReader;
import com.baidu.netdisA.kernel.net.exception.RemoteException;
import com.baidu.netdisA.kernel.net.parser.IApiResultParseable;
import com.google.gson.Gson;
import com.google.gson.JsonIOException;
import com.google.gson.JsonParseException;
import com.google.gson.JsonSyntaxException;

import java.io.IOException;

import org.json.JSONException;

/**
 * 批量获取关系
 */
public class RelationDiffParser implements IApiResultParseable {

    /**
     * Only seeds the OperationBuilder used for the update operations.
     */
    private final String token;

    public RelationDiffParser(final String token) {
        this.token = token;
    }

    public OperationList parseResponse(HttpResponseReader reader) throws RemoteException,
            IOException, JSONException {
        RelationDiffResponse jsonObject;
        try {
            final String bodyString = reader.readBody();
            // Stream errors become IOException; syntax, other parse and argument errors become
            // JSONException.
            jsonObject = new Gson().fromJson(bodyString, RelationDiffResponse.class);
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
            throw new JSONException("RelationDiffParser JsonParser is null.");
        }

        final int errno = jsonObject.errno;

        if (errno != 0) {
            throw ServiceHelper.newRemoteException(errno, null, jsonObject);
        }

        // The fields are filled this way regardless of their names: text holds the reply's cursor,
        // code holds its hasMore value, and operations holds the update operations built from
        // mRelationList.
        OperationList list = new OperationList();
        list.text = jsonObject.mCursor;
        list.code = jsonObject.mHasMore;
        list.operations = new OperationBuilder(token)
                .buildUserInfoUpdateOps(jsonObject.mRelationList);
        return list;
    }

    @Override
    public Object parse(HttpResponseReader reader) throws RemoteException, IOException, JSONException {
        return parseResponse(reader);
    }
}
