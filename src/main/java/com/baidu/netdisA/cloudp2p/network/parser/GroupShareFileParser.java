/*
 * Parses one page of a group's shared files into content provider operations and a
 * ShareFilesResult. The constructor fixes the folder, path, page size, offset and share
 * identifiers. These values, together with the decoded files and the response timestamp, go
 * unchanged into buildFileInsertOps. Long fields are read with LongDeserializer; Gson failures
 * become JSONException or IOException, and a nonzero errno becomes a RemoteException before
 * anything is built.
 */
package com.baidu.netdisA.cloudp2p.network.parser;

import android.content.ContentProviderOperation;

import com.baidu.netdisA.base.service.ServiceHelper;
import com.baidu.netdisA.cloudp2p.network.model.GetGroupShareFileResponse;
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

public class GroupShareFileParser implements IApiResultParseable {

    private final String userId;

    private final long shareUk;

    private final long shareId;

    private final long folderId;

    private final String path;

    private final long pageSize;

    private final long offset;

    /**
     * Parameter order differs from field order: folderId and priPath come first, then pageSize and
     * offset, with shareUk and shareId last. Most of these are long, so a swapped argument still
     * compiles.
     */
    public GroupShareFileParser(String userId, long folderId, String priPath, long pageSize,
                                long offset, long shareUk, long shareId) {
        this.userId = userId;
        this.shareUk = shareUk;
        this.shareId = shareId;
        this.folderId = folderId;
        // The constructor's priPath is kept as path and passed unchanged to buildFileInsertOps.
        this.path = priPath;
        this.pageSize = pageSize;
        this.offset = offset;

    }

    public ShareFilesResult parseGroupShareFiles(HttpResponseReader responseReader)
            throws RemoteException, IOException, JSONException {
        GetGroupShareFileResponse getGroupShareFileResponse = null;
        try {
            final String response = responseReader.readBody();
            Gson gson = new GsonBuilder().registerTypeAdapter(
                    long.class, new LongDeserializer()).create();
            getGroupShareFileResponse =
                    gson.fromJson(response, GetGroupShareFileResponse.class);
        } catch (JsonSyntaxException e) {
            throw new JSONException(e.getMessage());
        } catch (JsonIOException e) {
            throw new IOException(e.getMessage());
        } catch (JsonParseException e) {
            throw new JSONException(e.getMessage());
        } catch (IllegalArgumentException e) {
            throw new JSONException(e.getMessage());
        }
        // An empty body decodes to null in Gson and is turned into a JSONException in the else
        // branch.
        if (getGroupShareFileResponse != null) {
            if (getGroupShareFileResponse.errno != 0) {
                throw ServiceHelper.newRemoteException(getGroupShareFileResponse.errno,
                        null, getGroupShareFileResponse);
            }
            OperationBuilder operationBuilder = new OperationBuilder(userId);
            ArrayList<ContentProviderOperation> operations =
                    operationBuilder.buildFileInsertOps(folderId,
                            path, pageSize, offset, shareUk, shareId,
                            getGroupShareFileResponse.mShareFiles,
                            getGroupShareFileResponse.timestamp);

            // The count is the number of files decoded for this page, paired with the server's
            // mHasMore flag.
            return new ShareFilesResult(getGroupShareFileResponse.mShareFiles.size(),
                    getGroupShareFileResponse.mHasMore, operations);
        } else {
            throw new JSONException("GetGroupShareFileParser JsonParser is null.");
        }
    }

    /**
     * Interface entry point returning the ShareFilesResult as Object.
     */
    @Override
    public Object parse(HttpResponseReader responseReader) throws RemoteException,
            IOException, JSONException {
        return parseGroupShareFiles(responseReader);
    }

}
