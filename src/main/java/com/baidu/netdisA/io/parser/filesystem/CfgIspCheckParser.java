/*
 * Turns the ISP-check response body into CfgIspCheck with Gson. Gson's I/O and parse failures are
 * rethrown as IOException and JSONException, and a nonzero errno becomes the RemoteException that
 * ServiceHelper builds.
 */
package com.baidu.netdisA.io.parser.filesystem;

import com.baidu.netdisA.base.service.ServiceHelper;
import com.baidu.netdisA.io.model.filesystem.CfgIspCheck;
import com.baidu.netdisA.kernel.net.HttpResponseReader;
import com.baidu.netdisA.kernel.net.exception.RemoteException;
import com.baidu.netdisA.kernel.net.parser.IApiResultParseable;
import com.google.gson.Gson;
import com.google.gson.JsonIOException;
import com.google.gson.JsonParseException;

import java.io.IOException;

import org.json.JSONException;

/**
 * 运营商检测接口：返回运营商与链接
 */
public class CfgIspCheckParser implements IApiResultParseable {

    @Override
    public CfgIspCheck parse(HttpResponseReader reader)
            throws RemoteException, IOException, JSONException {
        CfgIspCheck result;
        try {
            result = new Gson().fromJson(reader.readBody(), CfgIspCheck.class);
        } catch (JsonIOException e) {
            // JsonIOException extends JsonParseException, so this catch must come first to keep
            // I/O failures as IOException.
            throw new IOException(e.getMessage());
        } catch (JsonParseException e) {
            throw new JSONException(e.getMessage());
        }
        // Gson returns null for an empty body, which is reported here as malformed JSON.
        if (result == null) {
            throw new JSONException("CfgIspCheckParser JsonParser is null.");
        }
        // Any errno other than 0 carries errmsg and the parsed result into the exception.
        if (result.errno != 0) {
            throw ServiceHelper.newRemoteException(result.errno, result.errmsg, result);
        }
        return result;
    }
}
