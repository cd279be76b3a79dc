/*
 * Parses a share-list reply and returns its list of CloudFile entries. parse delegates to
 * parseShareList, which trims the body, deserializes it into a GetShareListResponse with Gson and
 * converts Gson exceptions into JSONException or IOException. It fails on a null result or a
 * nonzero errno before returning the list field.
 */
package com.baidu.netdisA.share.io.parser;

import com.baidu.netdisA.base.service.ServiceHelper;
import com.baidu.netdisA.cloudfile.io.model.CloudFile;
import com.baidu.netdisA.kernel.net.HttpResponseReader;
import com.baidu.netdisA.kernel.net.exception.RemoteException;
import com.baidu.netdisA.kernel.net.parser.IApiResultParseable;
import com.baidu.netdisA.share.io.model.GetShareListResponse;
import com.google.gson.Gson;
import com.google.gson.JsonIOException;
import com.google.gson.JsonParseException;
import com.google.gson.JsonSyntaxException;

import java.io.IOException;
import java.util.ArrayList;

import org.json.JSONException;

/**
 * 分享列表parser
 */
public class ShareListParser implements IApiResultParseable {

    public ShareListParser() {
    }

    /**
     * 处理分享列表返回结果
     */
    public ArrayList<CloudFile> parseShareList(HttpResponseReader reader) throws RemoteException,
            IOException, JSONException {
        GetShareListResponse shareListResponse = null;
        try {
            String content = reader.readBody();
            Gson gson = new Gson();
            // The body is trimmed first, so surrounding whitespace or line breaks are removed
            // before Gson sees the text.
            shareListResponse = gson.fromJson(content.trim(), GetShareListResponse.class);
        } catch (JsonSyntaxException ex) {
            throw new JSONException(ex.getMessage());
        } catch (JsonIOException ex) {
            // A Gson I/O failure is rethrown as IOException with Gson's message.
            throw new IOException(ex.getMessage());
        } catch (JsonParseException ex) {
            throw new JSONException(ex.getMessage());
        }
        catch (IllegalArgumentException ex) {
            throw new JSONException(ex.getMessage());
        }
        new StringBuilder("ShareListParser:").append(shareListResponse);

        if (shareListResponse == null) {
            throw new JSONException("ShareListParser JsonParser is null.");
        }
        // Only errno is consulted for this reply; any nonzero value becomes a RemoteException with
        // that code.
        if (shareListResponse.errno != 0) {
            throw ServiceHelper.newRemoteException(shareListResponse.errno, null, shareListResponse);
        }

        return shareListResponse.list;
    }

    @Override
    public Object parse(HttpResponseReader reader) throws RemoteException, IOException,
            JSONException {
        return parseShareList(reader);
    }

}
