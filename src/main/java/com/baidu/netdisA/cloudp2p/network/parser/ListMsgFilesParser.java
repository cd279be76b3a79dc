/*
 * Parses one page of a message-file listing into a ShareFilesResult. The result holds the number
 * of entries on the page, the more-pages flag and insert operations for them. The body is mapped
 * with a Gson that uses LongDeserializer for long fields, then checked for null and errno. The
 * query context saved at construction is forwarded with the share list and reply timestamp to
 * OperationBuilder.buildShareFileInsertOps. parse returns the same result typed as Object.
 */
package com.baidu.netdisA.cloudp2p.network.parser;

import android.content.ContentProviderOperation;

import com.baidu.netdisA.base.service.ServiceHelper;
import com.baidu.netdisA.cloudp2p.network.model.ListMsgFilesResponse;
import com.baidu.netdisA.cloudp2p.network.model.ShareFilesResult;
import com.baidu.netdisA.kernel.net.HttpResponseReader;
import com.baidu.netdisA.kernel.net.exception.RemoteException;
import com.baidu.netdisA.kernel.net.parser.IApiResultParseable;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonIOException;
import com.google.gson.JsonParseException;
import com.google.gson.JsonSyntaxException;

import java.io.IOException;
import java.util.ArrayList;

import org.json.JSONException;

/**
 * 消息文件列表接口解析
 */
public class ListMsgFilesParser implements IApiResultParseable {

    /**
     * Together these values describe the listing request: id, name, time range, offset and page
     * size. They are kept only so the insert operations can be built with them, and none is read
     * anywhere else.
     */
    private final long folderId;
    private final String path;
    private final long startTime;
    private final long endTime;
    private final long offset;
    private final long pageSize;
    private final String token;

    /**
     * 构造函数
     */
    public ListMsgFilesParser(final long id, final String name, final long start, final long end,
            final long offset, final long size, final String token) {
        this.token = token;
        this.folderId = id;
        this.path = name;
        this.startTime = start;
        this.endTime = end;
        this.offset = offset;
        this.pageSize = size;
    }

    /**
     * 消息文件列表接口解析
     */
    public ShareFilesResult parseResponse(HttpResponseReader reader) throws RemoteException,
            IOException, JSONException {
        ListMsgFilesResponse jsonObject;

        try {
            final String bodyString = reader.readBody();
            GsonBuilder f = new GsonBuilder().registerTypeAdapter(long.class,
                    new LongDeserializer());
            // LongDeserializer handles every primitive long field of the response model during
            // this mapping.
            jsonObject = f.create().fromJson(bodyString,
                    ListMsgFilesResponse.class);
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
            throw new JSONException("ListMsgFilesParser JsonParser is null.");
        }

        final int errno = jsonObject.errno;
        if (errno != 0) {
            throw ServiceHelper.newRemoteException(errno, null, jsonObject);
        }

        // The argument order matters: the share list first, then id, name, start, end, offset and
        // page size, then the reply timestamp.
        ArrayList<ContentProviderOperation> ops = new OperationBuilder(token)
                .buildShareFileInsertOps(jsonObject.mShareRecords.shareList,
                folderId, path, startTime, endTime, offset, pageSize,jsonObject.timestamp);

        // The count is the size of this page's shareList, not a total. A page of 20 entries with
        // mHasMore set yields a count of 20 plus that flag.
        return new ShareFilesResult(jsonObject.mShareRecords.shareList.size(), jsonObject.mHasMore, ops);
    }

    @Override
    public Object parse(HttpResponseReader reader) throws RemoteException, IOException, JSONException {
        return parseResponse(reader);
    }
}
