/*
 * Parses the reply to a recycle-bin restore request and wraps its task id in a FileManagerResult.
 * parse delegates to parseRestoreResult. A body Gson cannot decode is re-read for an errno, and a
 * non-zero value becomes a RemoteException. Other decode failures become JSONException or
 * IOException, and a non-zero errno in the parsed reply also raises a RemoteException that carries
 * the reply.
 */
package com.baidu.netdisA.cloudfile.io.parser;

import com.baidu.netdisA.base.service.ServiceHelper;
import com.baidu.netdisA.cloudfile.io.model.FileManagerResult;
import com.baidu.netdisA.cloudfile.io.model.RecycleBinRestoreResponse;
import com.baidu.netdisA.kernel.net.HttpResponseReader;
import com.baidu.netdisA.kernel.net.exception.RemoteException;
import com.baidu.netdisA.kernel.net.parser.IApiResultParseable;
import com.google.gson.Gson;
import com.google.gson.JsonIOException;
import com.google.gson.JsonParseException;
import com.google.gson.JsonSyntaxException;

import java.io.IOException;
import java.util.ArrayList;

import org.json.JSONObject;

public class RecycleBinRestoreParser implements IApiResultParseable {

    private String uid;

    private ArrayList<Long> fileIds;

    public RecycleBinRestoreParser(String uid, ArrayList<Long> fileIds) {
        this.uid = uid;
        this.fileIds = fileIds;
    }

    public FileManagerResult parseRestoreResult(HttpResponseReader reader)
            throws RemoteException, IOException, org.json.JSONException {
        RecycleBinRestoreResponse parseResult = null;
        String readBody = null;
        try {
            readBody = reader.readBody();
            parseResult = new Gson().fromJson(readBody, RecycleBinRestoreResponse.class);

        } catch (JsonSyntaxException e) {
            JSONObject jo;

            // Error replies whose shape Gson cannot map still report their errno this way. A
            // missing errno reads as 0, and that case is reported as the original syntax error.
            jo = new JSONObject(readBody);
            int errno = jo.optInt("errno");

            if (errno != 0) {
                throw ServiceHelper.newRemoteException(errno, null, null);
            }

            throw new org.json.JSONException(e.getMessage());
        } catch (JsonIOException e) {
            throw new IOException(e.getMessage());
        } catch (JsonParseException e) {
            throw new org.json.JSONException(e.getMessage());
        } catch (IllegalArgumentException e) {
            throw new org.json.JSONException(e.getMessage());
        }
        // fromJson returns null for an empty body, which is reported as a parse failure.
        if (parseResult == null) {
            throw new org.json.JSONException("RestoreRecycleBinFilesParser JsonParser is null.");
        }

        // 如果服务器返回errno不为0 抛出一个Remote Exception
        if (parseResult.errno != 0) {
            throw ServiceHelper.newRemoteException(parseResult.errno, null,
                    parseResult);
        }
        // errno is 0 at this point because non-zero values threw above. The third and fourth
        // arguments are fixed at 0 and null.
        FileManagerResult result = new FileManagerResult(parseResult.taskid,
                parseResult.errno, 0, null);

        return result;
    }

    @Override
    public Object parse(HttpResponseReader reader)
            throws RemoteException, IOException, org.json.JSONException {
        return parseRestoreResult(reader);
    }
}
