/*
 * Parses a transfer-task query reply into a Pair of the task's error code and its status string.
 * The body is mapped with a plain Gson, a null result raises JSONException, and a nonzero request
 * errno raises RemoteException. Otherwise the task fields are returned as they are. The parser
 * holds no state, and parse returns the same Pair typed as Object.
 */
package com.baidu.netdisA.cloudp2p.network.parser;

import android.util.Pair;

import com.baidu.netdisA.base.service.ServiceHelper;
import com.baidu.netdisA.cloudp2p.network.model.QueryTransferTaskResponse;
import com.baidu.netdisA.kernel.net.HttpResponseReader;
import com.baidu.netdisA.kernel.net.exception.RemoteException;
import com.baidu.netdisA.kernel.net.parser.IApiResultParseable;
import com.google.gson.Gson;
import com.google.gson.JsonIOException;
import com.google.gson.JsonSyntaxException;

import java.io.IOException;

import org.json.JSONException;

public class QueryTransferTaskParser implements IApiResultParseable {

    /**
     * No state is held, so one instance can parse any number of replies.
     */
    public QueryTransferTaskParser() {
    }

    public Pair<Integer, String> parseResponse(HttpResponseReader reader) throws RemoteException,
            IOException, JSONException {
        QueryTransferTaskResponse jsonObject = null;
        try {
            // Only syntax, stream and argument errors are translated here. Any other
            // JsonParseException is unchecked and leaves this method unchanged.
            final String bodyString = reader.readBody();
            jsonObject = new Gson().fromJson(bodyString, QueryTransferTaskResponse.class);
        } catch (final JsonSyntaxException e) {
            throw new JSONException(e.getMessage());
        } catch (final JsonIOException e) {
            throw new IOException(e.getMessage());
        } catch (final IllegalArgumentException e) {
            throw new JSONException(e.getMessage());
        }

        if (jsonObject == null) {
            throw new JSONException("QueryTransferTaskParser JsonParser is null.");
        }

        final int errno = jsonObject.errno;
        if (errno != 0) {
            throw ServiceHelper.newRemoteException(errno, null, jsonObject);
        }
        // taskErrno is returned rather than thrown, so a reply whose errno is 0 can still report a
        // nonzero task code in first.
        return new Pair<Integer, String>(jsonObject.taskErrno, jsonObject.status);
    }

    @Override
    public Object parse(HttpResponseReader reader) throws RemoteException, IOException, JSONException {
        return parseResponse(reader);
    }
}
