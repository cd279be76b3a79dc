/*
 * Parses a task-quota reply into a TaskQuota and returns it when errno is 0, with parse delegating
 * to parseTaskQuota. Gson failures are mapped to JSONException or IOException. An empty body
 * yields JSONException, and a non-zero errno yields a RemoteException that carries the parsed
 * object.
 */
package com.baidu.netdisA.cloudfile.io.parser;

import com.baidu.netdisA.base.service.ServiceHelper;
import com.baidu.netdisA.cloudfile.io.model.TaskQuota;
import com.baidu.netdisA.kernel.net.HttpResponseReader;
import com.baidu.netdisA.kernel.net.exception.RemoteException;
import com.baidu.netdisA.kernel.net.parser.IApiResultParseable;
import com.google.gson.Gson;
import com.google.gson.JsonIOException;
import com.google.gson.JsonParseException;
import com.google.gson.JsonSyntaxException;

import java.io.IOException;

public class TaskQuotaParser implements IApiResultParseable {

    
    public TaskQuota parseTaskQuota(HttpResponseReader reporter)
            throws RemoteException, IOException, org.json.JSONException {

        TaskQuota taskQuota = null;
        try {
            // The body is not re-read for an errno on a syntax failure, so a malformed error reply
            // surfaces as JSONException.
            taskQuota = new Gson().fromJson(reporter.readBody(), TaskQuota.class);
        } catch (JsonSyntaxException e) {
            throw new org.json.JSONException(e.getMessage());
        } catch (JsonIOException e) {
            throw new IOException(e.getMessage());
        } catch (JsonParseException e) {
            throw new org.json.JSONException(e.getMessage());
        } catch (IllegalArgumentException e) {
            throw new org.json.JSONException(e.getMessage());
        }
        new StringBuilder("TaskQuota:").append(taskQuota);
        // Null comes from an empty body. This check must come before errno is read, or that read
        // would fail on the null reference.
        if (taskQuota == null) {
            throw new org.json.JSONException("QueryTaskParser JsonParser is null.");
        }
        
        if (taskQuota.errno != 0) {
        	throw ServiceHelper.newRemoteException(taskQuota.errno, null, taskQuota);
        }
        
        return taskQuota;
    }
    
    @Override
    public Object parse(HttpResponseReader reporter)
            throws RemoteException, IOException, org.json.JSONException {
        return parseTaskQuota(reporter);
    }
}
