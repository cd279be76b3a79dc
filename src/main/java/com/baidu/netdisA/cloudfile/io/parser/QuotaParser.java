/*
 * Parses a storage quota reply into a Quota and returns it when its errno is 0, with parse
 * delegating to parseQuota. Gson failures become JSONException or IOException. An empty body
 * becomes JSONException, and a non-zero errno becomes a RemoteException that carries the parsed
 * quota.
 */
package com.baidu.netdisA.cloudfile.io.parser;

import com.baidu.netdisA.base.service.ServiceHelper;
import com.baidu.netdisA.cloudfile.io.model.Quota;
import com.baidu.netdisA.kernel.net.HttpResponseReader;
import com.baidu.netdisA.kernel.net.exception.RemoteException;
import com.baidu.netdisA.kernel.net.parser.IApiResultParseable;
import com.google.gson.Gson;
import com.google.gson.JsonIOException;
import com.google.gson.JsonParseException;
import com.google.gson.JsonSyntaxException;

import java.io.IOException;

public class QuotaParser implements IApiResultParseable {

    public Quota parseQuota(HttpResponseReader reporter)
            throws RemoteException, IOException, org.json.JSONException {

        Quota quota = null;
        try {
            // The body goes straight to Gson, so a malformed error reply is reported as a syntax
            // error without its errno being inspected.
            quota = new Gson().fromJson(reporter.readBody(), Quota.class);
        } catch (JsonSyntaxException e) {
            throw new org.json.JSONException(e.getMessage());
        } catch (JsonIOException e) {
            throw new IOException(e.getMessage());
        } catch (JsonParseException e) {
            throw new org.json.JSONException(e.getMessage());
        } catch (IllegalArgumentException e) {
            throw new org.json.JSONException(e.getMessage());
        }
        // fromJson gives null for an empty body, and that is reported as a parse failure before
        // errno is read.
        if (quota == null) {
            throw new org.json.JSONException("GetQuotaParser JsonParser is null.");
        }

        new StringBuilder("quota:").append(quota);

        if (quota.errno != 0) {
            throw ServiceHelper.newRemoteException(quota.errno, null, quota);
        }

        return quota;
    }

    @Override
    public Object parse(HttpResponseReader reporter)
            throws RemoteException, IOException, org.json.JSONException {
        return parseQuota(reporter);
    }
}
