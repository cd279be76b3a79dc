/*
 * Reads a share-detail reply and returns only its first share file, with that file's download link
 * rewritten by OperationBuilder.encodeDlink. The body is mapped by a Gson that uses
 * LongDeserializer for long fields. A null result, a nonzero errno or a missing file list each
 * raises an exception before any file is looked at. parse exposes the same result through
 * IApiResultParseable.
 */
package com.baidu.netdisA.cloudp2p.network.parser;

import com.baidu.netdisA.base.service.ServiceHelper;
import com.baidu.netdisA.cloudp2p.network.model.GetShareDetailResponse;
import com.baidu.netdisA.cloudp2p.network.model.ShareFileInfoBean;
import com.baidu.netdisA.kernel.net.HttpResponseReader;
import com.baidu.netdisA.kernel.net.exception.RemoteException;
import com.baidu.netdisA.kernel.net.parser.IApiResultParseable;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonIOException;
import com.google.gson.JsonParseException;
import com.google.gson.JsonSyntaxException;

import java.io.IOException;

import org.json.JSONException;

/**
 * 分享详情接口解析
 */
public class GetShareDetailParser implements IApiResultParseable {
    /**
     * Used only to build the OperationBuilder whose encodeDlink rewrites the download link.
     */
    private final String token;

    public GetShareDetailParser(final String token) {
        this.token = token;
    }

    /**
     * 接口解析，返回第一个分享文件
     */
    public ShareFileInfoBean parseResponse(HttpResponseReader reader) throws RemoteException,
            IOException, JSONException {
        GetShareDetailResponse jsonObject;
        try {
            final String bodyString = reader.readBody();
            GsonBuilder f = new GsonBuilder().registerTypeAdapter(long.class,
                    new LongDeserializer());

            // Gson failures are translated as in the other parsers here, with stream errors
            // becoming IOException and the rest becoming JSONException.
            jsonObject = f.create().fromJson(bodyString,
                    GetShareDetailResponse.class);
        } catch (final JsonSyntaxException e) {
            throw new JSONException(e.getMessage());
        } catch (final JsonIOException e) {
            throw new IOException(e.getMessage());
        } catch (final JsonParseException e) {
            throw new JSONException(e.getMessage());
        } catch (final IllegalArgumentException e) {
            throw new JSONException(e.getMessage());
        }

        if (jsonObject == null) {
            throw new JSONException("GetShareVideoInfoParser JsonParser is null.");
        }

        final int errno = jsonObject.errno;
        if (errno != 0) {
            throw ServiceHelper.newRemoteException(errno, null, jsonObject);
        }

        // A missing list throws, but an empty list passes this check and leads to a null return
        // below.
        if (jsonObject.mShareFiles == null) {
            throw new JSONException("GetShareVideoInfoParser JsonParser is null.");
        }

        final OperationBuilder builder = new OperationBuilder(token);
        // Stays null when mShareFiles has no elements, so the caller must handle a null result.
        ShareFileInfoBean info = null;
        // The loop body runs at most once: it takes the first element, replaces its mDlink in
        // place with the encoded form, and breaks. For files [a, b], only a is returned, with
        // a.mDlink encoded, and b is ignored.
        for (final ShareFileInfoBean detail : jsonObject.mShareFiles) {
            info = detail;
            info.mDlink = builder.encodeDlink(info.mDlink);
            break;
        }
        return info;
    }

    @Override
    public Object parse(HttpResponseReader reader) throws RemoteException, IOException, JSONException {
        return parseResponse(reader);
    }
}
