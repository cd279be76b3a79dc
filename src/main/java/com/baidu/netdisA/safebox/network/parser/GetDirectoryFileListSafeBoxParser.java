/*
 * Turns a directory-listing HTTP response into a list of CloudFile entries. The body is read once
 * and parsed with Gson; parse failures become JSONException or IOException, a nonzero errno
 * becomes a RemoteException, and entries without a positive id or a path are dropped.
 */
package com.baidu.netdisA.safebox.network.parser;

import android.text.TextUtils;

import com.baidu.netdisA.cloudfile.io.model.CloudFile;
import com.baidu.netdisA.cloudfile.io.model.GetDirectoryFileListResponse;
import com.baidu.netdisA.base.service.ServiceHelper;
import com.baidu.netdisA.kernel.net.HttpResponseReader;
import com.baidu.netdisA.kernel.net.exception.RemoteException;
import com.baidu.netdisA.kernel.net.parser.IApiResultParseable;
import com.google.gson.Gson;
import com.google.gson.JsonIOException;
import com.google.gson.JsonSyntaxException;

import java.io.IOException;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class GetDirectoryFileListSafeBoxParser implements IApiResultParseable {
    @Override
    public Object parse(HttpResponseReader response) throws RemoteException, IOException, JSONException {
        return parseDirectoryFileList(response);
    }

    public List<CloudFile> parseDirectoryFileList(HttpResponseReader response) throws RemoteException, IOException, JSONException {
        GetDirectoryFileListResponse result = null;
        String body = null;
        try {
            body = response.readBody();
            result = new Gson().fromJson(body, GetDirectoryFileListResponse.class);
        } catch (JsonSyntaxException e) {
            // On a Gson syntax error the body is reparsed with org.json just to read errno, so a
            // server error with an unexpected shape still surfaces as a RemoteException; a body
            // that is not JSON at all makes this constructor throw JSONException.
            JSONObject jsonObject = new JSONObject(body);
            int errno = jsonObject.optInt("errno");
            // A missing errno reads as 0 and falls through to a plain JSONException.
            if (errno != 0) {
                throw ServiceHelper.newRemoteException(errno, null, null);
            }
            JSONException exception = new JSONException(e.getMessage());
            throw exception;
        } catch (JsonIOException e) {
            IOException exception = new IOException(e.getMessage());
            throw exception;
        } catch (IllegalArgumentException e) {
            JSONException exception = new JSONException(e.getMessage());
            throw exception;
        }

        // Gson returns null for an empty body, which is reported as a JSONException.
        if (result == null) {
            JSONException exception = new JSONException("GetDirectoryFileListSafeBoxParser JsonParser is null.");
            throw exception;
        }
        if (result.errno != 0) {
            // The parsed response is passed along with the errno.
            throw ServiceHelper.newRemoteException(result.errno, null, result);
        }

        if (result.list == null) {
            JSONException exception = new JSONException("GetDirectoryFileListSafeBoxParser JsonParser is null.");
            throw exception;
        }
        List<CloudFile> cloudFileList = new LinkedList<CloudFile>();
        for (CloudFile tempCloudFile : result.list) {
            // Example: of three entries with ids 5, 0 and 7, where 7 has an empty path, only the
            // one with id 5 is kept.
            if (tempCloudFile.id > 0 && !TextUtils.isEmpty(tempCloudFile.path)) {
                cloudFileList.add(tempCloudFile);
            }
        }
        return cloudFileList;
    }
}
