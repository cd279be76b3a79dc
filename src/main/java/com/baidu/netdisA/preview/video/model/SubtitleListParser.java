/*
 * Turns a subtitle-list HTTP response into the list of SubtitleInfo records. The body is read once
 * and Gson deserializes it into SubtitleListResponse. Gson failures become the checked
 * JSONException or IOException that parse declares. An errno of 0 yields the records list. Any
 * other errno becomes a RemoteException from ServiceHelper. A null result, which Gson gives for an
 * empty body, becomes a JSONException.
 */
package com.baidu.netdisA.preview.video.model;

import com.baidu.netdisA.base.service.ServiceHelper;
import com.baidu.netdisA.kernel.net.HttpResponseReader;
import com.baidu.netdisA.kernel.net.exception.RemoteException;
import com.baidu.netdisA.kernel.net.parser.IApiResultParseable;
import com.google.gson.Gson;
import com.google.gson.JsonIOException;
import com.google.gson.JsonParseException;
import com.google.gson.JsonSyntaxException;

import java.io.IOException;
import java.util.ArrayList;

import org.json.JSONException;

public class SubtitleListParser implements IApiResultParseable {


    public ArrayList<SubtitleInfo> parseSubtitles(HttpResponseReader eceiver)
            throws RemoteException, IOException, JSONException {
        String jsonResult = eceiver.readBody();

        SubtitleListResponse jsonResponse = null;
        // JsonSyntaxException and JsonIOException both extend JsonParseException, so they must be
        // caught before it or the later catches would not compile.
        try {
            jsonResponse = new Gson()
                    .fromJson(jsonResult, SubtitleListResponse.class);
        } catch (JsonSyntaxException e) {
            throw new JSONException(e.getMessage());
        } catch (JsonIOException e) {
            throw new IOException(e.getMessage());
        } catch (JsonParseException e) {
            throw new JSONException(e.getMessage());
        } catch (IllegalArgumentException e) {
            throw new JSONException(e.getMessage());
        }
        new StringBuilder("SubtitleListParser:").append(jsonResponse);
        if (jsonResponse != null) {
            // The records list is returned as parsed, so it is null when the body has no records
            // field.
            if (jsonResponse.errno == 0) {
                return jsonResponse.records;
            }
            throw ServiceHelper.newRemoteException(jsonResponse.errno, null, jsonResponse);

        } else {
            throw new JSONException("SubtitleListParser JsonParser is null.");
        }
    }

    @Override
    public Object parse(HttpResponseReader eceiver) throws RemoteException, IOException,
            JSONException {
        return parseSubtitles(eceiver);
    }

}
