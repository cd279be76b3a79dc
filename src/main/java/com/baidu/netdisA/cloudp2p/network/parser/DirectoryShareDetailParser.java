/*
 * Turns a share-detail response for one directory into content provider operations plus paging
 * information. The body is decoded with Gson using LongDeserializer for long fields. Gson errors
 * become JSONException or IOException, and a nonzero errno becomes a RemoteException. On success,
 * OperationBuilder, built for userId, receives the share files together with the other constructor
 * values. The result carries the file count, the server's hasMore flag and the operations.
 */
package com.baidu.netdisA.cloudp2p.network.parser;

import android.content.ContentProviderOperation;

import com.baidu.netdisA.base.service.ServiceHelper;
import com.baidu.netdisA.cloudp2p.network.model.GetShareDetailResponse;
import com.baidu.netdisA.cloudp2p.network.model.ShareFilesResult;
import com.baidu.netdisA.kernel.net.HttpResponseReader;
import com.baidu.netdisA.kernel.net.exception.RemoteException;
import com.baidu.netdisA.kernel.net.parser.IApiResultParseable;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonIOException;
import com.google.gson.JsonParseException;
import com.google.gson.JsonSyntaxException;

import java.io.IOException;
import java.util.ArrayList;

import org.json.JSONException;

public class DirectoryShareDetailParser implements IApiResultParseable {

    private final long shareUk;

    private final String path;

    private final long startTime;

    private final long endTime;

    private final long lastTime;

    private final long shareId;

    private final long folderId;

    private final long parentId;

    private final String userId;

    /**
     * Apart from userId, which only creates the OperationBuilder, every value is handed unchanged
     * to buildParentDirFileOps in the same order as these parameters.
     */
    public DirectoryShareDetailParser(long shareUk, String path, long startTime, long endTime,
                                      long lastTime, long shareId, long folderId,
                                      long parentId, String userId) {
        this.userId = userId;
        this.shareUk = shareUk;
        this.path = path;
        this.startTime = startTime;
        this.endTime = endTime;
        this.lastTime = lastTime;
        this.shareId = shareId;
        this.folderId = folderId;
        this.parentId = parentId;
    }

    public ShareFilesResult parseDirectoryShare(HttpResponseReader responseReader)
            throws RemoteException, IOException, JSONException {
        GetShareDetailResponse getShareDetailResponse = null;
        // Gson failures map to the declared exceptions. The two specific catches must stay ahead
        // of JsonParseException, their common parent, or the code will not compile.
        try {
            final String response = responseReader.readBody();
            Gson gson = new GsonBuilder().registerTypeAdapter(
                    long.class, new LongDeserializer()).create();
            getShareDetailResponse = gson.fromJson(
                    response, GetShareDetailResponse.class);
        } catch (JsonSyntaxException e) {
            throw new JSONException(e.getMessage());
        } catch (JsonIOException e) {
            throw new IOException(e.getMessage());
        } catch (JsonParseException e) {
            throw new JSONException(e.getMessage());
        } catch (IllegalArgumentException e) {
            throw new JSONException(e.getMessage());
        }
        // Gson returns null for an empty body; that case is reported as a JSONException in the
        // else branch.
        if (getShareDetailResponse != null) {
            if (getShareDetailResponse.errno != 0) {
                throw ServiceHelper.newRemoteException(getShareDetailResponse.errno,
                        null, getShareDetailResponse);
            }
            OperationBuilder operationBuilder = new OperationBuilder(userId);
            ArrayList<ContentProviderOperation> operations =
                    operationBuilder.buildParentDirFileOps(getShareDetailResponse.mShareFiles,
                    shareUk, path, startTime, endTime, lastTime, shareId, folderId, parentId);

            // The count is the number of share files decoded from this response, not the number of
            // operations built from them.
            return new ShareFilesResult(getShareDetailResponse.mShareFiles.size(),
                    getShareDetailResponse.hasMore, operations);
        } else {
            throw new JSONException("GetDirectoryShareDetailParser JsonParser is null.");
        }
    }

    /**
     * Entry point for the parser interface; it returns the ShareFilesResult as Object.
     */
    @Override
    public Object parse(HttpResponseReader responseReader) throws RemoteException,
            IOException, JSONException {
        return parseDirectoryShare(responseReader);
    }
}
