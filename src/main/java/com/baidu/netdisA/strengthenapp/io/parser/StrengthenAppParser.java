/*
 * Turns a single-app reply into at most one insert operation for the strengthen_app_list table.
 * The body is mapped with Gson straight onto StrengthenAppInfo. Gson failures become IOException
 * or JSONException, a nonzero errno is thrown as a remote error, and a zero appId yields null.
 * Unlike the list parser, it adds no delete, so the insert joins the stored rows and replaces any
 * row with the same app_id under the provider's default conflict rule.
 */
package com.baidu.netdisA.strengthenapp.io.parser;

import android.content.ContentProviderOperation;

import com.baidu.netdisA.base.service.ServiceHelper;
import com.baidu.netdisA.base.utils.AppUtils;
import com.baidu.netdisA.kernel.net.HttpResponseReader;
import com.baidu.netdisA.kernel.net.exception.RemoteException;
import com.baidu.netdisA.kernel.net.parser.IApiResultParseable;
import com.baidu.netdisA.strengthenapp.io.model.StrengthenAppInfo;
import com.baidu.netdisA.strengthenapp.storage.StrengthenAppOperationBuilder;
import com.google.gson.Gson;
import com.google.gson.JsonIOException;
import com.google.gson.JsonParseException;
import com.google.gson.JsonSyntaxException;

import java.io.IOException;

import org.json.JSONException;

public class StrengthenAppParser implements IApiResultParseable {

    @Override
    public Object parse(HttpResponseReader reader)
            throws RemoteException, IOException, JSONException {

        return parseOperation(reader);
    }

    public ContentProviderOperation parseOperation(HttpResponseReader reader)
            throws RemoteException, IOException, JSONException {

        StrengthenAppInfo response;

        // Stream failures become IOException, and other Gson or argument failures become
        // JSONException. The subclass catches must precede JsonParseException.
        try {
            String json = reader.readBody();
            Gson gson = new Gson();
            response = gson.fromJson(json, StrengthenAppInfo.class);

        } catch (JsonSyntaxException e) {
            throw new JSONException(e.getMessage());

        } catch (JsonIOException e) {
            throw new IOException(e.getMessage());

        } catch (JsonParseException e) {
            throw new JSONException(e.getMessage());

        } catch (IllegalArgumentException e) {
            throw new JSONException(e.getMessage());
        }

        // Gson returns null for an empty body, and that case lands here.
        if (response == null) {
            throw new JSONException("StrengthenAppParser JsonParser is null.");
        }

        if (response.errno != 0) {
            throw ServiceHelper.newRemoteException(response.errno, null, response);
        } else {
            // appId stays 0 when the reply has no id key, so null here means "no app", and callers
            // of parse must handle a null result.
            if (response.appId == 0) {
                return null;
            } else {
                // The install state is read from the device at parse time. Unlike the list parser,
                // this parser updates no statistics counter.
                boolean isInstalled = AppUtils.isPackageInstalled(response.packageName);
                return new StrengthenAppOperationBuilder().newInsertOperation(response.appId,
                        response.title, response.desc, response.content, response.downloadUrl,
                        response.iconUrl, response.packageName, response.isRecommend,
                        response.isNew, response.type, response.size, response.originalUrl,
                        (isInstalled ? 1 : 0));
            }
        }
    }
}
