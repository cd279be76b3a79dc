/*
 * Reads the body of a zipfile/copy reply into an UnzipFileCopyResponse with Gson, translating
 * Gson's exceptions into the JSONException and IOException the parser interface declares. An empty
 * body or a nonzero errno ends in an exception, so only a reply with errno 0 is returned. parse
 * simply delegates to parseResponse.
 */
package com.baidu.netdisA.preview.io.parser;

import com.baidu.netdisA.base.service.ServiceHelper;
import com.baidu.netdisA.kernel.net.HttpResponseReader;
import com.baidu.netdisA.kernel.net.exception.RemoteException;
import com.baidu.netdisA.kernel.net.parser.IApiResultParseable;
import com.baidu.netdisA.preview.io.model.UnzipFileCopyResponse;
import com.google.gson.Gson;
import com.google.gson.JsonIOException;
import com.google.gson.JsonSyntaxException;

import java.io.IOException;

import org.json.JSONException;

/**
 * Unzip 文件拷贝 Response 解析
 */
public class UnzipFileCopyParser implements IApiResultParseable {

    public UnzipFileCopyResponse parseResponse(final HttpResponseReader reader) throws RemoteException,
            IOException, JSONException {
        UnzipFileCopyResponse response;
        try {
            String jsonResult = reader.readBody();
            Gson gson = new Gson();
            response = gson.fromJson(jsonResult, UnzipFileCopyResponse.class);
        } catch (JsonSyntaxException e) {
            throw new JSONException(e.getMessage());
        } catch (JsonIOException e) {
            throw new IOException(e.getMessage());
        } catch (IllegalArgumentException e) {
            throw new JSONException(e.getMessage());
        }

        // An empty body parses to null under Gson; rejecting it here keeps callers from receiving
        // a null response.
        if (response == null) {
            throw new JSONException("UnzipFileCopyParser JsonParser is null.");
        }

        int errno = response.errno;

        // Any nonzero errno is raised through ServiceHelper, with the parsed response attached,
        // instead of being returned.
        if (errno != 0) {
            throw ServiceHelper.newRemoteException(errno, null, response);
        }
        return response;
    }

    @Override
    public Object parse(HttpResponseReader reader) throws RemoteException, IOException, JSONException {
        return parseResponse(reader);
    }
}
