/*
 * Decodes an HTTP reply body into a ProbationaryResponse with Gson and maps every read or decode
 * failure to JSONException or IOException. A null result is rejected, and a nonzero mErrorCode
 * becomes a RemoteException. parse is the IApiResultParseable entry point and only delegates.
 */
package com.baidu.netdisA.transfer.io.parser;

import com.baidu.netdisA.kernel.net.HttpResponseReader;
import com.baidu.netdisA.kernel.net.exception.RemoteException;
import com.baidu.netdisA.kernel.net.parser.IApiResultParseable;
import com.baidu.netdisA.transfer.io.model.ProbationaryResponse;
import com.google.gson.Gson;
import com.google.gson.JsonIOException;
import com.google.gson.JsonParseException;
import com.google.gson.JsonSyntaxException;

import java.io.IOException;

import org.json.JSONException;

public class ProbationaryQualificationsParser implements IApiResultParseable {

    /**
     * 解析Gson数据，并判断解析出的probationaryResponse对象是否为null，根据response中的错误码判断是否需要抛异常
     */
    public ProbationaryResponse parseProbationaryResponse(final HttpResponseReader response)
            throws RemoteException, IOException, JSONException {
        ProbationaryResponse probationaryResponse = null;
        try {
            String jsonData = response.readBody();
            probationaryResponse = new Gson().fromJson(jsonData, ProbationaryResponse.class);
        } catch (JsonSyntaxException e) {
            throw new JSONException(e.getMessage());
        } catch (JsonIOException e) {
            throw new IOException(e.getMessage());
        } catch (JsonParseException e) {
            throw new JSONException(e.getMessage());
        } catch (IllegalArgumentException e) {
            throw new JSONException(e.getMessage());
        } catch (NullPointerException e) {
            throw new JSONException(e.getMessage());
        }
        new StringBuilder("probationaryResponse:").append(probationaryResponse);
        if (probationaryResponse == null) {
            throw new JSONException("ProbationaryQualificationsParser JsonParser is null.");
        }

        // Example: mErrorCode 0 returns the response, while mErrorCode 5 throws a RemoteException
        // carrying 5 and a null message.
        if (probationaryResponse.mErrorCode != 0) {
            throw new RemoteException(probationaryResponse.mErrorCode, null);
        }
        return probationaryResponse;
    }

    @Override
    public Object parse(final HttpResponseReader response) throws RemoteException, IOException, JSONException {
        return parseProbationaryResponse(response);
    }
}
