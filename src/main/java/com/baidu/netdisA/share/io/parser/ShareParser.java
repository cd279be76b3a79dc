/*
 * Reads the reply to a file-share request and reduces it to a pair of the link and the premis
 * flag. parse delegates to parseShare, which maps the body into a ShareResponse with Gson and
 * turns Gson exceptions into JSONException or IOException. It raises an error for a null result or
 * a nonzero errno.
 */
package com.baidu.netdisA.share.io.parser;

import android.util.Pair;

import com.baidu.netdisA.base.service.ServiceHelper;
import com.baidu.netdisA.kernel.net.HttpResponseReader;
import com.baidu.netdisA.kernel.net.exception.RemoteException;
import com.baidu.netdisA.kernel.net.parser.IApiResultParseable;
import com.baidu.netdisA.share.io.model.ShareResponse;
import com.google.gson.Gson;
import com.google.gson.JsonIOException;
import com.google.gson.JsonParseException;
import com.google.gson.JsonSyntaxException;

import java.io.IOException;

import org.json.JSONException;

/**
 * 文件分享parser
 */
public class ShareParser implements IApiResultParseable {

    public ShareParser() {
    }

    /**
     * 处理文件分享返回结果
     */
    public Pair<String, Boolean> parseShare(HttpResponseReader reader) throws RemoteException,
            IOException, JSONException {
        ShareResponse shareResponse = null;
        try {
            String content = reader.readBody();
            Gson gson = new Gson();
            shareResponse = gson.fromJson(content, ShareResponse.class);
        } catch (JsonSyntaxException ex) {
            // Syntax errors and other Gson parse failures both surface as JSONException; only
            // JsonIOException becomes IOException.
            throw new JSONException(ex.getMessage());
        } catch (JsonIOException ex) {
            throw new IOException(ex.getMessage());
        } catch (JsonParseException ex) {
            throw new JSONException(ex.getMessage());
        }
        catch (IllegalArgumentException ex) {
            throw new JSONException(ex.getMessage());
        }
        new StringBuilder("share:").append(shareResponse);

        if (shareResponse == null) {
            throw new JSONException("ShareParser JsonParser is null.");
        }
        // Only errno decides success here; a nonzero value becomes a RemoteException with that
        // code and the parsed response.
        if (shareResponse.errno != 0) {
            throw ServiceHelper.newRemoteException(shareResponse.errno, null, shareResponse);
        }
        // 返回包含link和premis信息的pair
        return new Pair<String, Boolean>(shareResponse.link, shareResponse.premis);
    }

    /**
     * Through the interface the Pair comes back typed as Object, so callers cast it to
     * Pair<String, Boolean>.
     */
    @Override
    public Object parse(HttpResponseReader reader) throws RemoteException, IOException,
            JSONException {
        return parseShare(reader);
    }

}
