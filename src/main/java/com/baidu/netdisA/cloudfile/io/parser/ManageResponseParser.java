/*
 * Parses the reply to a file management request into a task id, and parse delegates to
 * parseTaskId. A positive taskid is returned without looking at errno. Otherwise a server error
 * code is turned into a RemoteException, and a reply with no task id and errno 0 yields 0. Gson
 * failures become JSONException or IOException without any errno check on the raw body.
 */
package com.baidu.netdisA.cloudfile.io.parser;

import com.baidu.netdisA.base.service.ServiceHelper;
import com.baidu.netdisA.cloudfile.io.model.ManageResponse;
import com.baidu.netdisA.kernel.net.HttpResponseReader;
import com.baidu.netdisA.kernel.net.exception.RemoteException;
import com.baidu.netdisA.kernel.net.parser.IApiResultParseable;
import com.google.gson.Gson;
import com.google.gson.JsonIOException;
import com.google.gson.JsonParseException;
import com.google.gson.JsonSyntaxException;

import java.io.IOException;

import org.json.JSONException;

public class ManageResponseParser implements IApiResultParseable {

    public Long parseTaskId(HttpResponseReader reader) throws RemoteException,
            IOException, JSONException {
        Long result = 0L;
        ManageResponse manageResponse = null;
        try {
            // Unlike the list parsers, a syntax failure here is not re-read for an errno; it goes
            // straight to JSONException.
            String data = reader.readBody();
            manageResponse = new Gson().fromJson(data,
                    ManageResponse.class);
        } catch (JsonSyntaxException e) {
            throw new JSONException(e.getMessage());
        } catch (JsonIOException e) {
            throw new IOException(e.getMessage());
        } catch (JsonParseException e) {
            throw new JSONException(e.getMessage());
        } catch (IllegalArgumentException e) {
            throw new JSONException(e.getMessage());
        }
        if (manageResponse == null) {
            throw new JSONException("result is null");
        }
        // A positive task id takes priority, so a reply carrying both a task id and a non-zero
        // errno still returns the id.
        if(manageResponse.taskid > 0){
            result = manageResponse.taskid;
        }else{
            // errno 12 carries the real error code in the first info entry
            if (manageResponse.errno == 12 && manageResponse.info != null
                    && manageResponse.info.length > 0 && manageResponse.info[0] != null) {
                // The exception carries the first info entry's errno instead of 12. If info is
                // null or empty, or its first element is null, the check falls through to the
                // top-level errno.
                throw ServiceHelper.newRemoteException(
                        manageResponse.info[0].errno, null, manageResponse);
            }
            if (manageResponse.errno != 0) {
                throw ServiceHelper.newRemoteException(manageResponse.errno,
                        null, manageResponse);
            }
            // Reached only when taskid is not positive and errno is 0; callers receive 0 in that
            // case.
            result = 0L;
        }
        
        return result;
    }

    @Override
    public Object parse(HttpResponseReader reader)
            throws RemoteException, IOException, JSONException {
        return parseTaskId(reader);
    }

}
