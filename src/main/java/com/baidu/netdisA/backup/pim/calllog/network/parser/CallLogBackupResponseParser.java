/*
 * Turns the body of a call-log upload reply into a CallLogBackupResponse with Gson, then checks
 * its errno. Gson failures are rethrown as the checked IOException or JSONException that parse
 * declares, so callers handle one set of exceptions for transport, format and server errors.
 */
package com.baidu.netdisA.backup.pim.calllog.network.parser;

import com.baidu.netdisA.backup.pim.calllog.network.model.CallLogBackupResponse;
import com.baidu.netdisA.base.service.ServiceHelper;
import com.baidu.netdisA.kernel.net.HttpResponseReader;
import com.baidu.netdisA.kernel.net.exception.RemoteException;
import com.baidu.netdisA.kernel.net.parser.IApiResultParseable;
import com.google.gson.Gson;
import com.google.gson.JsonIOException;
import com.google.gson.JsonParseException;

import java.io.IOException;

import org.json.JSONException;

/**
 * Reads the reply to a call-log upload: how many records were added (update_cnt) and how many the
 * cloud already had (exist_cnt). A non-zero errno becomes a RemoteException.
 */
public class CallLogBackupResponseParser implements IApiResultParseable {

    @Override
    public CallLogBackupResponse parse(HttpResponseReader reader) throws RemoteException, IOException,
            JSONException {
        CallLogBackupResponse response;
        try {
            response = new Gson().fromJson(reader.readBody(), CallLogBackupResponse.class);
        } catch (JsonIOException e) {
            throw new IOException(e.getMessage());
        } catch (JsonParseException e) {
            throw new JSONException(e.getMessage());
        }
        // Gson returns null rather than throwing for a null or empty body, so this check turns
        // that case into a JSONException.
        if (response == null) {
            throw new JSONException("CallLogBackupResponseParser empty reply");
        }
        if (response.errno != 0) {
            throw ServiceHelper.newRemoteException(response.errno, null, response);
        }
        return response;
    }
}
