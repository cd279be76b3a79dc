/*
 * Turns the plugin-list HTTP body into an OnlinePluginListResponse with Gson, then decodes each
 * plugin's extinfo string into its install config. A Gson failure on the body becomes a
 * JSONException, or an IOException for JsonIOException. A null result also becomes a
 * JSONException, and a nonzero errno becomes a RemoteException, so a returned response always has
 * errno 0.
 */
package com.baidu.netdisA.dynamic.base.network.parser;

import android.text.TextUtils;

import com.baidu.netdisA.base.service.ServiceHelper;
import com.baidu.netdisA.dynamic.base.info.PluginInfo;
import com.baidu.netdisA.dynamic.base.info.PluginInstallConfig;
import com.baidu.netdisA.dynamic.base.network.response.OnlinePluginListResponse;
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
 * 插件结果解析类
 */
public class OnlinePluginListParser implements IApiResultParseable {
    @Override
    public Object parse(HttpResponseReader reader) throws RemoteException, IOException, JSONException {
        // Delegates so that callers wanting the typed result can call parseResponse directly.
        return parseResponse(reader);
    }

    /**
     * Leaves config unchanged when the record is null, extInfo is empty or Gson rejects the
     * string, so one bad extinfo never fails the whole list.
     */
    private void parseInstallConfig(PluginInfo info) {
        if (info != null && !TextUtils.isEmpty(info.extInfo)) {
            Gson gson = new Gson();
            try {
                info.config = gson.fromJson(info.extInfo, PluginInstallConfig.class);
            } catch (JsonSyntaxException e) {
                e.getMessage();
            } catch (JsonIOException e) {
                e.getMessage();
            } catch (JsonParseException e) {
                e.getMessage();
            } catch (IllegalArgumentException e) {
                e.getMessage();
            }
        }
    }

    public OnlinePluginListResponse parseResponse(HttpResponseReader reader)
            throws RemoteException, IOException, JSONException {
        OnlinePluginListResponse response = null;
        Gson gson = new Gson();

        try {
            final String result = reader.readBody();

            response = gson.fromJson(result, OnlinePluginListResponse.class);
            if (response != null && response.plugins != null) {
                for (PluginInfo info : response.plugins) {
                    parseInstallConfig(info);
                }
            }
        } catch (JsonSyntaxException e) {
            // JsonSyntaxException and JsonIOException are caught before their parent
            // JsonParseException; the reverse order would make these catches unreachable.
            throw new JSONException(e.getMessage());
        } catch (JsonIOException e) {
            throw new IOException(e.getMessage());
        } catch (JsonParseException e) {
            throw new JSONException(e.getMessage());
        } catch (IllegalArgumentException e) {
            throw new JSONException(e.getMessage());
        }

        // Gson returns null for an empty body, which is reported here instead of being returned.
        if (response == null) {
            throw new JSONException("OnlinePluginListParser JsonParser is null.");
        } else if (response.errno != 0) {
            throw ServiceHelper.newRemoteException(response.errno, null, response);
        }

        return response;
    }


}
