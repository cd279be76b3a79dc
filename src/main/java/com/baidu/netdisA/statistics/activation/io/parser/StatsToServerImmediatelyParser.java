/*
 * Reports whether an immediate statistics upload succeeded. Gson reads the reply body into a
 * DefaultResponse held as a BaseResponse, and the call counts as successful only when errno is 0.
 * Gson's exceptions are translated to JSONException, or to IOException for JsonIOException, and a
 * null parse result also throws JSONException. parse() returns the same Boolean typed as Object.
 */
package com.baidu.netdisA.statistics.activation.io.parser;

import com.baidu.netdisA.kernel.net.BaseResponse;
import com.baidu.netdisA.kernel.net.DefaultResponse;
import com.baidu.netdisA.kernel.net.HttpResponseReader;
import com.baidu.netdisA.kernel.net.parser.IApiResultParseable;
import com.google.gson.Gson;
import com.google.gson.JsonIOException;
import com.google.gson.JsonParseException;
import com.google.gson.JsonSyntaxException;

import java.io.IOException;

import org.json.JSONException;

public class StatsToServerImmediatelyParser implements IApiResultParseable {
    public Boolean parseResponse(HttpResponseReader response) throws IOException, JSONException {
        BaseResponse result = null;
        try {
            String body = response.readBody();
            Gson gson = new Gson();
            // Only the inherited errno is read afterwards, so the base type is enough.
            result = gson.fromJson(body, DefaultResponse.class);
        } catch (JsonSyntaxException e) {
            throw new JSONException(e.getMessage());
        } catch (JsonIOException e) {
            throw new IOException(e.getMessage());
        } catch (JsonParseException e) {
            throw new JSONException(e.getMessage());
        } catch (IllegalArgumentException e) {
            throw new JSONException(e.getMessage());
        }

        StringBuilder sb = new StringBuilder();
        sb.append("StatsToServerImmediatelyResponse:");
        sb.append(result);

        if (result == null) {
            throw new JSONException("StatsToServerImmediatelyParser JsonParser is null.");
        }

        // Any nonzero errno, e.g. 2, gives false rather than an exception.
        if (result.errno != 0 ) {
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
