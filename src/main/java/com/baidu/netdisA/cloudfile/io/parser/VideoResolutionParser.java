/*
 * Parses a video resolution reply and returns its duration metadata entries as an ArrayList, with
 * parse delegating to parseResolutions. Decode failures become JSONException or IOException
 * without any errno check on the raw body. A non-zero errno in the parsed reply becomes a
 * RemoteException carrying that reply.
 */
package com.baidu.netdisA.cloudfile.io.parser;

import com.baidu.netdisA.base.service.ServiceHelper;
import com.baidu.netdisA.cloudfile.io.model.GetPcsVideoResolutionResponse;
import com.baidu.netdisA.cloudfile.io.model.VideoDurationMetas;
import com.baidu.netdisA.kernel.net.HttpResponseReader;
import com.baidu.netdisA.kernel.net.exception.RemoteException;
import com.baidu.netdisA.kernel.net.parser.IApiResultParseable;
import com.google.gson.Gson;
import com.google.gson.JsonIOException;
import com.google.gson.JsonParseException;
import com.google.gson.JsonSyntaxException;

import java.io.IOException;
import java.util.ArrayList;

public class VideoResolutionParser implements IApiResultParseable {

    public ArrayList<VideoDurationMetas> parseResolutions(HttpResponseReader reporter)
            throws RemoteException, IOException, org.json.JSONException {
        GetPcsVideoResolutionResponse parseResult = null;
        try {
            String readBody = reporter.readBody();
            // A syntax failure is not re-read for an errno, so a malformed error reply surfaces as
            // JSONException.
            parseResult = new Gson().fromJson(readBody, GetPcsVideoResolutionResponse.class);
        } catch (JsonSyntaxException e) {
            throw new org.json.JSONException(e.getMessage());
        } catch (JsonIOException e) {
            throw new IOException(e.getMessage());
        } catch (JsonParseException e) {
            throw new org.json.JSONException(e.getMessage());
        } catch (IllegalArgumentException e) {
            throw new org.json.JSONException(e.getMessage());
        }
        // Gson returns null for an empty body, and that is reported as a parse failure before
        // errno is read.
        if (parseResult == null) {
            throw new org.json.JSONException("GetVideoResolutionParser JsonParser is null.");
        }

        // 如果服务器返回errno不为0 抛出一个Remote Exception
        if (parseResult.errno != 0) {
            throw ServiceHelper.newRemoteException(parseResult.errno, null,
                    parseResult);
        }
        new StringBuilder("GetPcsVideoResolutionParser:").append(parseResult);
        ArrayList<VideoDurationMetas> durationMetaList = new ArrayList<VideoDurationMetas>();
        // Copies the info entries in order into a new ArrayList, so the caller gets a list rather
        // than the response array.
        for (VideoDurationMetas metas : parseResult.info) {
            durationMetaList.add(metas);
            new StringBuilder("duration:").append(metas.duration);
        }

        return durationMetaList;
    }

    @Override
    public Object parse(HttpResponseReader reporter)
            throws RemoteException, IOException, org.json.JSONException {
        return parseResolutions(reporter);
    }

}
