/*
 * Turns the body of an activation reply into its uinfo string and, on success, records today's
 * short date under the key given at construction. Gson reads the body into a ReportUserResponse,
 * and each Gson failure is rethrown as the JSONException or IOException that the parser interface
 * declares. A nonzero errno becomes a RemoteException built by ServiceHelper, so callers only get
 * a value for errno 0. parse() is the interface entry point and delegates to parseResponse().
 */
package com.baidu.netdisA.statistics.activation.io.parser;

import android.text.TextUtils;

import com.baidu.netdisA.base.service.ServiceHelper;
import com.baidu.netdisA.kernel.net.HttpResponseReader;
import com.baidu.netdisA.kernel.net.exception.RemoteException;
import com.baidu.netdisA.kernel.net.parser.IApiResultParseable;
import com.baidu.netdisA.kernel.storage.config.PersonalConfigStore;
import com.baidu.netdisA.kernel.util.CalendarUtils;
import com.baidu.netdisA.statistics.activation.io.model.ReportUserResponse;
import com.google.gson.Gson;
import com.google.gson.JsonIOException;
import com.google.gson.JsonParseException;
import com.google.gson.JsonSyntaxException;

import java.io.IOException;

import org.json.JSONException;

public class ActivateParser implements IApiResultParseable {
    /**
     * Key under which the success date is stored in PersonalConfigStore.
     */
    private String tag;

    public ActivateParser(String tag) {
        this.tag = tag;
    }

    public String parseResponse(HttpResponseReader response) throws RemoteException, IOException, JSONException {
        ReportUserResponse result = null;
        try {
            String body = response.readBody();

            Gson gson = new Gson();
            result = gson.fromJson(body, ReportUserResponse.class);
        } catch (JsonSyntaxException e) {
            // JsonSyntaxException and JsonIOException extend JsonParseException, so they must be
            // caught before it; syntax errors map to JSONException and I/O errors to IOException.
            throw new JSONException(e.getMessage());
        } catch (JsonIOException e) {
            throw new IOException(e.getMessage());
        } catch (JsonParseException e) {
            throw new JSONException(e.getMessage());
        } catch (IllegalArgumentException e) {
            throw new JSONException(e.getMessage());
        }
        // Gson can yield null instead of throwing, e.g. for an empty body, so this is reported as
        // malformed JSON.
        if (result == null) {
            throw new JSONException("ActivateParser  is null.");
        }

        if (result.errno != 0) {
            throw ServiceHelper.newRemoteException(result.errno, null, result);
        } else {
            // With no tag the date is neither computed nor stored.
            if (tag == null){
                return result.uinfo;
            }
            long millSec = System.currentTimeMillis();
            String date = CalendarUtils.formatShortDate(millSec);
            // An empty tag or the logout tag stores nothing; any other tag keeps the date of this
            // successful call, and commit() persists the put.
            if (!(TextUtils.isEmpty(tag)) && !"ANDROID_ACTIVE_LOGOUT".equals(tag)) {
                PersonalConfigStore.getInstance().putString(tag, date);
                PersonalConfigStore.getInstance().commit();
            }
            return result.uinfo;
        }
    }

    @Override
    public Object parse(HttpResponseReader response) throws  RemoteException, IOException, JSONException {
        return parseResponse(response);
    }
}
