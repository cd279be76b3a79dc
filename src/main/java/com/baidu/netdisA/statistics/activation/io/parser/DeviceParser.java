/*
 * Decides whether a device statistics call succeeded by reading the reply body into a
 * DeviceResponse with Gson and checking its errorCode. Gson failures are rethrown as
 * JSONException, except JsonIOException, which becomes IOException, and a null result also raises
 * JSONException. Unlike ActivateParser, a nonzero code returns false instead of throwing a
 * RemoteException.
 */
package com.baidu.netdisA.statistics.activation.io.parser;

import com.baidu.netdisA.kernel.net.HttpResponseReader;
import com.baidu.netdisA.kernel.net.parser.IApiResultParseable;
import com.baidu.netdisA.statistics.activation.io.model.DeviceResponse;
import com.google.gson.Gson;
import com.google.gson.JsonIOException;
import com.google.gson.JsonParseException;
import com.google.gson.JsonSyntaxException;

import java.io.IOException;

import org.json.JSONException;

public class DeviceParser implements IApiResultParseable {
    public Boolean parseResponse(HttpResponseReader response) throws IOException, JSONException {
        DeviceResponse result = null;
        try {
            String body = response.readBody();
            Gson gson = new Gson();
            result = gson.fromJson(body, DeviceResponse.class);
        } catch (JsonSyntaxException e) {
            // Subclasses of JsonParseException are caught first, because Java rejects a subclass
            // catch placed after its superclass.
            throw new JSONException(e.getMessage());
        } catch (JsonIOException e) {
            throw new IOException(e.getMessage());
        } catch (JsonParseException e) {
            throw new JSONException(e.getMessage());
        } catch (IllegalArgumentException e) {
            throw new JSONException(e.getMessage());
        }

        StringBuilder sb = new StringBuilder();
        sb.append("DeviceResponse:");
        sb.append(result);

        // A null parse result is treated as malformed JSON, not as a failed call.
        if (result == null) {
            throw new JSONException("BaseDeviceParser JsonParser is null.");
        }

        //统计返回码，0为成功，非0为失败
        if (result.errorCode != 0) {
            return false;
        } else {
            return true;
        }
    }

    @Override
    public Object parse(HttpResponseReader response) throws IOException, JSONException {
        return parseResponse(response);
    }
}
